/*
 * A search screen for nearby results. It takes the city id and coordinates from the launching
 * intent, and the keyword comes from the keyboard's search action. Each page of results is
 * requested through RetrofitFactory's nearData and appended to a list that the list adapter shows.
 * The fields page, isRefresh, searchString and list are shared by the search action,
 * pull-to-refresh, load-more and the response callbacks, which together decide which page is
 * fetched and which message appears. Category shortcuts open NearbySearchDetailActivity with the
 * same location, the typed text and a numeric type.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.NearbyListViewAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingMechanismActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for load-more, pull-to-refresh, the keyboard action, button clicks and
 * list row clicks, so all paging state lives in this one instance.
 */
public class NearBySearchActivity extends BaseActivity implements OnLoadMoreListener, PtrHandler, TextView.OnEditorActionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One-based page number sent with each request; it is reset to 1 by a new search or refresh
     * and incremented by loadMore.
     */
    private int page = 1;
    /**
     * Set by a refresh and cleared by load-more; an empty response uses it to choose which toast
     * to show.
     */
    private boolean isRefresh;
    /**
     * Holds the last keyword submitted through the search action, trimmed; pull-to-refresh refuses
     * to run while it is empty.
     */
    private String searchString = "";
    private String cityId;
    private String longTitude;
    private String latitude;

    private PtrFrameLayout pcf_container;
    private ListView listView;
    private EditText searchEditText;
    private NearbyListViewAdapter nearbyListViewAdapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<NearByModel> list;
    private InputMethodManager manager;
    private LinearLayout categoryLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_search);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // cityId must be a decimal integer string, because startLoad parses it with
        // Integer.parseInt, which throws otherwise.
        cityId = intent.getStringExtra("cityId");
        longTitude = intent.getStringExtra("longTitude");
        latitude = intent.getStringExtra("latitude");
        initView();
        initFrameLayout();
    }

    private void initView() {
        listView = findViewById(R.id.nearby_search_lv);
        searchEditText = findViewById(R.id.search_edt);
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.study_training_tv).setOnClickListener(this);
        findViewById(R.id.tutoring_tv).setOnClickListener(this);
        findViewById(R.id.exanination_tv).setOnClickListener(this);
        findViewById(R.id.socical_practive_tv).setOnClickListener(this);
        findViewById(R.id.raceing_tv).setOnClickListener(this);
        categoryLL = findViewById(R.id.category_ll);
        pcf_container = findViewById(R.id.pcf_container);


        list = new ArrayList<>();
        nearbyListViewAdapter = new NearbyListViewAdapter(this, list);
        listView.setAdapter(nearbyListViewAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initFrameLayout() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(header);
        pcf_container.setHeaderView(header);
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        // Load-more stays off until a response returns at least one item, so an empty screen
        // cannot trigger paging.
        pcf_container.setLoadMoreEnable(false);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    /**
     * Fetches the current page for searchString and appends it. Callers set page, and clear the
     * list for a first page, before calling.
     */
    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance()
                .nearData(Integer.parseInt(cityId), searchString, page+"", 0, 0, "", "0",
                        longTitude, latitude, 1)
                .compose(this.<GetNearInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetNearInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetNearInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetNearInfoResp response) {
                        dismissLoadingView();
                        // Ends the pull-to-refresh spinner on every outcome, including when the
                        // request came from a search or load-more.
                        pcf_container.refreshComplete();
                        List<NearByModel> lists = response.getNearByData;
                        if (lists != null) {
                            // Results are appended, not replaced, which is why a new search or
                            // refresh must clear the list first.
                            list.addAll(lists);
                        }
                        nearbyListViewAdapter.notifyDataSetChanged();
                        if (lists == null || lists.size()==0){
                            if (isRefresh) {
                                toastMessage("未搜索到相关内容");
                            } else {
                                toastMessage("已无更多内容");
                            }
                        } else {
                            pcf_container.setLoadMoreEnable(true);
                            // fewer than a full page means there is nothing more to load
                            if (lists.size() < 8){
                                // For example, a page of 5 items passes false and a page of 8
                                // passes true.
                                pcf_container.loadMoreComplete(false);
                            }else {
                                pcf_container.loadMoreComplete(true);
                            }

                        }
                        // The category shortcuts are shown only while no results are listed, for
                        // example after a search that returned nothing.
                        if (list.size() == 0){
                            categoryLL.setVisibility(View.VISIBLE);
                        } else {
                            categoryLL.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetNearInfoResp response) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        pcf_container.loadMoreComplete(true);
                        // Undoes the increment from loadMore, so the next load-more asks for the
                        // same page again. A failure on page 3 leaves page at 2, and the next
                        // loadMore requests 3. Page 1 is never decremented.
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
    }

    @Override
    public void loadMore() {
        page++;
        isRefresh = false;
        startLoad();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets a pull start only when the list is scrolled to its top, so a pull mid-list scrolls
        // instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no submitted keyword there is nothing to reload, so the spinner is closed straight
        // away.
        if (TextUtils.isEmpty(searchString)){
            toastMessage("未输入搜索关键词");
            pcf_container.refreshComplete();
        } else {
            page = 1;
            isRefresh = true;
            list.clear();
            nearbyListViewAdapter.notifyDataSetChanged();
            startLoad();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Only the search action takes the text. Typing alone leaves searchString unchanged,
            // and so does a refresh.
            searchString = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(searchString)) {
                toastMessage("请输入搜索关键字");
                // Returning false leaves the action unconsumed, so the keyboard stays open for the
                // user to type a keyword.
                return false;
            }
            page = 1;
            list.clear();
            nearbyListViewAdapter.notifyDataSetChanged();
            // Closes the keyboard before the loading view appears, so the results are not hidden
            // behind it.
            hideKeyboard();
            startLoad();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch; the back button simply ignores it.
        Intent intent = new Intent(this, NearbySearchDetailActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("longTitude", longTitude);
        intent.putExtra("latitude", latitude);
        // Takes the text currently in the field rather than searchString, so a keyword that was
        // typed but never submitted is still passed on.
        intent.putExtra("searchString", searchEditText.getText().toString().trim());
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.study_training_tv:
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tutoring_tv:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.exanination_tv:
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.socical_practive_tv:
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.raceing_tv:
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent studyTrainingIntent = new Intent(this, StudyTrainingMechanismActivity.class);
        // The row position is used directly as the list index, which works only while the list
        // view adds no header rows ahead of the adapter's items.
        studyTrainingIntent.putExtra("mechanismId", list.get(position).getId() );
        startActivity(studyTrainingIntent);
    }

    protected void hideKeyboard() {
        // Hides the keyboard only when the window is not already set to a hidden soft-input state
        // and a view holds focus, because the window token comes from that focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
