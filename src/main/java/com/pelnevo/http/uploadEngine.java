/*
 * Posts advert parameters and an optional picture to the server as one multipart/form-data
 * request. A caller constructs the engine with the file path and URL, calls setHead to fill the
 * fields, calls upload, and then reads getResponseMsg. Fields not set through setHead are sent as
 * 0 or as empty values. Every part is written to the request body in sequence, and the body ends
 * with the closing boundary.
 */
package com.pelnevo.http;

import android.content.Context;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 广告图片上传：multipart/form-data POST，表单字段为广告参数，图片放在picture字段
 */
public class uploadEngine {
	private static final int MAX_TIME_OUT_TIME = 5000;
	/**
	 * The same boundary string appears in the Content-Type header and in every part delimiter, so
	 * the two must match for the server to split the body.
	 */
	private static final String BOUNDARY = "----LanrerixFormBoundary7MA4YWxk";
	private static final String LINE_END = "\r\n";

	private Context context;
	private String filepath;
	private String requestURL;

	private int openType;
	private int location;
	private String openUrl;
	private String postContent;
	private String advertid;
	private String appid;

	private String responseMsg = "";

	public uploadEngine(Context context, String filepath, String requestURL) {
		this.context = context;
		this.filepath = filepath;
		this.requestURL = requestURL;
	}

	/** 设置上传的广告参数 */
	public void setHead(int openType, int location, String openUrl, String postContent, String advertid, String appid) {
		this.openType = openType;
		this.location = location;
		this.openUrl = openUrl;
		this.postContent = postContent;
		this.advertid = advertid;
		this.appid = appid;
	}

	/**
	 * 提交
	 * @return 0 成功 -2 连接超时 -3 IO异常 -5 URL或其他异常
	 */
	public int upload() {
		HttpURLConnection connect = null;
		try {
			connect = (HttpURLConnection) new URL(requestURL).openConnection();
			connect.setRequestMethod("POST");
			// Only the connect timeout is set, in milliseconds. The read wait is left at the
			// connection's default.
			connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			connect.setDoInput(true);
			connect.setDoOutput(true);
			connect.setUseCaches(false);
			connect.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The admin credentials travel as custom headers rather than as form fields.
			connect.setRequestProperty("adminaccount", Common.iAdminAccount);
			connect.setRequestProperty("adminpassword", Common.iAdminPassword);

			OutputStream os = connect.getOutputStream();
			writeField(os, "openType", String.valueOf(openType));
			writeField(os, "location", String.valueOf(location));
			writeField(os, "openUrl", openUrl);
			writeField(os, "postContent", postContent);
			writeField(os, "advertid", advertid);
			writeField(os, "appid", appid);
			// 删除时没有图片
			if (filepath != null && filepath.length() > 0) {
				File file = new File(filepath);
				if (file.isFile()) {
					writeFile(os, "picture", file);
				}
			}
			// The closing delimiter adds "--" after the boundary, which marks the end of the
			// multipart body.
			os.write(("--" + BOUNDARY + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
			os.flush();
			os.close();

			// The response is read only after the body is complete, and responseMsg is assigned
			// only once the whole reply has been read.
			responseMsg = new String(FilesUtil.readBytes(connect.getInputStream()), StandardCharsets.UTF_8);
			return 0;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return -2;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -5;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		} catch (Exception e) {
			e.printStackTrace();
			return -5;
		} finally {
			// The connection is released on every path, including after an early return from a
			// catch block.
			if (connect != null) {
				connect.disconnect();
			}
		}
	}

	/** 服务器返回的内容，失败时为空串 */
	public String getResponseMsg() {
		return responseMsg;
	}

	private void writeField(OutputStream os, String name, String value) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
		sb.append(LINE_END);
		// A null value becomes an empty part, so every field is always present in the body.
		sb.append(value == null ? "" : value).append(LINE_END);
		os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The file part carries the file's own name and a generic binary type. It is followed by a
	 * CRLF so the next delimiter starts on a new line.
	 */
	private void writeFile(OutputStream os, String name, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
		sb.append("Content-Type: application/octet-stream").append(LINE_END);
		sb.append(LINE_END);
		os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		FilesUtil.copy(new FileInputStream(file), os);
		os.write(LINE_END.getBytes(StandardCharsets.UTF_8));
	}
}
