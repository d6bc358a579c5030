package com.ixlelor.anjiilp.listener;

/**
 * Callback for a tapped child item; the int passed is that item's id.
 */
public interface OnItemClickListener {
	/**
	 * 子项被点击
	 * @param id
	 */
	void onItemClickListener(int id);
}
