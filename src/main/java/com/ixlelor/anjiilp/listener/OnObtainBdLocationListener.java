package com.ixlelor.anjiilp.listener;

import com.baidu.location.BDLocation;

/**
 * 获取百度地图地址监听
 *
 */
public interface OnObtainBdLocationListener {
	
	/**
	 * 
	 * @param bdLocation 获取到的百度地图地址
	 */
	void onObtainBdLocation(BDLocation bdLocation);
}
