/*
 * Fragment for the "my" tab. It shows the signed-in user's avatar and nickname and opens the
 * account screens. The header is first filled from the UserToken singleton's UserModel, then
 * refreshed whenever an "UPADTE_USERINFO" broadcast arrives, through a receiver registered on the
 * host activity in onCreate and unregistered in onDestroy. One click handler maps each entry's
 * view id to the activity it starts.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * The "我的" tab: the user's avatar and nickname, and the entries to the account screens.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarIv;
    private TextView nameTv;
    /**
     * UserInfoActivity sends "UPADTE_USERINFO" with the new avatar (image name) and nickname.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values come from the broadcast's extras. A missing avatar leaves the current
            // image, while a missing name clears the text.
            setHeader(intent.getStringExtra("avatar"), intent.getCharSequenceExtra("name"));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the sender's spelling exactly. Registration here is paired
        // with the unregister in onDestroy.
        getActivity().registerReceiver(userInfoReceiver, new IntentFilter("UPADTE_USERINFO"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Runs once the view exists, because findViewById looks into the fragment's own layout. Every
     * entry shares this fragment as its click listener.
     */
    private void initView() {
        setPageTitle("我的");
        avatarIv = (ImageView) findViewById(R.id.my_avatar_iv);
        nameTv = (TextView) findViewById(R.id.my_name_tv);
        findViewById(R.id.my_header_ll).setOnClickListener(this);
        findViewById(R.id.my_user_info_tv).setOnClickListener(this);
        findViewById(R.id.my_order_tv).setOnClickListener(this);
        findViewById(R.id.my_collection_tv).setOnClickListener(this);
        findViewById(R.id.my_address_tv).setOnClickListener(this);
        findViewById(R.id.my_child_tv).setOnClickListener(this);
        findViewById(R.id.my_suggest_tv).setOnClickListener(this);
        findViewById(R.id.my_setting_tv).setOnClickListener(this);
        showUserModel();
    }

    private void showUserModel() {
        UserModel userModel = UserToken.getInstance().getUserModel();
        // The header is filled from the locally held user data, without a network request.
        setHeader(userModel.getAvatar(), userModel.getNickName());
    }

    private void setHeader(String avatar, CharSequence name) {
        // An empty or null avatar skips loading, so the image view keeps whatever it showed
        // before. Otherwise the name goes through StringUtils.buildImageUrl and Picasso loads the
        // result into the avatar view.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(getActivity()).load(StringUtils.buildImageUrl(avatar)).into(avatarIv);
        }
        // nameTv must already be set, so this can only run after initView.
        nameTv.setText(name);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Both the header row and the user-info entry open UserInfoActivity. An id that is not
        // listed leaves intent null.
        switch (v.getId()) {
            case R.id.my_header_ll:
            case R.id.my_user_info_tv:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.my_order_tv:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                break;
            case R.id.my_collection_tv:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                break;
            case R.id.my_address_tv:
                intent = new Intent(getActivity(), AddressSetActivity.class);
                // The extra's key and value are the same string, and the target screen receives it
                // only when opened from this tab.
                intent.putExtra("fromMyFragment", "fromMyFragment");
                break;
            case R.id.my_child_tv:
                intent = new Intent(getActivity(), ChildManagerActivity.class);
                break;
            case R.id.my_suggest_tv:
                intent = new Intent(getActivity(), SuggestActivity.class);
                break;
            case R.id.my_setting_tv:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }
        // Only a matched id starts an activity, so unlisted views do nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering uses the same activity the receiver was registered on in onCreate.
        getActivity().unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }
}
