/*
 * Bridges page JavaScript to the app. MyWebActivity registers one instance under the name
 * "JSInterface", and each method annotated with @JavascriptInterface becomes callable from the
 * page. Every such method passes its arguments unchanged to the single wvClientClickListener held
 * in a field, which the activity installs through setWvClientClickListener. Until a listener is
 * set, every call does nothing. WebView invokes the annotated methods on a thread of its own, so
 * the listener's methods run on that thread too.
 */
package com.draratra.communityterminal.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * js与android交互接口
 */
public class JsInterface {
	/**
	 * The only receiver of page calls; while it is null, every bridge method returns without
	 * effect.
	 */
	private wvClientClickListener wvEnventPro = null;

	/**
	 * Carries a string from the page that the activity's listener parses as a JSON object of login
	 * data.
	 */
	@JavascriptInterface
	public void javaFunction(String json) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnvent(json);
		}
	}
	@JavascriptInterface
	public void javaFunctionTel(String tel) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventTel(tel);
		}
	}

	/**
	 * The activity stores this number and sends it back to the page along with the captured
	 * photo's path, so the page gets back the same value it passed.
	 */
	@JavascriptInterface
	public void javaFunctionCamera(int flag) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventCamera(flag);
		}
	}

	@JavascriptInterface
	public void javaFunctionLocation() {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventLocation();
		}
	}

	@JavascriptInterface
	public void javaFunction() {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnvent();
		}
	}
	/**
	 * Logs at error level before the null check, so each logout call shows in the log even when no
	 * listener is set.
	 */
	@JavascriptInterface
	public void javaFunctionExitLogin() {
		Log.e("------", "exitLogin");
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventExitLogin();
		}
	}
	@JavascriptInterface
	public void javaFunctionOne() {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventOne();
		}
	}
	@JavascriptInterface
	public void javaFunctionlDontDisturb(){
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventDontDisturb();
		}
	}
	@JavascriptInterface
	public void javaFunctionError() {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventError();
		}
	}
	@JavascriptInterface
	public void javaFunctionApply(String information) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventApply(information);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionlRefresh(String url){
		// Hands over a new address to load; the activity's handler clears the web view history
		// right after starting that load.
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventRefresh(url);
		}
	}
	/**
	 * 此方法用于刷新页面，会清除掉缓存。
	 */
	@JavascriptInterface
	public void javaFunctionRefreshPage(){
		if(wvEnventPro != null){
			wvEnventPro.wvHasClickRefreshPage();
		}
	}
	
	/**
	 * 用此方法时会弹出提示框。
	 */
	@JavascriptInterface
	public void javaFunctionDialog(String title, String message, boolean touchAble,
			boolean cancelAble, String leftBtn, String rightBtn,
			boolean rightBtnVisiable) {
		// Three overloads share this name and differ only in the eighth argument: none, a boolean
		// isOpen, or an int returnFlag. Each maps to the listener overload with the same parameter
		// list.
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventDialog(title, message, touchAble, cancelAble,
					leftBtn, rightBtn, rightBtnVisiable);
		}
	}
	
	/**
	 * 用此方法时会弹出提示框。
	 */
	@JavascriptInterface
	public void javaFunctionDialog(String title, String message, boolean touchAble,
			boolean cancelAble, String leftBtn, String rightBtn,
			boolean rightBtnVisiable,boolean isOpen) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventDialog(title, message, touchAble, cancelAble,
					leftBtn, rightBtn, rightBtnVisiable,isOpen);
		}
	}
	
	/**
	 * Passes all ten arguments, including positiveBack, isFinishActivity and negativeBack, in the
	 * same order to the listener.
	 */
	@JavascriptInterface
	public void javaFunctionDialogBack(String title, String message, 
			boolean touchAble,boolean cancelAble, 
			String leftBtn, String rightBtn,
			boolean rightBtnVisiable,
			String positiveBack, boolean isFinishActivity, String negativeBack){
		if(wvEnventPro != null){
			wvEnventPro.wvHasClickEnventDialogBack(title, message, touchAble,
					cancelAble, leftBtn, rightBtn, rightBtnVisiable, positiveBack, isFinishActivity, negativeBack);
		}
	}
	/**
	 * 用此方法时会弹出提示框。
	 */
	@JavascriptInterface
	public void javaFunctionDialog(String title, String message, boolean touchAble,
			boolean cancelAble, String leftBtn, String rightBtn,
			boolean rightBtnVisiable, int returnFlag) {
		if (wvEnventPro != null) {
			wvEnventPro.wvHasClickEnventDialog(title, message, touchAble, cancelAble,
					leftBtn, rightBtn, rightBtnVisiable, returnFlag);
		}
	}

	public void setWvClientClickListener(wvClientClickListener listener) {
		this.wvEnventPro = listener;
	}

	/**
	 * Callbacks the host implements, one for each bridge method and with the same parameters.
	 * MyWebActivity's WebEventListener implements it and leaves several bodies empty.
	 */
	public interface wvClientClickListener {
		void wvHasClickEnvent();

		void wvHasClickEnvent(String json);

		void wvHasClickEnventCamera(int flag);
		
		void wvHasClickEnventTel(String tel);

		void wvHasClickEnventLocation();

		void wvHasClickEnventExitLogin();

		void wvHasClickEnventOne();

		void wvHasClickEnventDontDisturb();

		void wvHasClickEnventError();

		void wvHasClickEnventApply(String information);
		
		void wvHasClickEnventRefresh(String url);
		
		void wvHasClickEnventDialog(String title, String message, boolean touchAble,
				boolean cancelAble, String leftBtn, String rightBtn,
				boolean rightBtnVisiable);
		
		void wvHasClickEnventDialog(String title, String message, boolean touchAble,
				boolean cancelAble, String leftBtn, String rightBtn,
				boolean rightBtnVisiable,boolean isOpen);
		
		void wvHasClickEnventDialog(String title, String message, boolean touchAble,
				boolean cancelAble, String leftBtn, String rightBtn,
				boolean rightBtnVisiable, int returnFlag);
		
		
		void wvHasClickEnventDialogBack(String title, 
				String message, boolean touchAble,
				boolean cancelAble, 
				String leftBtn, String rightBtn,
				boolean rightBtnVisiable, String positiveBack,
				boolean isFinishActivity, String negativeBack);
		
		/**
		 * 页面刷新。清除缓存。
		 */
		void wvHasClickRefreshPage();
	}

	/**
	 * Also callable from the page; it returns the same name the activity registers this object
	 * under.
	 */
	@Override
	@JavascriptInterface
	public String toString() {
		return "JSInterface";
	}
}
