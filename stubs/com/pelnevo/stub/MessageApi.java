/*
 * 应用平台服务器的替身（平台服务器无法取得）：消息部分。
 * Stand-in for the app's platform server, which can't be had: system messages (messages.do,
 * only those newer than the versions the client sends), intro texts per type (getMsg.do), the
 * login notice and friend recommendations (commend.do).
 */
package com.pelnevo.stub;

import com.pelnevo.stub.StubServer.Account;
import com.pelnevo.stub.StubServer.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static com.pelnevo.stub.StubServer.el;
import static com.pelnevo.stub.StubServer.help;

/**
 * Holds the seeded and added messages, intro texts and recorded recommendations, all refilled by
 * reset() from StubServer.reset(). Each message gets a version one above the highest of its type,
 * so the two type-6 seeds get 1.0 and 2.0. newMessages splits msgversion on '|' into per-type
 * versions in TYPES order, treats a missing or unparsable part as 0, and returns only messages
 * above that version. addMessage steps its time forward a second at a time until no message shares
 * it.
 */
public class MessageApi {
	/** msgversion 里各段依次对应的消息类型：系统、优惠、公告、客服 */
	public static final String[] TYPES = { "6", "7", "12", "13" };
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static class Message {
		public final String type;
		public final String title;
		public final String content;
		public final double version;
		public final String datetime;
		public String instroduction = "";
		public String icon = "";
		public String img = "";
		public String url = "";

		Message(String type, String title, String content, double version, String datetime) {
			this.type = type;
			this.title = title;
			this.content = content;
			this.version = version;
			this.datetime = datetime;
		}
	}

	/** 一次推荐：推荐人账号、被推荐号码 */
	public static class Commend {
		public final String account;
		public final String number;

		Commend(String account, String number) {
			this.account = account;
			this.number = number;
		}
	}

	static final List<Message> messages = new ArrayList<Message>();
	static final Map<String, String> intros = new HashMap<String, String>();
	static final List<Commend> commends = new ArrayList<Commend>();
	static String loginNotice;

	static void reset() {
		messages.clear();
		intros.clear();
		commends.clear();
		loginNotice = "";
		seed("6", "欢迎使用", "欢迎使用回拨电话，拨打前请先充值。", "2024-01-01 09:00:00");
		seed("6", "服务升级", "回拨线路已升级，接通更快。", "2024-02-01 09:00:00");
		seed("7", "充值优惠", "充100元送20元话费，活动期间有效。", "2024-01-05 10:00:00");
		seed("12", "系统公告", "春节期间客服时间调整为9:00-18:00。", "2024-01-20 08:00:00");
		seed("13", "客服通知", "如有问题请拨打客服电话" + AccountApi.SERVICE_TEL + "。", "2024-01-10 12:00:00");
		intros.put("2", "资费说明：国内通话每分钟0.10元，按分钟计费。");
		intros.put("4", "使用帮助：输入号码后点击拨打，服务器回拨您的手机，接听后即可接通对方。");
		intros.put("5", "关于我们：回拨电话，省钱好帮手。");
		intros.put("7", "优惠活动：每日签到送积分，积分可兑换话费。");
		intros.put("9", "我在用回拨电话打电话，又省钱又清晰，快来试试吧！");
		intros.put("11", "推荐你用回拨电话，通话省钱，注册就送话费！");
	}

	private static void seed(String type, String title, String content, String datetime) {
		messages.add(new Message(type, title, content, maxVersion(type) + 1, datetime));
	}

	/** 加一条消息，版本号为该类最大版本加一 */
	public static Message addMessage(String type, String title, String content) {
		synchronized (StubServer.class) {
			LocalDateTime t = LocalDateTime.now().withNano(0);
			while (timeTaken(t.format(TIME))) {
				t = t.plusSeconds(1);
			}
			Message m = new Message(type, title, content, maxVersion(type) + 1, t.format(TIME));
			messages.add(m);
			return m;
		}
	}

	public static void setIntro(String type, String text) {
		synchronized (StubServer.class) {
			intros.put(type, text);
		}
	}

	/** 登录回复里的 msg，应用登录后弹框显示；空串 = 不显示 */
	public static void setLoginNotice(String text) {
		synchronized (StubServer.class) {
			loginNotice = text;
		}
	}

	public static List<Commend> commends() {
		synchronized (StubServer.class) {
			return new ArrayList<Commend>(commends);
		}
	}

	static double maxVersion(String type) {
		double max = 0;
		for (Message m : messages) {
			if (m.type.equals(type)) {
				max = Math.max(max, m.version);
			}
		}
		return max;
	}

	private static boolean timeTaken(String datetime) {
		for (Message m : messages) {
			if (m.datetime.equals(datetime)) {
				return true;
			}
		}
		return false;
	}

	static void routes(Map<String, Function<Req, String>> r) {
		r.put("/lanrerix/messages.do", MessageApi::newMessages);
		r.put("/lanrerix/message.do", MessageApi::newMessages);
		r.put("/lanrerix/getMsg.do", MessageApi::intro);
		r.put("/lanrerix/commend.do", MessageApi::commend);
	}

	// NewMessageHander：<list><item>title, content, msgversion, datetime, type, ...</item></list>
	static String newMessages(Req r) {
		String[] parts = r.get("msgversion").split("\\|");
		Map<String, Double> known = new HashMap<String, Double>();
		for (int i = 0; i < TYPES.length; i++) {
			double v = 0;
			try {
				v = i < parts.length ? Double.parseDouble(parts[i].trim()) : 0;
			} catch (NumberFormatException e) {
				v = 0;
			}
			known.put(TYPES[i], v);
		}
		StringBuilder sb = StubServer.open();
		el(sb, "code", "0");
		sb.append("<list>");
		for (Message m : messages) {
			Double v = known.get(m.type);
			if (v == null || m.version > v) {
				sb.append("<item>");
				el(sb, "title", m.title);
				el(sb, "content", m.content);
				//客户端按文本排序 msgversion，版本号补零成等宽，文本序即数值序
				el(sb, "msgversion", String.format(Locale.ROOT, "%08.1f", m.version));
				el(sb, "datetime", m.datetime);
				el(sb, "type", m.type);
				el(sb, "instroduction", m.instroduction);
				el(sb, "icon", m.icon);
				el(sb, "img", m.img);
				el(sb, "url", m.url);
				sb.append("</item>");
			}
		}
		sb.append("</list>");
		return StubServer.close(sb);
	}

	static String intro(Req r) {
		String text = intros.get(r.get("msg_type"));
		return text == null ? help("-1", "没有该类信息") : help("0", text);
	}

	static String commend(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("msisdn"));
		if (a == null || !a.password.equals(r.get("password"))) {
			return help("-2", "账号或密码错误");
		}
		int n = 0;
		for (String number : r.get("commendnumber").split(",")) {
			if (number.trim().length() > 0) {
				commends.add(new Commend(a.account, number.trim()));
				n++;
			}
		}
		return n == 0 ? help("-1", "请选择推荐号码") : help("0", "已推荐" + n + "位好友");
	}
}
