/*
 * 应用平台服务器的替身（平台服务器无法取得）。
 * Stand-in for the app's platform server, which can't be had: a small in-memory server on
 * 127.0.0.1:9999 that serves every path the app calls and computes each reply from the request
 * and its state. This file holds the server, the routing, the request parsing, the shared
 * account state and reset(); the areas are in AccountApi, PayApi, AdApi and MessageApi.
 */
package com.pelnevo.stub;

import com.pelnevo.config.NetContants;
import com.pelnevo.http.Contants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	public static final int PORT = 9999;
	public static final String HOST = "http://127.0.0.1";
	public static final String BASE = HOST + ":" + PORT;

	private static HttpServer server;
	private static final Map<String, Function<Req, String>> routes = new HashMap<String, Function<Req, String>>();

	// 共享状态：账户（账号 -> 账户）、短信、下载文件
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final List<String[]> sms = new ArrayList<String[]>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static Random random;
	static int nextAccount;
	/** 当前版本号（null = 无新版本），新版安装包在 /files/update.apk */
	static String appVersion;
	static String appUpdateType;

	static {
		AccountApi.routes(routes);
		PayApi.routes(routes);
		AdApi.routes(routes);
		MessageApi.routes(routes);
	}

	/** 一个 JVM 只起一个服务器，重复调用无副作用 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			reset();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", StubServer::handle);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on " + BASE, e);
		}
	}

	/** 清空状态并恢复初始数据 */
	public static synchronized void reset() {
		accounts.clear();
		sms.clear();
		files.clear();
		random = new Random(PORT);
		nextAccount = 80000001;
		appVersion = null;
		appUpdateType = "2";
		AccountApi.reset();
		PayApi.reset();
		AdApi.reset();
		MessageApi.reset();
	}

	/** 把应用的服务器地址指向本机替身 */
	public static void pointApp() {
		NetContants.iServerUrl_2 = HOST;
		NetContants.iServerUrl_8195 = HOST;
		NetContants.AD_MANGER_URL01 = BASE + "/api/";
		Contants.HG_GG_URL = BASE + "/api/logintest.php";
		Contants.COUNT_URL = BASE + "/api/statisticsads.php";
		Contants.FANDIANJILU = BASE + "/phoneapi2/adsrebatelist.php?";
		Contants.SJ_URL = BASE + "/G3CALL/interface";
		Contants.QIANDAO_URL = BASE + "/phoneapi/sign.php?account=";
		Contants.APPLIST_URL = BASE + "/api/applist.php?type=3&page=1";
	}

	// ---------------------------------------------------------------- 测试用的读写入口

	public static synchronized Account addAccount(String phone, String password, double balance) {
		Account a = newAccount(phone, password);
		a.balance = Math.round(balance * 100);
		a.validated = true;
		return a;
	}

	/** 按手机号或账号查找已注册的账户 */
	public static synchronized Account account(String phoneOrAccount) {
		return find(phoneOrAccount, phoneOrAccount);
	}

	/** 最近一条发到该号码的短信（验证码、找回的密码），没有则 null */
	public static synchronized String sms(String phone) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i)[0].equals(phone)) {
				return sms.get(i)[1];
			}
		}
		return null;
	}

	public static synchronized void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** 发布新版本：登录、广告和升级接口会把 /files/update.apk 交给版本号不同的客户端 */
	public static synchronized void setAppUpdate(String version, String updateType, byte[] apk) {
		appVersion = version;
		appUpdateType = updateType;
		files.put("update.apk", apk);
	}

	// ---------------------------------------------------------------- 账户

	public static class Account {
		public final String account;
		public final String phone;
		public String password;
		/** 余额，单位：分 */
		public long balance;
		public int points;
		public String validateCode = "";
		public boolean validated;
		public LocalDate lastSignDay;
		public final LocalDate created = LocalDate.now();

		Account(String account, String phone, String password) {
			this.account = account;
			this.phone = phone;
			this.password = password;
		}
	}

	static Account newAccount(String phone, String password) {
		Account a = new Account(String.valueOf(nextAccount++), phone, password);
		accounts.put(a.account, a);
		return a;
	}

	static Account byPhone(String phone) {
		for (Account a : accounts.values()) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	/** 已注册的账户：先按账号，再按手机号 */
	static Account find(String account, String phone) {
		Account a = account == null ? null : accounts.get(account);
		if (a == null && phone != null) {
			a = byPhone(phone);
		}
		return a != null && a.validated ? a : null;
	}

	static void sendSms(String phone, String text) {
		sms.add(new String[] { phone, text });
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String money(long fen) {
		return String.format(Locale.ROOT, "%.2f", fen / 100.0);
	}

	/** 客户端版本落后时返回升级类型，否则 "0" */
	static String updateType(Req r) {
		return appVersion != null && !appVersion.equals(r.header("version")) ? appUpdateType : "0";
	}

	static String updateUrl(Req r) {
		return "0".equals(updateType(r)) ? "" : BASE + "/files/update.apk";
	}

	// ---------------------------------------------------------------- 请求

	public static class Req {
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> fileParts = new LinkedHashMap<String, byte[]>();
		final HttpExchange ex;

		Req(HttpExchange ex, byte[] body) {
			this.ex = ex;
			parseForm(ex.getRequestURI().getRawQuery(), query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				parseMultipart(body, type);
			} else {
				String text = new String(body, StandardCharsets.UTF_8);
				if (text.contains("<request")) {
					parseXml(text);
				} else if (text.contains("=")) {
					parseForm(text.trim(), fields);
				}
			}
		}

		/** 取参数：请求体（XML、表单或 multipart 字段）、查询串、最后是请求头 */
		public String get(String name) {
			String v = fields.get(name);
			if (v == null) {
				v = query.get(name);
			}
			if (v == null) {
				v = header(name);
			}
			return v == null ? "" : v.trim();
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 第一个带文件名的 multipart 部分，没有则 null */
		public byte[] file() {
			return fileParts.isEmpty() ? null : fileParts.values().iterator().next();
		}

		public String fileName() {
			return fileParts.isEmpty() ? null : fileParts.keySet().iterator().next();
		}

		private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z_][\\w.-]*)>(.*?)</\\1>", Pattern.DOTALL);

		// 宽松解析：有的请求体没有 XML 声明，值也没有转义（Common.Map2String）
		private void parseXml(String text) {
			int s = text.indexOf("<request>");
			int e = text.lastIndexOf("</request>");
			String inner = s >= 0 && e > s ? text.substring(s + 9, e) : text;
			Matcher m = ELEMENT.matcher(inner);
			while (m.find()) {
				fields.put(m.group(1), unescape(m.group(2)));
			}
		}

		private static String unescape(String s) {
			return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
					.replace("&amp;", "&");
		}

		private static void parseForm(String s, Map<String, String> into) {
			if (s == null || s.length() == 0) {
				return;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				try {
					into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					into.put(k, v);
				}
			}
		}

		private void parseMultipart(byte[] body, String type) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (!bm.find()) {
				return;
			}
			byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2;
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					// The two bytes before the next delimiter are the CRLF that precedes it. If a
					// part is shorter than that, end falls back to the data start and the part is
					// empty.
					int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
					byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
					String name = attr(head, "name");
					String fileName = attr(head, "filename");
					if (fileName != null) {
						if (data.length > 0) {
							fileParts.put(fileName, data);
						}
					} else if (name != null) {
						fields.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attr(String head, String name) {
			Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	// ---------------------------------------------------------------- 回复

	static String esc(Object value) {
		String s = value == null ? "" : String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 往 sb 追加 &lt;name&gt;value&lt;/name&gt; */
	static StringBuilder el(StringBuilder sb, String name, Object value) {
		return sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	static StringBuilder open() {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
	}

	static String close(StringBuilder sb) {
		return sb.append("</response>").toString();
	}

	/** 通用回复：code + msg */
	static String help(String code, String msg) {
		return close(el(el(open(), "code", code), "msg", msg));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "text/xml; charset=utf-8";
			int status = 200;
			if (path.startsWith("/files/")) {
				byte[] data;
				synchronized (StubServer.class) {
					data = files.get(path.substring(7));
				}
				status = data == null ? 404 : 200;
				out = data == null ? new byte[0] : data;
				type = "application/octet-stream";
			} else {
				Function<Req, String> route = routes.get(path);
				if (route == null) {
					status = 404;
					out = new byte[0];
				} else {
					Req req = new Req(ex, readAll(ex.getRequestBody()));
					String reply;
					synchronized (StubServer.class) {
						reply = route.apply(req);
					}
					if (reply.startsWith("<!DOCTYPE html")) {
						type = "text/html; charset=utf-8";
					}
					out = reply.getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			// A length of -1 tells HttpServer there is no body. A positive length must then be
			// written in full before the exchange closes.
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
