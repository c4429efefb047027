/*
 * Holds the server base address and the relative endpoint paths of the app's HTTP API as
 * compile-time String constants, which Java allows as annotation values. RetrofitFactory passes
 * BASE_TAG_DEV to both of its Retrofit builders. Each path begins with '/', so Retrofit resolves
 * it against the host root of that base rather than appending it to the base's path. Most paths
 * sit under /api/webSite/app/homepage/, two under appteacher and the last four under approng. The
 * paths carry no parameters; query and body values come from whatever builds the request.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

/**
 * 请求接口地址常量
 */
public class RequestTags {
    /**
     * The trailing slash must stay, because Retrofit's baseUrl rejects a base whose path does not
     * end in '/'. Every path below starts with '/', so any path segment added here would be
     * dropped when Retrofit resolves them; a prefix would have to go into the paths themselves.
     * Both Retrofit instances read this one constant, so switching servers means changing only
     * this value.
     */
    public static final String BASE_TAG_DEV = "http://api.school-app.example/";//开发环境

    //登录接口
    public static final String LOGIN_URL = "/api/webSite/app/homepage/login";
    //忘记密码
    public static final String FORGET_PASSWORD_GET_CODE_URL = "/api/webSite/app/homepage/getverificationcode";
    //修改密码
    public static final String CHANGE_PASSWORD_URL = "/api/webSite/app/homepage/uploginpsw";
    //注册接口
    public static final String REGIST_URL = "/api/webSite/app/homepage/inregister";
    //注册获取验证码
    public static final String RESIST_GET_CODE_URL = "/api/webSite/app/homepage/verifyCode";
    //注册验证码验证
    public static final String VERIFICATION_RESIGT_CODE_URL = "/api/webSite/app/homepage/checkCode";
    //孩子信息添加
    public static final String ADD_CHILD_INFO_URL = "/api/webSite/app/homepage/addchildren";
    //验证后的发现孩子信息
    public static final String VERIFICATION_FIND_CHILD_INFO_URL = "/api/webSite/app/homepage/surechildren";
    //登出接口
    public static final String LOGIN_OUT_URL = "/api/webSite/app/homepage/delogin";
    //父母个人信息
    public static final String USER_INFO_PARENT_URL = "/api/webSite/app/homepage/parent";
    //修改用户信息
    public static final String UPDATE_USERINFO_URL = "/api/webSite/app/homepage/modifyinginformation";
    //孩子信息urL
    public static final String USER_INFO_CHILD_URL = "/api/webSite/app/homepage/children";
    //个人信息编辑，孩子中的头像上传
    public static final String COMMIT_USER_ICON_URL = "/api/webSite/app/homepage/webupload";
    //机构中的孩子图片批量上传
    public static final String PIC_NUM_COMMIT_URL = "/api/webSite/appteacher/homepage/webuploadbatch";
    //用户地址
    public static final String USER_ADDRESS_URL = "/api/webSite/app/homepage/addresslist";
    //添加新的地址
    public static final String ADD_NEW_ADDRESS_URL = "/api/webSite/app/homepage/addnearcolunm";
    //编辑地址时数据
    public static final String EDIT_ADDRESS_DETAIL_URL = "/api/webSite/app/homepage/address";
    //删除地址数据
    public static final String USER_ADDRESS_DELETE_URL = "/api/webSite/app/homepage/deaddress";
    //修改地址数据
    public static final String CHANGE_ADDRESS_URL = "/api/webSite/app/homepage/upnearcolunm";
    //设置默认地址
    public static final String DEFAULT_ADDRESS_SET_URL = "/api/webSite/app/homepage/updefaultnearcolunm";
    //版本更新地址
    public static final String VERSION_UPDATE_URL = "/api/webSite/app/homepage/version";
    //反馈意见
    public static final String SUGGEST_URL = "/api/webSite/app/homepage/suggest";
    //首页banner数据
    public static final String HOME_BANNER_URL = "/api/webSite/app/homepage/banner";
    //首页轮播图banner
    public static final String GET_COURSE_STYLE_Picture_URL = "/api/webSite/appteacher/homepage/classroomstylepicture";

