/*
 * Shared string constants: a type and version value, the image host prefix, and query suffixes
 * that resize images by fill to fixed sizes.
 */
package com.prirevio.kedai.kedaiguanjiastudent.contants;

/**
 * 名字：Contants.
 */

public class Contanst {

    public static final String TYPE_STRING = "1";

    public static final String VERSION_STRING = "1.2.3";

    public static String IMAGE_URL_FOOT_BANEN = "?x-oss-process=image/resize,m_fill,h_300,w_400";

    public static final String IMAGE_URL_HEAD = "http://images.example/";

    /**
     * Ends with a comma and sets no height or width, so callers are expected to append those
     * before use.
     */
    public static String IMAGE_URL_FOOT_HOME_LIST = "?x-oss-process=image/resize,m_fill,";

    public static final String IMAGE_URL_FOOT_CLASS_DETAIL = "?x-oss-process=image/resize,m_fill,h_59,w_59";
}
