/*
 * Sends one HTTP GET or POST carrying a fixed set of device and account headers, then reads the
 * reply as text, as a byte array or into a file. A caller builds the engine with a request type,
 * URL, query string, optional POST body, Context and position value. It calls submit(), and only
 * after that returns 0 does it call one of getResponseMsg, writeFile or downloadFile. submit opens
 * the shared HttpURLConnection and records the outcome in sendStatus. Each reader checks that
 * sendStatus is 0, consumes the stream and disconnects; writeFile and downloadFile then set
 * sendStatus to -5, so a second read returns their failure value.
 */
package com.pelnevo.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnevo.Common;
import com.pelnevo.csipsimple.utils.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * http请求包装类
 * 
 */
public class HttpEngine {
    /**
     * 日志tag
     */
	protected static final String ACTIVITY_TAG = "HttpEngine";
    /**
     * POST请求
     */
    public final static String POST = "POST";
    /**
     * GET请求
     */
    public final static String GET = "GET";
    /**
     * upload file POST请求
     */
    public final static String UPLOADFILE = "UPLOADFILE";
    /**
     * download 请求
     */
    public final static String DOWNLOADFILE = "DOWNLOADFILE";
    /**
     * 请求URL方式
     */
    public final static String HTTP = "http://";
    /**
     * 最大超时次数
     */
    public final static int MAX_TIME_OUT_COUNT = 3;
    /**
     * 最大超时时间
     */
    public final static int MAX_TIME_OUT_TIME = 5000;

    /**
     * Opened by submit through getURLConnection and later read by the response methods, which all
     * disconnect it when they finish.
     */
    private HttpURLConnection connect;
    // 请求参数
    private String requestParams;
    // 请求方式
    private String requestType;
    // 请求地址
    private String requestURL;
    // post内容 只在POST方式下有效
    private String postContent;
    // 超时次数统计
    private int timeOutCount;
    // 超时标记
    private boolean timeOutFlag;
    // 请求是否成功的标记
    private int sendStatus;
    // 错误返回的xml标记
    private static String ERROR = "<?xml";
	/**
	 * getURLConnection needs this to reach the connectivity service; when it is null, opening the
	 * connection throws and submit returns -5.
	 */
	private Context context;
	/**
	 * Sent unchanged as the "position" header on every GET and POST.
	 */
	private String postion;

    /**
     * 构造函数
     */
    public HttpEngine() {

    }

    /**
     * 构造函数
     * 
     * @param type
     *            请求方式 POST GET ...
     * @param url
     *            请求地址
     * @param params
     *            请求参数
     */
    public HttpEngine(String type, String url, String params, Context mContext, String ipostion) {
        // No POST body is stored here, so a POST built this way sends an empty body and no
        // Content-Length header.
        init(type, url, params, null, mContext, ipostion);
    }

    /**
     * 构造函数
     * 
     * @param type
     *            请求方式 POST GET ...
     * @param url
     *            请求地址
     * @param params
     *            请求参数
     * @param postString
     *            post内容
     */
    public HttpEngine(String type, String url, String params, String postString, Context mContext, String ipostion) {
        // postString is only written when type is POST; GET and DOWNLOADFILE ignore it.
        init(type, url, params, postString, mContext, ipostion);
    }

    /**
     * 初始化成员变量
     * 
     * @param type
     *            请求方式 POST GET ...
     * @param url
     *            请求地址{@link #requestURL}
     * @param params
     *            请求参数{@link #requestParams}
     * @param postString
     *            post内容{@link #postContent}
     */
    private void init(String type, String url, String params, String postString, Context mContext, String ipostion) {
        try {
            this.requestType = type;
            this.requestURL = url;
            this.requestParams = params;
            this.postContent = postString;
            timeOutCount = 0;
            // Starting true lets the connect loop in requestGet or requestPost run its body.
            timeOutFlag = true;
            // -5 is the starting state, so every reading method refuses to run until submit has
            // set 0.
            sendStatus = -5;
            // 此处统一处理请求URL中的特殊字符
            requestURL = requestURL.replaceAll("\\\\", "/");
            context = mContext;
            this.postion = ipostion;
        } catch (Exception e) {
        }
    }

