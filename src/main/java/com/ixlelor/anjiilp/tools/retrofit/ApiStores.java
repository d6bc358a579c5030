/*
 * Declares the Retrofit HTTP endpoints the app calls: login and verification codes, user profile,
 * contacts and addresses, payments and discounts, orders and driver tasks, invoices, refunds,
 * complaints, and vehicle handover checks. Retrofit turns each annotated method into a request
 * whose path is resolved against the base URL set where the interface is built. Every call but
 * downloadFile returns an rx Observable of MyResult wrapping the parsed payload, while
 * downloadFile yields the raw ResponseBody. With Retrofit's RxJava adapter nothing is sent until
 * the Observable is subscribed, and each new subscription sends the request again.
 */
package com.ixlelor.anjiilp.tools.retrofit;

import com.ixlelor.anjiilp.models.Ad;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.AppVersion;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.models.BoutiqueLineParams;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommercialVehicleDriverBean;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.models.CommercialVehicleTask;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.models.ComplaintBean;
import com.ixlelor.anjiilp.models.ComplaintDetailBean;
import com.ixlelor.anjiilp.models.ComplaintEvaluateDetail;
import com.ixlelor.anjiilp.models.ComplaintType;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.models.DictBean;
import com.ixlelor.anjiilp.models.DifferenceEntity;
import com.ixlelor.anjiilp.models.DiscountSimple;
import com.ixlelor.anjiilp.models.DispatchDetailDTO;
import com.ixlelor.anjiilp.models.DriverBean;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.Integrals;
import com.ixlelor.anjiilp.models.InvoiceApplyDTO;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.models.ObtainOrder;
import com.ixlelor.anjiilp.models.OrderNum;
import com.ixlelor.anjiilp.models.Pay;
import com.ixlelor.anjiilp.models.RefundApplyEntity;
import com.ixlelor.anjiilp.models.RefundDetailBean;
import com.ixlelor.anjiilp.models.SendCarPrice;
import com.ixlelor.anjiilp.models.Stores;
import com.ixlelor.anjiilp.models.VehicleDescribtion;
import com.ixlelor.anjiilp.models.VehicleParts;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.models.WareHouse;
import com.ixlelor.anjiilp.models.retrofitModel.CreateOrderBody;
import com.ixlelor.anjiilp.models.retrofitModel.GetCarWithNoDriverRequestBean;
import com.ixlelor.anjiilp.models.retrofitModel.InvoiceApplyBody;
import com.ixlelor.anjiilp.models.retrofitModel.ModifyInvoiceOut;
import com.ixlelor.anjiilp.models.retrofitModel.ReceiveCarBody;
import com.ixlelor.anjiilp.models.retrofitModel.TaskBody;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.passport.UserIdentity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiStores {

    //用户登录接口
    @FormUrlEncoded
    @POST("ilprs/oauth2/token")
    Observable<MyResult<PassportIdentity>> login(@FieldMap Map<String, String> params);


    /**
     * Posts a payment record and parses the result as Pay. The body is a ready OkHttp RequestBody,
     * which Retrofit sends unchanged, so its content and media type are set entirely by the
     * caller. savePrepayId, updatePay and queryDiscount follow the same pattern and, like this
     * one, send their first argument under the query key grant_type.
     */
    @POST("ilprs/appPay/savePay")
    Observable<MyResult<Pay>> savePay(@Query("grant_type")String grant_type, @Body RequestBody route);

    //保存prepayId
    @POST("ilprs/weChatPay/savePrePayId")
    Observable<MyResult<String>> savePrepayId(@Query("grant_type")String grant_type, @Body RequestBody route);


    //经销商授权
    @POST("ilprs/personal/user/dealer/authorized")
    Observable<MyResult<Object>> authorizedDealer(@Query("access_token")String accessToken, @Body RequestBody route);



    //更新支付状态
    @POST("ilprs/appPay/updatePay")
    Observable<MyResult<Object>> updatePay(@Query("grant_type")String grant_type, @Body RequestBody route);

    //查询优惠
    @POST("ilprs/appPay/queryDiscount")
    Observable<MyResult<List<DiscountSimple>>> queryDiscount(@Query("grant_type")String access_token, @Body RequestBody route);

    //获取登录验证码
    @FormUrlEncoded
    @POST("ilprs/common/support/message/code")
    Observable<MyResult<Object>> getVerificationCode(@FieldMap Map<String, String> params);

    //查询用户资料
    @GET("ilprs/personal/user/detail")
    Observable<MyResult<UserIdentity>> getUserIdentity(@Query("access_token")String accessToken);

    /**
     * Posts profile changes and parses the updated UserIdentity; the token travels in the URL and
     * the changes in a caller-built body. The contact add and update calls below also parse a
     * UserIdentity, while the address add and update calls parse an Address.
     */
    @POST("ilprs/personal/user/update")
    Observable<MyResult<UserIdentity>> updatePersonalInfo(@Query("access_token")String accessToken, @Body RequestBody route);

    //查询常用联系人列表
    @GET("ilprs/personal/contact/all")
    Observable<MyResult<List<Contact>>> contacts(@Query("access_token") String accessToken);

    //添加常用联系人
    @POST("ilprs/personal/contact/add")
    Observable<MyResult<UserIdentity>> addCommonContact(@Query("access_token")String accessToken, @Body RequestBody route);

    //修改常用联系人
    @POST("ilprs/personal/contact/update")
    Observable<MyResult<UserIdentity>> updateCommonContact(@Query("access_token")String accessToken, @Body RequestBody route);


    //查询常用地址列表
    @GET("ilprs/personal/commonAddress/all")
    Observable<MyResult<List<Address>>> getAddressList(@Query("access_token") String accessToken);

    //添加常用地址
    @POST("ilprs/personal/commonAddress/add")
    Observable<MyResult<Address>> addCommonAddress(@Query("access_token") String accessToken, @Body RequestBody route);

    //更新常用地址
    @POST("ilprs/personal/commonAddress/update")
    Observable<MyResult<Address>> updateCommonAddress(@Query("access_token") String accessToken, @Body RequestBody route);


    //账单详情
    @GET("ilprs/personal/difference/all")
    Observable<MyResult<List<DifferenceEntity>>> personalDifference(@Query("access_token") String accessToken, @Query("queryType") String queryType);

    //绑定客户端标识符
    @POST("ilprs/personal/user/updateClientInfo")
    Observable<MyResult<Object>> updateClientInfo(@Query("access_token") String accessToken, @Body RequestBody route);

    //查询APP版本号
    @GET("ilprs/common/sysConfig/getSysConfig")
    Observable<MyResult<AppVersion>> getSysConfig(@QueryMap Map<String, String> params);




    //查询主页广告条
    @GET("ilprs/common/basedata/getMainAD")
    Observable<MyResult<List<Ad>>> getMainAd(@Query(value = "userType") String userType);

    //查询城市得仓库列表
    @GET("ilprs/dlv/driver/getDriverList")
    Observable<MyResult<List<WareHouse>>> getWareHouseList(@QueryMap Map<String, String> params);

    //获取积分信息
    @GET("ilprs/personal/points/list")
    Observable<MyResult<Integrals>> pointsList(@Query("access_token") String accessToken);

    //发送汽车
    @POST("ilprs/order/sendCarForDlv")
    Observable<MyResult<String>> sendCar(@Query("access_token") String accessToken, @Body RequestBody route);

    //接收汽车
    @POST("ilprs/order/getCarForDlv")
    Observable<MyResult<String>> receiveCar(@Query("access_token") String accessToken, @Body ReceiveCarBody route);

    //获取司机信息和车型信息
    @GET("ilprs/retailer/order/getDriverConfirmRetailerPersonResult")
    Observable<MyResult<DriverIdentity>> getDriverConfirmRetailerPersonResult(@Query("access_token") String accessToken, @Query("orderId") String orderId);

    //获取订单/任务数量
    @GET("ilprs/order/getOrdersAmount")
    Observable<MyResult<OrderNum>> getOrdersAmount(@Query("access_token") String accessToken);

    //多条件查询订单
    @GET("ilprs/order/all")
    Observable<MyResult<List<MyOrder>>> queryOrderByInvoiceApply(@Query("queryType") String queryType, @Query("invoiceApplyId") String invoiceApplyId,@Query("access_token") String accessToken);

    //按条件查询订单（参数全部放在map里）
    @GET("ilprs/order/all")
    Observable<MyResult<List<MyOrder>>> query(@QueryMap Map<String, String> params);

    //分页查询订单/任务信息
    @GET("ilprs/order/all")
    Observable<MyResult<List<MyOrder>>> queryOrder(@Query("queryType") String queryType,@Query("lastRecordId") String lastRecordId,@Query("lastRecordTime") String lastRecordTime, @Query("access_token") String accessToken);

    //订单详情
    @GET("ilprs/order/detail")
    Observable<MyResult<MyOrderDTO>> orderDetail(@Query("queryType") String queryType, @Query("orderId") String orderId, @Query("access_token") String accessToken);


    //取消订单
    @GET("ilprs/order/cancelOrder")
    Observable<MyResult<String>> orderCancel(@Query("orderId") String orderId, @Query("access_token") String accessToken);

    //客户评价——发车评价
    @POST("ilprs/order/sendevalute/add")
    Observable<MyResult<Object>> sendEvalute(@Query("access_token") String accessToken, @Body RequestBody route);

    //客户评价——收车评价
    @POST("ilprs/order/receiveevalute/add")
    Observable<MyResult<Object>> receiveEvalute(@Query("access_token") String accessToken, @Body RequestBody route);

    //客户评价——订单评价
    @POST("ilprs/order/evaluate/add")
    Observable<MyResult<String>> orderEvalute(@Query("access_token") String accessToken, @Body RequestBody route);
    //汽车经销商发布的临时订单收车评价
    @POST("ilprs/retailer/order/evaluate/add")
    Observable<MyResult<String>> commercialVehicleReceiveEvalute(@Query("access_token") String accessToken, @Body RequestBody route);

    //司机评价列表
    @GET("ilprs/order/drivertaskevalute/all")
    Observable<MyResult<List<DriverBean>>> queryEvaluation(@Query("queryType") String queryType, @Query("lastRecordId") String lastRecordId,
                                                           @Query("lastRecordTime") String lastRecordTime, @Query("access_token") String accessToken);

    //发票申请记录
    @GET("ilprs/personal/invoice/applications")
    Observable<MyResult<List<InvoiceApplyDTO>>> invoiceApplications(@Query("access_token") String accessToken);

    //取消发票申请
    @POST("ilprs/personal/invoice/cancelApply")
    Observable<MyResult<String>> invoiceCancelApply(@Query("access_token") String accessToken, @Query("applyId") long applyId);

    //申请发票
    @POST("ilprs/personal/invoice/apply")
    Observable<MyResult<List<BillHeadBean>>> invoiceApply(@Query("access_token") String accessToken, @Body InvoiceApplyBody body);

    //发票详情
    @GET("ilprs/personal/invoice/info")
    Observable<MyResult<BillHeadBean>> invoiceInfo(@Query("access_token") String accessToken, @Query("infoId") String infoId);

    //发票行列表
    @GET("ilprs/personal/invoice/infos")
    Observable<MyResult<List<BillHeadBean>>> invoiceInfos(@QueryMap Map<String, Object> params);

    //发票申请详情
    @GET("ilprs/personal/invoice/application")
    Observable<MyResult<InvoiceApplyDTO>> invoiceApplication(@QueryMap Map<String, Object> params);

    //添加新发票行
    @POST("ilprs/personal/invoice/add")
    Observable<MyResult<String>> addInvoice(@Query("access_token") String accessToken, @Body ModifyInvoiceOut invoice);

    //修改发票行
    @POST("ilprs/personal/invoice/modify")
    Observable<MyResult<String>> modifyInvoice(@Query("access_token") String accessToken, @Body ModifyInvoiceOut invoice);

    //指定仓库范围内的司机列表
    @GET("ilprs/dlv/driver/getDriverList")
    Observable<MyResult<List<DriverIdentity>>> getDriverList(@QueryMap Map<String, String> params);

    // 仓库任务司机抢任务
    @GET("ilprs/order/getDriverReceiveTaskList")
    Observable<MyResult<List<MyOrder>>> getDriverReceiveTaskList(@QueryMap Map<String, String> params);

    /**
     * Fetches one driver's details by driverCode. In getDriverSendTaskList and the four-argument
     * getDriverReceiveTaskList below, a null dlvUserId, warehouseCode or missionId is dropped from
     * the URL rather than sent empty. The form-encoded getCar repeats its field once per list
     * element, so ids [3, 7] become wayBillIdList=3&wayBillIdList=7 in the body. The other getCar
     * overload posts a serialized GetCarWithNoDriverRequestBean to a different path, and Java
     * chooses between the two by the type of the second argument.
     */
    @GET("ilprs/dlv/driver/detail")
    Observable<MyResult<DriverIdentity>> getDriverDetail(@Query("access_token")String accessToken, @Query("driverCode")String driverCode);

    //仓库任务信息
    @GET("ilprs/order/getDriverSendTaskList")
    Observable<MyResult<List<MyOrder>>> getDriverSendTaskList(@Query("dlvUserId") String dlvUserId, @Query("warehouseCode") String warehouseCode, @Query("missionId") String missionId, @Query("access_token") String accessToken);
    //仓库任务信息
    @GET("ilprs/order/getDriverReceiveTaskList")
    Observable<MyResult<List<MyOrder>>> getDriverReceiveTaskList(@Query("dlvUserId") String dlvUserId, @Query("warehouseCode") String warehouseCode, @Query("missionId") String missionId, @Query("access_token") String accessToken);

    //抢单
    @FormUrlEncoded
    @POST("ilprs/order/getCar")
    Observable<MyResult<String>> getCar(@Query("access_token") String accessToken, @Field("wayBillIdList") List<Integer> wayBillIdList );

    //虚拟仓库司机接车
    @POST("ilprs/order/getCarWithNoDriver")
    Observable<MyResult<String>> getCar(@Query("access_token") String accessToken, @Body GetCarWithNoDriverRequestBean requestBean);

    //创建投诉
    @POST("ilprs/order/complain/add")
    Observable<MyResult<String>> createComplain(@Query("access_token") String accessToken, @Body RequestBody route);

    /**
     * Creates an order from a CreateOrderBody, which the configured converter serializes, unlike
     * the RequestBody bodies that pass through untouched. deviceId is sent as a second query key
     * beside the token, and the reply is parsed as ObtainOrder. The calculatePrice call below
     * declares no token parameter of its own, so the token and any other URL keys must go into its
     * query map, none of them null.
     */
    @POST("ilprs/order/createOrder")
    Observable<MyResult<ObtainOrder>> createOrder(@Query("access_token") String accessToken, @Query("deviceId") String deviceId, @Body CreateOrderBody route);

    //计算金额
    @POST("ilprs/order/calculatePrice2.0.3")
    Observable<MyResult<SendCarPrice>> calculatePrice(@QueryMap Map<String, String> params, @Body RequestBody route);

    //投诉列表
    @GET("ilprs/order/complain/list")
    Observable<MyResult<List<ComplaintBean>>> getComplainList(@QueryMap Map<String, String> params);
    //获取投诉详情
    @GET("ilprs/order/complain/detail")
    Observable<MyResult<ComplaintDetailBean>> getComplainDetail(@QueryMap Map<String, String> params);
    //获取投诉类型数据
    @GET("ilprs/common/data/complainType")
    Observable<MyResult<List<ComplaintType>>> getComplaintType();
    //获取退款申请列表
    @GET("ilprs/personal/refund/applications")
    Observable<MyResult<List<RefundApplyEntity>>> refundApplications(@Query("access_token")String access_token);
    //获取退款详情
    @GET("ilprs/personal/refund/detail")
    Observable<MyResult<RefundDetailBean>> refundDetail(@Query("access_token")String accessToken,@Query("refundApplyId" )String refundApplyId);
    //获取精选专线信息
    @GET("ilprs/common/data/specialLines")
    Observable<MyResult<BoutiqueLineParams>> getBoutiqueLine();

    /**
     * Submits a refund application as a caller-built body; the payload is typed only as Object, so
     * callers get no typed fields back. The dlvrs endpoints, starting with getVehicle, declare no
     * token parameter, so whatever they need must travel in the body or part map.
     */
    @POST("ilprs/personal/refund/apply")
    Observable<MyResult<Object>> refund(@Query("access_token")String access_token, @Body RequestBody route );

    //查询商用车任务列表
    @GET("ilprs/retailer/order/all")
    Observable<MyResult<List<CommercialVehicleTask>>> getCommercialVehicleTaskList(@QueryMap Map<String, Object> params);


    //车辆交接任务信息
    @POST("dlvrs/confirm/getVehicleInfo.json")
    Observable<MyResult<VehicleTransferInfo>> getVehicle(@Body RequestBody body);

    //物流商获取商用车交接信息
    @GET("ilprs/retailer/order/getVehicleExchangeStatusInfo")
    Observable<MyResult<VehicleTransferInfo>> getRetailerVehicleExchangeStatusInfo(@QueryMap Map<String, Object> params);


    /**
     * Driver-side counterpart of getRetailerVehicleExchangeStatusInfo, with the same
     * VehicleTransferInfo result under a different path. Retrofit turns the values of a
     * Map<String, Object> query map into strings, using toString unless a converter says
     * otherwise, so a Long id of 42 is sent as 42.
     */
    @GET("ilprs/dlv/driver/getVehicleExchangeStatusInfo")
    Observable<MyResult<VehicleTransferInfo>> getVehicleExchangeStatusInfo(@QueryMap Map<String, Object> params);

    //交接任务质检信息
    @POST("dlvrs/transit/getVehicleDescribtionList.json")
    Observable<MyResult<List<VehicleDescribtion>>> getVehicleDescriptionList(@Body RequestBody body);

    //司机确认
    @POST("dlvrs/transit/submitBasicVehicleInfo.json")
    Observable<MyResult<Object>> submitBasicVehicleInfo(@Body RequestBody body);

    //获取所有车辆配件信息
    @POST("dlvrs/transit/getVehiclePartsList.json")
    Observable<MyResult<List<VehicleParts>>> getVehiclePartsList(@Body RequestBody body);

    //获取车辆信息净车检测
    @POST("dlvrs/transit/getVehicleOtherInfo.json")
    Observable<MyResult<String>> getVehicleOtherInfo(@Body RequestBody body);

    /**
     * Multipart POST: each map entry becomes one form-data part named by its key, and each part
     * keeps the content type of its RequestBody, so file content and plain text values can go in
     * the same request.
     */
    @Multipart
    @POST("dlvrs/quality/submitVehicleParts.form")
    Observable<MyResult<Object>> submitVehiclePartsInfo(@PartMap Map<String, RequestBody> paramsMap);

    /**
     * Unlike its neighbours, sends a typed TaskBody that the converter serializes, and parses a
     * String payload.
     */
    @POST("dlvrs/transit/submitVehicleOtherInfo.json")
    Observable<MyResult<String>> submitVehicleOtherInfo(@Body TaskBody body);

    /**
     * Posts a caller-built body to cleanVehicleParts; the Object payload gives callers nothing
     * typed to read back.
     */
    @POST("dlvrs/transit/cleanVehicleParts.json")
    Observable<MyResult<Object>> postClearVehiclePartsInfo(@Body RequestBody body);

    //小B下单发车
    @POST("ilprs/retailer/order/receiveRetailCarWithDriver")
    Observable<MyResult<String>> receiveCommercialCar(@Query("access_token") String accessToken, @Body RequestBody route);

    //查询商用车任务详情
    @GET("ilprs/retailer/order/detail")
    Observable<MyResult<CommercialVehicleDetail>> getCommercialVehicleDetail(@QueryMap Map<String, Object> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    //获取汽车经销商发布的临时订单列表
    @GET("ilprs/retailer/order/all")
    Observable<MyResult<List<CommercialVehicleNew>>> getCommercialVehicleList(@Query("queryType") String queryType, @Query("vin") String vin, @Query("pageNum") String pageNum, @Query("dlvUserId") String dlvUserId,@Query("missionId") String missionId,@Query("access_token") String accessToken);

    /**
     * Second of three getCommercialVehicleList overloads on ilprs/retailer/order/all. It sends
     * only queryType, pageNum and the token and parses items as CommercialVehicleDriverBean, while
     * the six-argument and map overloads parse CommercialVehicleNew. The compiler picks the
     * overload by argument count and types, so that choice also fixes how the same path's reply is
     * read.
     */
    @GET("ilprs/retailer/order/all")
    Observable<MyResult<List<CommercialVehicleDriverBean>>> getCommercialVehicleList(@Query("queryType") String queryType, @Query("pageNum") String pageNum, @Query("access_token") String accessToken);


    //获取汽车经销商发布的临时订单列表(实车交换)
    @GET("ilprs/retailer/order/all")
    Observable<MyResult<List<CommercialVehicleNew>>> getCommercialVehicleList(@QueryMap Map<String, Object> params);

    //创建投诉评价
    @POST("ilprs/order/complain/evaluate/add")
    Observable<MyResult<String>> evaluateComplaint(@Query("access_token") String accessToken, @Body RequestBody route);

    //查询投诉评价
    @GET("ilprs/order/complain/evaluate/detail")
    Observable<MyResult<ComplaintEvaluateDetail>> getEvaluateComplaint(@QueryMap Map<String, Object> params);

    //获取相应的网点信息
    @FormUrlEncoded
    @POST("ilprs/common/data/entityStores")
    Observable<MyResult<List<Stores>>> getEntityStores(@Query("access_token") String accessToken, @Field("cityCode") String code );

    /**
     * Declares no parameters, so nothing here adds a token; getComplaintType and getBoutiqueLine
     * above are built the same way.
     */
    @GET("ilprs/common/basedata/cancelTransportReasonDict")
    Observable<MyResult<List<DictBean>>> cancelTransportReasonDict();

    //获取虚拟仓库任务信息
    @GET("ilprs/order/dispatchDetail")
    Observable<MyResult<DispatchDetailDTO>>  getDispatchDetail(@Query("waybillId") String waybillId, @Query("access_token") String accessToken);

    /**
     * Form-encoded POST: every map entry is URL-encoded into the body as key=value pairs joined by
     * &. No query parameter is declared, so any token has to be placed in the map.
     */
    @FormUrlEncoded
    @POST("ilprs/common/data/commonData")
    Observable<MyResult<CommonType>>  getCommonData(@FieldMap Map<String, String> params);


}
