/*
 * Lets the user pick a nearby place on a Baidu map and returns it to the calling screen. Startup
 * configures and starts a location client; the location listener zooms and centers the map on the
 * fix, draws a circle, attaches the map-move listener and starts a nearby POI search there.
 * Results arrive in poiListener, which appends them to addressList, the list the adapter shows,
 * and updates the pull-to-refresh and load-more state. Map moves, pull-down and load-more all
 * rerun startSearch with the shared center and pageNum, and tapping a row finishes with RESULT_OK
 * and the place's details.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.MapAddressAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-status, load-more, pull-to-refresh and row-click listener, so all these
 * events read and reset the shared search state in the fields below.
 */
public class BaiDuMapActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnLoadMoreListener, PtrHandler, AdapterView.OnItemClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    public LocationClient mLocationClient = null;
    private OverlayOptions ooCircle;
    private BitmapDescriptor dbImage;
    private PoiSearch mPoiSearch = PoiSearch.newInstance();
    private ListView listView;
    private PtrClassicFrameLayout pcf_container;
    /**
     * Zero-based page index for the nearby search; refresh and map moves reset it to 0 and
     * loadMore advances it by one.
     */
    private int pageNum = 0;
    /**
     * Center of the current search, set by each location fix and each finished map move; loadMore
     * and pull-to-refresh search around it.
     */
    private double mLongitude;
    private double mLatitude;
    private MapAddressAdapter mapAddressAdapter;
    /**
     * True while a pending search should also end a pull-to-refresh; loadMore sets it false so its
     * results do not.
     */
    private boolean isRefresh = false;
    private List<PoiInfo> addressList;
    /**
     * Stays false until the first non-empty search result arrives, and gates the center marker in
     * onMapStatusChangeStart.
     */
    private boolean mapLoading = false;
    /**
     * Handles a location fix: saves it as the search center, zooms to 17, shows the my-location
     * point, moves the camera there, outlines the area and starts the first search.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();
            //更新地图缩放倍数
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
            mBaiduMap.setMapStatus(msu);
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Both colors share the same RGB and differ only in the ARGB alpha byte, 0x38 for the
            // fill and 0x78 for the stroke, so the border is more opaque than the inside.
            int fillColor = 0x384D73B3;
            int strokeColor = 0x784D73B3;
            // Radius 500 matches the radius given to the nearby search, so the circle outlines the
            // area searched around the fix.
            ooCircle = new CircleOptions().fillColor(fillColor)
                    .center(ll).stroke(new Stroke(3, strokeColor))
                    .radius(500);
            mBaiduMap.addOverlay(ooCircle);
            // The map-move listener is attached only once a fix has arrived, so camera moves
            // before that cannot start a search around unset coordinates.
            mBaiduMap.setOnMapStatusChangeListener(BaiDuMapActivity.this);
            startSearch(bdLocation.getLongitude(), bdLocation.getLatitude());

        }


    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        initView();

    }

    private void initView() {
        backActivity();
        setPageTitle("地址管理");
        mMapView = findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        listView = findViewById(R.id.activity_map_lv);
        dbImage = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        pcf_container = findViewById(R.id.pcf_container);
        initFrameLayout();
        addressList = new ArrayList<>();
        mapAddressAdapter = new MapAddressAdapter(this, addressList);
        listView.setAdapter(mapAddressAdapter);
        listView.setOnItemClickListener(this);
        // The result listener is attached before location starts, so it is in place when the first
        // search from the fix returns.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        setLocationInfo();
    }

    //初始化下拉刷新控件
    private void initFrameLayout() {
        // The header is added both as a UI handler and as the header view, so it receives the pull
        // and refresh state changes it animates.
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);
        DefaultLoadMoreViewFooter footer = new DefaultLoadMoreViewFooter();
        pcf_container.setFooterView(footer);
        // Load-more starts enabled; each search result then keeps it on or ends it through
        // loadMoreComplete.
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    //设置定位信息
    private void setLocationInfo() {
        // Creates, configures and starts the location client; fixes arrive asynchronously in
        // mLocationListener.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = getOption();
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();
    }


    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setCoorType("bd09ll");           //返回的定位结果坐标系
        option.setIsNeedAddress(true);          //返回的定位结果包含地址信息
        option.setOpenGps(true);                //打开GPS
        option.setLocationNotify(true);         //可选，设置是否当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
        option.setIgnoreKillProcess(false);
        return option;
    }

    /**
     * Receives each nearby-search page. A pending pull-to-refresh is closed first; then a page is
     * appended and load-more stays on only when a full page came back, e.g. 10 results keep it on
     * and 4 end it.
     */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (isRefresh) {
                pcf_container.refreshComplete();
            }
            // On a null or empty result nothing is added, load-more ends as the last page, and
            // mapLoading keeps its value.
            if (result == null || result.getAllPoi() == null || result.getAllPoi().size() <= 0) {
                pcf_container.loadMoreComplete(false);
            } else {
                addressList.addAll(result.getAllPoi());
                mapAddressAdapter.notifyDataSetChanged();
                mapLoading = true;
                // A page shorter than the page capacity of 10 is taken as the last one, so
                // loadMoreComplete(false) stops further load-more requests.
                if (result.getAllPoi().size() < 10) {
                    pcf_container.loadMoreComplete(false);
                } else {
                    pcf_container.loadMoreComplete(true);
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Takes longitude first while LatLng takes latitude first, so the two are swapped when
     * building the location. Searches within radius 500 for the fixed keyword, nearest first, 10
     * per page at the current pageNum, and the result comes back in poiListener.
     */
    private void startSearch(double longitude, double latitude) {
        PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
        mPoiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        mPoiNearbySearchOption.keyword("小区");
        mPoiNearbySearchOption.location(new LatLng(latitude, longitude));
        mPoiNearbySearchOption.radius(500);
        mPoiNearbySearchOption.pageCapacity(10);
        mPoiNearbySearchOption.pageNum(pageNum);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poiInfo = mapAddressAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("address", poiInfo.address);
        LatLng latLng = poiInfo.location;
        intent.putExtra("longitude", "" + latLng.longitude);
        intent.putExtra("latitude", "" + latLng.latitude);
        intent.putExtra("province", poiInfo.province);
        intent.putExtra("city", poiInfo.city);
        intent.putExtra("district", poiInfo.area);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        pageNum += 1;
        startSearch(mLongitude, mLatitude);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        addressList.clear();
        mapAddressAdapter.notifyDataSetChanged();
        isRefresh = true;
        pageNum = 0;
        startSearch(mLongitude, mLatitude);

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Shows the center marker once a search has returned results; until then its layout
        // visibility is left as it is.
        if (mapLoading) {
            findViewById(R.id.map_marker).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {


    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //地图停止移动时会调用这个方法
        LatLng llLatLng = mapStatus.target;
        mLongitude = llLatLng.longitude;
        mLatitude = llLatLng.latitude;
        pageNum = 0;
        addressList.clear();
        mapAddressAdapter.notifyDataSetChanged();
        isRefresh = true;
        startSearch(llLatLng.longitude, llLatLng.latitude);

    }


    @Override
    protected void onPause() {
        // Forwards pause and resume to the MapView so it follows the activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.unRegisterLocationListener(mLocationListener); //取消注册监听函数
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        dbImage.recycle();
        mPoiSearch.destroy();
        super.onDestroy();
    }

}
