/*
 * First screen of the quick-registration chain: its only button opens
 * QuickRegistrationToVCActivity, which in turn opens QuickRegistrationToSPActivity.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 手机号码注册页面
 * 
 */
public class QuickRegistrationToPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private Button verificationButton; // 获取验证码

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quick_registration_to_phone;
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

		// R.id.btn_verification_code is the same id the next screen binds, each within its own
		// layout.
		this.verificationButton = (Button) this
				.findViewById(R.id.btn_verification_code);

	}

	@Override
	protected void initListeners() {

		// 获取验证码
		this.verificationButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_verification_code: { // 验证码

			// Nothing entered on this screen is read or passed on; the next screen starts from an
			// Intent with no extras.
			startActivity(new Intent(this, QuickRegistrationToVCActivity.class));

			break;
		}

		default:
			break;

		}

	}

}
