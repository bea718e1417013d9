/*
 * 应用平台服务器的替身（平台服务器无法取得）：广告部分。
 * Stand-in for the app's platform server, which can't be had: the app's ad list
 * (logintest.php), ad statistics (statisticsads.php), the merchant back-office (business_login,
 * advertlist, upload/update/delete_advert), the app list (applist.php) and the rebate page
 * (adsrebatelist.php). Ads of location 1..6 are banners; location 7 are member-zone apps.
 */
package com.pelnevo.stub;

import com.pelnevo.stub.StubServer.Account;
import com.pelnevo.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.pelnevo.stub.StubServer.el;
import static com.pelnevo.stub.StubServer.esc;
import static com.pelnevo.stub.StubServer.help;

/**
 * Keeps ads, per-ad statistic counts and rebate records in static collections that
 * StubServer.reset() refills through reset(), and answers the routes registered in routes() with
 * XML built by StubServer.open, el and close. Every ad gets the built-in PNG as a file under
 * /files/, and ads of location 7 also take that image as icon along with MCID. version rises on
 * each add, upload, update and delete, and adList sends it as vsersion, so 3 gives "3.0". A
 * statistics call with optype 3 from a validated account credits (int) unit points, 10 for the
 * seeded app, only once per account and ad, and records a Rebate that rebatePage lists. The public
 * methods lock StubServer.class, the same lock handle() holds while a route runs.
 */
public class AdApi {
	public static final String ADMIN_ACCOUNT = "admin";
	public static final String ADMIN_PASSWORD = "888888";
	/** 商户号，会员专区应用带上它 */
	public static final String MCID = "8386";
	public static final int APP_LOCATION = 7;
	static final int PAGE_SIZE = 20;
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	public static class Ad {
		public final String id;
		public int type;
		public String title = "";
		public String detail = "";
		public String detailurl = "";
		public String icon = "";
		public String imgurl = "";
		public String url = "";
		public int opentype;
		public int stype = 1;
		public int atype = 1;
		public double score;
		public double unit;
		public String mcid = "";

		Ad(String id) {
			this.id = id;
		}
	}

	/** 返点记录：下载了带积分的应用 */
	public static class Rebate {
		public final String account;
		public final String adId;
		public final String title;
		public final int points;
		public final String time;

		Rebate(String account, String adId, String title, int points, String time) {
			this.account = account;
			this.adId = adId;
			this.title = title;
			this.points = points;
			this.time = time;
		}
	}

	static final Map<String, Ad> ads = new LinkedHashMap<String, Ad>();
	static final Map<String, Integer> counts = new HashMap<String, Integer>();
	static final List<Rebate> rebates = new ArrayList<Rebate>();
	static int nextAd;
	static int version;
	static String ring;

