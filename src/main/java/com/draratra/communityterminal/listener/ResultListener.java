package com.draratra.communityterminal.listener;

/**
 * 对话框按钮结果回调
 * 
 */
public interface ResultListener {

	/** 以结果码回调页面的js函数 */
	void onResult(int resultCode, String functionName);

	/** 以结果码和详情回调页面的js函数 */
	void onResultDetail(int resultCode, String functionName, String detail);

	/** 开关选择 */
	void onToggle(boolean enable);

}
