/*
 * A plus-menu plugin whose action depends on its title. A title containing the showcase text opens
 * ClassroomPresenceActivity for the current conversation; any other title starts a camera capture.
 * obtainDrawable stores the context that onClick later uses, so the icon must be requested before
 * a click. The capture path also needs that context to be a ConversationActivity.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.prirevio.kedai.kedaiguanjiastudent.utils.TakePhotoHelper;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 聊天页面底部的 + 号 的 插件
 */
public class MyPlugin implements IPluginModule {
	private TakePhotoHelper takePhotoHelper;

	private String title;
	private int pigId;
	private Context context;
	@Override
	public Drawable obtainDrawable(Context context) {
		this.context = context;
		return ContextCompat.getDrawable(context, pigId);
	}


	public MyPlugin(String title, int pigId) {
		this.title = title;
		this.pigId = pigId;
	}

	@Override
	public String obtainTitle(Context context) {
		return title;
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {

		if (title.contains("课堂风采")){
			// The target id is passed along with the conversation type, which is sent as its
			// numeric value turned into a string.
			context.startActivity(new Intent(context,ClassroomPresenceActivity.class)
					.putExtra("targetId",extension.getTargetId())
			.putExtra("type",""+extension.getConversationType().getValue()));
		}else {
			// The helper is created on the first capture and reused for later clicks on this
			// plugin.
			if (takePhotoHelper == null){
				takePhotoHelper = new TakePhotoHelper(null);
			}
			// The tag given to getTakePhoto is the conversation type value and the target id
			// joined by a comma. For example, type value 3 with target group1 gives "3,group1".
			takePhotoHelper.PickPhotoFromCapture(((ConversationActivity)context).getTakePhoto(extension.getConversationType().getValue()+","+extension.getTargetId()), true);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


}
