/*
 * Switches the tab on MainActivity's static tab host to match the checked bottom radio button.
 * Each tag here must equal the tag given to the tab when it was added.
 */
package com.draratra.communityterminal;

import android.widget.RadioGroup;

/**
 * 底部RadioButton切换选项卡
 * 
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final MainActivity activity;

	TabCheckedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_tabcontent_home: // 首页
			MainActivity.tabHost.setCurrentTabByTag("首页");
			break;
		case R.id.tab_tabcontent_news: // 消息
			MainActivity.tabHost.setCurrentTabByTag("消息");
			break;
		case R.id.tab_tabcontent_purchase_order: // 订单
			MainActivity.tabHost.setCurrentTabByTag("订单");
			break;
		case R.id.tab_tabcontent_members: // 我的
			MainActivity.tabHost.setCurrentTabByTag("我的");
			break;
		// An id with no case leaves the current tab unchanged.
		default:
			break;
		}
	}
}
