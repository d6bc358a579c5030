/*
 * Shared constants for the app: integer codes, order-status filter strings, action-style names,
 * fixed width and height pairs for the home images, and timing values.
 */
package com.ixlelor.anjiilp.constant;

public class Constant {
	public static final int CLOSEWEB = 1;
	public static final int JUMPLOGIN = 2;
	public static final String WAITFORPAY = "WAITFORPAY";
	public static final String WAITFOREVALUATE = "WAITFOREVALUATE";
	public static final String WAITFORRECEIVECAR = "WAITFORRECEIVECAR";
	public static final String TRANSPORTTRACKING = "TRANSPORTTRACKING";
	public static final String ALL = "ALL";
	public static final String ALIPAY = "com.anjiways.alipay";
	public static final String REFRSH = "com.anjiways.refresh";
	public static final int EDITBILLHEAD = 7;
	/**
	 * The bottom home image is 1080 wide by 272 high, a ratio of about 3.97 to 1.
	 */
	public static final int HOME_BOTTOM_IMAGE_HEIGHT = 272;

	public static final int HOME_BOTTOM_IMAGE_WIDTH = 1080; 
	
	/**
	 * The top home image is 1080 wide by 162 high, a ratio of about 6.67 to 1.
	 */
	public static final int HOME_TOP_IMAGE_HEIGHT = 162;

	public static final int HOME_TOP_IMAGE_WIDTH = 1080; 
	
	// 防重复提交，View有click事件，点的太快，会打开多个activity
	public static final int VIEW_CLICK_DELAY = 500;

	/** 服务器请求超时时间*/
	public static final int REQUEST_TIMEOUT = 20 * 1000;
	
	public static final String LICENCE = "YOUR_LICENCE_KEY";
	public static final int CLOSEACTYVITYNEEDRESULT = 9999;
}
