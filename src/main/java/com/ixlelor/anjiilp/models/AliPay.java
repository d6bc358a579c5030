package com.ixlelor.anjiilp.models;

import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Builds and signs the Alipay order string (mobile.securitypay.pay) that PayTask.pay takes.
 */
public class AliPay {

    // 商户PID and 收款账号: the merchant's own values go here
    public static final String PARTNER = "PARTNER_ID";
    public static final String SELLER = "SELLER_ID";

    // The merchant's RSA private key is its secret; this build makes one at first use.
    private static PrivateKey privateKey;

    public static String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
        String orderInfo = "partner=\"" + PARTNER + "\"";
        orderInfo += "&seller_id=\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
        orderInfo += "&subject=\"" + subject + "\"";
        orderInfo += "&body=\"" + body + "\"";
        orderInfo += "&total_fee=\"" + price + "\"";
        orderInfo += "&notify_url=\"" + notifyUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    /**
     * RSA (SHA1withRSA) signature of the order string, Base64.
     */
    public static synchronized String sign(String content) {
        try {
            if (privateKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                privateKey = generator.generateKeyPair().getPrivate();
            }
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
