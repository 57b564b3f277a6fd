/*
 * Login screen with two actions. The register button opens QuickRegistrationToPhoneActivity. The
 * login button queues a Volley POST LoginRequest whose URL comes from the "loginUrl" preference,
 * falling back to the built-in address. Response and error listeners receive this activity; a
 * parsed response stores two user strings in default SharedPreferences and closes the screen.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draratra.communityterminal.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button registerButton;
	EditText accountInput;
	EditText passwordInput;
	private Button loginButton;
	
	private RequestQueue requestQueue;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Used only when no "loginUrl" preference has been saved.
	 */
	private final String loginUrl = "https://192.168.1.150/sqxe2/app/Land/Land.php";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initArguments(Bundle bundle) {
	}

	@Override
	protected void initViews() {
		registerButton = (Button) findViewById(R.id.btn_account_key_registered_login);
		loginButton = (Button) findViewById(R.id.btn_account_login);
		accountInput = (EditText) findViewById(R.id.et_account_numbers);
		passwordInput = (EditText) findViewById(R.id.et_account_password);
	}

	@Override
	protected void initListeners() {
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

    @Override
    protected void initOthers() {
	    // onClick and handleLoginResponse use the queue, the preferences and the editor, so these
	    // must exist before the first click.
	    requestQueue= Volley.newRequestQueue(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_key_registered_login://快捷注册按钮
			startActivity(new Intent(this, QuickRegistrationToPhoneActivity.class));
			break;
		case R.id.btn_account_login:
			// The request gets this activity so its listeners can report back. The queue sends it
			// asynchronously, and the result arrives later through the listeners.
			LoginRequest loginRequest=new LoginRequest(this, Request.Method.POST, preferences.getString("loginUrl", loginUrl), new LoginResponseListener(this), new LoginErrorListener(this));
			requestQueue.add(loginRequest);
			break;
		default:
			break;
		}
	}

    /**
     * Saves fields "b" and "a" as strings, then shows the nested "a" text inside object "a". Any
     * JSONException keeps the screen open with a failure toast. This covers bad JSON, a missing
     * key, or "a" not being an object, and in the last case both strings have already been
     * committed.
     */
    void handleLoginResponse(String response){
        try {
            JSONObject jsonData=new JSONObject(response);
            String userFriend = jsonData.getString("b");
            String userMsgInfo = jsonData.getString("a");
            preferencesEditor.putString("userFriend", userFriend).commit();
            preferencesEditor.putString("userMsgInfo", userMsgInfo).commit();
            ToastUtil.showText(this,jsonData.getJSONObject("a").getString("a"),Toast.LENGTH_LONG);
            finish();
        }catch (JSONException e){
            e.printStackTrace();
            ToastUtil.showText(this, "登录失败，请检查账号和密码", Toast.LENGTH_LONG);
        }
    }
}
