/*
 * 应用平台服务器的替身（平台服务器无法取得）：账户部分。
 * Stand-in for the app's platform server, which can't be had: registration, login, SMS
 * validation, one-key registration, password recovery and change, balance query, callback
 * calls, daily sign-in and points exchange.
 */
package com.pelnevo.stub;

import com.pelnevo.stub.StubServer.Account;
import com.pelnevo.stub.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.pelnevo.stub.StubServer.el;
import static com.pelnevo.stub.StubServer.help;

public class AccountApi {
	/** 隐号呼叫时被叫号码前加的前缀（登录回复 hidecallprex） */
	public static final String HIDE_PREFIX = "8";
	/** 客服电话（登录回复 tel） */
	public static final String SERVICE_TEL = "4000000000";
	public static final int SIGN_POINTS = 5;
	/** 兑换：每 100 积分换 1 元话费 */
	public static final int EXCHANGE_POINTS = 100;

	/** 一次回拨请求 */
	public static class Call {
		public final String account;
		public final String caller;
		public final String callee;
		public final boolean hidden;

		Call(String account, String caller, String callee, boolean hidden) {
			this.account = account;
			this.caller = caller;
			this.callee = callee;
			this.hidden = hidden;
		}
	}

	static final List<Call> calls = new ArrayList<Call>();
	static int busy;

	static void reset() {
		calls.clear();
		busy = 0;
	}

	public static List<Call> calls() {
		synchronized (StubServer.class) {
			return new ArrayList<Call>(calls);
		}
	}

	/** 接下来 n 次呼叫回复 "-1"（线路忙，请重试） */
	public static void setBusy(int n) {
		synchronized (StubServer.class) {
			busy = n;
		}
	}

	static void routes(Map<String, Function<Req, String>> r) {
		r.put("/lanrerix/login.do", AccountApi::login);
		r.put("/lanrerix/bangdinghaoma.do", AccountApi::bangding);
		r.put("/lanrerix/validate.do", AccountApi::validate);
		r.put("/lanrerix/fastregister.do", AccountApi::fastRegister);
		r.put("/lanrerix/findpwd.do", AccountApi::findPassword);
		r.put("/lanrerix/changepassword.do", AccountApi::changePassword);
		r.put("/lanrerix/query.do", AccountApi::query);
		r.put("/lanrerix/call.do", AccountApi::call);
		r.put("/phoneapi/sign.php", AccountApi::sign);
		r.put("/lanrerix/exchangecalls.do", AccountApi::exchange);
		r.put("/lanrerix/update.do", AccountApi::update);
	}

