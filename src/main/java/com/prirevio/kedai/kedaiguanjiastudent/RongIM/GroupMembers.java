/*
 * Lists the members of one chat group in a grid and lets the user open a private chat with some of
 * them. The group id and the display title come from the launch intent. initView wires the grid
 * and the back button, and setData creates the empty member list shared with the adapter.
 * getGroupMember then fetches the members from the server and appends them to that list. Tapping a
 * member compares their id with the logged-in user's id and starts a private chat only for members
 * of type 2, then finishes with result code 2.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.adapter.GroupMemberAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongYunGroupMemberModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongYunGroupMemberParentModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongYunGroupMember;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天群的人员
 */
public class GroupMembers extends BaseActivity implements View.OnClickListener{
	private NoScrollGridView noScrollGridView;
	private GroupMemberAdapter adapter;
	/**
	 * Owned by the activity and handed to the adapter. The network callback appends to this list
	 * in place, so replacing it after setData would leave the adapter showing the old list.
	 */
	private List<RongYunGroupMemberModel> list_user;
	private TextView tv_className;
	private TextView tv_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members);
		showLoadingView();
		initView();
	}

	private void initView() {
		noScrollGridView = findViewById(R.id.grid_member);
		findViewById(R.id.relayout_back).setOnClickListener(this);
		setOnItemClick();
		// The loading view shown in onCreate is dismissed here. getGroupMember shows it again and
		// hides it once the request ends.
		dismissLoadingView();
		// Must run before getGroupMember, because the request callback writes to list_user,
		// adapter and tv_notice, which setData creates.
		setData();

		getGroupMember();
	}

	private void setData() {
		list_user = new ArrayList<>();

		tv_className = findViewById(R.id.tv_className);
		tv_notice = findViewById(R.id.tv_notice);
		tv_className.setText(getIntent().getStringExtra("title"));
		adapter = new GroupMemberAdapter(GroupMembers.this, list_user);
		noScrollGridView.setAdapter(adapter);
	}

	private void setOnItemClick(){
		//点击老师发起私聊
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both ids are turned into strings by concatenation, so a numeric id and a text id
				// with the same digits count as equal.
				if((""+ UserToken.getInstance().getUserModel().getId()).equals(""+list_user.get(position).getUserId())){
					Toast.makeText(GroupMembers.this,"您点击了自己。",Toast.LENGTH_LONG).show();
				}else {
					// Only members of type 2 can be chatted with privately. Any other type gets a
					// toast saying private chat is only possible with teachers.
					if (list_user.get(position).getType() == 2){
						RongIM.getInstance().startPrivateChat(GroupMembers.this,""+list_user.get(position).getUserId(),list_user.get(position).getName());
						// Reports result code 2 with no data to the launching activity, then
						// closes this screen.
						setResult(2,null);
						finish();
					}else {
						Toast.makeText(GroupMembers.this,"只能和老师进行私聊。",Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * 获取聊天群成员
	 */
	private void getGroupMember(){
		showLoadingView();
		// The request is composed with RxSchedulers.io_main and with bindUntilEvent on DESTROY, so
		// the subscription is disposed once the activity is destroyed.
		RetrofitFactory.getInstance().getRongYunGroupMember(getIntent().getStringExtra("groupId"))
				.compose(RxSchedulers.io_main(this))
				.compose(this.<GetRongYunGroupMember>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new RequestCallback<GetRongYunGroupMember>(this) {
					@Override
					protected void onRequestSuccess(GetRongYunGroupMember response) {
						dismissLoadingView();
						// Only the first parent entry is used. Its users are appended, and its
						// notice replaces the notice text when it is non-null. A null or empty
						// response leaves the grid empty.
						List<RongYunGroupMemberParentModel> userModels =  response.getGroupMemberModelList;
						if (userModels != null && userModels.size() > 0){
							list_user.addAll(userModels.get(0).getUsers());
							adapter.notifyDataSetChanged();
							if (userModels.get(0).getNotice() != null) {
								tv_notice.setText(userModels.get(0).getNotice());
							}
						}
					}

					@Override
					protected void onRequestFailed(GetRongYunGroupMember response) {
						toastMessage(response.getMessage());
						dismissLoadingView();
					}

					@Override
					protected void onRequestError(Throwable e) {
						dismissLoadingView();
						toastMessage("登陆失败");
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.relayout_back:
				finish();
				break;
		}
	}
}
