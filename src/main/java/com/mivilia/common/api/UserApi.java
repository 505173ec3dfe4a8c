/*
 * Retrofit service for account and owner actions: registration and login, verification codes,
 * password and phone changes, profile and icon, house applications, follows, employee comments and
 * likes, messages and the door QR code. Each method sends its request asynchronously and returns
 * at once. The parsed reply reaches the Callback, which Retrofit on Android runs on the main
 * thread unless the RestAdapter sets another executor. Parameter objects travel as the JSON body
 * and single sids as query parameters, and Retrofit omits a query parameter whose value is null.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.ChangePwdParam;
import com.mivilia.ihome.module.owner.EmployeeCommentFindParam;
import com.mivilia.ihome.module.owner.EmployeeCommentParam;
import com.mivilia.ihome.module.owner.EmployeeCommentTo;
import com.mivilia.ihome.module.owner.EmployeeGoodFindParam;
import com.mivilia.ihome.module.owner.EmployeeGoodParam;
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.OwnerDoorQrTo;
import com.mivilia.ihome.module.owner.OwnerFollowParam;
import com.mivilia.ihome.module.owner.OwnerFollowTo;
import com.mivilia.ihome.module.owner.OwnerHouseInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.OwnerInfoFindParam;
import com.mivilia.ihome.module.owner.OwnerInfoTo;
import com.mivilia.ihome.module.owner.OwnerReportParam;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserBasicParam;
import com.mivilia.ihome.module.owner.UserChangePhoneParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.owner.UserMessageFindParam;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.mivilia.ihome.module.owner.UserVerificationParam;
import com.mivilia.ihome.module.owner.UserVerificationTo;
import com.mivilia.ihome.module.owner.UserWorkLogFindParam;
import com.mivilia.ihome.module.owner.UserWorkLogTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UserApi {

    /**
     * apply, findByRoomNo and out all take OwnerHouseParam. apply returns the single OwnerHouseTo
     * it creates.
     */
    @POST("/user/apply")
    void apply(@Body OwnerHouseParam param, Callback<MessageTo<OwnerHouseTo>> callback);

    /**
     * Shares OwnerFollowParam with followers and following, which return lists instead of a single
     * record.
     */
    @POST("/user/attentionOwner")
    void attentionOwner(@Body OwnerFollowParam param, Callback<MessageTo<OwnerFollowTo>> callback);

    /**
     * changePassword, changePhone, login, register, reset and their numbered variants all reply
     * with UserInfoTo, the type that UserInfoHelper.updateUser stores.
     */
    @POST("/user/changePassword")
    void changePassword(@Body ChangePwdParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/changePhone")
    void changePhone(@Body UserChangePhoneParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/comment")
    void comment(@Body EmployeeCommentParam param, Callback<MessageTo<EmployeeCommentTo>> callback);

    /**
     * Both sids travel in the query string. A null one is left out of the URL rather than sent
     * empty.
     */
    @GET("/user/doorQr")
    void doorQr(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, Callback<MessageTo<OwnerDoorQrTo>> callback);

    @GET("/user/employee")
    void employee(@Query("apartmentSid") String apartmentSid, @Query("userSid") String userSid, Callback<MessageTo<List<EmployeeTo>>> callback);

    @POST("/user/findByApartment")
    void findByApartment(@Body UserWorkLogFindParam param, Callback<MessageTo<List<UserWorkLogTo>>> callback);

    @POST("/user/findByRoomNo")
    void findByRoomNo(@Body OwnerHouseParam param, Callback<MessageTo<List<UserInfoTo>>> callback);

    @POST("/user/findCommentList")
    void findCommentList(@Body EmployeeCommentFindParam param, Callback<MessageTo<List<EmployeeCommentTo>>> callback);

    @POST("/user/findGoodList")
    void findGoodList(@Body EmployeeGoodFindParam param, Callback<MessageTo<List<EmployeeGoodTo>>> callback);

    @POST("/user/findOwnerById")
    void findOwnerById(@Body OwnerInfoFindParam param, Callback<MessageTo<OwnerInfoTo>> callback);

    @GET("/user/findOwnerHouse")
    void findOwnerHouse(@Query("userSid") String userSid, Callback<MessageTo<List<OwnerHouseInfoTo>>> callback);

    /**
     * Two overloads use this same path. This one sends userSid only.
     */
    @GET("/user/findUserInfo")
    void findUserInfo(@Query("userSid") String userSid, Callback<MessageTo<UserInfoTo>> callback);

    /**
     * Adds phone as a second query parameter. Passing null for either value drops it from the URL,
     * so the request can carry the phone alone.
     */
    @GET("/user/findUserInfo")
    void findUserInfo(@Query("userSid") String userSid, @Query("phone") String phone, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/findUserMessageList")
    void findUserMessageList(@Body UserMessageFindParam param, Callback<MessageTo<List<UserMessageTo>>> callback);

    @POST("/user/followers")
    void followers(@Body OwnerFollowParam param, Callback<MessageTo<List<OwnerFollowTo>>> callback);

    @POST("/user/following")
    void following(@Body OwnerFollowParam param, Callback<MessageTo<List<OwnerFollowTo>>> callback);

    @POST("/user/good")
    void good(@Body EmployeeGoodParam param, Callback<MessageTo<EmployeeGoodTo>> callback);

    /**
     * Takes the same LoginParam and returns the same UserInfoTo as login. The two differ only in
     * path, as do register/register2 and reset/reset2.
     */
    @POST("/user/login")
    void login(@Body LoginParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/login2")
    void login2(@Body LoginParam param, Callback<MessageTo<UserInfoTo>> callback);

    /**
     * The user sid goes in the query string, and no body object is serialized.
     */
    @POST("/user/logout")
    void logout(@Query("userSid") String userSid, Callback<MessageTo<Void>> callback);

    /**
     * msgDelV2 and msgReadV2 both pass the message sid as a query parameter. With a Void Callback,
     * they return no wrapped result.
     */
    @POST("/user/msgDelV2")
    void msgDelV2(@Query("msgSid") String msgSid, Callback<Void> callback);

    @POST("/user/msgReadV2")
    void msgReadV2(@Query("msgSid") String msgSid, Callback<Void> callback);

    @POST("/user/out")
    void out(@Body OwnerHouseParam param, Callback<MessageTo<Boolean>> callback);

    @POST("/user/register")
    void register(@Body RegisterParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/register2")
    void register2(@Body RegisterParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/reset")
    void reset(@Body ResetPwdParam param, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/reset2")
    void reset2(@Body ResetPwdParam param, Callback<MessageTo<UserInfoTo>> callback);

    /**
     * The house is identified by houseSid alone, and the reply is a String wrapped in MessageTo.
     */
    @POST("/user/revocation")
    void revocation(@Query("houseSid") String houseSid, Callback<MessageTo<String>> callback);

    /**
     * Both verification-code requests reply with a String wrapped in MessageTo. They differ in
     * path and parameter type.
     */
    @POST("/user/sendFindPasswordVerificationCode")
    void sendFindPasswordVerificationCode(@Body FindVerCodeParam param, Callback<MessageTo<String>> callback);

    @POST("/user/sendRegisterVerificationCode")
    void sendRegisterVerificationCode(@Body RegVerCodeParam param, Callback<MessageTo<String>> callback);

    /**
     * Sends a whole OwnerInfoTo as the body. That is the same type findOwnerById returns, so a
     * fetched record can be edited and posted back.
     */
    @POST("/user/updateOwnerInfo")
    void updateOwnerInfo(@Body OwnerInfoTo param, Callback<MessageTo<OwnerInfoTo>> callback);

    @POST("/user/reportOwner")
    void reportOwner(@Body OwnerReportParam param, Callback<MessageTo<Void>> callback);

    /**
     * The icon string goes into the URL as a query parameter, URL-encoded by Retrofit, together
     * with userSid.
     */
    @POST("/user/updateOwnerIcon")
    void updateOwnerIcon(@Query("userSid") String userSid, @Query("icon") String icon, Callback<MessageTo<UserInfoTo>> callback);

    @POST("/user/updateUserInfo")
    void updateUserInfo(@Body UserBasicParam param, Callback<MessageTo<UserInfoTo>> callback);

    /**
     * Returns UserVerificationTo, not the UserInfoTo that most other account calls return.
     */
    @POST("/user/verifyUserInfo")
    void verifyUserInfo(@Body UserVerificationParam param, Callback<MessageTo<UserVerificationTo>> callback);
}
