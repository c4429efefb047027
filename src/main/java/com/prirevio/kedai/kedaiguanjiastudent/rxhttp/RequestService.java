/*
 * Retrofit interface listing the app's backend calls. Each method names a server path under
 * /api/webSite/ and returns an RxJava Observable of the parsed response. Most calls POST
 * form-encoded fields, two verification-code calls use GET with a phone query, and the avatar
 * upload sends a multipart body. The results can be consumed by RequestCallback, whose onNext
 * branches on the code; JsonBaseResp results are the type JsonResultDeserializer builds, with the
 * data kept as raw JSON text.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetBannerListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChooseCityResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChooseCourseListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCityInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseStyleDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseStylePicResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetCourseStyleResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetEditAddressDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetEvaluationResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetExaminationDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetFillOrderResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetHomeListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetJiGuangTagResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetMoreCourseResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetMyCollectionResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearCategoryResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetNearInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetOrderDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetOrderListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetParentInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRaceDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongYunGroupMember;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongyunGrouptListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongyunUserInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetStudyTrainingCourseDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetStudyTrainingMechanismDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetTokenListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetTutringDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserAddressResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserIconResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetVericaficationFindChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RequestService {
    //登录接口
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/login")
    Observable<GetUserModelResp> loginData(@Field("account") String account, @Field("password") String password);

    //注册接口
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/inregister")
    Observable<JsonBaseResp> registData(@Field("account") String account, @Field("password") String password, @Field("verifyCode") String verifyCode);

    //注册获取验证码
    @GET("/api/webSite/app/homepage/verifyCode")
    Observable<JsonBaseResp> registGetCodeData(@Query("phone") String phone);

    /**
     * Posts one userId field to the approng user-info path and parses the reply as
     * GetRongyunUserInfoResp; with a null userId the form body carries no fields.
     */
    @FormUrlEncoded
    @POST("/api/webSite/approng/homepage/getuserInfo")
    Observable<GetRongyunUserInfoResp> getRongyunInfo(@Field("userId") String userId);

    /**
     * Same one-field pattern as the other approng calls, but keyed by groupId, with the reply
     * parsed as GetRongYunGroupMember.
     */
    @FormUrlEncoded
    @POST("/api/webSite/approng/homepage/getgroupmember")
    Observable<GetRongYunGroupMember> getRongYunGroupMember(@Field("groupId") String groupId);

    /**
     * Posts a userId to the approng user-group path; the reply type is GetRongyunGrouptListResp,
     * distinct from the member type above.
     */
    @FormUrlEncoded
    @POST("/api/webSite/approng/homepage/getusergroup")
    Observable<GetRongyunGrouptListResp> getRongYunGroupLIST(@Field("userId") String userId);

    /**
     * Posts a userId to the approng gettoken path and parses GetTokenListResp. Like the other
     * approng calls it takes the id as a String, while most homepage calls take userId as an int.
     */
    @FormUrlEncoded
    @POST("/api/webSite/approng/homepage/gettoken")
    Observable<GetTokenListResp> getToken(@Field("userId") String userId);

    /**
     * 忘记密码获取验证码
     */

    @GET("/api/webSite/app/homepage/getverificationcode")
    Observable<JsonBaseResp> forgetPasswordGetCode(@Query("phone") String phone);

    /**
     * 忘记密码修改密码
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/uploginpsw")
    Observable<JsonBaseResp> changePasswordData(@Field("phone") String phone, @Field("password") String passsword, @Field("verifyCode") String verifyCode);

    /**
     * 获取城市信息
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/cityid")
    Observable<GetChooseCityResp> cityData(@Field("parentId") int parentId, @Field("name") String cName);

    /**
     * 首页获取后台的信息
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/banner")
    Observable<JsonBaseResp> getHemoBannerData(@Field("cityId") String cityId);

    /**
     * 根据城市的id,分页信息获取推广的列表信息
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/extension")
    Observable<GetHomeListResp> getCourseTuiGuangData(@Field("pageNumber") String pageNumber, @Field("cityId") String cityId);

    /**
     * 获取城市介绍的数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/cityinformation")
    Observable<GetCityInfoResp> cityInfoData(@Field("city") String city, @Field("cityId") String cityId);

    /**
     * 获取城市介绍的数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/cityinformationall")
    Observable<GetCityInfoListResp> cityDetailInfoData(@Field("city") String city, @Field("cityId") String cityId);

    /**
     * 优课中心列表数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/classday")
    Observable<GetCourseListResp> curriculumData(@Field("studentId") int studentId, @Field("userId") int userId);

    /**
     * 优课中心列表详情数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/detailscenter")
    Observable<GetCourseDetailResp> classCenterDetail(@Field("courseId") int id, @Field("userId") int userId);

    /**
     * 优课中心列表详情数据中的家长数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/parent")
    Observable<GetParentInfoResp> getCourseDetailParentData(@Field("id") int id);

    /**
     * 优课中心列表详情数据中的孩子数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/children")
    Observable<GetChildInfoResp> getCourseDetailChildData(@Field("userId") int userId);

    /**
     * 优课中心列表详情数据中的打分数据
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/scores")
    Observable<GetEvaluationResp> getCourseDetailScoreData(@Field("id") int id);

    /**
     * 开课提醒中的，确认用户
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/surechildren")
    Observable<GetVericaficationFindChildInfoResp> verificationFindChildInfo(@Field("code") String code);

    /**
     * 开课提醒中的，添加关联用户ID
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/addchildren")
    Observable<JsonBaseResp> addChildInfo(@Field("userId") int userId, @Field("studentId") int studentId);

    /**
     * 个人信息中的我的收藏
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/collection")
    Observable<GetMyCollectionResp> getCollectionData(@Field("userId") int userId, @Field("pageNumber") int pageNumber);

    /**
     * 优美风采列表
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/style")
    Observable<GetCourseStyleResp> getCourseStyleData(@Field("userId") int userId);

    /**
     * 优美风采详情
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/classstyle")
    Observable<GetCourseStyleDetailResp> GetCourseStyleDetailResp(@Field("courseId") int courseId);

    /**
     * 课堂风采图片分页列表
     */
    @FormUrlEncoded
    @POST("/api/webSite/appteacher/homepage/classroomstylepicture")
    Observable<GetCourseStylePicResp> getCourseStylePic(@Field("courseId") String courseId, @Field("pageNumber") int pageNumber);

    /**
     * 选择课程列表的接口
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/choosecourse")
    Observable<GetChooseCourseListResp> chooseCourse(@Field("type") int type, @Field("pageNumber") int pageNumber, @Field("gradeId") String gradeId, @Field("userId") int userId, @Field("schoolId") int schoolId, @Field("studentId") int studentId, @Field("sex") int sex);

    /*
    * 填写订单的数据
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/fillinorder")
    Observable<GetFillOrderResp> fillOrder(@Field("studentId") int studentId, @Field("courseId") int courseId);

    /*
    * 机构课程填写订单的数据
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/organfillinorder")
    Observable<GetFillOrderResp> fillOrderOut(@Field("userId") int userId, @Field("courseId") int courseId);

    /*
    * 机构课程提交订单
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/adognationfillorder")
    Observable<com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetAddOrderResp> commitOrderOut(@Field("userId") String userId, @Field("courseId") String courseId, @Field("totalFee") String totalFee, @Field("isFee2") int isFee2, @Field("number") int number
            , @Field("name") String name, @Field("parentName") String parentName, @Field("phone") String phone, @Field("studentName") String studentName, @Field("grade") int grade, @Field("studentSex") int studentSex, @Field("courseTime") String courseTime, @Field("type") int type);


    /*
    * 提交订单
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/adfillorder")
    Observable<com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetAddOrderResp> adfillOrder(@Field("studentId") String studentId, @Field("courseId") String courseId, @Field("totalFee") String totalFee, @Field("name") String name, @Field("schoolId") int schoolId, @Field("sex") int sex, @Field("isFee2") int isFee2);

    /*
    * 课程支付
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/coursepay")
    Observable<JsonBaseResp> adfillOrder_text(@Field("orderId") Long orderId);

    /*
    * 删除订单的数据
    * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/defillorder")
    Observable<JsonBaseResp> delOrder(@Field("orderId") String orderId, @Field("studentId") String studentId);

    /*
   * 修改用户个人信息的操作
   * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/modifyinginformation")
    Observable<JsonBaseResp> updateUserInfo(@Field("userId") int userId, @Field("sex") int sex
            , @Field("name") String name, @Field("avatar") String avatar, @Field("nickName") String nickName, @Field("wechat") String wechat, @Field("type") int type);

    /*
     * 上传头像的操作
     * */
    @Multipart
    @POST("/api/webSite/app/homepage/webupload")
    Observable<GetUserIconResp> updateUserPhoto(@Part MultipartBody.Part body);

    /*
 * 查询订单列表
 * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/courseorder")
    Observable<GetOrderListResp> getOrderData(@Field("userId") int userId
            , @Field("orderStatus") String orderStatus, @Field("pageNumber") String pageNumber);

    /*
 * 查询优课中心----订单的信息
 * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/orderdetails")
    Observable<GetOrderDetailResp> getOrderDetailData(@Field("orderId") String orderId);

    /*
 * 申请退款
 * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/applicationrefundpay")
    Observable<JsonBaseResp> drawBack(@Field("orderId") String orderId
            , @Field("totleFee") String totleFee, @Field("refundMsg") String refundMsg);

    /*
    * 教学点列表
    * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/nearbypcdity")
    Observable<GetNearInfoResp> nearData(@Field("cityId") int cityId, @Field("search") String search
            , @Field("pageNumber") String pageNumber, @Field("viewsSort") int viewSort, @Field("countSort") int countSort
            , @Field("gradeId") String gradeId, @Field("courseColumnId") String courseColNum
            , @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("type") int type);

    /*
  * 支付验证
  * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/paymentverification")
    Observable<JsonBaseResp> paySecondSure(@Field("orderId") Long orderId);

    /**
     * 推荐列表信息
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/recommendationidchoice")
    Observable<GetBannerListResp> getBannerList(@Field("id") String id, @Field("pageNumber") String pageNumber, @Field("type") int type
            , @Field("longitude") String longitude, @Field("latitude") String latitude);


    /**
     * 获取信息的版本信息的做检查更新的操作
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/version")
    Observable<JsonBaseResp> versionUpdate(@Field("version") String version, @Field("type") String type);

    /**
     * 检测是否有新得课程
     */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/courseidchoice")
    Observable<GetJiGuangTagResp> jiGuangTag(@Field("userId") int userId);

    /*
       * 学习培训课程详情
       * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/detailsinfo")
    Observable<GetStudyTrainingCourseDetailResp> geStudyTrainingCourseDetailData(@Field("courseId") int courseId, @Field("courseType") int courseType, @Field("userId") int userId);

    /*
       * 学习培训机构详情
       * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/details")
    Observable<GetStudyTrainingMechanismDetailResp> geStudyTrainingMechanismDetailData(@Field("organizationId") int organizationId);

    /*
       * 学习培训更多课程详情
       * */
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/organizationCourse")
    Observable<GetMoreCourseResp> lookMoreCourse(@Field("pageNumber") String pageNumber, @Field("organizationId") String organizationId);

    //加入收藏
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/newcollection")
    Observable<JsonBaseResp> addCollection(@Field("type") int type, @Field("userId") int userId, @Field("contentId") int contentId, @Field("studentId") int studentId);

    //取消收藏
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/cancelcollection")
    Observable<JsonBaseResp> cancelCollection(@Field("userId") int userId, @Field("contentId") int contentId);

    /**
     * 删除地址
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/deaddress")
    Observable<JsonBaseResp> delAddressData(@Field("addressId") int addressId);

    /**
     * 获取用户的地址的列表，包含编辑
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/addresslist")
    Observable<GetUserAddressResp> getAddressData(@Field("userId") String userId);

    /**
     * 添加收货地址
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/addnearcolunm")
    Observable<JsonBaseResp> addAddress(@Field("userId") int userId, @Field("province") String province, @Field("city") String city, @Field("district") String district, @Field("address")
            String address, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("phone") String phone, @Field("defaults") String defaults);

    /**
     * 获取收货地址的详细信息
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/address")
    Observable<GetEditAddressDetailResp> editAddressDetail(@Field("addressId") int addressId);


    /**
     * 修改地址的详细信息
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/upnearcolunm")
    Observable<GetEditAddressDetailResp> changeAddressDetail(@Field("userId") String userId, @Field("addressId") String addressId, @Field("province") String province, @Field("city") String city, @Field("district") String district
            , @Field("address") String address, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("phone") String phone);


    /**
     * 更改默认地址的详细信息
     * '**/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/updefaultnearcolunm")
    Observable<JsonBaseResp> defaultAddressSet(@Field("userId") String userId, @Field("addressId") String addressId, @Field("defaults") String defaults);

    /**
     * 退出系统
     * '**/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/delogin")
    Observable<JsonBaseResp> loginOut(@Field("userId") int userId);

    /**
     * 提交意见反馈
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/suggest")
    Observable<JsonBaseResp> postSuggest(@Field("phone") String phone, @Field("details") String details, @Field("userId") String userId);

    /**
     * 提交退费申请
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/refundpay")
    Observable<JsonBaseResp> refound(@Field("orderId") String orderId, @Field("schoolId") String schoolId, @Field("type") int type);

    /**
     * 附近分类信息
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/nearcolunmdictionarie")
    Observable<GetNearCategoryResp> getNearCotegoryInfo(@Field("type") int type);

    /**
     * 获取竞赛详情
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/nearmatchinfo")
    Observable<GetRaceDetailResp> raceDetail(@Field("id") int id);

    /**
     * 获取考证详情
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/nearcertifyinfo")
    Observable<GetExaminationDetailResp> examinationDetail(@Field("id") int id);

    /**
     * 获取辅导详情
     * **/
    @FormUrlEncoded
    @POST("/api/webSite/app/homepage/neartutorinfo")
    Observable<GetTutringDetailResp> tutoringDetail(@Field("id") int id);
}