    //首页课程数据
    public static final String HOME_COURSE_TUIGUANG_URL = "/api/webSite/app/homepage/extension";
    //首页课程数据,其他页面
    public static final String GET_MORE_COURSE_DATE_URL = "/api/webSite/app/homepage/organizationCourse";
    //首页课程详情
    public static final String HOME_COURSE_DETAIL_URL = "/api/webSite/app/homepage/details";
    //首页banner图跳转推荐格式
    public static final String BANNER_LIST_URL = "/api/webSite/app/homepage/recommendationidchoice";
    //极光APP 推送
    public static final String JG_TUISONG_URL = "/api/webSite/app/homepage/courseidchoice";
    //chooseCourse
    public static final String CHOOSE_COURSE_URL = "/api/webSite/app/homepage/choosecourse";
    //上课地点
    public static final String NEAR_URL = "/api/webSite/app/homepage/nearbypcdity";
    //订单界面列表
    public static final String MY_ORDER_URL = "/api/webSite/app/homepage/courseorder";
    //查看订单信息
    public static final String ORDER_DETAIL_URL = "/api/webSite/app/homepage/orderdetails";
    //申请退款
    public static final String ORDER_REFUND_URL = "/api/webSite/app/homepage/refundpay";
    //申请退款补全资料
    public static final String APPLICATION_FOR_DRAWBACK = "/api/webSite/app/homepage/applicationrefundpay";
    //订单支付界面
    public static final String GET_PAY_ORDER_URL = "/api/webSite/app/homepage/coursepay";
    //师资力量
    public static final String TUTORING_DETAIL_URL = "/api/webSite/app/homepage/neartutorinfo";
    //晨练考核
    public static final String EXAMINATION_DETAIL_URL = "/api/webSite/app/homepage/nearcertifyinfo";
    //赛事通知
    public static final String RACEING_URL = "/api/webSite/app/homepage/nearmatchinfo";
    //教学成果界面
    public static final String CLASSCENTER_DETAIL_URL = "/api/webSite/app/homepage/detailscenter";
    //教学风格
    public static final String COURSE_STYLE_DETAIL_URL = "/api/webSite/app/homepage/classstyle";
    //获取课程评价
    public static final String COURSE_DETAIL_SCORE_URL = "/api/webSite/app/homepage/scores";
    //首页搜索分类列表接口
    public static final String NEAR_CATOGERY_URL = "/api/webSite/app/homepage/nearcolunmdictionarie";
    //首页搜索分类列表中的训练课程
    public static final String STUDY_TRAINING_COURSE = "/api/webSite/app/homepage/detailsinfo";
    //添加收藏
    public static final String ADD_COLLECTION_URL = "/api/webSite/app/homepage/newcollection";
    //取消收藏
    public static final String CANCEL_COLLECTION_URL = "/api/webSite/app/homepage/cancelcollection";
    //我的收藏列表
    public static final String USER_COLLECTION_URL = "/api/webSite/app/homepage/collection";
    //填写订单
    public static final String FILL_INORDER_URL = "/api/webSite/app/homepage/fillinorder";
    //获取课程安排（本周上课安排）
    public static final String GET_CURRICUCLUM_URL = "/api/webSite/app/homepage/classday";
    //付款验证
    public static final String PAY_SECONDES_SURE = "/api/webSite/app/homepage/paymentverification";
    //取消待付款的课程
    public static final String DE_ORDER_URL = "/api/webSite/app/homepage/defillorder";
    //初始化城市列表
    public static final String GET_CITY_INFO_URL = "/api/webSite/app/homepage/cityinformation";
    //获取分级搜索城市列表
    public static final String GET_CITY_URL = "/api/webSite/app/homepage/cityid";
    //分级遍历城市列表
    public static final String GET_CITY_DETAIL_INFO_URL = "/api/webSite/app/homepage/cityinformationall";
    //通过分类搜索出所属类别
    public static final String COURSE_STYLE_URL = "/api/webSite/app/homepage/style";
    //试听广告栏下单
    public static final String AD_FILL_ORDER_URL = "/api/webSite/app/homepage/adfillorder";
    //试听广告栏下单
    public static final String COMMIT_ORDER_OUT_URL = "/api/webSite/app/homepage/adognationfillorder";
    //出行服务填写订单
    public static final String FILL_ORDER_OUT_URL = "/api/webSite/app/homepage/organfillinorder";



    //融云IM
    //获取用户的token
    public static final String RONGYUN_TOKEN = "/api/webSite/approng/homepage/gettoken";
    //获取群列表
    public static final String RONGYUN_GROUPLIST = "/api/webSite/approng/homepage/getusergroup";
    //获取群成员
    public static final String RONGYUN_GROUPMEMBER = "/api/webSite/approng/homepage/getgroupmember";
    //根据商品ID和班级ID，获取用户的token，和群成员
    public static final String RONGYUN_UserInfo = "/api/webSite/approng/homepage/getuserInfo";

}
