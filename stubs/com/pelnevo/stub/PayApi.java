/*
 * 应用平台服务器的替身（平台服务器无法取得）：充值部分。
 * Stand-in for the app's platform server, which can't be had: the list of recharge methods
 * (payList.do) and recharge cards (chongzhi.do), where each unused card credits its value once
 * to the account of the number being recharged.
 */
package com.pelnevo.stub;

import com.pelnevo.stub.StubServer.Account;
import com.pelnevo.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.pelnevo.stub.StubServer.el;
import static com.pelnevo.stub.StubServer.help;

/**
 * Cards keep their value in fen: addCard rounds value * 100, so 50 becomes 5000. chongzhi credits
 * the validated account found by msisdn, not the caller's, and sets usedBy, so any second use of a
 * card answers -3.
 */
public class PayApi {
	/** 充值卡 */
	public static class Card {
		public final String number;
		public final String password;
		/** 面值，单位：分 */
		public final long value;
		public String usedBy;

		Card(String number, String password, long value) {
			this.number = number;
			this.password = password;
			this.value = value;
		}
	}

	static final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	/** 充值方式：{type, title}；type "3" 充值卡，"8" 为他人充值 */
	static final List<String[]> payList = new ArrayList<String[]>();

	static void reset() {
		cards.clear();
		payList.clear();
		payList.add(new String[] { "3", "充值卡充值" });
		payList.add(new String[] { "1", "移动充值卡" });
		payList.add(new String[] { "2", "联通充值卡" });
		payList.add(new String[] { "4", "电信充值卡" });
		payList.add(new String[] { "8", "为他人充值" });
		addCard("10000000001", "123456", 50);
		addCard("10000000002", "234567", 100);
	}

	public static Card addCard(String number, String password, double value) {
		synchronized (StubServer.class) {
			Card c = new Card(number, password, Math.round(value * 100));
			cards.put(number, c);
			return c;
		}
	}

	static void routes(Map<String, Function<Req, String>> r) {
		r.put("/lanrerix/payList.do", PayApi::payList);
		r.put("/lanrerix/chongzhi.do", PayApi::chongzhi);
	}

	// PayListXml：<code/><list><item><type/><title/></item>...</list>
	static String payList(Req r) {
		StringBuilder sb = StubServer.open();
		if (StubServer.find(r.get("account"), null) == null) {
			el(sb, "code", "-2");
			return StubServer.close(sb);
		}
		el(sb, "code", "0");
		sb.append("<list>");
		for (String[] p : payList) {
			sb.append("<item>");
			el(sb, "type", p[0]);
			el(sb, "title", p[1]);
			sb.append("</item>");
		}
		sb.append("</list>");
		return StubServer.close(sb);
	}

	static String chongzhi(Req r) {
		Account a = StubServer.find(r.get("account"), null);
		if (a == null) {
			return help("-2", "账号不存在");
		}
		// 充到 msisdn 号码的账户（本机号码或为他人充值时输入的号码）
		Account to = StubServer.find(null, r.get("msisdn"));
		if (to == null) {
			return help("-4", "被充值号码未注册");
		}
		Card c = cards.get(r.get("ka_number"));
		if (c == null || !c.password.equals(r.get("ka_password"))) {
			return help("-1", "卡号或密码错误");
		}
		if (c.usedBy != null) {
			return help("-3", "该卡已使用");
		}
		c.usedBy = to.account;
		to.balance += c.value;
		return help("0", "充值成功，到账" + StubServer.money(c.value) + "元，余额" + StubServer.money(to.balance) + "元");
	}
}
