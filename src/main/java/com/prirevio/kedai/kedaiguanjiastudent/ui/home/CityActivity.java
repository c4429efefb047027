/*
 * Lets the user pick a city and returns the choice to the calling activity. The starting intent
 * supplies three values: the current city name, which is both shown and used as the query for the
 * city list, and a located city's name and id. The list is fetched once while the screen is built,
 * and the results are appended to the list the adapter reads. Picking a city through the adapter
 * callback, or tapping the located-city label, ends the activity with RESULT_OK and three extras:
 * cityId, childCityName and childCityid.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.AllCityListAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityAllModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter callback and click listener, so both exit paths build the result the
 * same way.
 */
public class CityActivity extends BaseActivity implements AllCityListAdapter.ChooseCityCallBack,View.OnClickListener{

    private NoScrollListView cityLv;
    /**
     * Backing list shared with the adapter by reference; it is filled only in the success
     * callback, so it stays empty if the request fails.
     */
    private List<CityAllModel> list;
    private AllCityListAdapter allCityListAdapter;
    /**
     * city comes from the "city" extra and also drives the request; locationCity and
     * locationCityStringId describe the located city offered as a one-tap choice.
     */
    private String city,locationCity,locationCityStringId;
    private TextView nowCityTv,locationCityTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        locationCity = intent.getStringExtra("locationCity");
        locationCityStringId = intent.getStringExtra("locationCityStringId");
        locationCityTv= findViewById(R.id.location_city_tv);
        // The listener is attached here because this label is looked up in onCreate, not in
        // initView.
        locationCityTv.setOnClickListener(this);
        locationCityTv.setText(locationCity);
        initView();
    }
    private void initView() {
        //页面左上角的布局
        backActivity();
        setPageTitle("选择城市");
        nowCityTv= findViewById(R.id.now_city_tv);
        nowCityTv.setText("当前城市: "+city);

        cityLv = findViewById(R.id.city_lv);
        list=new ArrayList<>();

        // The adapter gets this activity as its ChooseCityCallBack, so chooseCityClick runs when a
        // city row is picked.
        allCityListAdapter=new AllCityListAdapter(this,list,this);
        cityLv.setAdapter(allCityListAdapter);
        startLoad();
    }
    private void startLoad() {
        showLoadingView();
        // Asks for the city list of the current city, with an empty second argument;
        // bindUntilEvent(DESTROY) ends the subscription once the activity is destroyed.
        RetrofitFactory.getInstance().cityDetailInfoData(city, "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCityInfoListResp>io_main(this))
                .subscribe(new RequestCallback<GetCityInfoListResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetCityInfoListResp resp) {
                        // Each of the three outcomes dismisses the loading view first, so it never
                        // stays up after a reply or an error.
                        dismissLoadingView();
                        List<CityAllModel> cityAllModels = resp.getCityInfoListData;
                        // Appends rather than replaces; the request runs only once per activity,
                        // so no city is added twice.
                        list.addAll(cityAllModels);
                        allCityListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetCityInfoListResp resp) {
                        dismissLoadingView();
                        // Failures reported by the server show the server's own message, while
                        // errors thrown on the way show the fixed error_msg string below.
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }



    @Override
    public void chooseCityClick(String cityId,String childCityName,String childCityid) {
        // Called by the adapter; its three values are passed through unchanged as the result.
        Intent intent=new Intent();
        intent.putExtra("cityId",cityId);
        intent.putExtra("childCityName",childCityName);
        intent.putExtra("childCityid",childCityid);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.location_city_tv:
                Intent intent=new Intent();
                // The located city has a single id, so it fills both cityId and childCityid, and
                // its name goes into childCityName.
                intent.putExtra("cityId",locationCityStringId);
                intent.putExtra("childCityName",locationCity);
                intent.putExtra("childCityid",locationCityStringId);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
