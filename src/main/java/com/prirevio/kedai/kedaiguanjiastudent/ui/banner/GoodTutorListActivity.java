/*
 * Shows a paged list of tutors under a fixed banner image, fetched from the banner-list endpoint
 * with the type, id and location read from the starting Intent. onCreate reads those extras.
 * initView builds the banner header and the adapter, then requests page 1. initFrameLayout makes
 * this activity the pull-to-refresh and load-more handler. All loading paths share the page
 * counter and listModels: loadMore raises page and appends rows, onRefreshBegin resets page to 1
 * and clears the list, and the callbacks in startLoad either append results or roll page back on
 * failure. Tapping a row opens the tutor detail screen with that row's id.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.banner;

import android.content.Context;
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
import com.prirevio.kedai.kedaiguanjiastudent.adapter.GoodTutorListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetBannerListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.TutoringDetailActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class GoodTutorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {

    private String id;
    private int type;
    private String longitude;
    private String latitude;
    private ListView listView;
    private PtrFrameLayout pcf_container;
    /**
     * Page number sent with the next request. It starts at 1, loadMore raises it, onRefreshBegin
     * resets it, and a failed request for a later page lowers it again.
     */
    private int page = 1;
    private GoodTutorListAdapter goodTutorListAdapter;
    /**
     * List handed to the adapter when it is built. Each load appends to it and each refresh clears
     * it, and every change is followed by notifyDataSetChanged.
     */
    private List<BannerListModel> listModels;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_tutor);

        Intent intent = this.getIntent();
        // Type falls back to 3 when the Intent carries none, and it is sent unchanged with every
        // list request.
        type = intent.getIntExtra("type", 3);
        id = intent.getStringExtra("id");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");

        // initView already issues the page-1 request before initFrameLayout attaches the refresh
        // and load-more listeners.
        initView();
        initFrameLayout();
    }

    private void initView() {
        backActivity();
        setPageTitle("优质家教");
        listView = findViewById(R.id.list_lv);
        pcf_container = findViewById(R.id.pcf_container);

        //创建ListView的header
        View view = View.inflate(this, R.layout.list_head_view, null);
        ImageView banner_iv = view.findViewById(R.id.banner_iv);
        banner_iv.setBackgroundResource(R.mipmap.banner05);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) banner_iv.getLayoutParams();
        para.width = wm.getDefaultDisplay().getWidth();
        // The banner takes the full screen width at a 3:1 ratio; for example, a 1080-pixel-wide
        // display gives a 360-pixel-high banner. The cast requires the banner's parent in
        // list_head_view to be a LinearLayout.
        para.height = wm.getDefaultDisplay().getWidth()/3;
        banner_iv.setLayoutParams(para);
        listView.addHeaderView(view);

        listModels = new ArrayList<>();
        goodTutorListAdapter = new GoodTutorListAdapter(this, listModels);
        listView.setAdapter(goodTutorListAdapter);
        listView.setOnItemClickListener(this);

//        类表数据请求
        startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header added in initView. Data rows start at 1, so the first
        // tutor row maps to adapter item 0.
        if (position != 0) {
            Intent intent = new Intent(this, TutoringDetailActivity.class);
            intent.putExtra("id", goodTutorListAdapter.getItem(position-1).getId());
            startActivity(intent);
        }
    }

    //    初始化下拉刷新样式
    private void initFrameLayout() {
        //        自带的下拉刷新样式
        MaterialHeader materialHeader = new MaterialHeader(this);
        // Adds 40 pixels of padding above and below the spinner. addPtrUIHandler lets the header
        // follow the pull progress, and setHeaderView places it in the frame.
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);//设置上拉加载
        pcf_container.setPtrHandler(this);//设置下拉刷新
    }

    //    上拉加载
    @Override
    public void loadMore() {
        // Moves to the next page. If the request for it fails, page steps back so that the next
        // pull asks for the same page again.
        page++;
        isRefresh = false;
        startLoad();
    }

    //    获取列表数据
    private void startLoad() {
        showLoadingView();
        // The empty-string concatenation sends id and page as text, so a missing id extra is sent
        // as the text null. bindUntilEvent disposes the request when the activity is destroyed, so
        // no callback then touches its views.
        RetrofitFactory.getInstance().getBannerList(
                "" + id,
                "" + page,
                type,
                longitude,
                latitude)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetBannerListResp>io_main(this))
                .subscribe(new RequestCallback<GetBannerListResp>(this) {

                    @Override
                    protected void onRequestSuccess(GetBannerListResp resp) {
                        dismissLoadingView();
                        // Ends any pull-to-refresh animation, whether or not this load started
                        // from a refresh.
                        pcf_container.refreshComplete();
                        List<BannerListModel> list = resp.getBannerListData;
                        // Rows are appended, so a refresh depends on onRefreshBegin having cleared
                        // the list first.
                        listModels.addAll(list);
                        goodTutorListAdapter.notifyDataSetChanged();
                        // A batch of fewer than 8 rows counts as the last page and turns load-more
                        // off. For example, 8 rows keep paging on, 5 rows end it, and an empty
                        // first page ends it too.
                        if (list.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetBannerListResp resp) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        // Load-more stays enabled after a failure so the user can pull again.
                        pcf_container.loadMoreComplete(true);
                        // Undoes the increment from loadMore. A failed page 3 sets page back to 2,
                        // and the next loadMore asks for 3 again. Page 1 is never lowered.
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

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list cannot scroll further up, meaning it sits at its
        // top. The check uses the fields rather than the frame and content arguments.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh restarts at page 1 and empties the list before loading, because the success
        // callback only appends.
        page = 1;
        isRefresh = true;
        listModels.clear();
        goodTutorListAdapter.notifyDataSetChanged();
        showLoadingView();
        startLoad();
    }
}
