/*
 * Runs an uploadEngine on an AsyncTask worker thread and passes its response message to a
 * RequestTaskInterface on the main thread. The constructor only stores the values it is given.
 * doInBackground builds the engine from filepath and requestURL, applies the six stored values
 * through setHead, then calls upload and getResponseMsg in that order.
 */
package com.pelnevo.http;

import android.content.Context;
import android.os.AsyncTask;

public class UploadTask extends AsyncTask<String, Integer, String> {
	Context context;
	RequestTaskInterface taskObserver;
	String filepath;
	String requestURL;
	
	private int openType;
	private int location;
	private String openUrl;
	private String postContent;
	private String advertid;
	private String appid;
	
	public UploadTask(Context context, RequestTaskInterface taskObserver, String filepath, String requestURL, int openType, int location, String openUrl, String postContent, String advertid, String appid) {
		this.context=context;
		this.taskObserver=taskObserver;
		this.filepath=filepath;
		this.requestURL=requestURL;
		
		this.openType = openType;
		this.location = location;
		this.openUrl = openUrl;
		this.postContent = postContent;
		this.advertid = advertid;
		this.appid = appid;
	}

	@Override
	protected String doInBackground(String... params) {
		 
		// The varargs params are ignored; every input comes from the fields set in the
		// constructor.
		uploadEngine ue = new uploadEngine(context,filepath, requestURL);
		ue.setHead(this.openType, this.location, this.openUrl, this.postContent, this.advertid, this.appid);
		ue.upload();
		return ue.getResponseMsg();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// result is passed through unchanged, and taskObserver must not be null.
		taskObserver.postExecute(result);

	}
}
