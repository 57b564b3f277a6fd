/*
 * Screen for topping up V coins. It shows the user's uid, checks the amount typed in, builds an
 * order string and starts PayRunnable on a new thread. PayRunnable posts the payment result to
 * handler, where PayResultHandler shows the outcome.
 */
package com.draratra.communityterminal.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.communityterminal.BaseActivity;
import com.draratra.communityterminal.R;
import com.draratra.communityterminal.util.ToastUtil;

import java.math.BigDecimal;

/**
 * V币充值页面
 * 
 */
public class PrepaidVCoinActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private TextView accountText; // 账户
	private EditText moneyInput; // 充值金额
	private Button confirmButton; // 确认充值

	/** 用户uid */
	String uid;

	/**
	 * Created when the activity is constructed and bound to the main looper, so it exists before
	 * any payment thread uses it.
	 */
	Handler handler = new PayResultHandler(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_prepaidvcoin;
	}

	@Override
	protected void initArguments(Bundle bundle) {

		if (bundle != null) {
			this.uid = bundle.getString("uid");
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initOthers() {

	}

	@Override
	protected void initViews() {

		TextView titleText = (TextView) this.findViewById(R.id.tv_title_name);
		this.backButton = (ImageButton) this.findViewById(R.id.ibn_title_back);
		this.accountText = (TextView) this.findViewById(R.id.tv_account);
		this.moneyInput = (EditText) this.findViewById(R.id.et_input_money);
		this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);

		titleText.setText(getString(R.string.payment_1));
		this.backButton.setVisibility(View.VISIBLE);
		this.accountText.setText(getString(R.string.payment_2) + uid);

	}

	@Override
	protected void initListeners() {

		this.backButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibn_title_back: { // 返回
			this.finish();
			break;
		}

		case R.id.btn_confirm: { // 确认充值
			BigDecimal money;
			try {
				// Text that is not a number, including an empty field, becomes zero and is
				// rejected below.
				money = new BigDecimal(moneyInput.getText().toString().trim());
			} catch (NumberFormatException e) {
				money = BigDecimal.ZERO;
			}
			// Zero and negative amounts are refused with a prompt.
			if (money.signum() <= 0) {
				ToastUtil.showText(this, getString(R.string.payment_5), Toast.LENGTH_SHORT);
				break;
			}
			// 订单：用户uid与充值金额
			String orderInfo = "out_trade_no=\"" + uid + "_" + System.currentTimeMillis()
					+ "\"&subject=\"" + getString(R.string.payment_8)
					+ "\"&uid=\"" + uid
					+ "\"&total_fee=\"" + money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "\"";
			// total_fee is rounded half up to two places, e.g. 12.345 becomes 12.35 and 5 becomes
			// 5.00. out_trade_no is the uid, an underscore and the current milliseconds.
			new Thread(new PayRunnable(this, orderInfo)).start();
			break;
		}

		default:
			break;

		}

	}

}
