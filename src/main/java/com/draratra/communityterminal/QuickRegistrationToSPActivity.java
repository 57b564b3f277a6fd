/*
 * Final registration screen: it only supplies its layout and leaves every BaseActivity hook empty,
 * so it reads nothing and starts no other screen.
 */
package com.draratra.communityterminal;

import android.os.Bundle;

/**
 * 设置密码页面
 * 
 */
public class QuickRegistrationToSPActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quick_registration_to_sp;
	}

	@Override
	protected void initArguments(Bundle bundle) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initOthers() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

}
