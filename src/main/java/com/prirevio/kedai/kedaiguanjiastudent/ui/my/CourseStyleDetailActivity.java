/*
 * Shows a grid of classroom pictures for one record and opens a full-screen pager on tap. The
 * record id comes from the launching intent, and startLoad fetches that record's detail. The
 * picture strings are flattened into list_pic, which is the same list object the grid adapter
 * displays. Tapping a cell passes that list and the tapped position to Pager_PicActivity. If no
 * list has arrived yet, the tap only shows a hint.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CourseStyleDetailAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseStyleDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.Pager_PicActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class CourseStyleDetailActivity extends BaseActivity {
    private GridView gridView;
    private CourseStyleDetailAdapter courseStyleDetailAdapter;
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
     * what updates the grid; the whole list is also handed to the pager screen.
     */
    private ArrayList<String> list_pic;
    /**
     * Id of the record whose pictures are requested; read from the "id" extra, defaulting to 0
     * when absent, and sent unchanged with the request.
     */
    private int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_style_detail);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("课堂风采");
        id = getIntent().getIntExtra("id", 0);
        gridView = findViewById(R.id.activity_course_style_gv);
        list_pic = new ArrayList<>();
        courseStyleDetailAdapter = new CourseStyleDetailAdapter(this, list_pic);
        gridView.setAdapter(courseStyleDetailAdapter);
        startLoad();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list_pic.size() > 0) {
                    // Grid positions map one-to-one onto list_pic because the adapter is built on
                    // that same list, so position 2 opens the third picture in the pager.
                    startActivity(new Intent(CourseStyleDetailActivity.this, Pager_PicActivity.class).putStringArrayListExtra("list", list_pic).putExtra("index", position));
                } else {
                    // Taps made before any picture has arrived, or after an empty result, only
                    // show a retry hint.
                    Toast.makeText(CourseStyleDetailActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

      /*
  课堂风采
   */

    private void startLoad() {
        // Shows the loading view, then runs the request on the IO scheduler with callbacks on the
        // main thread; bindUntilEvent(DESTROY) drops the subscription when the activity is
        // destroyed so no callback runs afterwards, and each callback dismisses the loading view.
        showLoadingView();
        RetrofitFactory.getInstance()
                .GetCourseStyleDetailResp(id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseStyleDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseStyleDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCourseStyleDetailResp response) {
                        dismissLoadingView();
                        if(response.getCourseStyleDetailData.size()!=0){
                            String[] picList;
                            List<CourseStyleDetailModel> models = response.getCourseStyleDetailData;
                            // Each model's getDetailPicture holds comma-separated entries; they
                            // are split and appended in order, flattening all models into one
                            // list, e.g. "a.jpg,b.jpg" and "c.jpg" give [a.jpg, b.jpg, c.jpg].
                            for (int i=0;i<models.size();i++){
                                picList = models.get(i).getDetailPicture().split(",");
                            for (int j=0;j<picList.length;j++){
                                list_pic.add(picList[j]);
                            }
                            }
                            courseStyleDetailAdapter.notifyDataSetChanged();
                        }else {
                            // An empty result leaves the grid empty and reveals the no-data text
                            // instead.
                            findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetCourseStyleDetailResp response) {
                        dismissLoadingView();
                        // A server-reported failure shows the server's message, while a transport
                        // error below shows a fixed network hint.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("请检查网络连接");
                    }
                });
    }
}
