/*
 * Shows a paged list fetched with getBannerList, under a banner image header, with pull-to-refresh
 * and load-more supplied by a PtrFrameLayout. The intent extras type, id, longitude and latitude
 * go into every request. The field page and the list listModels, which the adapter renders, are
 * shared by all paths. A refresh resets page to 1 and empties the list, load-more advances page,
 * each successful response is appended, and a failure steps page back. Tapping a row opens
 * SocialPracticeCourseActivity with that row's id and template type.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.banner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.SociaPracticeListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetBannerListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class SociaPracticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {
    private PtrFrameLayout pcf_container;
    private ListView listView;
    private ImageView bannerIv;
    private SociaPracticeListAdapter sociaPracticeListAdapter;
    private List<BannerListModel> listModels;
    /**
     * 1-based page number sent with each request; loadMore raises it before loading,
     * onRefreshBegin resets it to 1, and the failure callbacks step it back.
     */
    private int page = 1;
    private boolean isRefresh = false;
    /**
     * type falls back to 1 when the extra is missing; id, longitude and latitude stay null when
     * missing and are passed to the request unchanged.
     */
    private int type;
    private String id;
    private String longitude;
    private String latitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socia_practice_list);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        id = intent.getStringExtra("id");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        // initView must run first because it looks up pcf_container, which initFrameLayout then
        // configures; initView also sends the first page request.
        initView();
        initFrameLayout();
    }

    private void initView() {
        backActivity();
        setPageTitle("冬令营");
        listView = findViewById(R.id.list_lv);
        pcf_container = findViewById(R.id.pcf_container);
        View view = View.inflate(this, R.layout.list_head_view, null);
        bannerIv = view.findViewById(R.id.banner_iv);
        bannerIv.setBackgroundResource(R.mipmap.banner02);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The cast holds only while banner_iv's parent in list_head_view is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerIv.getLayoutParams();
        params.width = wm.getDefaultDisplay().getWidth();
        // The banner is as wide as the screen and one third as tall: on a 1080 px wide display it
        // becomes 1080 x 360.
        params.height = wm.getDefaultDisplay().getWidth() / 3;
        bannerIv.setLayoutParams(params);
        // The header takes adapter position 0, so every data row is shifted down by one, and
        // onItemClick corrects for that.
        listView.addHeaderView(view);
        // This list is the adapter's backing data, so each change to it is followed by
        // notifyDataSetChanged.
        listModels = new ArrayList<>();
        sociaPracticeListAdapter = new SociaPracticeListAdapter(this, listModels);
        listView.setAdapter(sociaPracticeListAdapter);
        listView.setOnItemClickListener(this);
        startLoad();
    }

    /**
     * 初始化刷新头
     */
    private void initFrameLayout() {
        // header
        MaterialHeader materialHeader = new MaterialHeader(this);
        // These values are pixels, not dp.
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);

        // footer
        DefaultLoadMoreViewFooter footer = new DefaultLoadMoreViewFooter();
        pcf_container.setFooterView(footer);
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    @Override
    public void loadMore() {
        // The page is raised before the request; if the request fails, the callbacks lower it
        // again so the same page can be retried.
        page++;
        isRefresh = false;
        startLoad();
    }

    /**
     * 开始加载数据
     */
    private void startLoad() {
        showLoadingView();
        // The page number is sent as a string, and the subscription ends when the activity is
        // destroyed, so no callback touches views after that.
        RetrofitFactory.getInstance()
                .getBannerList(id, "" + page, type, longitude, latitude)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<GetBannerListResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetBannerListResp response) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        List<BannerListModel> list = response.getBannerListData;
                        // Results are appended, never replaced, so a fresh list depends on
                        // onRefreshBegin having cleared listModels first.
                        listModels.addAll(list);
                        sociaPracticeListAdapter.notifyDataSetChanged();
                        // A response with fewer than 8 items is treated as the last page. For
                        // example, 5 items call loadMoreComplete(false), which stops further
                        // load-more, while 8 items keep it enabled.
                        if (list.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetBannerListResp response) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        pcf_container.loadMoreComplete(true);
                        // This keeps page at 1 or more: a failed request for page 3 sets it back
                        // to 2, so the next loadMore asks for page 3 again, while a failed page 1
                        // stays at 1.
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
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-down starts a refresh only when the list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        isRefresh = true;
        // The list is cleared and the adapter notified before reloading, so the next response
        // fills an empty list starting from page 1.
        listModels.clear();
        sociaPracticeListAdapter.notifyDataSetChanged();
        showLoadingView();
        startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header and is ignored; position 3 maps to adapter item 2.
        if (position != 0) {
            Intent intent = new Intent(this, SocialPracticeCourseActivity.class);
            intent.putExtra("courseId", sociaPracticeListAdapter.getItem(position - 1).getId());
            intent.putExtra("courseType", sociaPracticeListAdapter.getItem(position - 1).getTemplateType());
            startActivity(intent);
        }
    }
}
