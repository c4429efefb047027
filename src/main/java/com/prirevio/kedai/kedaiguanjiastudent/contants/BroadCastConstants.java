package com.prirevio.kedai.kedaiguanjiastudent.contants;

/**
 * 名字：广播的常量定义类。
 */

public class BroadCastConstants {

    //更新地址列表。
    public static final String UPDATE_ADDRESS_LIST = "UPDATE_ADDRESS_LIST";

    //xiugai
    public static final String UPDATE_CHANGE_ADDRESS_LIST = "UPDATE_CHANGE_ADDRESS_LIST";

    //finish 添加孩子页面
    public static final String FINISH_ADD_CHILD_ACTIVITY = "FINISH_ADD_CHILD_ACTIVITY";

    //finish 忘记密码界面
    public static final String FINISH_FORGET_PASSWORD_ACTIVITY = "FINISH_FORGET_PASSWORD_ACTIVITY";

    //更新用户信息
    public static final String UPADTE_USERINFO = "UPADTE_USERINFO";
}
