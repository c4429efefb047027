/*
 * A plus-menu plugin that opens the gallery picker for the current conversation. obtainDrawable
 * keeps the context it receives, and onClick casts that context to ConversationActivity to get the
 * photo handler. The plugin therefore works only after its icon has been drawn inside that
 * activity.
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
public class MyPluginPhoto implements IPluginModule {

	private String title;
	private int pigId;
	private Context context;
	private TakePhotoHelper takePhotoHelper;

	@Override
	public Drawable obtainDrawable(Context context) {
		this.context = context;
		return ContextCompat.getDrawable(context, pigId);
	}


	public MyPluginPhoto(String title, int pigId) {
		this.title = title;
		this.pigId = pigId;
	}

	@Override
	public String obtainTitle(Context context) {
		return title;
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		// Created on the first click and reused afterwards.
		if (takePhotoHelper == null){
			takePhotoHelper = new TakePhotoHelper(null);
		}
		// The handler is requested with the conversation type value and the target id joined by a
		// comma, the same tag format as the camera capture in MyPlugin.
		takePhotoHelper.PickPhotoFromGallery(((ConversationActivity)context).getTakePhoto(extension.getConversationType().getValue()+","+extension.getTargetId()), true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


}
