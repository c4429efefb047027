/*
 * Shows a paged list of nearby offerings for one of five course types, filtered by area, category
 * and grade and sorted in combined, sales or page-view order. Loading starts from a place: a
 * logged-in user's default address gives a city id, and otherwise a one-shot Baidu location fix
 * gives a city name. Either one goes to startLoadAreaInfo, whose reply fills the area choices,
 * sets cityId and locationCity, and then calls startLoad. startLoad sends the applied filters with
 * the current page and appends the reply to list; pull-to-refresh and load-more drive it through
 * page and isRefresh. The filter popup edits staged copies (the fields ending in Temporary), which
 * only the confirm button applies, and EventBus events for a new address or a new course type
 * reset the filters and reload.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NearbyListViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.PopupGrideViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityInfoModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByOtherModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearCatogeryModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.NearByDefaultAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.NearbyCategoryModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearCategoryResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingMechanismActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener,
                                                            PtrHandler, AdapterView.OnItemClickListener {

    /**
     * Non-null only while a location request is pending; the listener sets it back to null after
     * the first fix, and setLocationInfo starts a new client only when it is null.
     */
    public LocationClient mLocationClient = null;
    private View popupWindowView;    //弹窗视图
    private PopupWindow popupWindow;//弹窗
    private NoScrollGridView courseGv, categoryGv, areaGv, gradeGv;//分类筛选
    private PopupGrideViewAdapter popupCourseAdapter, popupCategoryAdapter, popupAreaAdapter, popupGradeAdapter;//适配器
    private TextView myAddress, studyTrainingTv, socialPracticeTv, tutoringTv, raceingTv, integratedTv,
            salesTv, pageViewTv, examinationTv;
    private RelativeLayout pageViewRl, salesRl;
    /**
     * Choice lists behind the four popup grids; course and grade are fixed in initView, while
     * category and area are refilled from server replies.
     */
    private ArrayList<NearByOtherModel> course_list;
    private ArrayList<NearByOtherModel> classification_list;
    private ArrayList<NearByOtherModel> area_list;
    private ArrayList<NearByOtherModel> grade_list;
    private PtrClassicFrameLayout pcf_container;
    private NearbyListViewAdapter nearbyListViewAdapter;
    /**
     * Rows for the list adapter; cleared before any reload from page 1 and extended by each page
     * reply.
     */
    private List<NearByModel> list;
    private ListView listView;
    /**
     * One-based number of the last requested page; loadMore raises it and a failed request lowers
     * it again when it is above 1.
     */
    private int page = 1;
    private int saleSort = 0;//综合排序0,销量排序1
    private String course = "0";
    private int pageViews = 0;//浏览量排序1
    private String classification = "0";//全部分类
    /**
     * Empty matches the first entry of grade_list and is the value every reset returns to.
     */
    private String grade = "";//年级
    /**
     * Applied city id sent by startLoad; an empty value makes startLoad fall back to 2.
     */
    private String cityId = "2";//区域
    /**
     * City id from the last area reply with districts; type changes and popup opens reset cityId
     * to this value.
     */
    private String locationCity = "2";
    private int typeTemporary = 1;//暂存弹窗中选择的课程类型
    /**
     * Staged area id; null until an area reply or an address event sets it.
     */
    private String cityIdTemporary;
    private String classificationTemporary = "0";//全部分类
    private String gradeTemporary = "";//年级
    /**
     * Coordinates held as strings, from the default address, an address event or a location fix;
     * null until one of these arrives.
     */
    private String longTitude;
    private String latitude;
    /**
     * Tells the success path of startLoad whether to end the pull-to-refresh header; true for
     * every reload from page 1, false for load-more.
     */
    private boolean isRefresh = false;
    /**
     * Values 1 to 5 match the course_list numbers and choose both the list request and the detail
     * screen opened on a row click.
     */
    private int type = 1;//默认进来是学习培训线


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so both onMoonEvent handlers receive
        // events until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because both branches below end in callbacks that write to
        // myAddress and to the list adapter it creates.
        initView();
        boolean isLogin = UserToken.getInstance().isLogin();
        if (isLogin) {
            checkHaveDefaultAddress();
        } else {
            setLocationInfo();
        }
    }

    /**
     * Uses the stored default address when the user model flags one, which skips the location fix;
     * otherwise it falls back to locating.
     */
    private void checkHaveDefaultAddress() {
        if (UserToken.getInstance().getUserModel().issDefaults()) {
            // The area lookup goes by city id with an empty name; its reply comes back after the
            // coordinates below are set, and it triggers the first list load.
            startLoadAreaInfo("", "" + UserToken.getInstance().getUserModel().getCityId());
            latitude = UserToken.getInstance().getUserModel().getLatitude();
            longTitude = UserToken.getInstance().getUserModel().getLongitude();
            String address = UserToken.getInstance().getUserModel().getAddress();
            if (!TextUtils.isEmpty(address)) {
                // Addresses longer than four characters are cut to four plus an ellipsis, e.g. a
                // six-character address shows its first four characters and "..."; event city
                // names and located addresses use the same rule.
                if (address.length() > 4) {
                    myAddress.setText(address.substring(0, 4) + "...");
                } else {
                    myAddress.setText(address);
                }
            }
        } else {
            setLocationInfo();
        }
    }

    private void initView() {
        findViewById(R.id.search_tv).setOnClickListener(this);
        myAddress = (TextView) findViewById(R.id.choose_address_btn);
        myAddress.setOnClickListener(this);
        studyTrainingTv = (TextView) findViewById(R.id.study_training_btn);
        studyTrainingTv.setOnClickListener(this);
        socialPracticeTv = (TextView) findViewById(R.id.social_practice_btn);
        socialPracticeTv.setOnClickListener(this);
        tutoringTv = (TextView) findViewById(R.id.tutoring_btn);
        tutoringTv.setOnClickListener(this);
        raceingTv = (TextView) findViewById(R.id.race_btn);
        raceingTv.setOnClickListener(this);
        examinationTv = (TextView) findViewById(R.id.examination_btn);
        examinationTv.setOnClickListener(this);
        pcf_container = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        findViewById(R.id.open_popup_btn).setOnClickListener(this);
        initFrameLayout();
        listView = (ListView) findViewById(R.id.fragment_nearby_listView);
        listView.setOnItemClickListener(this);
        integratedTv = (TextView) findViewById(R.id.integrated_tv);
        integratedTv.setOnClickListener(this);
        salesRl = (RelativeLayout) findViewById(R.id.sales_rl);
        salesTv = (TextView) findViewById(R.id.sales_tv);
        pageViewRl = (RelativeLayout) findViewById(R.id.pageviews_Rl);
        pageViewTv = (TextView) findViewById(R.id.pageviews_tv);
        salesRl.setOnClickListener(this);
        pageViewRl.setOnClickListener(this);
        list = new ArrayList<>();
        nearbyListViewAdapter = new NearbyListViewAdapter(getContext(), list);
        listView.setAdapter(nearbyListViewAdapter);
        //分类筛选初始值
        course_list = new ArrayList<>();
        // Each course number is a type value from 1 to 5, the same numbering the header tabs post
        // and the list click uses to choose a detail screen.
        course_list.add(new NearByOtherModel("学习培训", "1"));
        course_list.add(new NearByOtherModel("社会实践", "2"));
        course_list.add(new NearByOtherModel("家教", "3"));
        course_list.add(new NearByOtherModel("赛事", "4"));
        course_list.add(new NearByOtherModel("考级考段", "5"));

        // Category and area start empty; startLoadCateroryInfo and startLoadAreaInfo fill them.
        classification_list = new ArrayList<>();

        area_list = new ArrayList<>();

        grade_list = new ArrayList<>();
        grade_list.add(new NearByOtherModel("全部年级", ""));
        grade_list.add(new NearByOtherModel("幼儿段", "-1"));
        grade_list.add(new NearByOtherModel("一年级", "1"));
        grade_list.add(new NearByOtherModel("二年级", "2"));
        grade_list.add(new NearByOtherModel("三年级", "3"));
        grade_list.add(new NearByOtherModel("四年级", "4"));
        grade_list.add(new NearByOtherModel("五年级", "5"));
        grade_list.add(new NearByOtherModel("六年级", "6"));
        grade_list.add(new NearByOtherModel("七年级", "7"));
        grade_list.add(new NearByOtherModel("八年级", "8"));
        grade_list.add(new NearByOtherModel("九年级", "9"));

        // Must come after the four lists exist, because the popup adapters are built from them.
        initPopupWindow();
    }

    //定位地址
    private void setLocationInfo() {
        // The guard stops a second client from starting while one is still waiting; the listener
        // clears the field after a fix, so a later call such as the locate event starts afresh.
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(getActivity());
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.setLocOption(getOption());
            mLocationClient.start();
        }

    }

    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS allowed; the address flag below is what lets the listener
        // read getCity and getAddrStr.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");       //设置坐标类型   gcj02,百度坐标时bd09ll
        option.setIsNeedAddress(true);       //检测详细地址信息
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        return option;
    }


    private void initFrameLayout() {
        MaterialHeader materialHeader = new MaterialHeader(getActivity());
        // The material header serves as both the UI handler and the header view, so it animates
        // with the pull state.
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        // Load-more calls come back to loadMore, and pull checks and refresh starts come back to
        // checkCanDoRefresh and onRefreshBegin on this fragment.
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    /**
     * Handles a changed address on the main thread; in both branches the category and grade
     * filters go back to all, while the sort order and course type are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(final NearByDefaultAddressModel model) {
        grade = "";
        classification = "0";
        // The locate entry re-runs location instead of using the event's coordinates; the list is
        // cleared first, so the listener's area lookup and startLoad rebuild it from page 1.
        if (model.getCityName().equals("定位")) {
            page = 1;
            list.clear();
            nearbyListViewAdapter.notifyDataSetChanged();
            isRefresh = true;
            setLocationInfo();
        } else {
            latitude = model.getLatitude();
            longTitude = model.getLongTitude();
            cityId = model.getCityId();
            // The new city is staged as well, so the popup cannot confirm an older area.
            cityIdTemporary = cityId;
            if (model.getCityName().length() > 4) {
                myAddress.setText(model.getCityName().substring(0, 4) + "...");
            } else {
                myAddress.setText(model.getCityName());
            }

            list.clear();
            nearbyListViewAdapter.notifyDataSetChanged();
            page = 1;
            isRefresh = true;
            // Area choices are dropped so the popup cannot offer the old city's districts while
            // the lookup runs; the reply refills them, may replace cityId with the city id it
            // returns, and then loads page 1.
            area_list.clear();
            startLoadAreaInfo("", cityId);
        }
    }

    /**
     * Acts only on events with an empty activityIn, which is how the header tabs post them; a type
     * outside 1 to 5 still becomes type but leaves the tabs and the adapter type unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(NearbyCategoryModel model) {
        if (TextUtils.isEmpty(model.getActivityIn())) {
            type = model.getType();
            typeTemporary = type;
            page = 1;
            if (type == 1) {
                changeTitleTv(studyTrainingTv);
                nearbyListViewAdapter.setType(1);
            } else if (type == 2) {
                changeTitleTv(socialPracticeTv);
                nearbyListViewAdapter.setType(2);
            } else if (type == 3) {
                changeTitleTv(tutoringTv);
                nearbyListViewAdapter.setType(3);
            } else if (type == 4) {
                changeTitleTv(raceingTv);
                nearbyListViewAdapter.setType(4);
            } else if (type == 5) {
                changeTitleTv(examinationTv);
                nearbyListViewAdapter.setType(5);
            }
            // A type switch drops the area, grade and category filters and returns to the located
            // city, while the sort order is kept.
            cityId = locationCity;
            grade = "";
            classification = "0";
            showLoadingView();
            // autoRefresh plays the header animation and leads to onRefreshBegin, which clears the
            // list and requests page 1 with the new type.
            pcf_container.autoRefresh();
        }
    }

    /**
     * Fetches categories for the staged type and serves two callers: the filter button, where the
     * popup is closed and the reply opens it, and a course pick inside the open popup, where only
     * the category grid is reset.
     */
    private void startLoadCateroryInfo() {
        // Emptying the grid before the request keeps the previous type's categories from showing
        // while the reply is pending.
        classification_list.clear();
        popupCategoryAdapter.notifyDataSetChanged();
        showLoadingView();
        RetrofitFactory.getInstance().getNearCotegoryInfo(typeTemporary)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetNearCategoryResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetNearCategoryResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetNearCategoryResp response) {
                        List<NearCatogeryModel> list = response.getNearCatogeryData;
                        // The all entry always comes first, with number 0, the value the reset
                        // fields below use.
                        classification_list.add(new NearByOtherModel("全部分类", "0"));
                        for (int i = 0; i < list.size(); i++) {
                            classification_list.add(new NearByOtherModel(list.get(i).getName(), "" + list.get(i).getId()));
                        }
                        dismissLoadingView();
                        // Applied and staged categories both return to 0 on either path, because
                        // the grid now lists the new type's categories.
                        classification = "0";
                        classificationTemporary = "0";
                        if (popupWindow.isShowing()) {//筛选内课程选择时刷新分类显示
                            popupCategoryAdapter.refreshCheck(-1);
                        } else {//首页筛选弹窗刷新
                            // Opening from the button clears every grid check and resets the
                            // applied as well as the staged area, grade and category; the list
                            // itself is not reloaded until confirm.
                            popupCourseAdapter.refreshCheck(-1);
                            popupCategoryAdapter.refreshCheck(-1);
                            popupAreaAdapter.refreshCheck(-1);
                            popupGradeAdapter.refreshCheck(-1);
                            cityId = locationCity;
                            grade = "";
                            classification = "0";
                            cityIdTemporary = cityId;
                            classificationTemporary = "0";
                            gradeTemporary = "";
                            // Grade and category show or hide for the applied type, as a course
                            // picked in popup_course_gv does for the staged one.
                            if (type == 3 || type == 4 || type == 5) {
                                gradeGv.setVisibility(View.GONE);
                                popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.GONE);
                            } else {
                                gradeGv.setVisibility(View.VISIBLE);
                                popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.VISIBLE);
                            }
                            if (type == 4) {
                                categoryGv.setVisibility(View.GONE);
                                popupWindowView.findViewById(R.id.category_tv).setVisibility(View.GONE);
                            } else {
                                categoryGv.setVisibility(View.VISIBLE);
                                popupWindowView.findViewById(R.id.category_tv).setVisibility(View.VISIBLE);
                            }
                            // The popup is anchored to the right with a 500 pixel vertical offset,
                            // and the activity window is dimmed to 0.6 until onDismiss restores it
                            // to 1.
                            popupWindow.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.fragment_nearby, null), Gravity.RIGHT, 0, 500);
                            setBackgroundAlpha(0.6f);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetNearCategoryResp response) {
                        // On failure the popup is not opened, or stays as it was, and the category
                        // grid stays empty.
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(e.toString());
                    }
                });
    }


    //获取当前城市信息
    private void startLoadAreaInfo(final String address, String addressId) {
        // Looks up a city's districts either by name, after a location fix with an empty id, or by
        // id, for the default address or an address event, with an empty name.
        RetrofitFactory.getInstance().cityInfoData(address, addressId)
                .compose(this.<GetCityInfoResp>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetCityInfoResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetCityInfoResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetCityInfoResp response) {
                        List<CityInfoModel> cityModels = response.getCityInfoData;
                        area_list.clear();
                        // With no districts, the grid gets only the all entry carrying the current
                        // cityId, and cityId stays as it was.
                        if (cityModels == null || cityModels.size() == 0) {
                            area_list.add(new NearByOtherModel("全部区域", cityId));
                        } else {
                            // The first district's city id becomes the applied, located and staged
                            // city, so later type changes and popup opens return to this city.
                            cityId = cityModels.get(0).getCityId();
                            locationCity = cityModels.get(0).getCityId();
                            cityIdTemporary = cityId;
                            // The all entry's number is the city id itself, so choosing it stages
                            // the whole city, while the other entries stage a district id.
                            area_list.add(new NearByOtherModel("全部区域", cityId));
                            for (int i = 0; i < cityModels.size(); i++) {
                                area_list.add(new NearByOtherModel(cityModels.get(i).getName(), cityModels.get(i).getId()));
                            }
                        }

                        // The list loads only after the area is known, whichever reply shape
                        // arrived.
                        startLoad();
                    }

                    @Override
                    protected void onRequestFailed(GetCityInfoResp response) {
                        // Neither failure path calls startLoad, so the list stays empty until a
                        // refresh or a sort change.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });

    }

    //请求数据
    private void startLoad() {
        showLoadingView();
        // The city falls back to 2 when cityId is empty or null; otherwise it must be numeric,
        // e.g. "35" gives 35, and a non-numeric value throws inside the try and ends in the toast
        // below.
        int city = 2;
        if (!TextUtils.isEmpty(cityId)) {
            city = Integer.parseInt(cityId);
        }
        try {
            // All the applied filters go out together: city, page as text, page-view and sales
            // flags, grade, category, coordinates and type.
            RetrofitFactory.getInstance().nearData(city, "", page + "", pageViews, saleSort, grade, classification, longTitude, latitude, type)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .compose(RxSchedulers.<GetNearInfoResp>io_main(getActivity()))
                    .subscribe(new RequestCallback<GetNearInfoResp>(getActivity()) {
                        @Override
                        protected void onRequestSuccess(GetNearInfoResp response) {
                            // Only a reload from page 1 ends the pull header; a load-more reply
                            // leaves it alone.
                            if (isRefresh) {
                                pcf_container.refreshComplete();
                            }
                            dismissLoadingView();
                            List<NearByModel> lists = response.getNearByData;
                            list.addAll(lists);
                            nearbyListViewAdapter.notifyDataSetChanged();
                            // Fewer than 8 rows counts as the last page and turns load-more off;
                            // e.g. 8 rows keep it on, and 5 rows end it.
                            if (lists.size() < 8) {
                                pcf_container.loadMoreComplete(false);
                            } else {
                                pcf_container.loadMoreComplete(true);
                            }
                        }

                        @Override
                        protected void onRequestFailed(GetNearInfoResp response) {
                            dismissLoadingView();
                            // Failures end both animations and keep load-more enabled, so the user
                            // can try again.
                            pcf_container.refreshComplete();
                            pcf_container.loadMoreComplete(true);
                            // The page steps back so the next loadMore asks for the same page
                            // again, e.g. a failed page 3 leaves page at 2 and the retry requests
                            // 3; page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                            toastMessage(response.getMessage());
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            dismissLoadingView();
                            pcf_container.refreshComplete();
                            pcf_container.loadMoreComplete(true);
                            if (page > 1) {
                                page--;
                            }
                            toastMessage(R.string.error_msg);
                        }
                    });
        } catch (Exception e) {
            // Reached only by exceptions thrown while building or subscribing, such as an
            // unparsable cityId; request errors arrive in onRequestError instead.
            toastMessage("网络延迟，请稍后再试");
        }
    }


    @Override
    public void onClick(View v) {
        // One handler for the fragment's buttons and for the popup's cancel and confirm buttons,
        // chosen by view id.
        switch (v.getId()) {
            case R.id.search_tv:
                Intent searchIntent = new Intent(getActivity(), NearBySearchActivity.class);
                // Coordinates are passed as strings built by concatenation, and activityIn marks
                // this screen as the caller.
                searchIntent.putExtra("longTitude", "" + longTitude);
                searchIntent.putExtra("latitude", "" + latitude);
                searchIntent.putExtra("cityId", cityId);
                searchIntent.putExtra("activityIn", "nearby");
                startActivity(searchIntent);
                break;
            // The three sort buttons follow one pattern: highlight the chosen label, set saleSort
            // and pageViews (0 and 0 for combined, 1 and 0 for sales, 0 and 1 for page views),
            // then reload from page 1 with the filters already applied.
            case R.id.integrated_tv:
                integratedTv.setTextColor(getResources().getColor(R.color.base_yellow));
                salesTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                pageViewTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                saleSort = 0;
                pageViews = 0;
                showLoadingView();
                isRefresh = true;
                list.clear();
                nearbyListViewAdapter.notifyDataSetChanged();
                page = 1;
                startLoad();
                break;
            case R.id.sales_rl:
                integratedTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                salesTv.setTextColor(getResources().getColor(R.color.base_yellow));
                pageViewTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                saleSort = 1;
                pageViews = 0;
                showLoadingView();
                isRefresh = true;
                list.clear();
                nearbyListViewAdapter.notifyDataSetChanged();
                page = 1;
                startLoad();
                break;
            case R.id.open_popup_btn:
                // Staging the applied type first makes the category request and the popup start
                // from what the list shows now; the popup opens only when that request succeeds.
                typeTemporary = type;
                startLoadCateroryInfo();
                break;
            case R.id.study_training_btn://类型切换，同首页宫格
            case R.id.social_practice_btn:
            case R.id.tutoring_btn:
            case R.id.race_btn:
            case R.id.examination_btn:
                // A tab's index among the five labels plus one is its type, e.g. the race tab at
                // index 3 posts 4; the empty activityIn lets this fragment's category handler act
                // on it.
                EventBus.getDefault().post(new NearbyCategoryModel(Arrays.asList(studyTrainingTv, socialPracticeTv, tutoringTv, raceingTv, examinationTv).indexOf(v) + 1, ""));
                break;
            case R.id.choose_address_btn:
                // Changing the address needs a login; otherwise only a toast is shown.
                if (UserToken.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), ChangeAddressActivity.class);
                    startActivity(intent);
                } else {
                    toastMessage("请先登录");
                }
                break;
            case R.id.pageviews_Rl:
                integratedTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                salesTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                pageViewTv.setTextColor(getResources().getColor(R.color.base_yellow));
                saleSort = 0;
                pageViews = 1;
                showLoadingView();
                isRefresh = true;
                list.clear();
                nearbyListViewAdapter.notifyDataSetChanged();
                page = 1;
                startLoad();
                break;

            // Dismissing fires the dismiss listener, which undims the window.
            case R.id.popup_cancel://弹窗取消
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Confirm copies every staged value into the applied filters, including the course
            // type, then reloads from page 1. Cancel leaves the staged values in place, and the
            // next open resets course type, category, area and grade.
            case R.id.popup_sure://弹窗确定
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    cityId = cityIdTemporary;
                    grade = gradeTemporary;
                    classification = classificationTemporary;
                    type = typeTemporary;
                    nearbyListViewAdapter.setType(type);
                    showLoadingView();
                    list.clear();
                    nearbyListViewAdapter.notifyDataSetChanged();
                    page = 1;
                    isRefresh = true;
                    startLoad();

                }
                break;
            default:
                break;
        }
    }

    //初始化弹窗
    private void initPopupWindow() {
        // The popup is built once with a null root and reused for every open; its views are found
        // through popupWindowView, not through the fragment layout.
        popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.near_popup, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindowView.findViewById(R.id.popup_cancel).setOnClickListener(this);
        popupWindowView.findViewById(R.id.popup_sure).setOnClickListener(this);
        courseGv = popupWindowView.findViewById(R.id.popup_course_gv);
        categoryGv = popupWindowView.findViewById(R.id.popup_category_gv);
        areaGv = popupWindowView.findViewById(R.id.popup_area_gv);
        gradeGv = popupWindowView.findViewById(R.id.popup_grade_gv);
        popupCourseAdapter = new PopupGrideViewAdapter(getActivity(), course_list);
        popupCategoryAdapter = new PopupGrideViewAdapter(getActivity(), classification_list);
        popupAreaAdapter = new PopupGrideViewAdapter(getActivity(), area_list);
        popupGradeAdapter = new PopupGrideViewAdapter(getActivity(), grade_list);
        // At this point sections can only be hidden; the open path in startLoadCateroryInfo and
        // the course grid click later set visibility both ways.
        if (type == 3 || type == 4 || type == 5) {
            gradeGv.setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.GONE);
        }
        if (type == 4) {//如果是没有分类。则隐藏该布局
            categoryGv.setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.category_tv).setVisibility(View.GONE);
        }
        courseGv.setAdapter(popupCourseAdapter);
        categoryGv.setAdapter(popupCategoryAdapter);
        areaGv.setAdapter(popupAreaAdapter);
        gradeGv.setAdapter(popupGradeAdapter);
        // All four grids report to onItemClick, which tells them apart by parent id.
        courseGv.setOnItemClickListener(this);
        categoryGv.setOnItemClickListener(this);
        areaGv.setOnItemClickListener(this);
        gradeGv.setOnItemClickListener(this);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.popup_window_bg_color_gray2));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any route, whether cancel, confirm or otherwise, restores full
                // window opacity.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                setBackgroundAlpha(1f);
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    //头部状态改变
    private void changeTitleTv(TextView v) {
        // Resets all five tabs to grey text on the grey border shape, then marks the given one
        // with white text on the yellow shape, so exactly one tab looks selected.
        studyTrainingTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
        studyTrainingTv.setBackgroundResource(R.drawable.corner_99999_shape);
        socialPracticeTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
        socialPracticeTv.setBackgroundResource(R.drawable.corner_99999_shape);
        tutoringTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
        tutoringTv.setBackgroundResource(R.drawable.corner_99999_shape);
        raceingTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
        raceingTv.setBackgroundResource(R.drawable.corner_99999_shape);
        examinationTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
        examinationTv.setBackgroundResource(R.drawable.corner_99999_shape);
        v.setTextColor(getResources().getColor(R.color.white));
        v.setBackgroundResource(R.drawable.corner_yellow_shape);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shared by the result list and the popup grids; the switch on parent id chooses the case.
        switch (parent.getId()) {
            case R.id.fragment_nearby_listView:
                // The applied type decides which detail screen opens and under which extra key the
                // row id is sent; type 2 also sends the row's template type, and other values open
                // nothing.
                if (type == 1) {
                    Intent studyTrainingIntent = new Intent(getActivity(), StudyTrainingMechanismActivity.class);
                    studyTrainingIntent.putExtra("mechanismId", list.get(position).getId());
                    startActivity(studyTrainingIntent);
                } else if (type == 2) {
                    Intent socialParcticceIntent = new Intent(getActivity(), SocialPracticeCourseActivity.class);
                    socialParcticceIntent.putExtra("courseId", list.get(position).getId());
                    socialParcticceIntent.putExtra("courseType", list.get(position).getTemplateType());
                    startActivity(socialParcticceIntent);
                } else if (type == 3) {
                    Intent tutoringIntent = new Intent(getActivity(), TutoringDetailActivity.class);
                    tutoringIntent.putExtra("id", list.get(position).getId());
                    startActivity(tutoringIntent);
                } else if (type == 4) {
                    Intent raceIntent = new Intent(getActivity(), RaceDetailActivity.class);
                    raceIntent.putExtra("id", list.get(position).getId());
                    startActivity(raceIntent);
                }else if (type == 5){
                    Intent intent = new Intent(getActivity(), ExaminationDetailActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
                break;

            case R.id.popup_course_gv:
                popupCourseAdapter.refreshCheck(position);
                NearByOtherModel model = popupCourseAdapter.getItem(position);
                // The course number is parsed into the staged type, e.g. the fourth entry with
                // number "4" gives 4, which hides both grade and category.
                typeTemporary = Integer.valueOf(model.getNumber());
                if (typeTemporary == 3 || typeTemporary == 4 || typeTemporary == 5) {//如果是家教、赛事或考级考段。则隐藏年级分类
                    gradeGv.setVisibility(View.GONE);
                    popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.GONE);
                } else {
                    gradeGv.setVisibility(View.VISIBLE);
                    popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.VISIBLE);
                }
                if (typeTemporary == 4) {//如果是没有分类。则隐藏该布局
                    categoryGv.setVisibility(View.GONE);
                    popupWindowView.findViewById(R.id.category_tv).setVisibility(View.GONE);
                } else {
                    categoryGv.setVisibility(View.VISIBLE);
                    popupWindowView.findViewById(R.id.category_tv).setVisibility(View.VISIBLE);
                }
                // Categories reload for the staged type; since the popup is showing, only the
                // category check is cleared.
                startLoadCateroryInfo();
                break;
            case R.id.popup_category_gv://分类
                popupCategoryAdapter.refreshCheck(position);
                // Picks here are only staged; the applied filters change on confirm.
                classificationTemporary = popupCategoryAdapter.getItem(position).getNumber();
                break;
            case R.id.popup_area_gv://区域
                popupAreaAdapter.refreshCheck(position);
                // An area pick stages either the whole city id, from the first entry, or a
                // district id.
                cityIdTemporary = popupAreaAdapter.getItem(position).getNumber();
                break;
            case R.id.popup_grade_gv://年级
                popupGradeAdapter.refreshCheck(position);
                // The first grade entry stages an empty grade and the others stage their number,
                // e.g. "-1" or "1" to "9".
                gradeTemporary = popupGradeAdapter.getItem(position).getNumber();
                break;
            default:
                break;
        }
    }

    /**
     * One-shot location callback that records the coordinates and the address label, then shuts
     * the client down and looks up the city's areas by name.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Coordinates are stored as the decimal text of the doubles, the form that startLoad
            // and the search screen receive.
            longTitude = bdLocation.getLongitude() + "";
            latitude = bdLocation.getLatitude() + "";
            String address;
            address = bdLocation.getCity();

            String detailAddress = bdLocation.getAddrStr();
            if (!TextUtils.isEmpty(detailAddress)) {
                if (detailAddress.length() > 4) {
                    myAddress.setText(detailAddress.substring(0, 4) + "...");
                } else {
                    myAddress.setText(detailAddress);
                }
            }

            if (null != mLocationClient) {
                // Unregistering, stopping and clearing the client makes this fire once per
                // setLocationInfo call and lets the next call create a new client.
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationClient.stop();
                mLocationClient = null;
            }
            // Here the city name, not an id, drives the area lookup, and that reply starts the
            // list load.
            startLoadAreaInfo(address, "");
        }
    };


    @Override
    public void loadMore() {
        // Advances the page and clears isRefresh so the reply only appends; startLoad steps the
        // page back on failure.
        page += 1;
        isRefresh = false;
        startLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; a location request that is still running is
        // stopped here.
        EventBus.getDefault().unregister(this);
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the library's default check finds that listView can be pulled
        // down.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        // Also reached through autoRefresh after a type change; it clears the rows, restarts at
        // page 1 and sets isRefresh so the reply ends the header animation.
        showLoadingView();
        list.clear();
        nearbyListViewAdapter.notifyDataSetChanged();
        page = 1;
        isRefresh = true;
        startLoad();

    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the activity window's alpha, 0.6 while the popup is open and 1 on dismiss; the
        // attributes must be set back on the window for the change to apply.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

}
