/*
 * Match details: name, introduction, fee, address, a pictures string, four content blocks and a
 * phone number, all strings with getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 赛事详情 (/nearmatchinfo)；name 为逗号分隔的图片
 */
public class RaceDetailModel {

    private String matchName;
    private String introduction;
    private String totleFee;
    private String address;
    /**
     * Like ExaminationDetailModel.name, this is read with getName but holds picture data; the
     * match title is matchName.
     */
    private String name;
    private String content2;
    private String content3;
    private String content4;
    private String content5;
    private String tel;

    public String getMatchName() { return matchName; }
    public String getIntroduction() { return introduction; }
    public String getTotleFee() { return totleFee; }
    public String getAddress() { return address; }
    public String getName() { return name; }
    public String getContent2() { return content2; }
    public String getContent3() { return content3; }
    public String getContent4() { return content4; }
    public String getContent5() { return content5; }
    public String getTel() { return tel; }
}
