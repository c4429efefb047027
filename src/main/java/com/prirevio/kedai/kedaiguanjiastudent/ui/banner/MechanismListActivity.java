/*
 * Shows a paged list of training institutions, titled 好评机构, under a fixed banner, fetched from the
 * banner-list endpoint with the type, id and coordinates carried by the starting Intent. onCreate
 * reads the extras, then initView builds the banner header and adapter and requests page 1, and
 * initFrameLayout registers this activity for pull-to-refresh and load-more. Those three entry
 * points share the page counter and listModels: loadMore advances page and appends, onRefreshBegin
 * resets page and clears, and the startLoad callbacks append rows or step page back after a
 * failure. A row tap opens the institution screen under the extra mechanismId.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.banner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.MechanismListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetBannerListResp;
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

public class MechanismListActivity extends BaseActivity implements OnLoadMoreListener, PtrHandler, AdapterView.OnItemClickListener {
    private String id;
    private int type;
    private String longitude;
    private String latitude;
    private ListView listView;
    private PtrFrameLayout pcf_container;
    /**
     * Page requested by the next startLoad. It begins at 1, goes up on each loadMore, returns to 1
     * on refresh, and goes back down when a later page fails to load.
     */
    private int page = 1;
    private MechanismListAdapter mechanismListAdapter;
    /**
     * Rows given to the adapter at construction. Loads append here, refreshes clear it, and
     * notifyDataSetChanged follows every change.
     */
    private List<BannerListModel> listModels;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism_list);
        Intent intent = this.getIntent();
        // With no type extra the request uses type 1.
        type = intent.getIntExtra("type", 1);
        id = intent.getStringExtra("id");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");

        // The first request is sent from initView, before initFrameLayout hooks up the refresh and
        // load-more listeners.
        initView();
        initFrameLayout();

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        backActivity();
        setPageTitle("好评机构");
        listView = findViewById(R.id.list_lv);
        pcf_container = findViewById(R.id.pcf_container);

        //创建ListView的header
        View view = View.inflate(this, R.layout.list_head_view, null);
        ImageView banner_iv = view.findViewById(R.id.banner_iv);
        banner_iv.setBackgroundResource(R.mipmap.banner06);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) banner_iv.getLayoutParams();
        para.width = wm.getDefaultDisplay().getWidth();
        // Makes the banner as wide as the screen and a third as high; for example, 720 pixels wide
        // gives 240 pixels high. Casting to LinearLayout.LayoutParams relies on the banner sitting
        // inside a LinearLayout in list_head_view.
        para.height = wm.getDefaultDisplay().getWidth()/3;
        banner_iv.setLayoutParams(para);
        // The header becomes list position 0, which onItemClick skips.
        listView.addHeaderView(view);

        listModels = new ArrayList<>();
        mechanismListAdapter = new MechanismListAdapter(this, listModels);
        listView.setAdapter(mechanismListAdapter);
        listView.setOnItemClickListener(this);

//        类表数据请求
        startLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //    初始化下拉刷新样式
    private void initFrameLayout() {
        //        自带的下拉刷新样式
        MaterialHeader materialHeader = new MaterialHeader(this);
        // The refresh spinner gets 40 pixels of padding at top and bottom. It is registered as a
        // UI handler so it tracks the pull, and as the header view so it is shown.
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
        // Asks for the following page. The failure callbacks step page back down so that a retry
        // requests it again.
        page++;
        isRefresh = false;
        startLoad();
    }

    //    获取列表数据
    private void startLoad() {
        showLoadingView();
        // The id extra is passed as it arrived, possibly null, while page is turned into text. The
        // request is tied to the activity's DESTROY event, so its callbacks stop once the screen
        // is destroyed.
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
                        // Stops the pull-to-refresh indicator for every completed load, refresh or
                        // not.
                        pcf_container.refreshComplete();
                        List<BannerListModel> list = resp.getBannerListData;
                        // New rows are added after the existing ones. Only onRefreshBegin empties
                        // the list, before page 1 is fetched again.
                        listModels.addAll(list);
                        mechanismListAdapter.notifyDataSetChanged();
                        // A result shorter than 8 rows is treated as the final page and disables
                        // further load-more. For example, 3 rows stop paging, while 8 rows leave
                        // it on.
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
                        // Load-more is re-enabled after a failed request so that pulling up can
                        // retry.
                        pcf_container.loadMoreComplete(true);
                        // Takes back loadMore's increment. If page 2 fails, page returns to 1 and
                        // the next pull requests 2 again. Page never drops below 1.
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
        // Permits the pull-down only while the list view cannot scroll up any further, that is,
        // when it shows its top. It checks the pcf_container and listView fields, not the passed
        // frame and content.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh returns to page 1 and clears the rows first, since successful loads only append.
        page = 1;
        isRefresh = true;
        listModels.clear();
        mechanismListAdapter.notifyDataSetChanged();
        showLoadingView();
        startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            Intent intent = new Intent(this, StudyTrainingMechanismActivity.class);
            // Position counts the banner header at 0, so the first institution row arrives as
            // position 1 and is adapter item 0.
            intent.putExtra("mechanismId", mechanismListAdapter.getItem(position-1).getId());
            startActivity(intent);
        }
    }
}
