package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 家长信息
 */
public class ParentInfoModel {

}
