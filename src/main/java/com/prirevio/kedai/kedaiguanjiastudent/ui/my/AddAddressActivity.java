/*
 * Lets the user create a new address or edit an existing one, depending on the "state" extra. The
 * province, city and district names, the coordinates and the street text are held in fields. When
 * editing they are filled from the server record, and in either mode they can be filled from the
 * map screen's result. The commit button checks them and sends them: add goes through the JSON
 * request instance with the default flag from the checkbox, while edit goes through the plain
 * instance with the address id. On success both paths broadcast UPDATE_ADDRESS_LIST and finish. A
 * background thread parses the bundled province.json into the three nested lists that the
 * three-level region picker reads.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.JsonBean;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetEditAddressDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.GetJsonDataUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 添加地址界面
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

    private TextView pickerTv;
    private EditText addressDetailEt;
    /**
     * First level of the region picker, one entry per province, in the order of province.json.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Second level: options2Items.get(i) holds the city names of province i, so its outer size
     * must equal options1Items.size().
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Third level: options3Items.get(i).get(c) holds the districts of city c in province i; the
     * indices must line up with the two lists above or the picker lookups go out of range.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * add.添加地址   edit.修改地址
     */
    private String state;
    /**
     * Read from the intent only in edit mode (0 if absent) and sent with changeAddress.
     */
    private int addressId;
    private boolean isAdd;
    /**
     * Region names sent with the add or edit request; they start empty and are overwritten by the
     * server record, the map result or the picker.
     */
    private String provinceString = "";
    private String cityString = "";
    private String districtString = "";
    private CheckBox checkBox;
    /**
     * Default-address flag, sent only by startCommit; starts at "1" and is switched between "1"
     * and "0" by onCheckedChanged.
     */
    private String defaults="1";
    /**
     * Coordinates kept as strings; an empty latitude means no location has been chosen yet and
     * blocks the commit.
     */
    private String longitude,latitude;
    /**
     * The parse runs on this worker thread, so the three option lists are filled off the main
     * thread.
     */
    private Thread thread;
    private static final int GET_ADDRESS_INTENT = 0x01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initJsonData();
                }
            });
            thread.start();
        }

    }

    private void initView() {
        backActivity();
        Intent intent = getIntent();
        state = intent.getStringExtra("state");
        // Expects "state" to be "add" or "edit"; any other value sets no title and leaves isAdd
        // false, so commit takes the edit path.
        if (state.equals("add")) {
            setPageTitle("添加地址");
            findViewById(R.id.check_ll).setVisibility(View.VISIBLE);
            checkBox=findViewById(R.id.default_Address_cb);
            checkBox.setOnCheckedChangeListener(this);
            isAdd = true;
        } else if (state.equals("edit")) {
            setPageTitle("修改地址");
            setText(R.id.commit_btn, "确认修改");
            addressId = intent.getIntExtra("addressId", 0);
            // Edit mode loads the stored address so the fields and coordinates are already set
            // before the user commits.
            startLoadAddressInfo();
            isAdd = false;
        }
        pickerTv = findViewById(R.id.address_tv);
        pickerTv.setOnClickListener(this);
        addressDetailEt = findViewById(R.id.address_detail_et);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    private void startLoadAddressInfo() {
        showLoadingView();
        RetrofitFactory.getInstance().editAddressDetail(addressId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetEditAddressDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetEditAddressDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetEditAddressDetailResp resp) {
                        dismissLoadingView();
                        // Only the first record in the response is used; copying the region names
                        // and coordinates lets the commit pass the latitude check without a new
                        // map pick.
                        UserAddressModel model = resp.getEditAddressDetailData.get(0);
                        pickerTv.setText(model.getProvinceName() + " " + model.getCityName() + " " + model.getDistrictName());
                        addressDetailEt.setText(model.getAddress());
                        provinceString = model.getProvinceName();
                        cityString = model.getCityName();
                        districtString = model.getDistrictName();
                        longitude=model.getLongitude();
                        latitude=model.getLatitude();
                    }

                    @Override
                    protected void onRequestFailed(GetEditAddressDetailResp resp) {
                        dismissLoadingView();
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
    public void onClick(View v) {
        // The address text and the to_Choose_btn id both open the map screen; its answer comes
        // back through onActivityResult under GET_ADDRESS_INTENT.
        switch (v.getId()) {
            case R.id.address_tv:
            case R.id.to_Choose_btn:
                Intent intent=new Intent(AddAddressActivity.this,BaiDuMapActivity.class);
                startActivityForResult(intent,GET_ADDRESS_INTENT);
                break;
            case R.id.commit_btn:
                // Rejects an empty region line or one still showing the placeholder text
                // containing 添加地址.
                if (TextUtils.isEmpty(pickerTv.getText().toString()) || pickerTv.getText().toString().contains("添加地址")) {
                    toastMessage("所在地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(addressDetailEt.getText().toString())) {
                    toastMessage("详细地址不能为空");
                    return;
                }
                // Latitude is set only by a map result or the loaded record, so this makes sure a
                // location has actually been picked.
                if (TextUtils.isEmpty(latitude)) {
                    toastMessage("请先选择地址");
                    return;
                }
                if (isAdd) {
                    startCommit();
                } else {
                    changeAddress();
                }
                break;
        }
    }

    private void changeAddress() {
        // The user id and the address id are turned into strings by concatenation, because this
        // request takes string parameters, unlike addAddress.
        int id = UserToken.getInstance().getUserModel().getId();
        showLoadingView();
        RetrofitFactory.getInstance()
                .changeAddressDetail(""+id,""+addressId,provinceString,cityString,districtString,
                        addressDetailEt.getText().toString(),""+longitude,""+latitude,"")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetEditAddressDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetEditAddressDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetEditAddressDetailResp resp) {
                        dismissLoadingView();
                        toastMessage("修改成功");
                        // Tells any registered listener to reload the address list before this
                        // screen closes.
                        Intent intent = new Intent("UPDATE_ADDRESS_LIST");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(GetEditAddressDetailResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void startCommit() {
        int id = UserToken.getInstance().getUserModel().getId();
        showLoadingView();
        // The add request uses the JSON request instance, passes the user id as an int and is the
        // only request that sends the defaults flag.
        RetrofitFactory.getJsonRequestInstance()
                .addAddress(id,provinceString, cityString, districtString, addressDetailEt.getText().toString(),""+longitude,""+latitude, "",defaults)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage("添加成功");
                        Intent intent = new Intent("UPDATE_ADDRESS_LIST");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp resp) {
                        dismissLoadingView();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled map screen leaves every field as it was.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case GET_ADDRESS_INTENT:
                        // The map screen returns the street text, the coordinates and the three
                        // region names as string extras; the region line is rebuilt from them as
                        // "province city district".
                        addressDetailEt.setText(data.getStringExtra("address"));//详细地址
                        longitude=data.getStringExtra("longitude");
                        latitude=data.getStringExtra("latitude");
                        provinceString=data.getStringExtra("province");
                        cityString=data.getStringExtra("city");
                        districtString=data.getStringExtra("district");
                        pickerTv.setText(provinceString+" "+cityString+" "+districtString);
                        break;
                }
                break;
        }
    }

    /**
     * Builds the three picker levels. For example, a province with cities A (areas a1, a2) and B
     * (no areas) adds ["A","B"] to options2Items and [["a1","a2"],[""]] to options3Items.
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Turns each element of the top-level JSON array into a JsonBean with Gson. If parsing throws,
     * the stack trace is printed and the beans parsed so far are returned, possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Opens the three-level picker over the parsed lists. The selected indices look up the
     * province, city and district names, which fill the region line and fields but leave the
     * coordinates unchanged.
     */
    private void ShowPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(options2)
                        + " " + options3Items.get(options1).get(options2).get(options3);
                pickerTv.setText(tx);
                pickerTv.setTextColor(Color.BLACK);
                provinceString = options1Items.get(options1).getPickerViewText();
                cityString = options2Items.get(options1).get(options2);
                districtString = options3Items.get(options1).get(options2).get(options3);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sends "1" and unchecked sends "0" as the default flag on add.
        if(isChecked) {
            defaults = "1";
        }else {
            defaults="0";
        }

    }
}
