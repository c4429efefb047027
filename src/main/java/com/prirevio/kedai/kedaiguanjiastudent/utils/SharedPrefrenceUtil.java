package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPrefrenceUtil {
    /**
     * 读取sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param defaultValue
     */
    public static String getSharedPreferences(Context context,String table, String title, String defaultValue) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pre.getString(title, defaultValue);
    }
    /**
     * 存储sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param content
     */
    public static void setSharedPreferences(Context context,String table, String title, String content) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        Editor e = pre.edit();
        e.putString(title, content);
        e.commit();
    }

    /**
     * 返回boolean存储sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param defaultValue
     * @return
     */
    public static boolean getBooleanSharedPreferences(Context context,String table, String title, boolean defaultValue) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pre.getBoolean(title, defaultValue);
    }
    /**
     * boolean存储sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param content
     */
    public static void setBooleanSharedPreferences(Context context,String table, String title, boolean content) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        Editor e = pre.edit();
        e.putBoolean(title, content);
        e.commit();
    }


    /**
     * 返回int存储sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param defaultValue
     * @return
     */
    public static int getIntSharedPreferences(Context context,String table, String title, int defaultValue) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pre.getInt(title, defaultValue);
    }
    /**
     * int存储sharedPreferences
     * @param context
     * @param table
     * @param title
     * @param content
     */
    public static void setIntSharedPreferences(Context context,String table, String title, int content) {
        SharedPreferences pre = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        Editor e = pre.edit();
        e.putInt(title, content);
        e.commit();
    }
}
