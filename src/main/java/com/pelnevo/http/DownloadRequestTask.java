/*
 * Runs one DownloadEngine request off the UI thread and hands the reply text to a
 * RequestTaskInterface observer. doInBackground ignores its params and uses only the values given
 * to the constructor.
 */
package com.pelnevo.http;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadRequestTask extends AsyncTask<String, Integer, String> {
	Context context;

	private RequestTaskInterface taskObserver;

	private String url, requestType, content;
	
	 String filepath ="";

	public DownloadRequestTask(Context context,String filepath, RequestTaskInterface observer ,String url, String content,
			String requestType) {
		 this.context = context;
		 this.filepath = filepath;
		this.taskObserver = observer;
		this.url = url;
		this.content = content;
		this.requestType = requestType;
		 
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			// Only the exact strings "GET" and "POST" send a request; any other requestType, or an
			// exception, returns "". The submit status is dropped, since getResponseMsg already
			// returns "" unless it was 0.
			if (requestType.equals("GET")) {
				// Parameters are empty, so url is used as is; content is sent only for POST.
				DownloadEngine connect = new DownloadEngine(context,filepath, "GET", url,"");
				connect.submit();
				result = connect.getResponseMsg();
			} else if (requestType.equals("POST")) {
				DownloadEngine connect = new DownloadEngine(context,filepath, "POST", url,"", content);
				connect.submit();
				result = connect.getResponseMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(String Result) {
		// AsyncTask runs this on the UI thread; the observer receives "" for failures and for
		// non-gzip replies written to filepath alike.
		taskObserver.postExecute(Result);
	}

}
