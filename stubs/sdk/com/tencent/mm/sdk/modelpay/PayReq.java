/*
 * Stand-in for PayReq of the WeChat open SDK: a payment request (type 5).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return filled(appId) && filled(partnerId) && filled(prepayId) && filled(packageValue)
                && filled(nonceStr) && filled(timeStamp) && filled(sign);
    }

    private static boolean filled(String s) {
        return s != null && !s.isEmpty();
    }
}