	static void reset() {
		ads.clear();
		counts.clear();
		rebates.clear();
		nextAd = 1;
		ring = null;
		String[] titles = { "首页广告", "通讯录广告", "充值广告", "会员专区广告", "通话记录广告", "回拨广告" };
		for (int i = 0; i < titles.length; i++) {
			Ad ad = addAd(i + 1, titles[i], 2);
			StubServer.files.put("ad_" + ad.id + ".html",
					("<html><body><h1>" + titles[i] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		Ad app = addAd(APP_LOCATION, "推荐应用", 4);
		app.detail = "下载安装即送积分";
		app.unit = 10;
		app.url = StubServer.BASE + "/files/app_" + app.id + ".apk";
		StubServer.files.put("app_" + app.id + ".apk", "PK stand-in apk".getBytes(StandardCharsets.UTF_8));
		version = 1;
	}

	/** 加一条广告（location 1..6）或会员专区应用（7），图片放在 /files/ad_&lt;id&gt;.png */
	public static Ad addAd(int location, String title, int opentype) {
		synchronized (StubServer.class) {
			Ad ad = new Ad(String.valueOf(nextAd++));
			ad.type = location;
			ad.title = title;
			ad.opentype = opentype;
			ad.url = StubServer.BASE + "/files/ad_" + ad.id + ".html";
			setImage(ad, "ad_" + ad.id + ".png", PNG);
			ads.put(ad.id, ad);
			version++;
			return ad;
		}
	}

	public static List<Ad> ads() {
		synchronized (StubServer.class) {
			return new ArrayList<Ad>(ads.values());
		}
	}

	public static Ad ad(String id) {
		synchronized (StubServer.class) {
			return ads.get(id);
		}
	}

	/** 统计次数；optype 1 展示，2 点击，3 下载 */
	public static int statCount(String adsId, int optype) {
		synchronized (StubServer.class) {
			Integer n = counts.get(adsId + "/" + optype);
			return n == null ? 0 : n;
		}
	}

	public static List<Rebate> rebates(String account) {
		synchronized (StubServer.class) {
			List<Rebate> list = new ArrayList<Rebate>();
			for (Rebate r : rebates) {
				if (r.account.equals(account)) {
					list.add(r);
				}
			}
			return list;
		}
	}

	/** 来电铃声：logintest.php 的 audio 指向 /files/&lt;name&gt; */
	public static void setRing(String name, byte[] data) {
		synchronized (StubServer.class) {
			ring = name;
			StubServer.files.put(name, data);
		}
	}

	static int rebatePoints(String account) {
		int sum = 0;
		for (Rebate r : rebates(account)) {
			sum += r.points;
		}
		return sum;
	}

	static void routes(Map<String, Function<Req, String>> r) {
		r.put("/api/logintest.php", AdApi::adList);
		r.put("/api/statisticsads.php", AdApi::statistics);
		r.put("/api/business_login.php", AdApi::adminLogin);
		r.put("/api/advertlist.php", AdApi::advertList);
		r.put("/api/applist.php", AdApi::appList);
		r.put("/api/upload_advert.php", AdApi::upload);
		r.put("/api/update_advert.php", AdApi::update);
		r.put("/api/delete_advert.php", AdApi::delete);
		r.put("/phoneapi2/adsrebatelist.php", AdApi::rebatePage);
	}

	static void setImage(Ad ad, String name, byte[] data) {
		StubServer.files.put(name, data);
		ad.imgurl = StubServer.BASE + "/files/" + name;
		if (ad.type == APP_LOCATION) {
			ad.icon = ad.imgurl;
			ad.mcid = MCID;
		}
	}

	static void item(StringBuilder sb, Ad ad, boolean withType) {
		sb.append("<item>");
		el(sb, "id", ad.id);
		el(sb, "title", ad.title);
		el(sb, "detail", ad.detail);
		el(sb, "detailurl", ad.detailurl);
		el(sb, "icon", ad.icon);
		el(sb, "imgurl", ad.imgurl);
		el(sb, "url", ad.url);
		el(sb, "opentype", ad.opentype);
		el(sb, "stype", ad.stype);
		el(sb, "atype", ad.atype);
		el(sb, "score", ad.score);
		el(sb, "unit", ad.unit);
		el(sb, "mcid", ad.mcid);
		if (withType) {
			el(sb, "type", ad.type);
		}
		sb.append("</item>");
	}

	// AdBeanHander：列表在 <ads> 开始、在 </applist> 交出，所以 <applist><ads>...</ads></applist>
	static String adList(Req r) {
		StringBuilder sb = StubServer.open();
		el(sb, "code", "0");
		el(sb, "account", r.get("account"));
		el(sb, "msisdn", r.get("msisdn"));
		el(sb, "adkeys", "");
		el(sb, "showad", ads.isEmpty() ? "0" : "1");
		el(sb, "updateUrl", StubServer.updateUrl(r));
		el(sb, "updateType", StubServer.updateType(r));
		el(sb, "msg", "");
		el(sb, "vsersion", version + ".0");
		el(sb, "audio", ring == null ? "" : StubServer.BASE + "/files/" + ring);
		sb.append("<applist><ads>");
		for (Ad ad : ads.values()) {
			item(sb, ad, true);
		}
		sb.append("</ads></applist>");
		return StubServer.close(sb);
	}

	static String statistics(Req r) {
		Ad ad = ads.get(r.get("adsid"));
		int optype = r.getInt("optype", 0);
		if (ad == null || optype < 1 || optype > 3) {
			return help("-1", "广告不存在");
		}
		counts.merge(ad.id + "/" + optype, 1, Integer::sum);
		Account a = StubServer.find(r.get("account"), null);
		if (optype == 3 && a != null && ad.unit > 0 && !rebated(a.account, ad.id)) {
			int points = (int) ad.unit;
			a.points += points;
			rebates.add(new Rebate(a.account, ad.id, ad.title, points,
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
		}
		return help("0", "");
	}

	static boolean rebated(String account, String adId) {
		for (Rebate r : rebates) {
			if (r.account.equals(account) && r.adId.equals(adId)) {
				return true;
			}
		}
		return false;
	}

	static String adminLogin(Req r) {
		if (!ADMIN_ACCOUNT.equals(r.get("account"))) {
			return help("-1", "管理员账号不存在");
		}
		if (!ADMIN_PASSWORD.equals(r.get("password"))) {
			return help("-2", "密码错误");
		}
		return help("0", "登录成功");
	}

	static boolean admin(Req r) {
		return ADMIN_ACCOUNT.equals(r.get("adminaccount")) && ADMIN_PASSWORD.equals(r.get("adminpassword"));
	}

	// 位置取自请求头 position，管理员身份取自请求头 adminaccount/adminpassword
	static String advertList(Req r) {
		if (!admin(r)) {
			return help("-2", "请先登录");
		}
		int location = r.getInt("position", 0);
		StringBuilder sb = StubServer.open();
		el(sb, "code", "0");
		sb.append("<list>");
		for (Ad ad : ads.values()) {
			if (ad.type == location) {
				item(sb, ad, true);
			}
		}
		sb.append("</list>");
		return lines(StubServer.close(sb));
	}

	// AppBeanHander：<applist> 开始并交出列表
	static String appList(Req r) {
		List<Ad> apps = new ArrayList<Ad>();
		for (Ad ad : ads.values()) {
			if (ad.type == APP_LOCATION) {
				apps.add(ad);
			}
		}
		int total = apps.size();
		// With no apps, pages is still 1, so page is clamped to 1 and subList(0, 0) is empty. With
		// 21 apps, pages is 2, and page 2 lists only the 21st app.
		int pages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(Math.max(1, r.getInt("page", 1)), pages);
		StringBuilder sb = StubServer.open();
		el(sb, "code", "0");
		el(sb, "type", r.get("type"));
		el(sb, "currentpage", page);
		el(sb, "totalpage", pages);
		el(sb, "total", total);
		sb.append("<applist>");
		for (Ad ad : apps.subList((page - 1) * PAGE_SIZE, Math.min(total, page * PAGE_SIZE))) {
			item(sb, ad, false);
		}
		sb.append("</applist>");
		return lines(StubServer.close(sb));
	}

	// 后台的两个列表像排版过的回答一样每个元素一行（值里的尖括号已转义）
	static String lines(String xml) {
		return xml.replace("><", ">\n<");
	}

	static String upload(Req r) {
		if (!admin(r)) {
			return help("-2", "请先登录");
		}
		int location = r.getInt("location", 0);
		if (location < 1 || location > APP_LOCATION) {
			return help("-3", "广告位置错误");
		}
		if (r.file() == null) {
			return help("-4", "请选择图片");
		}
		Ad ad = new Ad(String.valueOf(nextAd++));
		ad.type = location;
		edit(ad, r);
		ads.put(ad.id, ad);
		version++;
		return help("0", "上传成功");
	}

	static String update(Req r) {
		if (!admin(r)) {
			return help("-2", "请先登录");
		}
		Ad ad = ads.get(adId(r));
		if (ad == null) {
			return help("-1", "广告不存在");
		}
		int location = r.getInt("location", ad.type);
		// update moves an ad only among banner slots 1 to 6. An app at 7 stays there, and a banner
		// is never turned into an app.
		if (location >= 1 && location < APP_LOCATION && ad.type != APP_LOCATION) {
			ad.type = location;
		}
		edit(ad, r);
		version++;
		return help("0", "修改成功");
	}

	static String delete(Req r) {
		if (!admin(r)) {
			return help("-2", "请先登录");
		}
		Ad ad = ads.remove(adId(r));
		if (ad == null) {
			return help("-1", "广告不存在");
		}
		version++;
		return help("0", "删除成功");
	}

	// 应用（位置 7）的编号在 appid，其余广告在 advertid
	static String adId(Req r) {
		String id = r.getInt("location", 0) == APP_LOCATION ? r.get("appid") : r.get("advertid");
		if (id.length() == 0) {
			id = r.get("advertid").length() > 0 ? r.get("advertid") : r.get("appid");
		}
		return id;
	}

	static void edit(Ad ad, Req r) {
		ad.opentype = r.getInt("openType", ad.opentype);
		if (r.get("openUrl").length() > 0) {
			ad.url = r.get("openUrl");
		}
		if (r.get("postContent").length() > 0) {
			ad.title = r.get("postContent");
		}
		if (r.file() != null) {
			String name = r.fileName();
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
			setImage(ad, "ad_" + ad.id + "_" + version + ext, r.file());
		}
	}

	// 返点记录页面（WebView）：resource = 商户号，account = 手机号或账号
	static String rebatePage(Req r) {
		Account a = StubServer.find(r.get("account"), r.get("account"));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>返点记录</title></head><body><h3>返点记录</h3>");
		List<Rebate> list = a == null ? new ArrayList<Rebate>() : rebates(a.account);
		if (list.isEmpty()) {
			sb.append("<p>暂无返点记录</p>");
		} else {
			sb.append("<table><tr><th>时间</th><th>应用</th><th>积分</th></tr>");
			for (Rebate b : list) {
				sb.append("<tr><td>").append(esc(b.time)).append("</td><td>").append(esc(b.title))
						.append("</td><td>").append(b.points).append("</td></tr>");
			}
			sb.append("</table><p>合计 ").append(rebatePoints(a.account)).append(" 积分</p>");
		}
		return sb.append("</body></html>").toString();
	}
}
