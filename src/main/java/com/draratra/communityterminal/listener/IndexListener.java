package com.draratra.communityterminal.listener;

/**
 * 网页加载进度与历史回退步数的回调
 * 
 */
public interface IndexListener {

	/** 页面加载进度（0-100） */
	void onProgressChanged(int progress);

	/** 需要回退的历史步数 */
	void onBackSteps(int steps);

}
