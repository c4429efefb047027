/*
 * Searches the map service for places near a latitude and longitude passed in the intent and
 * returns the tapped place's name and coordinates to the caller. A search starts from
 * pull-to-refresh, load-more or the keyboard's search action, and each one goes through
 * startNearByPoiSearch. Results come back asynchronously to poiListener, which reads the shared
 * page and isRefresh fields to decide whether to replace the list or append to it. The list field,
 * the adapter and the pull frame's load-more state are all updated only from that listener and the
 * search action.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BaiDuMapSearchActivity extends BaseActivity implements OnLoadMoreListener,PtrHandler, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * Centre of the nearby search, read once from the intent extras in onCreate.
     */
    private double latitude;

    private double longitude;

    private PtrFrameLayout pcf_container;

    private ListView listView;

    /**
     * Created when the activity is constructed, receives its listener in initView, and is released
     * in onDestroy.
     */
    private PoiSearch mPoiSearch = PoiSearch.newInstance();

    /**
     * Set by the refresh and load-more callbacks so that poiListener knows whether an incoming
     * page replaces the list or extends it.
     */
    private boolean isRefresh = false;

    /**
     * Zero-based page index sent with each search; refresh and a new keyword reset it to 0, and
     * load-more increments it.
     */
    private int page = 0;

    private EditText searchEditText;

    /**
     * Keyword used until the user submits their own from the search box.
     */
    private String searchString = "小区";

    private MapAddressAdapter mapAddressAdapter;

    private List<PoiInfo> addressList;
    private InputMethodManager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap_search);
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        Intent intent = getIntent();
        // When an extra is absent, the fixed fallback values are used instead.
        latitude = intent.getDoubleExtra("latitude",129.87);
        longitude=intent.getDoubleExtra("longitude",121.55);
        initView();
    }

    private void initView() {
        pcf_container = findViewById(R.id.pcf_container);
        listView = findViewById(R.id.baidu_search_lv);
        searchEditText= findViewById(R.id.search_edt);
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.search_del).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        initFrameLayout();
        addressList=new ArrayList<>();
        mapAddressAdapter = new MapAddressAdapter(this, addressList);
        listView.setAdapter(mapAddressAdapter);
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

    }

    private void initFrameLayout() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        // Load-more stays off until poiListener receives a first non-empty page and switches it
        // on.
        pcf_container.setLoadMoreEnable(false);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    private void startNearByPoiSearch() {
        // Pages of 10 places within 1000 m of the stored point, nearest first. The 10 here must
        // match the size check in poiListener.
        PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption().sortType(PoiSortType.distance_from_near_to_far);
        mPoiNearbySearchOption.pageNum(page).pageCapacity(10);
        mPoiNearbySearchOption.radius(1000).keyword(searchString);
        mPoiNearbySearchOption.location(new LatLng(latitude,longitude));
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (isRefresh) {
                // On a refresh, the old rows are dropped before the new page is added, so a pull
                // to refresh replaces the list rather than appending to it.
                pcf_container.refreshComplete();
                addressList.clear();
                mapAddressAdapter.notifyDataSetChanged();
            }
            // A null or empty result adds nothing and ends load-more as the last page.
            if (result!=null&&result.getAllPoi() != null && result.getAllPoi().size()>0 ) {
                addressList.addAll(result.getAllPoi());
                mapAddressAdapter.notifyDataSetChanged();
                // A short page means the service has nothing further. For example, 7 results end
                // load-more, while exactly 10 leave it open for the next page.
                if (result.getAllPoi().size() < 10) {
                    pcf_container.setLoadMoreEnable(true);
                    pcf_container.loadMoreComplete(false);
                } else {
                    pcf_container.setLoadMoreEnable(true);
                    pcf_container.loadMoreComplete(true);
                }
            } else {
                pcf_container.loadMoreComplete(false);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            //POI室内检索
        }
    };

    @Override
    public void loadMore() {
        // Clearing isRefresh makes poiListener append this page. After page 0 returns 10 results,
        // this requests page 1.
        isRefresh = false;
        page++;
        startNearByPoiSearch();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        isRefresh = true;
        page = 0;
        startNearByPoiSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poiInfo= mapAddressAdapter.getItem(position);
        Intent intent=new Intent();
        intent.putExtra("address",poiInfo.name);
        LatLng latLng=poiInfo.location;
        // Both coordinates are sent as strings built from the doubles, so the receiving screen
        // must parse them back.
        intent.putExtra("longitude",""+latLng.longitude);
        intent.putExtra("latitude",""+latLng.latitude);
        // The result goes to the activity that started this screen for a result.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the search instance, so no search may be started after this.
        mPoiSearch.destroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_del:
                searchEditText.setText("");
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled=false;
        if (actionId==EditorInfo.IME_ACTION_SEARCH) {
            // Leading and trailing spaces are removed, so input made only of spaces counts as
            // empty and produces the prompt toast instead of a search.
            searchString=searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(searchString)) {
                toastMessage("请输入搜索关键字");
            } else {
                // A new keyword starts again at page 0 on an empty list, so results from the
                // previous keyword are not mixed in.
                page=0;
                addressList.clear();
                mapAddressAdapter.notifyDataSetChanged();
                hideKeyboard();
                startNearByPoiSearch();
                // Returning true consumes the search action; any other action, or an empty
                // keyword, is left to the default handling.
                handled=true;
            }

        }
        return handled;
    }

    protected void hideKeyboard() {
        // The keyboard is hidden only if the window's soft input mode is not already hidden and
        // some view has focus, because the focused view supplies the window token.
        if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) &&
                (getCurrentFocus() != null)) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
