package com.dorbevan.view;

/**
 * 该接口主要作用是实现下拉刷新上拉加载<br/>
 * 使其View具有可下拉刷新上拉加载 <p/>下拉顶部滑动事件处理<br/>
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，true判断为可以<p/>如果返回false判断为不能下拉
	 */
	public boolean canPullDown();

	/**
	 * 判断是否可以上拉，true判断为可以<p/>如果返回false判断为不能上拉
	 */
	public boolean canPullUp();
}