	// 登录：DengLuHander 按后缀匹配元素名
	static String login(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("msisdn"));
		if (a == null) {
			return help("-2", "账号不存在");
		}
		if (!a.password.equals(r.get("password"))) {
			return help("-1", "密码错误");
		}
		StringBuilder sb = StubServer.open();
		el(sb, "code", "0");
		el(sb, "number", a.phone);
		el(sb, "account", a.account);
		el(sb, "host", StubServer.BASE);
		el(sb, "updateUrl", StubServer.updateUrl(r));
		el(sb, "updateType", StubServer.updateType(r));
		el(sb, "msg", MessageApi.loginNotice);
		el(sb, "alipaypartner", "");
		el(sb, "alipayseller", "");
		el(sb, "alipayrsaprivate", "");
		el(sb, "alipayrsapublic", "");
		el(sb, "weixinkey", "");
		el(sb, "wwwsite", StubServer.BASE + "/");
		el(sb, "tel", SERVICE_TEL);
		el(sb, "showcallprex", "");
		el(sb, "hidecallprex", HIDE_PREFIX);
		return StubServer.close(sb);
	}

	/** 注册、验证、登录成功的回复（RegNumberHander）：账号既作 number 也作 account */
	static String accountReply(StringBuilder sb, String code, Account a, String msg) {
		el(sb, "code", code);
		el(sb, "number", a.account);
		el(sb, "password", a.password);
		el(sb, "account", a.account);
		el(sb, "msg", msg);
		return StubServer.close(sb);
	}

	// validate=1：注册检查；validate=0：手机号登录
	static String bangding(Req r) {
		String phone = r.get("msisdn");
		String password = r.get("password");
		Account a = StubServer.byPhone(phone);
		if ("0".equals(r.get("validate"))) {
			if (a == null || !a.validated) {
				return help("-2", "该号码未注册");
			}
			if (!a.password.equals(password)) {
				return help("-1", "密码错误");
			}
			return accountReply(StubServer.open(), "0", a, "登录成功");
		}
		if (a != null && a.validated) {
			return help("-1", "该号码已注册");
		}
		if (phone.length() == 0 || password.length() == 0) {
			return help("-3", "号码或密码为空");
		}
		if (a == null) {
			a = StubServer.newAccount(phone, password);
		}
		a.password = password;
		a.validateCode = StubServer.digits(6);
		StubServer.sendSms(phone, "您的验证码是" + a.validateCode);
		return accountReply(el(StubServer.open(), "validatecode", "1"), "1", a, "验证码已发送");
	}

	static String validate(Req r) {
		Account a = StubServer.accounts.get(r.get("account"));
		if (a == null) {
			a = StubServer.byPhone(r.get("msisdn"));
		}
		if (a == null) {
			return help("-2", "请先提交注册");
		}
		if (a.validated) {
			return help("-3", "该号码已注册");
		}
		if (!a.validateCode.equals(r.get("validatecode"))) {
			return help("-1", "验证码错误");
		}
		a.validated = true;
		if (r.get("password").length() > 0) {
			a.password = r.get("password");
		}
		return accountReply(StubServer.open(), "0", a, "注册成功");
	}

	static String fastRegister(Req r) {
		String phone = r.get("msisdn");
		Account a = StubServer.byPhone(phone);
		if (phone.length() == 0) {
			return help("-3", "号码为空");
		}
		if (a != null && a.validated) {
			return help("-1", "该号码已注册");
		}
		if (a == null) {
			a = StubServer.newAccount(phone, "");
		}
		a.password = StubServer.digits(6);
		a.validated = true;
		return accountReply(StubServer.open(), "0", a, "注册成功");
	}

	static String findPassword(Req r) {
		Account a = StubServer.find(null, r.get("msisdn"));
		String account = r.get("account");
		if (a == null || account.length() > 0 && !account.equals(a.account) && !account.equals(a.phone)) {
			return help("-1", "账号与号码不符");
		}
		StubServer.sendSms(a.phone, "您的账号是" + a.account + "，密码是" + a.password);
		return help("0", "密码已发送到" + a.phone);
	}

	static String changePassword(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("msisdn"));
		if (a == null) {
			return help("-2", "账号不存在");
		}
		if (!a.password.equals(r.get("password"))) {
			return help("-1", "原密码错误");
		}
		if (r.get("newpassword").length() == 0) {
			return help("-3", "新密码为空");
		}
		a.password = r.get("newpassword");
		return help("0", "密码修改成功");
	}

	// 余额查询：YECXHander 按后缀匹配元素名
	static String query(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("msisdn"));
		StringBuilder sb = StubServer.open();
		if (a == null) {
			el(sb, "code", "-2");
			return StubServer.close(sb);
		}
		el(sb, "code", "0");
		el(sb, "balance", StubServer.money(a.balance));
		el(sb, "valid", a.created.plusYears(1).toString());
		el(sb, "series", "2");
		el(sb, "grade", a.points / 1000 + 1);
		el(sb, "integral", a.points);
		el(sb, "consumptionbonuspoint", AdApi.rebatePoints(a.account));
		el(sb, "exchange", a.points / EXCHANGE_POINTS);
		return StubServer.close(sb);
	}

	// 回拨：记下主叫和被叫，"1" = 服务器正在回拨，"-1" = 线路忙请重试
	static String call(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("mynumber"));
		String callee = r.get("callnumber");
		if (a == null) {
			return help("-2", "账号不存在");
		}
		if (callee.length() == 0) {
			return help("-4", "被叫号码为空");
		}
		if (a.balance <= 0) {
			return help("-3", "余额不足");
		}
		if (busy > 0) {
			busy--;
			return help("-1", "线路忙");
		}
		boolean hidden = callee.startsWith(HIDE_PREFIX);
		String caller = r.get("mynumber").length() > 0 ? r.get("mynumber") : a.phone;
		calls.add(new Call(a.account, caller, hidden ? callee.substring(HIDE_PREFIX.length()) : callee, hidden));
		return help("1", "正在回拨，请注意接听");
	}

	// 签到：QiaoDaoHander；"0" 有回答（客户端显示 msg：成功或今天已签到），"1" 账号未知
	static String sign(Req r) {
		Account a = StubServer.find(r.get("account"), null);
		LocalDate today = LocalDate.now();
		if (a == null) {
			return help("1", "账号不存在");
		}
		StringBuilder sb = StubServer.open();
		if (today.equals(a.lastSignDay)) {
			el(sb, "code", "0");
			el(sb, "account", a.account);
			el(sb, "msg", "今天已经签到过了");
		} else {
			a.lastSignDay = today;
			a.points += SIGN_POINTS;
			el(sb, "code", "0");
			el(sb, "number", a.phone);
			el(sb, "account", a.account);
			el(sb, "msg", "签到成功，获得" + SIGN_POINTS + "积分，共" + a.points + "积分");
		}
		return StubServer.close(sb);
	}

	// 积分兑换话费：optype = 兑换的元数
	static String exchange(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("msisdn"));
		if (a == null || !a.password.equals(r.get("password"))) {
			return help("-2", "账号或密码错误");
		}
		int yuan = r.getInt("optype", 0);
		if (yuan <= 0) {
			return help("-3", "兑换数量错误");
		}
		if (a.points < yuan * EXCHANGE_POINTS) {
			return help("-1", "积分不足");
		}
		a.points -= yuan * EXCHANGE_POINTS;
		a.balance += yuan * 100L;
		return help("0", "兑换成功，余额" + StubServer.money(a.balance) + "元");
	}

	// 升级检查：ShengJiHander 读 code、url
	static String update(Req r) {
		StringBuilder sb = StubServer.open();
		if ("0".equals(StubServer.updateType(r))) {
			el(sb, "code", "1");
			el(sb, "msg", "已是最新版本");
		} else {
			el(sb, "code", "0");
			el(sb, "url", StubServer.updateUrl(r));
			el(sb, "msg", "发现新版本" + StubServer.appVersion);
		}
		return StubServer.close(sb);
	}
}
