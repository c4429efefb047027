/*
 * One review: the reviewer's name, an int score and the text, read through getters.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课程评价 (/scores)
 */
public class EvaluationModel {

    private String userName;
    private int score;
    private String content;

    public String getUserName() { return userName; }
    public int getScore() { return score; }
    public String getContent() { return content; }
}
