/*
 * Base for the app's ordinary screens. onCreate registers the activity with the application and
 * sets the subclass layout. It then calls the init hooks in a fixed order: arguments, data, other
 * objects, views, listeners. Subclasses rely on that order, e.g. prefs or handlers made early are
 * ready when views are filled and listeners bound. onDestroy unregisters the activity.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.os.Bundle;

import com.draratra.communityterminal.application.MyApplication;

/**
 * 所有页面的基类：设置布局，并按顺序调用各初始化方法
 * 
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(getLayoutId());
		// Receives null when the Intent has no extras, so initArguments must handle null.
		initArguments(getIntent().getExtras());
		initData();
		initOthers();
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 布局id */
	protected abstract int getLayoutId();

	/** 读取Intent传入的参数 */
	protected abstract void initArguments(Bundle bundle);

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化其他组件 */
	protected abstract void initOthers();

	/** 初始化控件 */
	protected abstract void initViews();

	/** 绑定监听器 */
	protected abstract void initListeners();

}
