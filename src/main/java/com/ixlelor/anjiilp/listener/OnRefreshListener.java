/*
 * Holds the codes each order list passes to onRefreshListener to identify which list needs
 * reloading.
 */
package com.ixlelor.anjiilp.listener;

public interface OnRefreshListener {
	
	 int ALLORDERSFRAGMENT = 1;//所有订单fragment重新刷新数据
	 int WAITPAYORDERSFRAGMENT = 2;
	 int TRACKORDERSFRAGMENT = 3;//运送订单fragment重新刷新数据
	 int WAITCOLLECTORDERSFRAGMENT = 4;
	 int WAITCOMMENTORDERSFRAGMENT = 5;
	
	void onRefreshListener(int fromId);
}
