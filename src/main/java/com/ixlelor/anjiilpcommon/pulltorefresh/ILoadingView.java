/*
 * Indicator started by Loading and stopped with a result id and tips.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

public interface ILoadingView {
	void Loading(CharSequence args);
	
	void FinishLoading(int id, CharSequence tips);
}
