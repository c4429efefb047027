/*
 * Shows a destination on a Baidu map and starts a driving route to it in an installed map app. The
 * destination comes as latitude and longtitude string extras. initDta parses them and gives them
 * to the map's my-location layer, so the bubble_end marker is drawn there. Meanwhile, a
 * LocationClient started in setLocationInfo reports the device position, and only its first fix is
 * kept. Pressing tv_start passes both points to baidu, which picks an installed map app or sends
 * the user to a store page.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.location.MapUtil;

public class MechanismLocationActivity extends BaseActivity implements View.OnClickListener {
    // 定位相关
    public LocationClient mLocationClient = null;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Kept as strings: the destination values come straight from the intent, and the device values
     * are built from doubles at the first fix; null means not yet known.
     */
    private String myLatitude,myLongtitude,mechanismLatitude,mechanismLongtitude;
    private OverlayOptions ooCircle;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism_location);
        backActivity();
        setPageTitle("导航");
        Intent intent=getIntent();
        // Both extras must be decimal strings, because initDta passes them to Double.parseDouble,
        // which throws on null or non-numeric input.
        mechanismLatitude=intent.getStringExtra("latitude");
        mechanismLongtitude=intent.getStringExtra("longtitude");
        initView();
    }

    private void initView() {
        mMapView = findViewById(R.id.mapview);
        findViewById(R.id.tv_start).setOnClickListener(this);
        mBaiduMap = mMapView.getMap();
        // The location client starts before the map is set up, so a fix can arrive while the
        // destination is still being drawn.
        setLocationInfo();
        initDta();
    }

    private void initDta() {
        // The zoom is set to 17 first; at the end of initDta the map animates its centre to the
        // destination.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        // The my-location layer is given the destination, not the device position, and its marker
        // is set to bubble_end below, so it serves as the destination pin.
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(Double.parseDouble(mechanismLatitude))
                .longitude(Double.parseDouble(mechanismLongtitude))
                .build();
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMaker = BitmapDescriptorFactory
                .fromResource(R.mipmap.bubble_end);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMaker);
        mBaiduMap.setMyLocationConfiguration(config);
        LatLng ll = new LatLng(Double.parseDouble(mechanismLatitude),Double.parseDouble(mechanismLongtitude));
        MapStatus.Builder builder = new MapStatus.Builder().target(ll);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void setLocationInfo() {
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(getOption());
        mLocationClient.registerLocationListener(mLocationListener); //注册监听函数
        mLocationClient.start();
    }

    private BDLocationListener mLocationListener = new BDLocationListener() {
        // 接收异步返回的定位结果，只记录第一次得到的位置
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The null check on myLatitude keeps only the first fix; later callbacks change
            // nothing.
            if (myLatitude==null&&bdLocation!=null){
                myLatitude=bdLocation.getLatitude()+"";
                myLongtitude=bdLocation.getLongitude()+"";
            }
        }
    };


    /**
     * The options ask for high-accuracy GPS updates with address and description, but the listener
     * reads only latitude and longitude.
     */
    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIgnoreKillProcess(false);//stop的时候杀死定位进程
        return option;
    }

    @Override
    public void onClick(View v) {
        // Navigation needs the device fix; until the first callback arrives, the user is asked to
        // try again later.
        if (myLongtitude!=null&&myLatitude!=null){
            // Arguments go longitude before latitude for each point, matching the parameter order
            // of baidu.
            baidu(myLongtitude, myLatitude, mechanismLongtitude, mechanismLatitude, "driving");
        }else {
            Toast.makeText(this,"位置尚未获取请稍后在试",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client and unregisters the listener registered in setLocationInfo, then
        // releases the map view.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle follows the activity's onResume and onPause.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //百度地图
   private void baidu(String originLon, String originLat, String desLon, String desLat, String type) {
       // The Baidu app is tried first, with the coordinates unchanged and passed latitude first.
       if ((MapUtil.isInstallByRead("com.baidu.BaiduMap"))) {
            MapUtil.getBaiduMapUri(this, originLat, originLon, desLat, desLon, type);
        } else if (MapUtil.isInstallByRead("com.autonavi.minimap")) {//把百度坐标转换成高德坐标
            // For the app with package com.autonavi.minimap, each point goes through
            // MapUtil.bdToGaoDe with longitude first; the pairs are passed on in the order they
            // come back, and the last two arguments are left empty.
            double[] origin = MapUtil.bdToGaoDe(Double.parseDouble(originLon), Double.parseDouble(originLat));
            double[] des = MapUtil.bdToGaoDe(Double.parseDouble(desLon), Double.parseDouble(desLat));
            MapUtil.getGaoDeMapUri(this, origin[0]+"", origin[1]+"", des[0]+"", des[1]+"", "", "");
        } else {
            // With neither app installed, the user is told and sent to the store page of the Baidu
            // app.
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            try {
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can open the market link, startActivity throws, and the catch below
                // ignores it.
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

}
