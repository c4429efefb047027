/*
 * Lists the logged-in user's classroom-style entries in a pull-to-refresh list and opens a detail
 * screen for a tapped entry. startLoad fetches the whole list for the user and, on each success,
 * replaces the contents of courseStyleModelList, the list the adapter shows. It runs once from
 * initView and again on each pull, with no page number involved.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CourseStyleAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseStyleResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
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

/**
 * Serves as its own item-click, load-more and pull-to-refresh listener, so the list and the frame
 * layout call straight back into this activity.
 */
public class CourseStyleActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {


    private PtrClassicFrameLayout pcf_container;
    private ListView listView;
    /**
     * Shared with courseStyleAdapter and changed in place, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<CourseStyleModel> courseStyleModelList;
    private CourseStyleAdapter courseStyleAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_style);

        initView();
    }

    private void initView() {
        setPageTitle("课堂风采");

        backActivity();
        listView = findViewById(R.id.activity_style_lv);
        pcf_container = findViewById(R.id.pcf_container);
        // The frame layout is set up before the first load so the response's refresh and footer
        // calls act on a configured layout.
        initFrameLayout();


        courseStyleModelList = new ArrayList<>();
        courseStyleAdapter = new CourseStyleAdapter(this, courseStyleModelList);
        listView.setAdapter(courseStyleAdapter);
        listView.setOnItemClickListener(this);

        startLoad();
    }


    private void startLoad() {
        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();
        // Only the user id is sent, so each call returns the full list. The lifecycle binding
        // drops the callbacks once the activity is destroyed.
        RetrofitFactory.getInstance()
                .getCourseStyleData(userId)
                .compose(RxSchedulers.<GetCourseStyleResp>io_main(this))
                .compose(this.<GetCourseStyleResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetCourseStyleResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCourseStyleResp response) {
                        dismissLoadingView();
                        List<CourseStyleModel> models = response.geCourseStyleList;
                        // refreshComplete is called on every result, whether or not a pull started
                        // the load.
                        pcf_container.refreshComplete();
                        // Clearing before adding makes each response replace the list rather than
                        // extend it, so after a pull the list shows exactly what the server
                        // returned.
                        courseStyleModelList.clear();
                        courseStyleModelList.addAll(models);
                        courseStyleAdapter.notifyDataSetChanged();
                        // Fewer than 8 rows turns the load-more footer off; 8 or more leaves it
                        // on.
                        if (models.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetCourseStyleResp response) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        pcf_container.refreshComplete();
                        // An error carries no server message, so a fixed network hint is shown
                        // instead.
                        toastMessage("请检查网络连接");
                    }
                })
        ;
    }



    private void initFrameLayout() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);

        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseStyleDetailActivity.class);
        // Passes the tapped entry's id to the detail screen under "id".
        intent.putExtra("id",courseStyleAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull reruns the full load, since no paging state is kept.
        startLoad();
    }
}