    /**
     * 调用此方法发送请求
     * 
     * @return 0 表示连接成功 -2表示连接超时 -3表示IO异常 -4表示请求类型异常 -5表示请求URL异常..异常
     */
    public int submit() {
        int status = sendStatus;
        // DOWNLOADFILE is sent as a plain GET and its body is read later with writeFile or
        // downloadFile; UPLOADFILE and any other value get -4 without a connection being opened.
        if (GET.equals(requestType) || DOWNLOADFILE.equals(requestType)) {
            // 发送GET请求
            status = requestGet();
        } else if (POST.equals(requestType)) {
            // 发送POST请求
            status = requestPost();
        } else {
            sendStatus = -4;
            status = sendStatus;
        }
        return status;
    }

    /**
     * get提交
     * 
     * @return 连接结果
     */
    private int requestGet() {
        try {
            // 手机串号为空时默认值
            if (null == Common.iImsi || Common.iImsi.length() == 0) {
                // This writes the shared Common.iImsi, so every later request also sends this
                // default rather than an empty value.
                Common.iImsi = "0123456789";
            }
            // 请求连接
            connect = getURLConnection(getURL());
            // 设置请求方式
            connect.setRequestMethod(GET);
            // 设置超时时间
            connect.setConnectTimeout(MAX_TIME_OUT_TIME);
            // With caching off, each call reaches the server instead of reusing a stored response.
            connect.setUseCaches(false);
            // 请求头参数
            connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
            connect.setRequestProperty("product", Contants.iProduct());
            connect.setRequestProperty("mcid", Contants.getMcid());
            connect.setRequestProperty("platform", Common.iPlatform);
            connect.setRequestProperty("version", Common.iVersion);
            connect.setRequestProperty("imsi", Common.iImsi);
            connect.setRequestProperty("mu", Common.iModel);
            connect.setRequestProperty("resolution", Common.iResolution);
            connect.setRequestProperty("apiversion", "1.0");

            // The admin account and password from Common are sent as header values on every
            // request, alongside the device fields above.
            connect.setRequestProperty("adminaccount", Common.iAdminAccount);
            connect.setRequestProperty("adminpassword", Common.iAdminPassword);
            
            connect.setRequestProperty("position",this.postion);
            // 超时次数统计
            while (timeOutFlag) {
                // The loop ends after the first connect() that returns; a SocketTimeoutException
                // after MAX_TIME_OUT_TIME (5000 ms) returns -2 at once, so each pass makes a
                // single attempt.
                timeOutCount++;
                try {
                    connect.connect();
                    timeOutFlag = false;
                } catch (SocketTimeoutException e) {
                    sendStatus = -2;
                    return sendStatus;
                }
            }
            // 0 only means connect() returned; the response code is not read here, so a reader
            // later gets whatever body the server sent.
            sendStatus = 0;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL and any other exception, such as a null Context wrapped by
            // getURLConnection, both give -5; I/O errors give -3.
            sendStatus = -5;
        } catch (IOException e) {
            e.printStackTrace();
            sendStatus = -3;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus = -5;
        }
        return sendStatus;

    }

    /**
     * post提交
     * 
     * @return 连接结果
     */
    private int requestPost() {
        try {
            // 手机串号为空时默认值
            if (null == Common.iImsi || Common.iImsi.length() == 0) {
                Common.iImsi = "0123456789";
            }
            // 请求连接
            connect = getURLConnection(getURL());
            // 设置请求方式
            connect.setRequestMethod(POST);
            // 设置超时时间
            connect.setConnectTimeout(MAX_TIME_OUT_TIME);
            // post请求参数
            connect.setRequestProperty("connection", "keep-alive");
            // The engine does not encode postContent, so the caller supplies text already in
            // key=value&key=value form.
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length comes from the same default-charset getBytes() used for the write, so
            // header and body agree; for example, two Chinese characters encoded as UTF-8 give
            // "6".
            if (null != postContent)
                connect.setRequestProperty("Content-Length", String.valueOf(postContent.getBytes().length));
            connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
            connect.setRequestProperty("product", Contants.iProduct());
            connect.setRequestProperty("mcid", Contants.getMcid());
            connect.setRequestProperty("platform", Common.iPlatform);
            connect.setRequestProperty("version", Common.iVersion);
            connect.setRequestProperty("imsi", Common.iImsi);
            connect.setRequestProperty("mu", Common.iModel);
            connect.setRequestProperty("resolution", Common.iResolution);
            connect.setRequestProperty("apiversion", "1.0");
            connect.setRequestProperty("adminaccount", Common.iAdminAccount);
            connect.setRequestProperty("adminpassword", Common.iAdminPassword);
            
            connect.setRequestProperty("position", this.postion);

            connect.setDoInput(true);
            // doOutput has to be true before connect() and getOutputStream(), otherwise the output
            // stream call throws.
            connect.setDoOutput(true);
            connect.setUseCaches(false);

            // 超时次数统计
            while (timeOutFlag) {
                timeOutCount++;
                try {
                    // The body is written inside the same try, so a timeout while connecting or
                    // while writing both return -2; a null postContent still opens and closes the
                    // stream, which sends an empty body.
                    connect.connect();
                    OutputStream os = connect.getOutputStream();
                    if (postContent != null)
                        os.write(postContent.getBytes());
                    os.flush();
                    os.close();
                    timeOutFlag = false;
                } catch (SocketTimeoutException e) {
                    sendStatus = -2;
                    return sendStatus;
                }
            }
            sendStatus = 0;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendStatus = -5;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a refused connection or a failed write, is reported as
            // -3.
            sendStatus = -3;
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus = -5;
        }
        return sendStatus;
    }

