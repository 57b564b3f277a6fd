/*
 * Base for the tab host screen. onCreate registers it with the application, sets the layout, then
 * runs push setup, tab setup and listener binding in that order. onDestroy unregisters it.
 */
package com.draratra.communityterminal;

import android.app.TabActivity;
import android.os.Bundle;

import com.draratra.communityterminal.application.MyApplication;

/**
 * 主页面（选项卡）的基类
 * 
 */
public abstract class BaseTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets MyApplication.finishAllActivity reach this screen too.
		MyApplication.getInstance().addActivity(this);
		setContentView(getLayoutResId());
		initPush();
		initTabHost();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 布局id */
	protected abstract int getLayoutResId();

	/** 初始化推送 */
	protected abstract void initPush();

	/** 初始化选项卡 */
	protected abstract void initTabHost();

	/** 绑定监听器 */
	protected abstract void initListeners();

}
