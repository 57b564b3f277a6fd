/*
 * Shows the member screen from the profile JSON stored under "userMsgInfo" in default shared
 * preferences: the name, a masked phone number, the avatar and a derived user id, or the login
 * layout when nothing is stored. refreshLoginState fills the views and userId. onResume calls it
 * and then, when userId is set, posts a profile request through the Volley queue made in
 * initOthers. Taps open fixed web pages in MyWebActivity or the top-up screen, and two back
 * presses within 2000 ms finish the screen through MyApplication.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draratra.communityterminal.alipay.PrepaidVCoinActivity;
import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.async.ImageLoader;
import com.draratra.communityterminal.util.ImageCache;
import com.draratra.communityterminal.util.ToastUtil;
import com.draratra.communityterminal.webActivity.MyWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

	private TextView loginText; // 注册登录
	TextView nameText; // 用户名
	private TextView phoneText; // 手机号
	private TextView donationText; // 公益赠捐赠
	private TextView addressBookText; // 通讯录
	private TextView attentionText; // 关注小二
	private TextView paymentText;//消费
	private TextView applyText;//申请小二

	private FrameLayout loginLayout; // 注册登录
	private FrameLayout loggedInLayout; // 客户的信息
	ImageView headImage; // 头像
	private ImageView profileImage; // 个人资料
	private ImageButton settingsButton; // 设置

	/**
	 * Set in initData; refreshLoginState and onClick read the stored profile through it.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private ImageLoader imageLoader;
	private RequestQueue requestQueue;

	/**
	 * Down time of the last counted back press, in the event's milliseconds, compared against the
	 * next press in onKeyDown.
	 */
	private long pressTime;
	private boolean backPressed = false;

	/**
	 * Set by refreshLoginState from the stored profile's id. It stays null until a profile with an
	 * id has been read, and is null again once no profile is stored.
	 */
	private String userId = null;

	/**
	 * Posts userId to the profile endpoint on the screen's Volley queue. Caching is off, so every
	 * call reaches the server.
	 */
	private void requestUserInfo(String userId) {

		// 生成要向服务器请求的请求值
		StringRequest volleyRequest = new UserInfoRequest(this,
				Request.Method.POST, prefs.getString("userInfoUrl", "https://admin.portal.example/app/xingxi.php"),
				new UserInfoResponseListener(this), new UserInfoErrorListener(
						this), userId);
		// 要向服务器发送请求的时候，设置对之前的链接不缓存
		volleyRequest.setShouldCache(false);
		// 将设置好的请求添加到队列
		requestQueue.add(volleyRequest);
		// 启动queue请求队列
		requestQueue.start();

	}

	/**
	 * 刷新用户登录信息
	 * 
	 */
	private void refreshLoginState() {

		try {

			// A missing "userMsgInfo" entry means logged out; the stored string is parsed afresh
			// on each call, so the views follow whatever was saved last.
			if (prefs.getString("userMsgInfo", null) != null) {

				JSONObject userMsgJson = new JSONObject(prefs.getString(
						"userMsgInfo", null));

				if (prefs.getString("userMsgInfo", null) != null
						&& userMsgJson != null) {

					// org.json getString throws JSONException when a key is absent, so a profile
					// without "nikename", "tel", "id" or "face" jumps to the catch and skips every
					// later step in this block.
					if (userMsgJson != null
							&& userMsgJson.getString("nikename") != null) {

						// 设置用户姓名
						if (nameText != null) {

							nameText.setText(userMsgJson
									.getString("nikename"));

						}

						// 设置用户手机号
						if (phoneText != null) {

							// Keeps the first three characters and everything from index 7 on,
							// e.g. "12345678901" becomes "123****8901"; a number shorter than 7
							// characters makes substring throw.
							String phoneNum = userMsgJson.getString("tel");
							String newPhoneNum = String.valueOf(new StringBuilder(
									phoneNum.substring(0, 3)).append("****")
									.append(phoneNum.substring(7)));
							phoneText.setText(newPhoneNum);

						}

						// 控制登录与个人信息布局显示
						if (loginLayout != null) {

							loginLayout.setVisibility(View.GONE);

						}
						if (loggedInLayout != null) {

							loggedInLayout.setVisibility(View.VISIBLE);

						}

						// 获取uid
						if (userMsgJson != null
								&& userMsgJson.getString("id") != null) {

							// getInt also accepts a numeric string, and 100000 is subtracted from
							// it, so a stored id of 100123 gives userId "123" and a smaller id
							// gives a negative value.
							userId = String.valueOf(userMsgJson.getInt("id") - 100000);

						}

						// 显示头像
						if (headImage != null) {

							String faceUrl = userMsgJson.getString("face");
							if (faceUrl != null) {

								Uri faceUri = Uri.parse(faceUrl);
								ImageCache imageCache = ImageCache
										.getInstance();
								// 检查缓存中有没有图片
								Drawable drawable = imageCache
										.loadImage(faceUrl);
								// 缓存中有此张图片
								if (drawable != null) {

									headImage.setImageDrawable(drawable);

								} else { // 缓存中没有此张图片

									// On a cache miss imageLoader gets the URL plus an
									// ImageLoadCallback bound to this screen and URL; what it
									// returns immediately decides between that drawable and the
									// default portrait.
									drawable = imageLoader.loadDrawable(faceUrl,
											new ImageLoadCallback(this, faceUrl));

									// drawable为null时显示默认头像
									if (drawable == null) {

										headImage.setImageDrawable(getResources().getDrawable(
												R.drawable.icon_head_portraits));

									} else { // drawable不为null

										headImage.setImageDrawable(drawable);

									}

								}
							}

						}

					}

				} else { // 没有登录

					// 控制登录与个人信息布局显示
					if (loginLayout != null) {

						loginLayout.setVisibility(View.VISIBLE);

					}
					if (loggedInLayout != null) {

						loggedInLayout.setVisibility(View.GONE);

					}

				}

			} else { // 没有登录

				// 控制登录与个人信息布局显示
				if (loginLayout != null) {

					// Logged out: besides swapping the layouts, the name is cleared and userId is
					// nulled so that onResume sends no profile request, and the head falls back to
					// the default portrait.
					loginLayout.setVisibility(View.VISIBLE);

				}
				if (loggedInLayout != null) {

					loggedInLayout.setVisibility(View.GONE);

				}

				// 设置用户姓名
				nameText.setText("");
				userId = null;

				headImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_head_portraits));

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_member;
	}

	@Override
	protected void initArguments(Bundle bundle) {

	}

	@Override
	protected void initData() {

		// Must run before initViews, whose refreshLoginState call reads prefs and imageLoader.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.prefsEditor = prefs.edit();
		this.imageLoader = new ImageLoader();

	}

	@Override
	protected void initOthers() {

		// 生成volley请求队列
		this.requestQueue = Volley.newRequestQueue(this);

	}

	@Override
	protected void initViews() {

		TextView titleText = (TextView) this.findViewById(R.id.tv_title_name);
		this.loginText = (TextView) this.findViewById(R.id.tv_member_login);
		this.nameText = (TextView) this.findViewById(R.id.tv_member_name);
		this.phoneText = (TextView) this.findViewById(R.id.tv_member_phone);
		this.addressBookText = (TextView) this
				.findViewById(R.id.tv_address_book);
		this.attentionText = (TextView) this
				.findViewById(R.id.tv_attention_waiter);
		this.loginLayout = (FrameLayout) this.findViewById(R.id.flayout_login);
		this.loggedInLayout = (FrameLayout) this
				.findViewById(R.id.flayout_logined);
		this.headImage = (ImageView) this.findViewById(R.id.iv_member_head);
		this.donationText = (TextView) this
				.findViewById(R.id.tv_member_caring_donation);
		this.profileImage = (ImageView) this
				.findViewById(R.id.iv_my_profile);
		this.settingsButton = (ImageButton) this.findViewById(R.id.ibtn_set);
		this.paymentText = (TextView) this.findViewById(R.id.tv_payment);
		this.applyText = (TextView) this.findViewById(R.id.tv_apply);

		titleText.setText(getResources().getString(R.string.member_title));

		// 刷新用户登录信息
		this.refreshLoginState();

	}

	@Override
	protected void initListeners() {

		// 注册登录
		this.loginText.setOnClickListener(this);
		// 公益赠捐
		this.donationText.setOnClickListener(this);
		// 设置
		this.settingsButton.setOnClickListener(this);
		// 头像、个人资料
		this.headImage.setOnClickListener(this);
		// 通讯录
		this.addressBookText.setOnClickListener(this);
		//消费
		this.paymentText.setOnClickListener(this);
		//申请小二
		this.applyText.setOnClickListener(this);
		//管理小二
		this.attentionText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_member_login: { // 注册登录

			// Opens the portal home page in MyWebActivity through the "urlIntentParameter" extra,
			// as the other web-page cases below also do.
			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter",
					"https://admin.portal.example/project/xiaoer/home.html");
			startActivity(i);

			break;
		}
		
		case R.id.tv_apply: {//申请小二
			
			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter",
					"https://admin.portal.example/project/xiaoer/shenqingxiaoer.php");
			startActivity(i);
			
			break;
		}
		
		case R.id.tv_attention_waiter: {//管理小二
			
			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter",
					"https://admin.portal.example/project/xiaoer/Focus_xiaoer.php");
			startActivity(i);
			
			break;
		}
		
		case R.id.tv_address_book: { // 通讯录

			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter",
					"https://admin.portal.example/project/xiaoer/address/address_list.php");
			startActivity(i);

			break;
		}
		
		case R.id.tv_payment: { // 消费

			// Top-up needs a stored profile, otherwise only a toast is shown; the "uid" extra
			// carries the userId derived at the last refresh.
			if (prefs.getString("userMsgInfo", null) == null) {

				ToastUtil.showText(this, getString(R.string.payment_15), Toast.LENGTH_LONG);

			} else {

				Intent i = new Intent(this, PrepaidVCoinActivity.class);
				i.putExtra("uid", userId);
				startActivity(i);

			}

			break;
		}

		case R.id.tv_member_caring_donation: { // 公益赠捐

			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter", "https://gongyi.qq.com/");
			startActivity(i);

			break;
		}

		case R.id.iv_member_head: { // 头像、个人资料

			// The same avatar tap opens the login page when logged out and the personal profile
			// page when a profile is stored.
			if (prefs.getString("userMsgInfo", null) == null) {

				Intent i = new Intent(this, MyWebActivity.class);
				i.putExtra("urlIntentParameter",
						"https://admin.portal.example/project/xiaoer/home.html");
				startActivity(i);

			} else {

				Intent i = new Intent(this, MyWebActivity.class);
				i.putExtra("urlIntentParameter",
						"https://admin.portal.example/project/xiaoer/wode_jieshao.php");
				startActivity(i);

			}

			break;
		}

		case R.id.ibtn_set: { // 设置

			Intent i = new Intent(this, MyWebActivity.class);
			i.putExtra("urlIntentParameter",
					"https://admin.portal.example/project/xiaoer/wode.html");
			startActivity(i);

			break;
		}

		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: { // 返回键

			// First back press: warn, remember its down time and consume the event so the screen
			// stays open.
			if (!backPressed) {

				ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
				pressTime = event.getDownTime();
				backPressed = true;

				return true;

			} else {

				// A press within 2000 ms of the remembered one finishes the screen and still
				// reaches super, while a later press restarts the window. E.g. a first press at
				// 10000 and a next at 11500 finishes; a next at 12500 warns again and remembers
				// 12500.
				if (event.getDownTime() - pressTime <= 2000) {

					MyApplication.getInstance().finishActivity(this);

				} else {

					ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
					pressTime = event.getDownTime();

					return true;

				}

			}

			break;
		}

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Refreshing first makes userId match the currently stored profile before deciding whether
		// to ask the server.
		this.refreshLoginState();

		if (this.userId != null) {

			this.requestUserInfo(this.userId);

		}

	}

}
