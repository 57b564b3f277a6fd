/*
 * Shows a dialog from the dialog_alert layout with one or two buttons and reports taps back to the
 * owning activity. The public variants differ only in what the buttons run. The left button may do
 * nothing, pass a step count to IndexListener.onBackSteps, or pass a switch choice to
 * ResultListener.onToggle. showDialogWithBack also gives the right button its own callback. Every
 * variant goes through show, which posts to the UI thread, and then showNow, which closes the
 * previous dialog before building the new one. A callback fires only if the activity implements
 * the matching interface.
 */
package com.draratra.communityterminal.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draratra.communityterminal.R;
import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.listener.IndexListener;
import com.draratra.communityterminal.listener.ResultListener;

/**
 * 自定义对话框工具类：标题、内容和一到两个按钮，按钮结果通过ResultListener/IndexListener回报给页面所在的Activity
 * 
 */
public class DialogHelper {

	/**
	 * The activity serves three roles: it is the dialog's context, it supplies runOnUiThread, and
	 * it is the target of every button callback.
	 */
	private final Activity activity;
	/**
	 * Latest dialog built by showNow; it is null after dismiss and before the first show.
	 */
	private Dialog dialog;

	public DialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示对话框
	 * 
	 * @param touchAble 点击对话框外是否关闭
	 * @param cancelAble 返回键是否关闭
	 * @param leftBtn 左按钮文字
	 * @param rightBtn 右按钮文字
	 * @param rightBtnVisiable 是否显示右按钮
	 */
	public void showDialog(String title, String message, boolean touchAble, boolean cancelAble,
			String leftBtn, String rightBtn, boolean rightBtnVisiable) {
		show(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, null, null);
	}

	/** 显示对话框，点左按钮时把要回退的步数交给Activity */
	public void showDialog(String title, String message, boolean touchAble, boolean cancelAble,
			String leftBtn, String rightBtn, boolean rightBtnVisiable, final int returnFlag) {
		show(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, new Runnable() {
			@Override
			public void run() {
				// If the activity isn't an IndexListener, a tap on the left button only closes the
				// dialog.
				if (activity instanceof IndexListener) {
					((IndexListener) activity).onBackSteps(returnFlag);
				}
			}
		}, null);
	}

	/** 显示对话框，点左按钮时把开关选择交给Activity */
	public void showDialog(String title, String message, boolean touchAble, boolean cancelAble,
			String leftBtn, String rightBtn, boolean rightBtnVisiable, final boolean isOpen) {
		show(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, new Runnable() {
			@Override
			public void run() {
				if (activity instanceof ResultListener) {
					((ResultListener) activity).onToggle(isOpen);
				}
			}
		}, null);
	}

	/**
	 * 显示对话框，按钮回调页面的js函数：左按钮调用positiveBack(1)，右按钮调用negativeBack(0)
	 * 
	 * @param isFinishActivity 左按钮回调后是否关闭Activity
	 */
	public void showDialogWithBack(String title, String message, boolean touchAble, boolean cancelAble,
			String leftBtn, String rightBtn, boolean rightBtnVisiable, final String positiveBack,
			final boolean isFinishActivity, final String negativeBack) {
		show(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, new Runnable() {
			@Override
			public void run() {
				// The positive result code is 1. A null positiveBack skips the callback, but
				// isFinishActivity still applies.
				if (positiveBack != null && activity instanceof ResultListener) {
					((ResultListener) activity).onResult(1, positiveBack);
				}
				// Finishing comes after the result callback, so the page's function is called
				// before the activity is closed.
				if (isFinishActivity) {
					MyApplication.getInstance().finishActivity(activity);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The negative result code is 0. The right button never finishes the activity.
				if (negativeBack != null && activity instanceof ResultListener) {
					((ResultListener) activity).onResult(0, negativeBack);
				}
			}
		});
	}

	/**
	 * Works whether or not a dialog is showing, and clears the field even if a button already
	 * closed the dialog.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/** 页面的调用来自JS线程，对话框在UI线程显示 */
	private void show(final String title, final String message, final boolean touchAble,
			final boolean cancelAble, final String leftBtn, final String rightBtn,
			final boolean rightBtnVisiable, final Runnable onLeft, final Runnable onRight) {
		// All arguments are final because they are captured here and used later on the UI thread,
		// after this method has returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNow(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable,
						onLeft, onRight);
			}
		});
	}

	private void showNow(String title, String message, boolean touchAble, boolean cancelAble,
			String leftBtn, String rightBtn, boolean rightBtnVisiable, final Runnable onLeft,
			final Runnable onRight) {
		// Closing the previous dialog first makes a new request replace it rather than stack a
		// second window on top.
		dismiss();
		final Dialog current = new Dialog(activity);
		current.requestWindowFeature(Window.FEATURE_NO_TITLE);
		current.setContentView(R.layout.dialog_alert);
		current.setCancelable(cancelAble);
		current.setCanceledOnTouchOutside(touchAble);
		((TextView) current.findViewById(R.id.dialog_title)).setText(title);
		((TextView) current.findViewById(R.id.dialog_message)).setText(message);
		Button left = (Button) current.findViewById(R.id.left_button);
		Button right = (Button) current.findViewById(R.id.right_button);
		left.setText(leftBtn);
		right.setText(rightBtn);
		// Hiding the right button also hides the dialog_split_v view, so the left button stands
		// alone.
		int rightVisibility = rightBtnVisiable ? View.VISIBLE : View.GONE;
		right.setVisibility(rightVisibility);
		current.findViewById(R.id.dialog_split_v).setVisibility(rightVisibility);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes its own dialog (current) before running its action, so the
				// window is already gone when the action runs.
				current.dismiss();
				if (onLeft != null) {
					onLeft.run();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current.dismiss();
				if (onRight != null) {
					onRight.run();
				}
			}
		});
		// Recorded so that a later dismiss() or the next showNow can close this dialog.
		dialog = current;
		current.show();
	}

}
