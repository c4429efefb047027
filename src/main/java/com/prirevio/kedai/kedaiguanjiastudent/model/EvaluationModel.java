package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课程评价 (/scores)
 */
public class EvaluationModel {

    private int id;
    private String userName;
    private String avatar;
    private int score;
    private String content;
    private String createDate;

    public int getId() { return id; }
    public String getUserName() { return userName; }
    public String getAvatar() { return avatar; }
    public int getScore() { return score; }
    public String getContent() { return content; }
    public String getCreateDate() { return createDate; }
}
