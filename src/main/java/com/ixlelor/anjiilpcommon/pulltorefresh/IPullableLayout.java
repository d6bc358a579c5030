/*
 * Receives the result id and tips when a refresh or load-more ends.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

public interface IPullableLayout {
	void refreshFinish(int id,CharSequence tips);
	
	void loadmoreFinish(int id,CharSequence tips);
}
