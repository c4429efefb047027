/*
 * Shows a paged list of nearby search results that can be filtered by course type, category, area
 * and grade, and sorted by a default order, by page views or by sales. onCreate reads the city,
 * coordinates, type and search text from the intent and requests the city's areas; the first list
 * load starts only when that area request succeeds. A right-side popup records the user's picks in
 * the "Temporary" fields. The confirm button copies them into the live filter fields and reloads
 * page 1, while cancel resets them from the live fields. The sort tabs, pull-to-refresh and
 * load-more all set or advance `page` and then call startLoad, which appends each page to `list`.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NearbyListViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.PopupGrideViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityInfoModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByOtherModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearCatogeryModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearCategoryResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingMechanismActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class NearbySearchDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {

    /**
     * Pull-to-refresh container that also drives the load-more footer; this activity is registered
     * as its handler and listener in initFrameLayout.
     */
    private PtrClassicFrameLayout pcf_container;
    /**
     * Rows shown by nearbyListViewAdapter. Each successful page is appended, so every reload to
     * page 1 clears this list first.
     */
    private List<NearByModel> list;
    private ListView listView;
    private NearbyListViewAdapter nearbyListViewAdapter;
    /**
     * True while the pending request is a reload of page 1, so success ends the pull-to-refresh
     * animation. loadMore sets it to false.
     */
    private boolean isRefresh = false;
    /**
     * 1-based page number. loadMore increments it before the request, and a failed request rolls
     * it back when it is above 1.
     */
    private int page = 1;
    /**
     * 0/1 sort flags sent to the server. Each sort tab sets at most one of saleSort and pageViews
     * to 1, and both 0 selects the default order.
     */
    private int saleSort = 0;
    private int pageViews = 0;
    private PopupWindow popupWindow;
    private NoScrollGridView areaGv;
    private NoScrollGridView courseGv;
    private NoScrollGridView categoryGv;
    private NoScrollGridView gradeGv;
    private PopupGrideViewAdapter popupCourseAdapter;
    private View popupWindowView;
    private ArrayList<NearByOtherModel> course_list;
    private ArrayList<NearByOtherModel> classification_list;
    private ArrayList<NearByOtherModel> area_list;
    private PopupGrideViewAdapter popupGradeAdapter;
    private ArrayList<NearByOtherModel> grade_list;
    /**
     * Live category filter. Each category load sets it back to "0".
     */
    private String classification = "0";
    /**
     * Live city or area id sent with every list request. It starts from the intent, is replaced by
     * the first city id the area lookup returns, and is parsed as an int in startLoad.
     */
    private String cityId;
    private String grade = "";
    private PopupGrideViewAdapter popupAreaAdapter;
    private TextView integratedTv;
    private TextView salesTv;
    private String longTitude;
    private String latitude;
    /**
     * Live course type, 1 to 5, matching the course_list numbers. It chooses the detail screen for
     * a row, which popup sections are visible, and the request filter.
     */
    private int type = 1;
    /**
     * The intent's city id, kept so that opening the popup can reset cityId to it even after the
     * area lookup has replaced cityId.
     */
    protected String locationCity;
    private PopupGrideViewAdapter popupCategoryAdapter;
    private TextView pageViewTv;
    /**
     * Popup selections held here until confirm copies them into the live fields or cancel
     * overwrites them from those fields.
     */
    private String cityIdTemporary;
    private int typeTemporary = 1;
    private String classificationTemporary = "0";
    private String gradeTemporary = "";
    private String searchString = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_search_detail);
        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityId");
        // Copied before startLoadAreaInfo can overwrite cityId in its callback.
        locationCity = cityId;
        longTitude = intent.getStringExtra("longTitude");
        latitude = intent.getStringExtra("latitude");
        type = intent.getIntExtra("type", 1);
        searchString = intent.getStringExtra("searchString");
        // Starts equal to type, so the first category request for the popup uses the current type.
        typeTemporary = type;
        initView();
        // The list itself is not requested here; startLoadAreaInfo's success callback calls
        // startLoad once the city id is resolved.
        startLoadAreaInfo("",cityId);
    }

    private void initView() {
        backActivity();
        setPageTitle("搜索");
        integratedTv = findViewById(R.id.integrated_tv);
        integratedTv.setOnClickListener(this);
        pageViewTv = findViewById(R.id.pageviews_tv);
        salesTv = findViewById(R.id.sales_tv);
        findViewById(R.id.open_popup_btn).setOnClickListener(this);
        findViewById(R.id.sales_rl).setOnClickListener(this);
        findViewById(R.id.pageviews_rl).setOnClickListener(this);
        pcf_container = findViewById(R.id.pcf_container);
        listView = findViewById(R.id.fragment_nearby_listView);
        listView.setOnItemClickListener(this);
        list = new ArrayList<>();
        nearbyListViewAdapter = new NearbyListViewAdapter(this,list);
        listView.setAdapter(nearbyListViewAdapter);
        nearbyListViewAdapter.setType(type);

        // Must run before any load, because startLoad's callbacks call refreshComplete and
        // loadMoreComplete on this container.
        initFrameLayout();

        //区域列表
        area_list = new ArrayList<>();

        //上课方式
        course_list = new ArrayList<>();
        // The numbers 1 to 5 are parsed into typeTemporary when picked and match the type checks
        // in onItemClick and in the popup visibility rules.
        course_list.add(new NearByOtherModel("学习培训", "1"));
        course_list.add(new NearByOtherModel("社会实践", "2"));
        course_list.add(new NearByOtherModel("家教", "3"));
        course_list.add(new NearByOtherModel("赛事", "4"));
        course_list.add(new NearByOtherModel("考级考段", "5"));
        //课程分类列表
        classification_list = new ArrayList<>();

        //年级列表
        grade_list = new ArrayList<>();
        // Grade "" means every grade and matches the default value of the grade field.
        grade_list.add(new NearByOtherModel("全部年级",""));
        grade_list.add(new NearByOtherModel("一年级","1"));
        grade_list.add(new NearByOtherModel("二年级","2"));
        grade_list.add(new NearByOtherModel("三年级","3"));
        grade_list.add(new NearByOtherModel("四年级","4"));
        grade_list.add(new NearByOtherModel("五年级","5"));
        grade_list.add(new NearByOtherModel("六年级","6"));
        grade_list.add(new NearByOtherModel("初一","7"));
        grade_list.add(new NearByOtherModel("初二","8"));
        grade_list.add(new NearByOtherModel("初三","9"));

        // Last step, because the popup adapters wrap the four option lists created above. The area
        // and category lists are filled later by network callbacks that mutate these same list
        // objects.
        initPopupWindow();
    }

    /**
     * Requests one page using the current filter and sort fields and appends the rows to `list`.
     * With no cityId it falls back to city 2; a non-numeric cityId makes parseInt throw
     * NumberFormatException before any request is made.
     */
    private void startLoad() {

        int city = 2;
        if (!TextUtils.isEmpty(cityId)) {
            city = Integer.parseInt(cityId);
        }
        showLoadingView();
        // The page goes out as a string; for example, page 3 is sent as "3".
        RetrofitFactory.getInstance().nearData(city,
                searchString,page+"",
                pageViews,
                saleSort,
                grade,
                classification,
                longTitude,
                latitude,
                type)
                .compose(this.<GetNearInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetNearInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetNearInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetNearInfoResp resp) {
                        // Only a reload to page 1 has a running refresh animation to stop;
                        // load-more pages skip this.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        }
                        dismissLoadingView();
                        List<NearByModel> lists = resp.getNearByData;
                        // Appends rather than replaces, so callers that want fresh results must
                        // clear `list` first, as the sort tabs, confirm and onRefreshBegin do.
                        list.addAll(lists);
                        nearbyListViewAdapter.notifyDataSetChanged();
                        // A short page tells the footer there is nothing more to load. For
                        // example, 5 rows call loadMoreComplete(false), while 8 or more rows keep
                        // load-more enabled.
                        if( lists.size()<8 ) {
                            pcf_container.loadMoreComplete(false);
                        }else{
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetNearInfoResp resp) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        pcf_container.loadMoreComplete(true);
                        // Rolls the page back so the next load-more asks for the same page again.
                        // For example, page 4 fails, page becomes 3, and the next loadMore
                        // requests 4. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        toastMessage(resp.getMessage());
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
    }

    /**
     * The three sort tabs highlight their own label, set the sort flags, clear the list and reload
     * page 1. The popup buttons either discard or apply the pending selections.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integrated_tv:
                integratedTv.setTextColor(getResources().getColor(R.color.base_yellow));
                salesTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                pageViewTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                saleSort = 0;
                pageViews = 0;
                isRefresh = true;
                list.clear();
                nearbyListViewAdapter.notifyDataSetChanged();
                page = 1;
                startLoad();
                break;
            case R.id.pageviews_rl:
                integratedTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                salesTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                pageViewTv.setTextColor(getResources().getColor(R.color.base_yellow));
                saleSort = 0;
                pageViews = 1;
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
                isRefresh = true;
                list.clear();
                nearbyListViewAdapter.notifyDataSetChanged();
                page = 1;
                startLoad();
                break;
            // The popup is not shown here; startLoadCateroryInfo shows it once the categories for
            // typeTemporary have loaded.
            case R.id.open_popup_btn:
                startLoadCateroryInfo();
                break;
            case R.id.popup_cancel:
                if (popupWindow !=  null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Resets the pending choices to the live filters, so the next confirm without
                    // new picks reapplies the current filters.
                    cityIdTemporary = cityId;
                    gradeTemporary = grade;
                    classificationTemporary = classification;
                    typeTemporary = type;
                }
                break;
            case R.id.popup_sure:
                if (popupWindow !=  null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Applies all four pending choices at once and then reloads from page 1, so
                    // the list always matches one consistent filter set.
                    cityId = cityIdTemporary;
                    grade = gradeTemporary;
                    classification = classificationTemporary;
                    type = typeTemporary;
                    // The adapter's type is updated before the reload so the new rows render for
                    // the new course type.
                    nearbyListViewAdapter.setType(type);
                    list.clear();
                    nearbyListViewAdapter.notifyDataSetChanged();
                    page = 1;
                    isRefresh = true;
                    startLoad();
                }
                break;
        }
    }

    /**
     * Builds the full-screen filter popup with one grid and adapter per option list, all sharing
     * this activity as click and item-click listener. The grade section is hidden for types 3, 4
     * and 5 and the category section for type 4, so type 4 hides both.
     */
    private void initPopupWindow() {
        popupWindowView = getLayoutInflater().inflate(R.layout.near_popup, null);
        popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);

        popupWindowView.findViewById(R.id.popup_cancel).setOnClickListener(this);
        popupWindowView.findViewById(R.id.popup_sure).setOnClickListener(this);
        courseGv = popupWindowView.findViewById(R.id.popup_course_gv);
        categoryGv = popupWindowView.findViewById(R.id.popup_category_gv);
        areaGv = popupWindowView.findViewById(R.id.popup_area_gv);
        gradeGv = popupWindowView.findViewById(R.id.popup_grade_gv);
        popupCourseAdapter = new PopupGrideViewAdapter(this, course_list);
        popupCategoryAdapter = new PopupGrideViewAdapter(this, classification_list);
        popupAreaAdapter = new PopupGrideViewAdapter(this,area_list);
        popupGradeAdapter = new PopupGrideViewAdapter(this, grade_list);

        if (type == 3 || type == 4 || type == 5) {
            gradeGv.setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.GONE);
        }

        if (type == 4) {
            categoryGv.setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.category_tv).setVisibility(View.GONE);
        }

        courseGv.setAdapter(popupCourseAdapter);
        categoryGv.setAdapter(popupCategoryAdapter);
        areaGv.setAdapter(popupAreaAdapter);
        gradeGv.setAdapter(popupGradeAdapter);

        courseGv.setOnItemClickListener(this);
        categoryGv.setOnItemClickListener(this);
        areaGv.setOnItemClickListener(this);
        gradeGv.setOnItemClickListener(this);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this,R.color.popup_window_bg_color_gray2));
        // Focusable so the popup takes input focus while it is open.
        popupWindow.setFocusable(true);
        // Runs on every dismissal, whether from a button or otherwise, and restores the window
        // alpha that was dimmed to 0.6 when the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                setBackgroundAlpha(1f);
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Dispatches on the id of the view that was clicked. A list row opens the detail screen for
     * the live type, and a grid cell marks itself checked and stores its number in the matching
     * Temporary field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.fragment_nearby_listView:
                //教育机构
                if (type == 1) {
                    Intent studyTrainingIntent = new Intent(this, StudyTrainingMechanismActivity.class);
                    studyTrainingIntent.putExtra("mechanismId",list.get(position).getId());
                    startActivity(studyTrainingIntent);
                } else if (type == 2) {
                    Intent socialParcticceIntent = new Intent(this, SocialPracticeCourseActivity.class);
                    socialParcticceIntent.putExtra("courseId",list.get(position).getId());
                    socialParcticceIntent.putExtra("courseType",list.get(position).getTemplateType());
                    startActivity(socialParcticceIntent);
                } else if (type == 3) {
                    Intent tutoringIntent = new Intent(this, TutoringDetailActivity.class);
                    tutoringIntent.putExtra("id", list.get(position).getId());
                    startActivity(tutoringIntent);
                } else if (type == 4) {
                    Intent raceIntent = new Intent(this, RaceDetailActivity.class);
                    raceIntent.putExtra("id", list.get(position).getId());
                    startActivity(raceIntent);
                } else if (type == 5) {
                    Intent intent = new Intent(this, ExaminationDetailActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
                break;
            // A course pick changes typeTemporary. For example, the fourth entry carries "4", so
            // both the grade and category sections are hidden. It then reloads the categories for
            // that type; since the popup is already showing, that load only checks the first
            // category.
            case R.id.popup_course_gv:
                popupCourseAdapter.refreshCheck(position);
                NearByOtherModel model = popupCourseAdapter.getItem(position);
                //记录选中教育方式
                typeTemporary = Integer.valueOf(model.getNumber());
                if (typeTemporary == 3 || typeTemporary == 4 || typeTemporary == 5) {
                    gradeGv.setVisibility(View.GONE);
                    popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.GONE);
                } else {
                    gradeGv.setVisibility(View.VISIBLE);
                    popupWindowView.findViewById(R.id.grade_tv).setVisibility(View.VISIBLE);
                }

                if (typeTemporary == 4) {
                    categoryGv.setVisibility(View.GONE);
                    popupWindowView.findViewById(R.id.category_tv).setVisibility(View.GONE);
                } else {
                    categoryGv.setVisibility(View.VISIBLE);
                    popupWindowView.findViewById(R.id.category_tv).setVisibility(View.VISIBLE);
                }
                startLoadCateroryInfo();
                break;
            case R.id.popup_category_gv:
                popupCategoryAdapter.refreshCheck(position);
                //记录选中课程分类
                classificationTemporary = popupCategoryAdapter.getItem(position).getNumber();
                break;
            case R.id.popup_area_gv:
                popupAreaAdapter.refreshCheck(position);
                //记录选中区域分类
                cityIdTemporary = popupAreaAdapter.getItem(position).getNumber();
                break;
            case R.id.popup_grade_gv:
                popupGradeAdapter.refreshCheck(position);
                gradeTemporary = popupGradeAdapter.getItem(position).getNumber();
                break;
        }
    }

    /**
     * Advances to the next page in append mode; a failed request undoes the increment.
     */
    @Override
    public void loadMore() {
        page += 1;
        isRefresh = false;
        startLoad();
    }

    /**
     * Lets a pull start only when the library's default check says the list can be pulled down.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    /**
     * Clears the list and reloads page 1. isRefresh makes the success callback stop the pull
     * animation.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        showLoadingView();
        list.clear();
        nearbyListViewAdapter.notifyDataSetChanged();
        page = 1;
        isRefresh = true;
        startLoad();
    }

    /**
     * Fetches the areas of a city and rebuilds area_list with an "all areas" entry first, then
     * starts the first list load. On failure or error it only shows a message, so no list request
     * is made.
     */
    private void startLoadAreaInfo(String address,String addressId) {
        RetrofitFactory.getInstance().cityInfoData(address,addressId)
                .compose(this.<GetCityInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCityInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetCityInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCityInfoResp resp) {
                        List<CityInfoModel> cityModels = resp.getCityInfoData;
                        area_list.clear();
                        if (cityModels != null && cityModels.size() != 0) {
                            // The city id comes from the first returned model's getCityId, while
                            // each grid entry uses the model's getId. cityIdTemporary is synced so
                            // an immediate confirm keeps this city.
                            cityId = cityModels.get(0).getCityId();
                            cityIdTemporary = cityId;
                            area_list.add(new NearByOtherModel("全部区域",cityId));
                            for (int i = 0; i < cityModels.size(); i++ ) {
                                area_list.add(new NearByOtherModel(cityModels.get(i).getName(),cityModels.get(i).getId()));
                            }
                        } else {
                            // With a null or empty response, cityId keeps the intent value and
                            // becomes the only area option.
                            area_list.add(new NearByOtherModel("全部区域",cityId));
                        }
                        // The first list load is chained here so it uses the city id resolved
                        // above.
                        startLoad();
                    }

                    @Override
                    protected void onRequestFailed(GetCityInfoResp resp) {
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * Empties the category grid, then fetches the categories for typeTemporary and rebuilds
     * classification_list with an "all categories" entry first. The success callback also decides
     * whether this was a course change inside the open popup or a fresh opening.
     */
    private void startLoadCateroryInfo() {
        classification_list.clear();
        popupCategoryAdapter.notifyDataSetChanged();
        showLoadingView();
        RetrofitFactory.getInstance().getNearCotegoryInfo(typeTemporary)
                .compose(this.<GetNearCategoryResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetNearCategoryResp>io_main(this))
                .subscribe(new RequestCallback<GetNearCategoryResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetNearCategoryResp resp) {
                        // Inside this callback `list` is the category response, not the field
                        // holding the search rows.
                        List<NearCatogeryModel> list = resp.getNearCatogeryData;
                        classification_list.add(new NearByOtherModel("全部分类",""));
                        for (int i = 0; i < list.size(); i++) {
                            classification_list.add(new NearByOtherModel(list.get(i).getName(),list.get(i).getId()+""));
                        }
                        dismissLoadingView();
                        // Both the live and pending category are set to "0" after every category
                        // load, whichever branch follows.
                        classification = "0";
                        classificationTemporary = "0";
                        // When the popup is already open, only the category grid's check is reset
                        // to its first entry.
                        if (popupWindow.isShowing()) {
                            popupCategoryAdapter.refreshCheck(0);
                        } else {
                            // On a fresh opening, each grid's check is reset to -1 and the live
                            // area, grade and category are set back to their defaults before the
                            // popup appears.
                            popupCourseAdapter.refreshCheck(-1);
                            popupCategoryAdapter.refreshCheck(-1);
                            popupAreaAdapter.refreshCheck(-1);
                            popupGradeAdapter.refreshCheck(-1);
                            cityId = locationCity;
                            grade = "";
                            classification = "0";
                            // Shown with right gravity and a y offset of 500, then the window is
                            // dimmed; the dismiss listener undoes the dimming.
                            popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.fragment_nearby, null), Gravity.RIGHT,0,500);
                            setBackgroundAlpha(0.6f);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetNearCategoryResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(e.toString());
                    }
                });
    }

    /**
     * Sets up the material pull header with 40 px top and bottom padding and a load-more footer.
     * Registering this activity as handler and listener is what routes pulls to onRefreshBegin and
     * footer loads to loadMore.
     */
    private void initFrameLayout() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);

        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }


    /**
     * Only calls super; the Rx requests end through bindUntilEvent(DESTROY).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 when the popup opens and 1 when it is
     * dismissed.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
