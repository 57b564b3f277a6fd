/*
 * Collects three camera photos and uploads each one, with the application text passed in the
 * launching Intent, as its own background task. Each capture button starts the camera with request
 * code 0, 1 or 2. onActivityResult uses that code as the index into photoPaths and showImages, so
 * the arrays and the three tasks stay aligned by position. submit does nothing but prompt until
 * all three paths are set, then runs only the tasks that have never been executed.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.communityterminal.async.UploadTask;
import com.draratra.communityterminal.util.StorageUtil;
import com.draratra.communityterminal.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 申请页面：拍摄三张照片，与申请资料一起上传
 * 
 */
public class ApplyForInformation extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	/**
	 * Index i of both arrays and of photoPaths belongs to the same photo, and i is also that
	 * photo's camera request code.
	 */
	private ImageView[] addImages = new ImageView[3]; // 拍照
	private ImageView[] showImages = new ImageView[3]; // 显示照片
	private TextView submitText; // 提交

	/** 页面传入的申请资料 */
	private String information;
	/** 三张照片的路径 */
	String[] photoPaths = new String[3];

	/**
	 * One task per photo; an AsyncTask can run only once, so submit checks each status before
	 * executing it.
	 */
	UploadTask firstUpload = new UploadTask();
	UploadTask secondUpload = new UploadTask();
	UploadTask thirdUpload = new UploadTask();
	boolean firstUploaded = false;
	boolean secondUploaded = false;
	boolean thirdUploaded = false;

	/**
	 * Built in initOthers, which BaseActivity calls before initListeners, so it exists before any
	 * click can reach submit.
	 */
	private Handler handler;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_for_information;
	}

	@Override
	protected void initArguments(Bundle bundle) {

		// Without extras the text stays null, and UploadTask then sends an empty information
		// field.
		if (bundle != null) {
			this.information = bundle.getString("information");
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initOthers() {

		this.handler = new ApplyInformationHandler(this);

	}

	@Override
	protected void initViews() {

		TextView titleText = (TextView) this.findViewById(R.id.tv_title_name);
		this.backButton = (ImageButton) this.findViewById(R.id.ibn_title_back);
		this.addImages[0] = (ImageView) this.findViewById(R.id.iv_add_one);
		this.addImages[1] = (ImageView) this.findViewById(R.id.iv_add_two);
		this.addImages[2] = (ImageView) this.findViewById(R.id.iv_add_three);
		this.showImages[0] = (ImageView) this.findViewById(R.id.iv_show_one);
		this.showImages[1] = (ImageView) this.findViewById(R.id.iv_show_two);
		this.showImages[2] = (ImageView) this.findViewById(R.id.iv_show_three);
		this.submitText = (TextView) this.findViewById(R.id.tv_submit);

		titleText.setText(getString(R.string.title_activity_apply_for_information));
		this.backButton.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initListeners() {

		this.backButton.setOnClickListener(this);
		for (ImageView addImage : addImages) {
			addImage.setOnClickListener(this);
		}
		this.submitText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibn_title_back: // 返回
			this.finish();
			break;

		case R.id.iv_add_one: // 拍摄第一张照片
			// Request code 0 selects slot 0 in onActivityResult; the two cases below use 1 and 2.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
			break;

		case R.id.iv_add_two: // 拍摄第二张照片
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;

		case R.id.iv_add_three: // 拍摄第三张照片
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
			break;

		case R.id.tv_submit: // 提交
			submit();
			break;

		default:
			break;

		}

	}

	/** 三张照片都已拍摄时上传尚未上传的照片，否则提示缺少哪一张 */
	private void submit() {

		// Prompt texts are in slot order, so the first missing photo is reported. For example,
		// with only slot 1 empty, the second message is shown and nothing is uploaded.
		int[] missingTexts = { R.string.apply_information_5,
				R.string.apply_information_6, R.string.apply_information_7 };
		for (int i = 0; i < 3; i++) {
			if (photoPaths[i] == null) {
				ToastUtil.showText(this, getString(missingTexts[i]), Toast.LENGTH_LONG);
				return;
			}
		}

		// A saved uploadUrl preference overrides the built-in default address.
		String url = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"uploadUrl", "http://admin.backend.example/app/shenqing.php");
		// Same order as photoPaths, so task i uploads photo i.
		UploadTask[] tasks = { firstUpload, secondUpload, thirdUpload };
		for (int i = 0; i < 3; i++) {
			// 已上传成功或正在上传的任务不再执行
			if (tasks[i].getStatus() == AsyncTask.Status.PENDING) {
				// Arguments follow UploadTask's order: address, image path, application text.
				tasks[i].execute(url, photoPaths[i], information);
			}
		}
		// Sent after the loop whether or not any task was actually started in this call.
		handler.sendEmptyMessage(0x01);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes outside 0 to 2 and results without extras go straight to the superclass.
		if (requestCode >= 0 && requestCode < 3 && data != null
				&& data.getExtras() != null) {

			// When no output location is given, the camera result carries its bitmap under the
			// data extra.
			Bitmap bit = (Bitmap) data.getExtras().get("data");
			String pathName;
			// Uses the public pictures folder when external storage is mounted, otherwise the app
			// cache directory.
			if (StorageUtil.isStorageMounted()) {
				pathName = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).getAbsolutePath();
			} else {
				pathName = this.getCacheDir().getAbsolutePath();
			}
			try {
				File dir = new File(pathName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The name is the current time in milliseconds plus the slot, e.g. <millis>_2.jpg
				// for the third photo, so retaking a photo writes a new file.
				File f = new File(dir, new Date().getTime() + "_" + requestCode + ".jpg");
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(f));
				// Written as JPEG at quality 80, then flushed and closed before the path is
				// recorded.
				bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();

				// Set only after the write succeeded. On any exception the slot keeps its previous
				// value and the preview does not change.
				photoPaths[requestCode] = f.getAbsolutePath();
				showImages[requestCode].setImageBitmap(bit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
