package com.ixlelor.anjiilp.constant;

import com.ixlelor.anjiilp.tools.retrofit.RetrofitClient;

/**
 * Server and web-page addresses, all derived from the one base-URL setting (RetrofitClient).
 */
public class Params {
    /** The API root, without a trailing slash; callers append paths starting with "/". */
    public static final String REAL_BASEURLNEW = RetrofitClient.BASE_URL + "ilprs";

    private static final String PAGES = REAL_BASEURLNEW + "/static/page/";

    public static final String WEIXINAPPID = "YOUR_WEIXIN_APP_ID";

    /** Invoice-header picture; callers append "?access_token=...&attachmentId=...". */
    public static final String BILLHEADICON = REAL_BASEURLNEW + "/common/attachment/download";

    /** Online customer service; callers append the member's mobile number. */
    public static final String CALL_ON_LINE = PAGES + "onlineService.html?mobile=";

    public static final String ABOUT_US = PAGES + "aboutUs.html";
    public static final String STORE_LIST = PAGES + "storeList.html";
    public static final String ANJI_INFO = PAGES + "logistics.html";
    public static final String HANGYE_INFO = PAGES + "industryInfo.html";
    public static final String MYD = PAGES + "satisfactionSurvey.html";
    public static final String TOUSU = PAGES + "feedback.html";
    public static final String CAR_TRANSINFO = PAGES + "transportInfo.html";
    public static final String CAR_SERVICEINFO = PAGES + "transportProtocol.html";
    public static final String REFUNDINFO = PAGES + "refundRule.html";
    public static final String BILL_RULE = PAGES + "billRule.html";
    public static final String NEWUSE = PAGES + "newUser.html";
    public static final String INTEGRAL_RULE = PAGES + "integralRule.html";
    public static final String SEARCH = PAGES + "trackOrder.html";
    public static final String WLPJ = PAGES + "logisticsEvaluation.html";
}
