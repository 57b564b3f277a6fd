/*
 * Checks the three image upload tasks held by an ApplyForInformation activity whenever message
 * 0x01 arrives, and finishes that activity once all three have succeeded. Each task's get() result
 * is matched against "ok" and "no", and per-image flags on the activity keep successes across
 * messages. A failed task is swapped for a new UploadTask. When every flag is set, the flags are
 * cleared and all three tasks are cancelled and replaced before the screen closes.
 */
package com.draratra.communityterminal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.async.UploadTask;
import com.draratra.communityterminal.util.ToastUtil;

/**
 * 申请Activity的Handler
 * 
 */
class ApplyInformationHandler extends Handler {

	final ApplyForInformation activity;

	ApplyInformationHandler(ApplyForInformation activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only 0x01 does anything; every other message code is ignored.
		switch (msg.what) {

		case 0x01: { // 上传图片

			try {

				// A repeated "ok" for an image already marked leaves its flag as it is; a result
				// other than "ok" or "no" changes nothing.
				if (activity.firstUpload.get().equals("ok")
						&& !activity.firstUploaded) { // 第一张图片上传成功

					activity.firstUploaded = true;

				} else if (activity.firstUpload.get().equals("no")) { // 第一张图片上传失败

					activity.firstUploaded = false;
					// The replacement task is only created here, not executed.
					activity.firstUpload = new UploadTask();
					ToastUtil.showText(activity, "上传第一张图片失败!", Toast.LENGTH_LONG);

				}

				if (activity.secondUpload.get().equals("ok")
						&& !activity.secondUploaded) { // 第二张图片上传成功

					activity.secondUploaded = true;

				} else if (activity.secondUpload.get().equals("no")) { // 第二张图片上传失败

					activity.secondUploaded = false;
					activity.secondUpload = new UploadTask();
					ToastUtil.showText(activity, "上传第二张图片失败!", Toast.LENGTH_LONG);

				}

				if (activity.thirdUpload.get().equals("ok")
						&& !activity.thirdUploaded) { // 第三张图片上传成功

					activity.thirdUploaded = true;

				} else if (activity.thirdUpload.get().equals("no")) { // 第三张图片上传失败

					activity.thirdUploaded = false;
					activity.thirdUpload = new UploadTask();
					ToastUtil.showText(activity, "上传第三张张图片失败!", Toast.LENGTH_LONG);

				}

				if (activity.firstUploaded && activity.secondUploaded
						&& activity.thirdUploaded) {

					ToastUtil.showText(activity, activity.getResources().getString(
							R.string.apply_information_24), Toast.LENGTH_LONG);

					// 重置上传状态
					activity.firstUploaded = false;
					activity.secondUploaded = false;
					activity.thirdUploaded = false;

					// 取消并重建上传任务
					activity.firstUpload.cancel(true);
					activity.secondUpload.cancel(true);
					activity.thirdUpload.cancel(true);
					activity.firstUpload = new UploadTask();
					activity.secondUpload = new UploadTask();
					activity.thirdUpload = new UploadTask();

					// 关闭Activity
					MyApplication.getInstance().finishActivity(activity);

				}

			} catch (Exception e) {

				// An exception from any get() call stops the remaining checks for this message and
				// is only printed.
				e.printStackTrace();

			}

			break;
		}

		default:
			break;
		}
	}
}
