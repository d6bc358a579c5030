/*
 * Callback invoked when a caller should request its data again.
 */
package com.ixlelor.anjiilp.listener;

public interface OnResultListener {
	//重新获取数据
	void onResultListener();
}
