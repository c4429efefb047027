/*
 * Adapts an array of image URLs to the list-based picture grid; a null array is passed on as null.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 图片宫格（证书、考级图片等）：与课堂风采图片宫格相同。
 */
public class PicAdapter extends CourseStyleDetailAdapter {

    public PicAdapter(Context context, String[] urls) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show in
        // the grid.
        super(context, urls == null ? null : Arrays.asList(urls));
    }
}
