/*
 * AsyncTask that posts one image file and the application text as a multipart form and reduces the
 * outcome to ok or no. doInBackground takes the address, the file path and the text, in that
 * order. The text goes in a field named information, the file in a field named file typed
 * image/jpeg. A non-200 status, any reply other than ok, or any exception all yield no.
 */
package com.draratra.communityterminal.async;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传一张图片和申请资料：参数依次为上传地址、图片路径、申请资料。
 * 服务器保存成功返回"ok"，否则返回"no"。
 * 
 */
public class UploadTask extends AsyncTask<String, Void, String> {

	/**
	 * Separates the form parts, so it must not appear inside the text or image bytes.
	 */
	private static final String BOUNDARY = "----UploadTaskBoundary";

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			File file = new File(params[1]);
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The boundary in this header must match the markers written below.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"information\"\r\n\r\n")
					.getBytes("UTF-8"));
			// A null text is sent as an empty field.
			out.write((params[2] == null ? "" : params[2]).getBytes("UTF-8"));
			out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			// Copies the file in 8 KB chunks; the same buffer is reused later for the reply.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The closing marker, the boundary followed by two dashes, ends the form.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "no";
			}
			InputStream response = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = response.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			response.close();
			// Whitespace is trimmed, so ok followed by a newline still counts as ok.
			return "ok".equals(body.toString("UTF-8").trim()) ? "ok" : "no";
		} catch (Exception e) {
			e.printStackTrace();
			return "no";
		} finally {
			// Runs on every path, including the early no returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