    /**
     * Reads the whole body as a String after a successful submit, choosing how to decode it from
     * the response headers; it returns "" when submit failed or the stream throws.
     */
    public String getResponseMsg() {
        String result = "";
        if (sendStatus == 0 && null != connect) {
            try {
                InputStream input = connect.getInputStream();
                String contentType = "";
                String contentEncoding = "";
                contentEncoding = connect.getContentEncoding();
                contentType = connect.getContentType();
                Log.d(ACTIVITY_TAG, "getResponseMsg() result content type=" + contentType);
                // When Content-Encoding equals "gzip", the raw bytes are first gathered in
                // 512-byte chunks until read() returns -1.
                if (ResponseParams.GZIP.equals(contentEncoding)) {
                    byte[] datas = null;
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    byte[] data = new byte[512];
                    int count = input.read(data, 0, data.length);
                    for (; count != -1; count = input.read(data, 0, data.length)) {
                        dataStream.write(data, 0, count);
                    }
                    datas = dataStream.toByteArray();
                    dataStream.close();
                    input.close();
                    // The gathered bytes go to MyZIP.readCompressObject_java, and its output
                    // becomes text with the platform default charset.
                    byte[] buf = MyZIP.readCompressObject_java(datas);

                    result = new String(buf);
                } else {
                	// The match is exact and case-sensitive, so "text/html; charset=GBK" or
                	// different spacing falls through to the byte-wise path below.
                	if (contentType!=null && contentType.equals("text/html; charset=gbk")) {
                		BufferedReader in = new BufferedReader(new InputStreamReader(input,"GBK"));
                        StringBuffer str = new StringBuffer();
                        char[] chars = new char[512];
                        int n;
                        while ((n = in.read(chars)) != -1)
                            str.append(chars, 0, n);
                        result = str.toString();
                        in.close();
					} else {
                         StringBuffer buffer = new StringBuffer();
            			 int ch;
            			 // Each byte from 0 to 255 is stored as one char, so no byte is lost
            			 // before the re-encoding below.
            			 while ((ch = input.read()) != -1) {
            				 buffer.append((char) ch);
            			 }
            			 input.close(); 
            			 // ISO-8859-1 maps each char back to its original byte, and the bytes are
            			 // then decoded as UTF-8; for example, the three bytes E4 BD A0 become one
            			 // Chinese character.
            			 result = new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
					}
                    

                }

            } catch (IOException e) {
                // no response body exists
            } finally {
                // The disconnect runs even after an IOException, so the connection is closed
                // whatever the outcome.
                connect.disconnect();
            }
        }
        Log.d(ACTIVITY_TAG, "getResponseMsg() result=" + result);
        return result;
    }

