/*
 * One ad slot with a picture, a target url, a name and an int listTemplate; HomeCategoryAdapter
 * reads detailPicture and name from it.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 首页广告 (/banner 的 data1..data4)
 */
public class HomeBannerModel {

    private String advertId;
    private String detailPicture;
    private int listTemplate;
    private String url;
    private String name;

    public String getAdvertId() { return advertId; }
    public String getDetailPicture() { return detailPicture; }
    public int getListTemplate() { return listTemplate; }
    public String getUrl() { return url; }
    public String getName() { return name; }
}
