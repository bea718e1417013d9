/*
 * Performs one HTTP GET or POST with HttpURLConnection and reads its reply, either into a string
 * (gzip replies) or into the file at filepath. The constructors store the request through init.
 * submit opens the connection and returns a status code: 0 success, -2 timeout, -3 I/O error, -4
 * unknown request type, -5 other. getResponseMsg must follow a successful submit on the same
 * instance, because it reads from the connection submit left open. Both request kinds attach the
 * same device and account headers from Common and Contants, and download progress is published
 * through Common.iDownloadFileSize and Common.iDownloadFileCurrentSize.
 */
package com.pelnevo.http;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import com.pelnevo.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadEngine {
	protected static final String ACTIVITY_TAG = "DownloadEngine";
	/**
	 * Connect timeout in milliseconds (5000); no read timeout is set, so reads use the
	 * connection's default.
	 */
	public static final int MAX_TIME_OUT_TIME = 5 * 1000;
	public static final int MAX_TIME_OUT_COUNT = 3;
	private static String ERROR = "<?xml";

	private String requestType;

	private String requestURL;

	private String requestParams;

	/**
	 * Starts at -5 so a failed request reports "other error"; getResponseMsg reads only when this
	 * is 0.
	 */
	private int sendStatus;

	/**
	 * Set true only by init and cleared after the first successful connect or write, so the send
	 * loop runs only on an instance's first submit.
	 */
	private boolean timeOutFlag;

	private int timeOutCount;

	private String postContent;

	private HttpURLConnection connect;
	
	public static final String GET = "GET";
	
	public static final String POST = "POST";
	
	public static final String DOWNLOADFILE = "DOWNLOADFILE";
	
	public static final String UPLOADFILE = "UPLOADFILE";

	public static final String HTTP = "http://";
	
	 /**
	  * Passed to Common.getNetworkType for the netType header.
	  */
	 Context context;
	
	 /**
	  * Destination for non-gzip replies: created if missing, overwritten if present, deleted when
	  * reading fails.
	  */
	 String filepath ="";
	
	public DownloadEngine(){
		
	}
	
	/**
	 * @param context
	 *@param requestType 请求的方式，有get和post两种选择 
	 * @param requestURL 请求的URL地址 
	 * @param requestParams 请求的参数，采用get有效
	 */
	public DownloadEngine(Context context,String filepath,String requestType, String requestURL, String requestParams) {
		this.context = context;
		this.filepath = filepath;
		init(requestType, requestURL, requestParams, null);
	}
	/**
	 * @param context
	 *@param requestType 请求的方式，有get和post两种选择 
	 * @param requestURL 请求的URL地址 
	 * @param requestParams 请求的参数，采用get有效
	 * @param postConent 请求的内容，采用post有效
	 */
	public DownloadEngine(Context context,String filepath,String requestType, String requestURL,
			String requestParams, String postConent) {
		this.context = context;
		this.filepath = filepath;
		init(requestType, requestURL, requestParams, postConent);
	}
	
	private void init(String requestType, String requestURL,
			String requestParams, String postConent) {
		try {
			this.requestType = requestType;
			this.requestURL = requestURL;
			this.requestParams = requestParams;
			this.postContent = postConent;
			this.timeOutCount = 0;
			this.timeOutFlag = true;
			this.sendStatus = -5;
			this.requestURL = this.requestURL.replaceAll("\\\\","/");
		} catch (java.lang.Exception e) {
			
		}
	}
	
	/**
	 * 提交http请求
	 * @return 状态码：0成功，-2超时，-3 IO错误，-4请求方式无效，-5其它错误
	 */
	public int submit() {
		// DOWNLOADFILE is sent as a GET; UPLOADFILE or any other value yields -4 without touching
		// the network.
		if (GET.equals(this.requestType)||DOWNLOADFILE.equals(requestType)) {
			this.sendStatus = this.requestGet();
		} else if (POST.equals(this.requestType)) {
			this.sendStatus = this.requestPost();
		}  else {
			this.sendStatus = -4;
		}
		return this.sendStatus;
	}
	/**
	 * 发送get请求，超时即返回
	 * @return 状态码
	 */
	private int requestGet() 
	{
		try 
		{
			// Only creates the connection object; nothing reaches the network until connect().
			this.connect = this.getURLConnection(this.getURL());
			this.connect.setRequestMethod(GET);
			this.connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			this.connect.setUseCaches(false);
			connect.setRequestProperty("netType", Common.getNetworkType(context));
			connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
			connect.setRequestProperty("product", Contants.iProduct());
			connect.setRequestProperty("mcid", Contants.getMcid());
			connect.setRequestProperty("platform", Common.iPlatform);
			connect.setRequestProperty("version", Common.iVersion);
			connect.setRequestProperty("imsi", Common.iImsi);
			connect.setRequestProperty("mu", Common.iModel);
			connect.setRequestProperty("resolution", Common.iResolution);
			
			// The body runs at most once per submit: success clears timeOutFlag and a timeout
			// returns -2 at once, so timeOutCount ends at 1.
			while(this.timeOutFlag)
			{
				this.timeOutCount++;
				try
				{
					this.connect.connect();
					this.timeOutFlag=false;
				}
				catch (SocketTimeoutException e) 
				{
					this.sendStatus=-2;
					return this.sendStatus;
				}
			}
			// 0 means the connection opened; the HTTP status is not checked, so for an error
			// status getInputStream throws in getResponseMsg, which deletes the file and returns
			// "".
			this.sendStatus = 0;
			
		} catch (MalformedURLException e) 
		{
			//要连接的URL地址不正确
			this.sendStatus = -5;
		} catch (IOException e) 
		{
			//IO流错误，打不开连接
			this.sendStatus = -3;
			e.printStackTrace();
		}catch (java.lang.Exception e) 
		{
			this.sendStatus = -5;
		}
		return this.sendStatus ;
	}

	/**
	 * 发送post请求，超时即返回
	 * @return 状态码
	 */
	private int requestPost() {
		OutputStream os = null;
		try {
			this.connect = this.getURLConnection(this.getURL());
			this.connect.setRequestMethod(POST);
			this.connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			this.connect.setRequestProperty("connection", "keep-alive");
			this.connect.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Uses the default-charset byte count of postContent, matching the bytes written
			// below; a null postContent throws here and ends as -5.
			this.connect.setRequestProperty("Content-Length", String
					.valueOf(this.postContent.getBytes().length));
			connect.setRequestProperty("netType", Common.getNetworkType(context));
			connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
			connect.setRequestProperty("product", Contants.iProduct());
			connect.setRequestProperty("mcid", Contants.getMcid());
			connect.setRequestProperty("platform", Common.iPlatform);
			connect.setRequestProperty("version", Common.iVersion);
			connect.setRequestProperty("imsi", Common.iImsi);
			connect.setRequestProperty("mu", Common.iModel);
			connect.setRequestProperty("resolution", Common.iResolution);
			this.connect.setDoInput(true);
			this.connect.setDoOutput(true);
			this.connect.setUseCaches(false);
			while (this.timeOutFlag) {
				this.timeOutCount++;
				try {
					// Obtaining the output stream makes the connection, so a connect timeout
					// surfaces here as -2.
					os = this.connect.getOutputStream();
					try {
						os.write(this.postContent.getBytes());
						os.flush();
					} finally {
						// Closed even when write or flush fails; a non-timeout IOException then
						// reaches the outer catch as -3.
						os.close();
					}
					this.timeOutFlag = false;
				} catch (SocketTimeoutException e) {
					this.sendStatus = -2;
					return this.sendStatus;
				}
			}
			this.sendStatus = 0;
		} catch (MalformedURLException e) {
			//要连接的URL地址不正确
			this.sendStatus = -5;
		} catch (IOException e) {
			//IO流错误，打不开连接
			this.sendStatus = -3;
		}catch (java.lang.Exception e) {
			this.sendStatus = -5;
		}
		return this.sendStatus ;
	}

	/**
	 * 得到网络请求的返回内容，非压缩内容写入filepath指定的文件，读取失败时删除该文件
	 * @return gzip压缩时返回解压后的内容，否则返回空串
	 */
	public String getResponseMsg() {
		String result = "";
		// Nothing is read unless submit returned 0; otherwise the empty string comes back.
		if (this.sendStatus == 0 && this.connect != null) {
			InputStream is = null;
			try {
				is = this.connect.getInputStream();
				String encodingType = this.connect.getContentEncoding();
				// getContentLength returns -1 when the server sends no length, so progress has no
				// known total then.
				Common.iDownloadFileSize =this.connect.getContentLength();

				//如果开启了压缩功能，进行解压缩
				if (encodingType != null && "gzip".equals(encodingType)) {
					// This is the only branch that fills result; file downloads return an empty
					// string.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					// The whole body is read into memory in 512-byte chunks before going to
					// MyZIP.readCompressObject_java; the String is built with the default charset.
					int len = is.read(buffer, 0, buffer.length);

					while (len != -1) {
						bos.write(buffer, 0, len);
						len = is.read(buffer, 0, buffer.length);
					}
					byte[] datas = bos.toByteArray();
					bos.close();
					is.close();
					result = new String(MyZIP.readCompressObject_java(datas));
				} else {
			        File apkFile = new File(filepath);
			        System.out.println(apkFile.getPath());
			        // A new file is created, then chmod 644 is started as a separate process
			        // without waiting for it to finish.
			        if (!apkFile.exists()) {
			            try {
			                apkFile.createNewFile();
			            } catch (IOException e1) {
			                e1.printStackTrace();
			            }
			            String[] commands = { "chmod", "644", apkFile.getPath() };
			            ProcessBuilder builder = new ProcessBuilder(commands);
			            try {
			                builder.start();
			            } catch (IOException e) {
			                e.printStackTrace();
			            }

			        }
					// Opening without append truncates an existing file, so a repeated download
					// replaces its contents.
					FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
					try {
						byte[] buf = new byte[1024];
						int ch = 0;
						while((ch=is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							// Adds to the running total without resetting it, so it must be zeroed
							// before a new download; a 3000-byte body read as 1024, 1024 and 952
							// raises it by 3000.
							Common.iDownloadFileCurrentSize= Common.iDownloadFileCurrentSize+ch;
						}
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
				}

			} catch (IOException e) {
				// 连接中断或文件打不开：删掉没下完的文件，不把它当作下载好的
				new File(filepath).delete();
			} finally {
				// Runs on every path, including read failures.
				this.connect.disconnect();
			}
		}
		Log.d(ACTIVITY_TAG, "getResponseMsg() result=" + result);
		return result;
	}

	/**
	 * 得到访问的URL地址
	 * @return 返回完整的后台请求URL
	 */
	public String getURL() {
		return this.requestURL
				+ ((this.requestParams != null && !"".equals(this.requestParams)) ? "?"
						+ this.requestParams
						: "");
	}

	/**
	 * 通过代理得到访问的URL地址，即解决联网APN问题。
	 * @return 返回完整的后台请求URL
	 */
	@SuppressWarnings("unused")
	private String getProxyURL() {
		final String searchItem = HTTP;
		String returnValue = this.requestURL;
		try {
			int pos = returnValue.indexOf(searchItem);
			if (pos != -1) {
				String domain = "";
				if (returnValue.indexOf("/", HTTP.length()) != -1) {
					domain = returnValue.substring(HTTP.length(),
							returnValue.indexOf("/", HTTP.length()));
				} else {
					domain = returnValue.substring(HTTP.length());
				}
				if (domain.length() > 0) {
					if (Net.proxyDomain != null
							&& Net.proxyDomain.length() > 0) {
						String domainNew = Net.proxyDomain
								+ ((Net.proxyPort == null) ? "" : (":" + Net.proxyPort));
						returnValue = returnValue.replaceAll(domain, domainNew);
					} else {
						returnValue = returnValue.replaceAll(domain, "10.0.0.172:80");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	
	/**
	 * 得到访问的域名地址，如在http://www.example.com/path,处理后返回的就是www.example.com
	 * @param URL请求的地址
	 * @return 返回得到的域名地址
	 * @throws java.lang.Exception 当url无效时抛出异常
	 */
	public static String getHOST(String URL) throws Exception {
		String returnValue = "";
		try {
			returnValue = URL.replaceAll("\\\\", "/");
			if (returnValue.indexOf(HTTP) != -1) {//检索字符串
				if (returnValue.indexOf("/", HTTP.length()) != -1) {
					returnValue = returnValue.substring(
							HTTP.length(), returnValue.indexOf("/",
									HTTP.length()));
				} else {
					returnValue = returnValue.substring(HTTP
							.length());
				}
			} else {
				if (returnValue.indexOf("/", HTTP.length()) != -1) {
					returnValue = returnValue.substring(0, returnValue
							.indexOf("/"));
				}
			}
		} catch (java.lang.Exception e) {
			throw new java.lang.Exception(HttpEngine.class
					+ " getHOST(): url is unresolved!"
					+ e.getMessage());
		}
		return returnValue;
	}

	/**
	 * 得到http连接操作
	 * @param url 交易的地址URL
	 * @return 返回此连接操作
	 * @throws Exception
	 */
	private HttpURLConnection getURLConnection(String url) throws Exception {

		HttpURLConnection httpUrlConn = null;
		// When android.net.Proxy reports a default host, the request goes through that HTTP proxy
		// on its default port; otherwise it connects directly.
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {
			java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
			httpUrlConn = (HttpURLConnection) (new URL(url)).openConnection(p);
		} else {
			httpUrlConn = (HttpURLConnection) (new URL(url)).openConnection();
		}
		
		return httpUrlConn;
	}
}
