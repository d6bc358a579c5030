/*
 * Base for list item models that react to taps. Each subclass implements two dealWithClick
 * variants: a plain one and one keyed by an operation code. The codes below are passed as what,
 * and each subclass switches on the ones it supports. Shown subclasses ignore any code they do not
 * list, and either variant may be left empty.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;

/**
 * <p>
 * 所有model的基类
 * </p>
 */
public abstract class BaseObject {

    // 支付 (1) 跟踪订单 (2)取消订单 (3)运输明细 (4)支付宝支付 (5)评价 (6)修改开票信息 (7)发票申请(8)发送清单 (9)
    // 接单清单电子版(10) 接单清单纸质版(11) 确认收货(12) 收车评价(13) 送车评价(14) 送车清单（非电子版）(15)
    // 商车产品运输明细(16) 商车产品评价(17)商车产品信息(18) WEB商车合同(19)商车车讯息 (20)商车接车单(21)
    // 商车单之前和以后的信息(22)商车收车评价(23)取消运单(24)取消运单（无接单图片）(25)取消运单详情(26)
    public static final int TOPAY = 1;

    /**
     * The codes are the distinct values 1 through 26, with no gaps or duplicates. A new code needs
     * an unused value so switches in subclasses do not match the wrong case.
     */
    public static final int TRACKORDERS = 2;

    public static final int CANCELORDER = 3;

    public static final int TRANSPORTDETAIL = 4;

    public static final int ALIPAY = 5;

    public static final int EVALUATION = 6;

    public static final int EDITBILLHEAD = 7;

    public static final int INVOICEAPPLYDTO = 8;

    public static final int SENDLIST = 9;

    public static final int RECEIVELISTELE = 10;

    public static final int RECEIVELISTPAPER = 11;

    public static final int SURERECEIVEELE = 12;

    public static final int RECEIVECAR_EVALUATE = 13;

    public static final int SENDCAR_EVALUATE = 14;

    public static final int SENDLISTPAPER = 15;

    public static final int COMMERCIALVEHICLETRANSPORTDETAIL = 16;

    public static final int COMMERCIALVEHICLEEVALUATEDETAIL = 17;

    public static final int COMMERCIALVEHICLEMASSINFODETAIL = 18;

    public static final int WEBVIEW = 19;

    public static final int COMMERCIALVEHICLEQS = 20;

    public static final int COMMERCIALVEHICLECAPTURE = 21;
    //商车单之前和以后的信息
    public static final int PDF = 22;
    //商车收车评价
    public static final int COMMERCIALE_RECEIVECAR_EVALUATE = 23;
    // 取消运单
    public static final int CANCEL_TRANSPORT = 24;
    // 取消运单（无接单图片）
    public static final int CANCEL_TRANSPORT_OFF_LINE = 25;
    // 取消运单详情
    public static final int CANCEL_TRANSPORT_DETAIL = 26;


    /**
     * 简单的处理，无需处理带操作类型的操作
     *
     * @param context
     * @param bundle
     */
    public abstract void dealWithClick(Context context, Bundle bundle);

    /**
     * 复杂的处理，需要处理操作类型的情况
     *
     * @param context
     * @param what,   操作类型在本类中定义
     * @param bundle
     */
    public abstract void dealWithClick(Context context, int what, Bundle bundle);

}
