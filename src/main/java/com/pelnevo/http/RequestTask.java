/*
 * Runs one HttpEngine GET or POST on an AsyncTask worker thread and hands the response text to a
 * RequestTaskInterface on the main thread. doInBackground ignores its varargs and uses the values
 * stored by the constructor. It always passes an empty query string, so any parameters must
 * already be part of url.
 */
package com.pelnevo.http;

import android.content.Context;
import android.os.AsyncTask;

import com.pelnevo.csipsimple.utils.Log;

public class RequestTask extends AsyncTask<String, Integer, String>
{
	private String url = "";
	private String content = "";
	private String requestType = "";
	private RequestTaskInterface taskObserver;
	private Context context;
	private String position;

	/**
	 * @param taskObserver
	 * @param url
	 * @param content
	 * @param requestType GET,POST
	 * @param context
	 * @param postion
	 */
	public RequestTask(RequestTaskInterface taskObserver, String url, String content, String requestType,
			Context context, String postion)
	{
		this.taskObserver = taskObserver;
		this.url = url;
		this.content = content;
		this.requestType = requestType;
		this.context = context;
		this.position = postion;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected String doInBackground(String... params)
	{
		
		// Both values are logged at error level, so a POST body appears in the log.
		Log.e("doInBackground", "url="+url);
		Log.e("doInBackground", "content="+content); 
		
		String response = "";
		try
		{
			// A type other than GET or POST, including DOWNLOADFILE, leaves response as ""; a null
			// requestType throws here and is caught, which also gives "".
			if (requestType.equals(HttpEngine.GET))
			{
				HttpEngine connect = new HttpEngine(HttpEngine.GET, this.url, "", context,
						position);
				connect.submit();
				response = connect.getResponseMsg();
			}
			else if (requestType.equals(HttpEngine.POST))
			{
				HttpEngine connect = new HttpEngine(HttpEngine.POST, this.url, "", this.content,
						context, position);
				connect.submit();
				response = connect.getResponseMsg();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	protected void onProgressUpdate(Integer progress)
	{

	}

	@Override
	protected void onPostExecute(String Result)
	{
		// Result is "" after any failure as well as for an empty body; a null taskObserver throws
		// here on the main thread.
		taskObserver.postExecute(Result);
	}

}
