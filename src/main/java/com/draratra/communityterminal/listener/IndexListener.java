package com.draratra.communityterminal.listener;

/**
 * 网页加载进度与历史回退步数的回调
 * 
 */
public interface IndexListener {

	/** 页面加载进度（0-100） */
	void onIndexSelected(int index);

	/** 需要回退的历史步数 */
	void onIndexRemoved(int index);

}
