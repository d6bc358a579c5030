package com.ixlelor.anjiilpcommon.pulltorefresh;

/**
 * Pullable接口
 * 
 * 定义两个已实现的抽象方法，canPullDown()判断View是否可以下拉，就是判断内容是否滑动到顶部；canPullUp()判断View是否可以上拉，
 * 就是判断内容是否滑动到底部。
 * 
 */
public interface Pullable
{
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