    /**
     * Copies the body into file in 1024-byte chunks only for a DOWNLOADFILE engine and returns 0;
     * a failed submit, a null file, any other request type or an IOException returns -1.
     */
    public int writeFile(File file) {
        if (sendStatus == 0 && null != connect && null != file) {
            try {
                InputStream input = connect.getInputStream();
                if (DOWNLOADFILE.equals(requestType)) {
                    // 以下为下载接口
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int count = input.read(buffer, 0, buffer.length);
                        for (; -1 != count; count = input.read(buffer, 0, buffer.length)) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        output.close();
                    }
                    input.close();
                    return 0;
                }
            } catch (IOException e) {
                // no response body exists
            } finally {
                // This finally block also runs after return 0, so the connection always closes and
                // sendStatus becomes -5, which makes any later call return -1.
                connect.disconnect();
                sendStatus = -5;
            }
        }
        return -1;
    }

    /**
     * Returns the whole body as bytes, or null when submit failed, an IOException occurs, or a
     * gzip-encoded body contains the "<?xml" marker.
     */
    public byte[] downloadFile() {
        byte[] fileBuf = null;
        ByteArrayOutputStream output = null;
        InputStream input = null;
        if (sendStatus == 0 && null != connect) {
            try {
                input = connect.getInputStream();
                String contentEncoding = connect.getContentEncoding();
                if (ResponseParams.GZIP.equals(contentEncoding)) {
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    byte[] data = new byte[512];
                    int count = input.read(data, 0, data.length);
                    for (; count != -1; count = input.read(data, 0, data.length)) {
                        dataStream.write(data, 0, count);
                    }
                    byte[] datas = dataStream.toByteArray();
                    dataStream.close();
                    input.close();
                    fileBuf = MyZIP.readCompressObject_java(datas);

                    String result = new String(fileBuf);
                    // Only the gzip branch looks for the marker; a plain body is returned as it
                    // is.
                    if (result.indexOf(ERROR) >= 0) {
                        sendStatus = -2;
                        return null;
                    } else {
                        return fileBuf;
                    }

                } else {
                    byte[] buf = new byte[512];
                    output = new ByteArrayOutputStream();
                    int bytesRead = 0;
                    while ((bytesRead = input.read(buf, 0, buf.length)) != -1) {
                        output.write(buf, 0, bytesRead);
                    }
                    fileBuf = output.toByteArray();
                }
            } catch (IOException e) {
                // no response body exists
            } finally {
                connect.disconnect();
                // sendStatus becomes -5 after every attempt, so a second call on the same engine
                // returns null.
                sendStatus = -5;
            }
        }
        return fileBuf;
    }

    /**
     * 将请求URL拼装完整
     * 
     * @return url 拼装参数后的URL
     */
    private String getURL() {
        // For example, requestURL "host/api" with requestParams "a=1" gives "host/api?a=1"; a null
        // or empty requestParams leaves the URL unchanged.
        return requestURL
                + ((null == requestParams || "".equals(requestParams)) ? "" : ("?" + requestParams));
    }

    /**
     * 获取请求URL的参数
     * 
     * @param urlstr
     *            请求URL
     * @return 参数
     * @throws Exception
     *             请求URL异常
     */
    @SuppressWarnings("unused")
    private static String getUrlParams(String urlstr) throws Exception {
        // For example, "host\api?a=1&b=2" returns "?a=1&b=2", keeping the leading "?"; a URL with
        // no "?" returns "".
        try {
            String params = "";
            // 统一路径分隔符
            String tmpStr = urlstr.replaceAll("\\\\", "/");
            if (tmpStr.indexOf("?") != -1)
                params = tmpStr.substring(tmpStr.indexOf("?"));
            return params;
        } catch (Exception e) {
            // A null urlstr throws inside the try and is rethrown as a plain Exception that
            // carries the class name.
            throw new Exception(HttpEngine.class + " getUrlParams(): url is unresolved!" + e.getMessage());
        }
    }

    /**
     * @param urlstr
     *            请求URL
     * @return HttpURLConnection
     * @throws Exception
     *             连接异常
     */
    private HttpURLConnection getURLConnection(String urlstr) throws Exception {
        try {

            int networkType = 0;

            // context must be set before this call, or it throws; the active network info is null
            // when no network is connected.
            ConnectivityManager connMng = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInf = connMng.getActiveNetworkInfo();
            if (netInf == null)
                networkType = -1;
            else
                networkType = netInf.getType();

            HttpURLConnection httpURLConn = null;
            if (netInf != null && networkType == ConnectivityManager.TYPE_WIFI) {
                httpURLConn = (HttpURLConnection) (new URL(urlstr)).openConnection();
            } else {
                httpURLConn = (HttpURLConnection) (new URL(urlstr)).openConnection();
            }
            return httpURLConn;
        } catch (Exception e) {           
            // Every failure is rethrown as a plain Exception; the request methods catch it as
            // their generic case and report -5.
            throw new Exception(HttpEngine.class + " getURLConnection(): " + e.getMessage());
        }
    }

}
