/*
 * Lists the signed-in user's collected courses with pull-to-refresh and load-more, and opens the
 * matching detail screen for a tapped item. startLoad fetches the current page for the user id
 * from UserToken and appends the results to myCollectionModels, which the adapter shares. page,
 * isRefresh and isupDate are the shared state. A refresh clears the list and restarts at page 1,
 * load-more increments page, and after a tap the next onResume reloads from page 1. The callbacks
 * read isRefresh to decide whether to end the refresh header or adjust paging.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.MyCollectionAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.MyCollectionModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetMyCollectionResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.CouserDetailAvtivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.SocialPracticeCourseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements OnLoadMoreListener, PtrHandler, AdapterView.OnItemClickListener {
    private PtrFrameLayout pcf_container;
    private ListView listView;
    private MyCollectionAdapter myCollectionAdapter;
    /**
     * Backing list shared with the adapter; it is cleared only on refresh or on the resume reload,
     * and otherwise grows by each page's results.
     */
    private List<MyCollectionModel> myCollectionModels;
    /**
     * 1-based page number sent with each request; loadMore advances it and a failed load-more
     * steps it back.
     */
    private int page=1;
    /**
     * Set by onRefreshBegin and cleared only by loadMore; the callbacks use it to choose between
     * closing the refresh header and adjusting paging.
     */
    private boolean isRefresh=false;
    /**
     * Set on every item tap so that the next onResume clears the list and reloads from page 1.
     */
    private boolean  isupDate = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initView();
        // Runs after initView because it uses pcf_container, which initView looks up; the first
        // request has already started by then.
        initFrameLayout();
    }

    private void initView(){
        backActivity();
        setPageTitle("我的收藏");
        listView = findViewById(R.id.my_collection_lv);
        pcf_container= findViewById(R.id.pcf_container);
        myCollectionModels=new ArrayList<>();
        myCollectionAdapter=new MyCollectionAdapter(this,myCollectionModels);
        listView.setAdapter(myCollectionAdapter);
        listView.setOnItemClickListener(this);
        startLoad();
    }
/*
初始下拉刷新view
 */
    private void initFrameLayout() {
        // 设置自定义头部
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        // 设置自定义下拉刷新view
        pcf_container.addPtrUIHandler(header);
        pcf_container.setHeaderView(header);
        // 设置自定义加载更多view
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        // 加载更多配置项
        pcf_container.setLoadMoreEnable(true);
        // This activity is both the load-more listener and the PtrHandler, so loadMore,
        // checkCanDoRefresh and onRefreshBegin are the framework's entry points into paging.
        pcf_container.setOnLoadMoreListener(this);
        // 刷新框架配置项
        pcf_container.setPtrHandler(this);
    }
    private void startLoad() {
        showLoadingView();
        // The user id comes from the stored login, and the request asks for that user's collection
        // at the current page.
        int userId = UserToken.getInstance().getUserModel().getId();
        RetrofitFactory.getInstance()
                .getCollectionData(userId,page)
                .compose(RxSchedulers.<GetMyCollectionResp>io_main(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetMyCollectionResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetMyCollectionResp response) {
                        dismissLoadingView();
                        if(isRefresh){
                            pcf_container.refreshComplete();
                        }
                        List<MyCollectionModel> models=response.geMyCollectionData;
                        // Results are appended rather than replaced, so earlier pages stay in the
                        // list.
                        myCollectionModels.addAll(models);
                        myCollectionAdapter.notifyDataSetChanged();
                        // A page with fewer than 8 entries is taken as the last one and turns
                        // load-more off, while 8 or more leaves it on; e.g. if page 3 returns 5
                        // items, paging ends.
                        if(models.size()<8){
                            pcf_container.loadMoreComplete(false);
                        }else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetMyCollectionResp response) {
                        dismissLoadingView();
                        // A failed refresh only closes the header, since page is already 1; a
                        // failed first load that is not a refresh changes nothing but shows the
                        // toast.
                        if(isRefresh){
                            pcf_container.refreshComplete();
                        }else if(page>1){
                            // A failed load-more steps back, so the next one asks for the same page.
                            page--;
                            pcf_container.loadMoreComplete(true);
                        }
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        if(isRefresh){
                            pcf_container.refreshComplete();
                        }else if(page>1){
                            // A failed load-more steps back, so the next one asks for the same page.
                            page--;
                            pcf_container.loadMoreComplete(true);
                        }
                        // Transport errors show a fixed string resource instead of a server
                        // message.
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading so a later resume does not reload again; the list is
        // emptied and the adapter notified first, so old entries vanish at once.
        if(isupDate){
            myCollectionModels.clear();
            myCollectionAdapter.notifyDataSetChanged();
            page=1;
            isupDate = false;
            startLoad();
        }
    }

    /*
 加载更多
  */
    @Override
    public void loadMore() {
        // Asks for the next page and marks the request as not a refresh, so a failure steps page
        // back again.
        page++;
        isRefresh=false;
        startLoad();
    }
  /*
  下拉刷新
   */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the list cannot scroll further up, as judged by the library
        // helper for this list view.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Clears the list and resets to page 1 so the refreshed first page replaces everything;
        // success then closes the header because isRefresh is true.
        myCollectionModels.clear();
        myCollectionAdapter.notifyDataSetChanged();
        page=1;
        isRefresh=true;
        showLoadingView();
        startLoad();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int  courseType=myCollectionAdapter.getItem(position).getCourseType();
        // Set before the type check, so it is set for every tap, including types that open
        // nothing.
        isupDate = true;
        // courseType picks the destination: 2 and 3 open their detail screens with courseId and
        // courseType, 4 opens the class detail screen with its own extras, and any other value
        // opens nothing.
        if(courseType ==2){
            Intent intent = new Intent(this, SocialPracticeCourseActivity.class);
            intent.putExtra("courseId",myCollectionAdapter.getItem(position).getId());
            intent.putExtra("courseType",myCollectionAdapter.getItem(position).getCourseType());
            startActivity(intent);
        }else if( courseType ==3){
            Intent intent = new Intent(this, StudyTrainingCourseDetailActivity.class);
            intent.putExtra("courseId",myCollectionAdapter.getItem(position).getId());
            intent.putExtra("courseType",myCollectionAdapter.getItem(position).getCourseType());
            startActivity(intent);
        }else if(courseType ==4){
            try{
                Intent intent = new Intent(this, CouserDetailAvtivity.class);
                intent.putExtra("courseName",myCollectionAdapter.getItem(position).getName());
                intent.putExtra("coueseId",myCollectionAdapter.getItem(position).getId());
                // studentId and type are stored as strings and parsed here; a value that isn't an
                // integer throws NumberFormatException, which the catch turns into a short toast
                // instead of a crash.
                intent.putExtra("childId",Integer.parseInt(myCollectionAdapter.getItem(position).getStudentId()));
                intent.putExtra("type",Integer.parseInt(myCollectionAdapter.getItem(position).getType()));
                intent.putExtra("orderStatus",myCollectionAdapter.getItem(position).getOrderStatus());
                startActivity(intent);
            }catch (Exception ex){
                Toast.makeText(this, "这是一条老数据有误。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
