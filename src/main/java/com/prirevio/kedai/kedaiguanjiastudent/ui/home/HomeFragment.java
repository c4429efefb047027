/*
 * Builds the home screen: a course list under a header that holds an auto-turning banner, a
 * category grid and up to six promotion images, all filled from server data for the current city.
 * On start it takes one Baidu location fix, looks up a city id from the fix's city name, and then
 * requests the header data and page one of the course list. The shared fields cityId, pageNum and
 * noMore tie the first load, pull-to-refresh and load-more requests together. A city picked in the
 * chooser screen comes back through onActivityResult, which reloads the course list, and also the
 * header when the returned cityId extra differs from locationCityId. Taps on banner pages,
 * promotion images, grid cells and list rows open detail or list screens, the nearby tab, or a
 * login or add-child flow.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.HomeCategoryAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.HomeListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NetworkImageHolderView;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityInfoModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeBannerModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeMechanismModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.NearbyCategoryModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetHomeListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.GoodTutorListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.MechanismListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.SelectedCourseListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.banner.SociaPracticeListActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.ChildManagerActivityTest;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearBySearchActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ConvenientBanner;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;
import com.prirevio.kedai.kedaiguanjiastudent.widget.VpSwipeRefreshLayout;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    protected static final String tag = "MainActivity";
    private ListView listViewOne;
    /**
     * Backing list of homeListAdapterOne; initCourseData appends each page to it, and page 1
     * replaces its contents.
     */
    private List<HomeMechanismModel> listOne;
    /**
     * Backing list of homeCategoryAdapter; initGridView appends to it, so onActivityResult clears
     * it before the header reloads.
     */
    private List<HomeBannerModel> homeCategoryList;
    private HomeListAdapter homeListAdapterOne;
    private HomeCategoryAdapter homeCategoryAdapter;
    private View headView;
    private WebView mWebView;
    private TextView cityTv;
    /**
     * Created in setLocationInfo; the listener stops it after the first fix, and onDestroy stops
     * it again in case no fix ever came.
     */
    public LocationClient mLocationClient = null;
    /**
     * Set from the first fix as decimal strings and passed as extras to list and search screens;
     * both stay null until that fix arrives.
     */
    private String longTitude;
    private String latitude;
    //选择城市的请求码
    private final static int CHOOSE_CITY_INTENT = 1;
    /**
     * cityString is the label on cityTv and changes with the chooser; areaString keeps the located
     * city name and is sent to the chooser as "locationCity".
     */
    private String cityString, areaString;
    /**
     * City sent with banner and course requests; starts as "2" until loadCityId or the city
     * chooser replaces it.
     */
    private String cityId = "2";
    /**
     * Compared in onActivityResult with the chooser's cityId extra to decide whether the header
     * must reload; also sent to the search screen.
     */
    private String locationCityId = "2";
    /**
     * Set only from the city lookup and passed to the city chooser.
     */
    private String locationCityStringId = "2";
    /**
     * iv1 to iv6 make up imageViews for promotions; iv7 is only given click listeners.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7;
    private VpSwipeRefreshLayout pcf_container;
    private ConvenientBanner convenBanner;
    /**
     * One-based page of the course list; load-more raises it, a failed load-more lowers it again,
     * and refresh, city change and city lookup reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Set when a page comes back with fewer than 8 items; load-more does nothing while it is true,
     * until a refresh or city change clears it.
     */
    private boolean noMore = false;
    private NoScrollGridView gridView;
    /**
     * Items behind the promotion images and banner pages, read by position when a tap happens.
     */
    private List<HomeBannerModel> promotionActivityList, viewPagerList;
    private ImageView[] imageViews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first: the location callback writes to cityTv, and the requests it
        // leads to fill the adapters and lists created in initView.
        initView();
        setLocationInfo();
    }

    /**
     * Fetches the header for cityId. The first element of the returned JSON array holds data1
     * (banner pages), data2 (grid categories), data3 (promotion images) and data4, each parsed by
     * Gson into a list of HomeBannerModel.
     */
    private void initBannerData() {
        showLoadingView();
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so no
        // callback runs on a destroyed fragment.
        RetrofitFactory.getJsonRequestInstance()
                .getHemoBannerData(cityId)
                .compose(this.<JsonBaseResp>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(getActivity()))
                .subscribe(new RequestCallback<JsonBaseResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(final JsonBaseResp response) {
                        dismissLoadingView();
                        String jsonString = response.getJsonString();
                        Gson gson = new Gson();
                        try {
                            // A missing key or an empty outer array throws JSONException, which is
                            // only printed; the loading view is already gone and the header keeps
                            // its previous content.
                            JSONArray jsonArray = new JSONArray(jsonString);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            JSONArray bannerJsonArray = jsonObject.getJSONArray("data1");
                            JSONArray categoryJsonArray = jsonObject.getJSONArray("data2");
                            JSONArray promotionJsonArray = jsonObject.getJSONArray("data3");
                            JSONArray data4JsonArray = jsonObject.getJSONArray("data4");
                            List<HomeBannerModel> bannerList = gson.fromJson(bannerJsonArray.toString(), new TypeToken<List<HomeBannerModel>>() {
                            }.getType());
                            List<HomeBannerModel> categoryList = gson.fromJson(categoryJsonArray.toString(), new TypeToken<List<HomeBannerModel>>() {
                            }.getType());
                            List<HomeBannerModel> promotionList = gson.fromJson(promotionJsonArray.toString(), new TypeToken<List<HomeBannerModel>>() {
                            }.getType());
                            List<HomeBannerModel> data4List = gson.fromJson(data4JsonArray.toString(), new TypeToken<List<HomeBannerModel>>() {
                            }.getType());
                            iv7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // The banner replaces its pages, while the grid appends, so a reload
                            // relies on homeCategoryList having been cleared first.
                            initViewPagerData(bannerList);
                            initGridView(categoryList);
                            // With no promotions, all three hot-section containers are hidden;
                            // otherwise they are shown and filled in list order.
                            if (promotionList != null && promotionList.size() > 0) {
                                headView.findViewById(R.id.hot_rl).setVisibility(View.VISIBLE);
                                headView.findViewById(R.id.hot_ll1).setVisibility(View.VISIBLE);
                                headView.findViewById(R.id.hot_ll2).setVisibility(View.VISIBLE);
                                // promotionList may hold at most six entries, one per image in
                                // imageViews; index i picks the image view for entry i.
                                for (int i = 0; i < promotionList.size(); i++) {
                                    Picasso.with(getActivity())
                                            .load(StringUtils.buildImageUrl(promotionList.get(i).getDetailPicture()))
                                            .error(R.mipmap.default_iv)
                                            .placeholder(R.mipmap.default_iv)
                                            .into(imageViews[i]);
                                }

                                // initActivityData appends, so onActivityResult clears
                                // promotionActivityList before it asks for the header again.
                                initActivityData(promotionList);
                            } else {
                                headView.findViewById(R.id.hot_rl).setVisibility(View.GONE);
                                headView.findViewById(R.id.hot_ll1).setVisibility(View.GONE);
                                headView.findViewById(R.id.hot_ll2).setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onRequestFailed(final JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(final Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }


    /**
     * The loading view shown here is dismissed by the banner or course request callbacks that
     * follow a successful fix, or at once by a fix without a city or a failed city lookup.
     */
    private void setLocationInfo() {
        showLoadingView();
        // A new client is made on each call; the listener unregisters and stops it on the first
        // fix, so each call yields at most one callback.
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(mLocationListener);    //注册监听函数
        mLocationClient.setLocOption(getOption());
        mLocationClient.start();
    }

    /**
     * Options for the single fix; setIsNeedAddress(true) asks for address data, including the city
     * name that the listener reads with getCity.
     */
    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIgnoreKillProcess(false);
        return option;
    }

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {

        // One-shot: the listener is removed and the client stopped on the first fix. If that fix
        // has no city name, loadCityId never runs, no data request starts and the loading view goes.
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            latitude = "" + location.getLatitude();
            // Coordinates are kept as strings because they only travel on as intent extras.
            longTitude = "" + location.getLongitude();
            String address = location.getCity();
            // onDestroy repeats this step, which covers a fragment destroyed before any fix
            // arrives.
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationClient.stop();
            }
            if (!TextUtils.isEmpty(address)) {
                cityTv.setText(address);
                cityString = address;
                // areaString keeps the located name even after the chooser later changes
                // cityString.
                areaString = cityString;
                // loadCityId takes over the loading view; its callbacks or the data requests it
                // starts will dismiss it.
                loadCityId(cityString);
            } else {
                dismissLoadingView();
            }
        }
    };


    /**
     * Loads page pageNum of the course list for cityId; every outcome clears the loading and
     * refreshing indicators, and a failed load-more steps pageNum back so the page is asked again.
     */
    private void initCourseData() {
        RetrofitFactory.getInstance()
                .getCourseTuiGuangData(pageNum + "", cityId)
                .compose(this.<GetHomeListResp>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetHomeListResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetHomeListResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(final GetHomeListResp response) {
                        dismissLoadingView();
                        // Page 1 (first load, refresh, city change) replaces the rows; later pages
                        // append to them.
                        if (pageNum == 1) {
                            listOne.clear();
                        }
                        pcf_container.setLoading(false);
                        List<HomeMechanismModel> list = response.getHomeBannerListData;
                        listOne.addAll(list);
                        homeListAdapterOne.notifyDataSetChanged();
                        if (pcf_container.isRefreshing()) {
                            pcf_container.setRefreshing(false);
                        }
                        // A page shorter than 8 ends paging. For example, 8 items keep load-more
                        // on and 5 items set noMore; if the last page holds exactly 8, the next
                        // load-more returns fewer and paging stops then.
                        if (list.size() < 8) {
                            pcf_container.setCanUpdate(false);
                            noMore = true;
                        } else {
                            pcf_container.setCanUpdate(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(final GetHomeListResp response) {
                        toastMessage(response.getMessage());
                        dismissLoadingView();
                        // On page 1 the number stays at 1, so a retry after a failed first load or
                        // refresh asks for page 1 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        pcf_container.setLoading(false);
                        if (pcf_container.isRefreshing()) {
                            pcf_container.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onRequestError(final Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        pcf_container.setLoading(false);
                        if (pcf_container.isRefreshing()) {
                            pcf_container.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Appends to promotionActivityList and routes image taps by listTemplate: 0 opens WebActivity
     * with the item's url. 1, 3 and 4 open MechanismListActivity, GoodTutorListActivity and
     * SociaPracticeListActivity, and any other value opens SelectedCourseListActivity. Each list
     * screen gets longitude, latitude, the advert id and the template as "type".
     */
    private void initActivityData(List<HomeBannerModel> list) {
        promotionActivityList.addAll(list);
        // A listener goes on all six images whatever the list size; each reads
        // promotionActivityList by position at click time, and an image past its end does nothing.
        for (int i = 0; i < imageViews.length; i++) {
            final int position = i;
            // Each call sets new listeners, which replace the ones from initView and from any
            // earlier header load.
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= promotionActivityList.size()) {
                        return;
                    }
                    // Banner taps in initViewPagerData use the same template routing, so a change
                    // to one should be made in both.
                    if (promotionActivityList.get(position).getListTemplate() == 0) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", promotionActivityList.get(position).getUrl());
                        startActivity(intent);
                    } else if (promotionActivityList.get(position).getListTemplate() == 1) {

                        Intent intent = new Intent(getActivity(), MechanismListActivity.class);
                        intent.putExtra("longitude", longTitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("id", promotionActivityList.get(position).getAdvertId());
                        intent.putExtra("type", promotionActivityList.get(position).getListTemplate());
                        startActivity(intent);
                    } else if (promotionActivityList.get(position).getListTemplate() == 3) {
                        Intent intent = new Intent(getActivity(), GoodTutorListActivity.class);
                        intent.putExtra("longitude", longTitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("id", promotionActivityList.get(position).getAdvertId());
                        intent.putExtra("type", promotionActivityList.get(position).getListTemplate());
                        startActivity(intent);
                    } else if (promotionActivityList.get(position).getListTemplate() == 4) {
                        Intent intent = new Intent(getActivity(), SociaPracticeListActivity.class);
                        intent.putExtra("longitude", longTitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("id", promotionActivityList.get(position).getAdvertId());
                        intent.putExtra("type", promotionActivityList.get(position).getListTemplate());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SelectedCourseListActivity.class);
                        intent.putExtra("longitude", longTitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("id", promotionActivityList.get(position).getAdvertId());
                        intent.putExtra("type", promotionActivityList.get(position).getListTemplate());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Appends categories and refreshes the grid; onItemClick handles grid taps by position alone,
     * not by item content.
     */
    private void initGridView(List<HomeBannerModel> list) {
        homeCategoryList.addAll(list);
        homeCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the header, adapters and backing lists, wires listeners and sizes the banner
     * container; every later method assumes these fields are set.
     */
    private void initView() {
        listOne = new ArrayList<>();
        headView = View.inflate(getActivity(), R.layout.fragment_home_headview, null);
        cityTv = (TextView) findViewById(R.id.city_tv);
        cityTv.setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        pcf_container = (VpSwipeRefreshLayout) findViewById(R.id.pcf_container);
        initFrameLayout();
        iv1 = headView.findViewById(R.id.fragment_home_iv_one);
        iv2 = headView.findViewById(R.id.fragment_home_iv_two);
        iv3 = headView.findViewById(R.id.fragment_home_iv_three);
        iv4 = headView.findViewById(R.id.fragment_home_iv_fore);
        iv5 = headView.findViewById(R.id.fragment_home_iv_five);
        iv6 = headView.findViewById(R.id.fragment_home_iv_six);
        iv7 = headView.findViewById(R.id.fragment_home_iv_seven);
        // Only the first six images go into imageViews, and their order here is the order
        // promotions are drawn in.
        imageViews = new ImageView[]{iv1, iv2, iv3, iv4, iv5, iv6};
        // These route to onClick, which acts only on the city and search ids; initActivityData
        // later replaces the listeners on iv1 to iv6, and initBannerData replaces iv7's.
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        RelativeLayout viewPagerRl = headView.findViewById(R.id.viewpager_rl);
        // The cast depends on viewpager_rl having a LinearLayout parent in the header layout; any
        // other parent would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPagerRl.getLayoutParams();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The banner takes the full display width and half of it as height; for example, a display
        // 1080 pixels wide gives 1080 by 540.
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = wm.getDefaultDisplay().getWidth() / 2;
        gridView = headView.findViewById(R.id.home_fragment_gv);
        listViewOne = (ListView) findViewById(R.id.fragment_home_listview);
        homeListAdapterOne = new HomeListAdapter(getContext(), listOne);
        // The header is added before setAdapter, so it takes list position 0, which onItemClick
        // skips, and row positions are offset by one.
        listViewOne.addHeaderView(headView);
        listViewOne.setAdapter(homeListAdapterOne);
        listViewOne.setOnItemClickListener(this);

        homeCategoryList = new ArrayList<>();
        homeCategoryAdapter = new HomeCategoryAdapter(getActivity(), homeCategoryList);
        gridView.setAdapter(homeCategoryAdapter);
        // The grid shares onItemClick with the list; the parent's id tells the two apart.
        gridView.setOnItemClickListener(this);

        promotionActivityList = new ArrayList<>();
        viewPagerList = new ArrayList<>();

    }

    private void initFrameLayout() {
        setUdapt();
    }

    /**
     * Sets up pull-to-refresh and load-more on pcf_container; the second setColorSchemeResources
     * call sets the spinner colours in use.
     */
    private void setUdapt() {
        pcf_container.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary);
        pcf_container
                .setProgressBackgroundColorSchemeResource(android.R.color.white);
        pcf_container.setColorSchemeResources(R.color.base_yellow,
                R.color.base_yellow, R.color.yellow);
        // A refresh resets paging to page 1 and clears noMore, so initCourseData replaces the
        // rows; only the course list reloads, not the header.
        pcf_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                noMore = false;
                pcf_container.setLoading(true);
                pcf_container.setCanUpdate(true);
                pcf_container.setRefreshing(true);
                initCourseData();
            }
        });
        pcf_container.setOnLoadMoreListener(new VpSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once noMore is set this does nothing; otherwise the page number goes up before
                // the request, and a failed request lowers it again.
                if (!noMore) {
                    pageNum++;
                    pcf_container.setLoading(true);
                    initCourseData();
                }
            }
        });
    }

    /**
     * Replaces viewPagerList with the banner items and gives their picture paths to the banner,
     * with one NetworkImageHolderView per page. Turning starts with an interval of 3000; onStop
     * and a city change stop it, and only this method starts it again.
     */
    private void initViewPagerData(List<HomeBannerModel> list) {
        convenBanner = null;
        convenBanner = headView.findViewById(R.id.convenient_banner);
        //网络加载例子
        viewPagerList.clear();
        viewPagerList.addAll(list);
        ArrayList<String> networkImages = new ArrayList<String>();
        // Paths are added in viewPagerList order, so a tapped page's position indexes straight
        // into viewPagerList.
        for (int i = 0; i < list.size(); i++) {
            networkImages.add(viewPagerList.get(i).getDetailPicture());
        }
        convenBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages).setPageIndicator(new int[]{R.drawable.circle_white_shape, R.drawable.circle_black_shape})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenBanner.startTurning(3000);
        convenBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same listTemplate routing as the promotion images: 0 opens the web page and
                // other values pick a list screen, which is sent location, advert id and type.
                if (viewPagerList.get(position).getListTemplate() == 0) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", viewPagerList.get(position).getUrl());
                    startActivity(intent);
                } else if (viewPagerList.get(position).getListTemplate() == 1) {
                    Intent intent = new Intent(getActivity(), MechanismListActivity.class);
                    intent.putExtra("longitude", longTitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("id", viewPagerList.get(position).getAdvertId());
                    intent.putExtra("type", viewPagerList.get(position).getListTemplate());
                    startActivity(intent);
                } else if (viewPagerList.get(position).getListTemplate() == 3) {
                    Intent intent = new Intent(getActivity(), GoodTutorListActivity.class);
                    intent.putExtra("longitude", longTitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("id", viewPagerList.get(position).getAdvertId());
                    intent.putExtra("type", viewPagerList.get(position).getListTemplate());
                    startActivity(intent);
                } else if (viewPagerList.get(position).getListTemplate() == 4) {
                    Intent intent = new Intent(getActivity(), SociaPracticeListActivity.class);
                    intent.putExtra("longitude", longTitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("id", viewPagerList.get(position).getAdvertId());
                    intent.putExtra("type", viewPagerList.get(position).getListTemplate());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectedCourseListActivity.class);
                    intent.putExtra("longitude", longTitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("id", viewPagerList.get(position).getAdvertId());
                    intent.putExtra("type", viewPagerList.get(position).getListTemplate());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.fragment_home_listview:
                // Position 0 is the header, so row n maps to adapter item n - 1; tapping position
                // 3, for example, opens item 2. The bound check drops any position past the
                // adapter's last item.
                if (position == 0) {
                    return;
                }
                if ((position - 1) <= homeListAdapterOne.getCount() - 1) {
                    Intent intent = new Intent(getActivity(), StudyTrainingMechanismActivity.class);
                    intent.putExtra("mechanismId", homeListAdapterOne.getItem(position - 1).getId());
                    startActivity(intent);
                }
                break;
            case R.id.home_fragment_gv:
                // Grid cells act by position: 0 to 4 post a NearbyCategoryModel with category 1 to
                // 5 and switch MainActivity to the nearby tab. 5 opens ClassCenterActivity for a
                // logged-in user with a child, the add-child dialog for one without, and
                // LoginActivity otherwise. 6 and 7 only show a toast. The cast needs MainActivity
                // as host.
                MainActivity activity = (MainActivity) getActivity();
                switch (position) {
                    case 0:
                        EventBus.getDefault().post(new NearbyCategoryModel(1, ""));
                        activity.setNearFragment();
                        break;
                    case 1:
                        EventBus.getDefault().post(new NearbyCategoryModel(2, ""));
                        activity.setNearFragment();
                        break;
                    case 2:
                        EventBus.getDefault().post(new NearbyCategoryModel(3, ""));
                        activity.setNearFragment();
                        break;
                    case 3:
                        EventBus.getDefault().post(new NearbyCategoryModel(4, ""));
                        activity.setNearFragment();
                        break;
                    case 4:
                        EventBus.getDefault().post(new NearbyCategoryModel(5, ""));
                        activity.setNearFragment();
                        break;
                    case 5:
                        if (UserToken.getInstance().isLogin()) {
                            if (UserToken.getInstance().getUserModel().isHasChild()) {
                                Intent intent = new Intent(getActivity(), ClassCenterActivity.class);
                                startActivity(intent);
                            } else {
                                goToAddChild();
                            }
                        } else {
                            toastMessage("请先登录");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        toastMessage("暂未开通,敬请期待");
                        break;
                    case 7:
                        toastMessage("暂未开通,敬请期待");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                boolean ifCityChange = false;
                switch (requestCode) {
                    case CHOOSE_CITY_INTENT:
                        String newCityId = data.getStringExtra("cityId");
                        cityString = data.getStringExtra("childCityName");
                        cityTv.setText(cityString);
                        String childCityid = data.getStringExtra("childCityid");
                        //定位城市ID变化
                        if (!locationCityId.equals(newCityId)) {
                            ifCityChange = true;
                            locationCityId = newCityId;
                        }
                        // childCityid becomes the request city, while newCityId is only tracked in
                        // locationCityId; so a different childCityid with the same cityId reloads
                        // the course list but not the header.
                        cityId = childCityid;
                        pageNum = 1;
                        noMore = false;
                        pcf_container.setCanUpdate(true);
                        // Rows are cleared before the request so the old city's entries disappear
                        // at once; setRefreshing shows the spinner that initCourseData's callbacks
                        // turn off.
                        listOne.clear();
                        pcf_container.setRefreshing(true);
                        initCourseData();
                        if (ifCityChange) {
                            // These two are cleared because initActivityData and initGridView
                            // append; viewPagerList needs no clearing since initViewPagerData
                            // replaces it.
                            promotionActivityList.clear();
                            homeCategoryList.clear();
                            if (convenBanner != null) {
                                // Turning stops here, and initViewPagerData starts it again once
                                // the new banner data arrives.
                                convenBanner.stopTurning();
                            }
                            initBannerData();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the city label and search box act here; other ids, including the header images,
        // reach default and do nothing.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.city_tv:
                Intent chooseCityIntent = new Intent(getActivity(), CityActivity.class);
                // The chooser gets the shown city, the looked-up id and the located name; its
                // result comes back to onActivityResult under CHOOSE_CITY_INTENT.
                chooseCityIntent.putExtra("city", cityString);
                chooseCityIntent.putExtra("locationCityStringId", locationCityStringId);
                chooseCityIntent.putExtra("locationCity", areaString);
                startActivityForResult(chooseCityIntent, CHOOSE_CITY_INTENT);
                break;
            case R.id.search_tv:
                Intent intent = new Intent(getActivity(), NearBySearchActivity.class);
                intent.putExtra("longTitude", "" + longTitude);
                intent.putExtra("latitude", "" + latitude);
                // The search screen gets locationCityId, not cityId, as its city.
                intent.putExtra("cityId", locationCityId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //根据城市名获取城市id
    private void loadCityId(String city) {
        // Looks up the located city's name. On success, the first match's id sets all three city
        // ids, and then the header and page 1 of the courses load. With an empty or null list the
        // ids keep their earlier values (initially "2"), and both loads still run.
        RetrofitFactory.getInstance()
                .cityInfoData(city, "")
                .compose(this.<GetCityInfoResp>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetCityInfoResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetCityInfoResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(final GetCityInfoResp response) {
                        List<CityInfoModel> list = response.getCityInfoData;
                        if (list != null && list.size() > 0) {
                            cityId = list.get(0).getCityId();
                            locationCityId = list.get(0).getCityId();
                            locationCityStringId = list.get(0).getCityId();
                        }
                        pageNum = 1;
                        initBannerData();
                        initCourseData();
                    }

                    @Override
                    protected void onRequestFailed(final GetCityInfoResp response) {
                        // A failed lookup ends the start-up flow: the loading view goes, and
                        // neither header nor courses load until a refresh or a city choice.
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(final Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (convenBanner != null) {
            convenBanner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
    }

    /**
     * Shows a dialog three quarters of the display width (1080 pixels gives 810) that back presses
     * cannot cancel. Its add_child button opens ChildManagerActivityTest and closes the dialog.
     */
    private void goToAddChild() {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_add_child, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialogView.findViewById(R.id.add_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChildManagerActivityTest.class));
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
