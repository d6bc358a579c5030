/*
 * Serializable set of public fields for a bank-card payment request, several of them preset:
 * interface name and version, currency CNY, merchant id, goods type and name, and sign type 1. The
 * order id, date, amount and customer fields stay null or zero until a caller assigns them.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;

public class UnionPay implements Serializable {

	/**
	 * Fixed at 1, so objects serialized before a compatible field change can still be read after
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	public String interfaceName = "BANKCARD_PAY";

	public String interfaceVersion = "1.0.0.0";

	public String currencyType = "CNY";

	public String merId = "MERCHANT_ID";

	public String merOrderId;

	public String merOrderDate;

	public int goodsType = 1;

	public String goodsName = "车好运";

	public String goodsId;

	public String goodsNum;

	public long merCustomerId;

	public String merCustomerPhone;

	public String merCustomerEmail;

	public String merCustomerIp;

	public String merCustomerAddr;

	public int amount;

	public String merOrderRemark;

	public String merHint;

	public String merNotifyUrl;

	public int signType = 1;

	public String remark1;

	public String remark2;
	
	public int payType;

	public String channelCode;

	public String clearingRuleName;

	public String oneTimeClearingRule;

}
