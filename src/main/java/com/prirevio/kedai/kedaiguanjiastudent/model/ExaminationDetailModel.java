/*
 * Exam details: name, fee, level, logo, two content blocks, a pictures string and a phone number,
 * all strings with getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 考级详情 (/nearcertifyinfo)；name 为逗号分隔的图片
 */
public class ExaminationDetailModel {

    private String certName;
    private String introduction;
    private String totleFee;
    private String levelName;
    private String logo;
    private String content2;
    private String content3;
    /**
     * Read with getName even though it carries picture data, so don't use it as a display title;
     * the title field is certName.
     */
    private String name;
    private String tel;

    public String getCertName() { return certName; }
    public String getIntroduction() { return introduction; }
    public String getTotleFee() { return totleFee; }
    public String getLevelName() { return levelName; }
    public String getLogo() { return logo; }
    public String getContent2() { return content2; }
    public String getContent3() { return content3; }
    public String getName() { return name; }
    public String getTel() { return tel; }
}
