/*
 * Static helpers that turn image names into full image addresses, with an optional list-size crop
 * suffix, and check the format of a mobile number.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.text.TextUtils;

import com.prirevio.kedai.kedaiguanjiastudent.contants.Contanst;

public class StringUtils {

    /**
     * 图片名拼成完整地址；已是 http 地址的原样返回，空名给默认图，从不返回空串。
     */
    public static String buildImageUrl(String name) {
        if (TextUtils.isEmpty(name)) {
            return Contanst.IMAGE_URL_HEAD + "default.png";
        }
        if (name.startsWith("http")) {
            return name;
        }
        return Contanst.IMAGE_URL_HEAD + name;
    }

    /**
     * 列表缩略图：图片地址加上列表尺寸的裁剪参数。
     */
    public static String buildImageUrl_list(String name) {
        // Empty names get the default image and full http addresses pass through, both without the
        // crop suffix; "a.jpg" becomes the head + "a.jpg" + the list foot + "h_150,w_150".
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return buildImageUrl(name);
        }
        return buildImageUrl(name) + Contanst.IMAGE_URL_FOOT_HOME_LIST + "h_150,w_150";
    }

    /**
     * 手机号：1 开头的 11 位数字。
     */
    public static boolean isMobilePhone(String phone) {
        // matches needs the whole string to fit, so 12 digits or a leading space fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
