/*
 * Declares the Retrofit endpoints for the shop backend: recharge packages and payment, login and
 * account changes, inquiries and chat history, employee records, QR codes, rights, ads, version
 * checks and file transfer. Most methods post a caller-built JSON RequestBody with caller-supplied
 * headers. They return an RxJava Observable of BaseResponseBean wrapping the typed payload, and
 * the request is sent when that Observable is subscribed. loginV2, getLoginVerifyCode and
 * uploadFile take no header map. checkAppVersion uses GET with query parameters, and downloadFile
 * returns the raw body. Paths starting with "/" resolve against the host root rather than any path
 * in the base URL.
 */
package com.normeno.app.ykq.shop.diagnosis.api;

import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeViewAccountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PrescriptionCountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.QRInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayResultBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DrugStoreApi {

    /**
     * The fixed Content-type header is added alongside whatever the caller's map holds. The body
     * must already be JSON text, because Retrofit sends a RequestBody as given.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/online/package")
    Observable<BaseResponseBean<List<RechargePackageBean>>> getRechargePackages(@HeaderMap Map<String, String> map,
                                                                                @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/openServiceList")
    Observable<BaseResponseBean<List<RechargeHistoryBean>>> getRechargeHistory(@HeaderMap Map<String, String> headerMap,
                                                                               @Body RequestBody body);

    /**
     * payOnline and goToPay both return a PayBean but use separate paths, so callers pick the one
     * matching their payment flow.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/online/appPay")
    Observable<BaseResponseBean<PayBean>> payOnline(@HeaderMap Map<String, String> map, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/payment/gotopay")
    Observable<BaseResponseBean<PayBean>> goToPay(@HeaderMap Map<String, String> map, @Body RequestBody body);

    /**
     * Returns a PayResultBean for the payment details the caller posts in the body.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/payment/callbackdetail")
    Observable<BaseResponseBean<PayResultBean>> getPayResult(@HeaderMap Map<String, String> map, @Body RequestBody body);

    @GET
    @Headers("Content-type:application/json;charset=UTF-8")
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String url);

    /**
     * Each map entry becomes a query parameter, converted to text by Retrofit.
     */
    @GET("appVersionManager/checkVersionForUpdate")
    Observable<BaseResponseBean<VersionInfo>> checkAppVersion(@QueryMap Map<String, Object> queryMap);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("drugstore/emid")
    Observable<BaseResponseBean<DrugStoreBean>> getDrugStoreByEmid(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Sends no header map, so the call can be made before the caller has any session headers.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("drugstore/loginV2")
    Observable<BaseResponseBean<UserInfoBean>> loginV2(@Body RequestBody body);

    /**
     * The leading slash makes this path start at the host root, and the header map comes after the
     * body here, unlike most methods.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/im/inquiry/chat/history")
    Observable<BaseResponseBean<ChatHistoryBean>> getChatHistory(@Body RequestBody body, @HeaderMap Map<String, String> header);

    /**
     * Sends one multipart part and no header map; the part's own headers carry the file name and
     * type, and the reply payload is a String.
     */
    @Multipart
    @POST("file/upload")
    Observable<BaseResponseBean<String>> uploadFile(@Part MultipartBody.Part file);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/inquiryorder/getWaitingDetail")
    Observable<BaseResponseBean<WaitingDetailBean>> getWaitingDetail(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Like loginV2, this takes only a body, so it can run before any session headers exist.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("drugstore/getLoginLZVerifyCode")
    Observable<BaseResponseBean<String>> getLoginVerifyCode(@Body RequestBody body);

    /**
     * Posts to the logout path with the caller's headers; the payload type is String.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/logout")
    Observable<BaseResponseBean<String>> logout(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/prescription/queryInquiryPrescriptionCount")
    Observable<BaseResponseBean<PrescriptionCountBean>> getPrescriptionCount(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/getDrugstoreQrCode")
    Observable<BaseResponseBean<QRInfoBean>> getDrugstoreQrCode(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/checkPatientPackage")
    Observable<BaseResponseBean<PackageOrderInfoBean>> checkPatientPackage(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * The payload is a Boolean carried inside the response wrapper.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/QrCodeSwitch")
    Observable<BaseResponseBean<Boolean>> getQrCodeSwitch(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/im/inquiry/list")
    Observable<BaseResponseBean<List<HomeMessageListBean>>> getInquiryList(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * The four employee calls share one path prefix and differ only in the last segment: select
     * returns a list, while update, delete and insert return a String.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/deployMedicinal/selectDeployMedicinal")
    Observable<BaseResponseBean<List<EmployeeInfoBean>>> getEmployeeList(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/deployMedicinal/updateDeployMedicinal")
    Observable<BaseResponseBean<String>> updateEmployee(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/deployMedicinal/deleteDeployMedicinal")
    Observable<BaseResponseBean<String>> deleteEmployee(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/deployMedicinal/insertDeployMedicinal")
    Observable<BaseResponseBean<String>> insertEmployee(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Another root-relative path, like all the inquiry-order, rating and rights calls below.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/im/inquiry/getinquiryinfo")
    Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/ratingstar/getRatingStar")
    Observable<BaseResponseBean<RatingStarBean>> getRatingStar(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);


    /**
     * Returns a Boolean for the rating posted in the body, while getRatingStar above reads one
     * back as a RatingStarBean.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/ratingstar/saveRatingStar")
    Observable<BaseResponseBean<Boolean>> saveRatingStar(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);


    /**
     * updateCancelInfo and cancelInquiry post to sibling paths under the same inquiry-order
     * prefix, and each returns a String.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/inquiryorder/updateCancelInfoInquiry")
    Observable<BaseResponseBean<String>> updateCancelInfo(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/inquiryorder/cancelInquiry")
    Observable<BaseResponseBean<String>> cancelInquiry(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);


    /**
     * verifyRights returns a RightsVerifyBean, while bindRights below returns only a String.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/rights/verify")
    Observable<BaseResponseBean<RightsVerifyBean>> verifyRights(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/rights/bind")
    Observable<BaseResponseBean<String>> bindRights(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * The account-change calls from here on all share the drugstore prefix, except the employee
     * account view.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/updatePwd")
    Observable<BaseResponseBean<String>> updatePassword(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/setPhone")
    Observable<BaseResponseBean<String>> setPhone(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/employees/viewAccount")
    Observable<BaseResponseBean<EmployeeViewAccountBean>> getEmployeeAccount(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/forgotPwd")
    Observable<BaseResponseBean<String>> forgotPassword(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Posts to receiveUpdateVerifyCode under the drugstore prefix, with caller headers, and
     * returns a String.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/receiveUpdateVerifyCode")
    Observable<BaseResponseBean<String>> receiveUpdateVerifyCode(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("patient/drugstore/updateAccountName")
    Observable<BaseResponseBean<String>> updateAccountName(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Returns a list of AdBean for the query the caller posts.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("advertisementConfig/queryAD")
    Observable<BaseResponseBean<List<AdBean>>> queryAds(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);
}
