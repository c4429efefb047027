/*
 * Shows a paged course list under a banner whose image and title depend on the type extra, loading
 * rows from the banner-list endpoint with the id, type and coordinates from the starting Intent.
 * onCreate reads the extras. initView sets up the banner and adapter and sends the page-1 request,
 * and initFrameLayout makes this activity the pull-to-refresh and load-more handler. The page
 * counter and listModels are shared by every load path: loadMore advances and appends,
 * onRefreshBegin resets and clears, and startLoad's callbacks append rows or step page back on
 * failure. A row tap opens the course detail screen with the course id and template type.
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
import com.prirevio.kedai.kedaiguanjiastudent.adapter.SelectedCourseAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetBannerListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class SelectedCourseListActivity extends BaseActivity implements OnLoadMoreListener, AdapterView.OnItemClickListener, PtrHandler {
    private String id;
    private int type;
    private String longitude;
    private String latitude;
    private ListView listView;
    private PtrFrameLayout pcf_container;
    /**
     * Page for the next request. It starts at 1, rises with loadMore, resets on refresh, and is
     * lowered after a later page fails.
     */
    private int page = 1;
    private SelectedCourseAdapter selectedCourseAdapter;
    /**
     * List passed to the adapter when it is built. Loads append to it, refreshes clear it, and
     * notifyDataSetChanged follows each change.
     */
    private List<BannerListModel> listModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_course);
        Intent intent = this.getIntent();
        // A missing type extra falls back to 1. The same value drives the banner choice in
        // initView and is sent with each request.
        type = intent.getIntExtra("type", 1);
        id = intent.getStringExtra("id");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        // initView fires the first request before initFrameLayout wires the refresh and load-more
        // listeners.
        initView();
        initFrameLayout();
    }

    private void initView() {
        backActivity();
        listView = findViewById(R.id.list_lv);
        pcf_container = findViewById(R.id.pcf_container);

        //创建ListView的header
        View view = View.inflate(this, R.layout.list_head_view, null);
        ImageView banner_iv = view.findViewById(R.id.banner_iv);
        // Types 6, 5 and 2 each pick a banner image and page title. Any other type, including the
        // default 1, leaves the banner without a background and sets no title here.
        if (type == 6) {
            banner_iv.setBackgroundResource(R.mipmap.banner01);
            setPageTitle("特价体验");
        } else if (type == 5) {
            banner_iv.setBackgroundResource(R.mipmap.banner04);
            setPageTitle("一元试听");
        } else if (type == 2) {
            banner_iv.setBackgroundResource(R.mipmap.banner03);
            setPageTitle("精选课程");
        }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) banner_iv.getLayoutParams();
        para.width = wm.getDefaultDisplay().getWidth();
        // Stretches the banner to the screen width with a height of one third; for example, a
        // 1440-pixel width gives 480 pixels. The cast requires a LinearLayout parent in
        // list_head_view.
        para.height = wm.getDefaultDisplay().getWidth()/3;
        banner_iv.setLayoutParams(para);
        // Added as a list header, the banner takes position 0, which onItemClick ignores.
        listView.addHeaderView(view);

        listModels = new ArrayList<>();
        selectedCourseAdapter = new SelectedCourseAdapter(this, listModels);
        listView.setAdapter(selectedCourseAdapter);
        listView.setOnItemClickListener(this);

//        类表数据请求
        startLoad();
    }

    //    初始化下拉刷新样式
    private void initFrameLayout() {
        //        自带的下拉刷新样式
        MaterialHeader materialHeader = new MaterialHeader(this);
        // The spinner gets 40 pixels of top and bottom padding. It is both a UI handler, so it
        // tracks the pull distance, and the visible header of the frame.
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
        // Requests the next page. On failure the callbacks lower page again, so the next pull
        // retries the same page.
        page++;
        startLoad();
    }

    //    获取列表数据
    private void startLoad() {
        showLoadingView();
        // id goes out as received, possibly null, and page is converted to text. The subscription
        // ends at the activity's DESTROY event, so callbacks do not reach a destroyed screen.
        RetrofitFactory.getInstance().getBannerList(
                id,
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
                        // Closes the pull-to-refresh indicator after every successful load.
                        pcf_container.refreshComplete();
                        List<BannerListModel> list = resp.getBannerListData;
                        // Rows are appended to what is already shown. A refresh works only because
                        // onRefreshBegin clears the list before asking for page 1.
                        listModels.addAll(list);
                        selectedCourseAdapter.notifyDataSetChanged();
                        // Fewer than 8 rows means no more pages and switches load-more off. For
                        // example, a batch of 7 ends paging, while a batch of 8 keeps it on.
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
                        // After a failure load-more remains enabled, so pulling up again retries.
                        pcf_container.loadMoreComplete(true);
                        // Reverses loadMore's increment. A failed page 4 puts page back at 3, so
                        // the next pull asks for 4 again. Page 1 stays at 1.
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
        // The pull is allowed only when the list view is at its top and cannot scroll up. The
        // check uses the fields in place of the frame and content arguments.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh resets to page 1 and clears the shown rows, since success only appends.
        page = 1;
        showLoadingView();
        listModels.clear();
        selectedCourseAdapter.notifyDataSetChanged();
        startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the banner header at position 0. A data row at position n reads adapter item n-1
        // and passes its id and template type to the detail screen.
        if (position != 0) {
            Intent intent = new Intent(this, StudyTrainingCourseDetailActivity.class);
            intent.putExtra("courseId", selectedCourseAdapter.getItem(position-1).getId());
            intent.putExtra("courseType", selectedCourseAdapter.getItem(position-1).getTemplateType());
            startActivity(intent);
        }
    }
}
