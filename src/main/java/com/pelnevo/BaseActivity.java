/*
 * Base activity that turns each app action into a request to the server and keeps the login state
 * in the shared Common fields. Every submit method first checks connectivity with Common.detect,
 * sets request_type to a number for that action, builds an XML body with Map2String and starts a
 * RequestTask, DownloadRequestTask or UploadTask with this activity as the RequestTaskInterface.
 * postExecute does nothing here, so subclasses override it to handle replies. onCreate must run
 * before any request, because it loads the dialog texts and the SharedPreferences that saveAccount
 * writes to. The back key is routed through exit, which uses the position field.
 */
package com.pelnevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.pelnevo.config.NetContants;
import com.pelnevo.config.Platform;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.http.Contants;
import com.pelnevo.http.DownloadRequestTask;
import com.pelnevo.http.RequestTask;
import com.pelnevo.http.RequestTaskInterface;
import com.pelnevo.http.UploadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivity extends Activity implements RequestTaskInterface {
	/**
	 * Code of the last request started; -1 means none yet. All requests share this one field, so
	 * starting a second request overwrites the first one's code.
	 */
	protected int request_type = -1;
	/**
	 * The one progress dialog this activity shows. Most request methods replace it, dismissDialog
	 * clears it, and the download thread cancels it.
	 */
	protected ProgressDialog progressDialog = null;
	private String title;
	private String tip;

	/**
	 * XML declaration that starts every request body built by Map2String.
	 */
	private String XMLTITLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private SharedPreferences sp = null;
	protected String apk_url = "";
	/**
	 * Set to false each time a download starts.
	 */
	protected boolean isDownloadFinish = false;
	protected String apk_file = "";
	
	/**
	 * Builds the request body as one flat XML document under a request root, one element per map
	 * key. Values are escaped but keys are not, and element order follows HashMap iteration. For
	 * example {msisdn=138} gives the declaration followed by
	 * <request><msisdn>138</msisdn></request>. An empty map returns null instead of an empty
	 * request element.
	 */
	private String Map2String(Map<String, Object> map) {
		if (!map.isEmpty()) {
			StringBuilder sb = new StringBuilder(XMLTITLE + "<request>");
			Iterator<?> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				sb.append("<" + key + ">" + escapeXml(map.get(key))
						+ "</" + key + ">");
			}
			sb.append("</request>");
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Replaces the five XML special characters with entities, so a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. The value goes through String.valueOf first, so a null value
	 * becomes the text null.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog title and tip are loaded once here, and every request method that shows a
		// progress dialog reuses them.
		this.title = getString(R.string.app_progress_title);
		this.tip = getString(R.string.app_progress_tip);
		// Opens the private prefs file login, which saveAccount writes to.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		FilesUtil.InitSettingsFile(this, 0);
		// Each saved value is copied into Common only when it is not empty, so a missing key
		// leaves Common's existing value unchanged.
		if (!sp.getString("iAccount", "").equals("")) {
			Common.iAccount = sp.getString("iAccount", "");
		}

		if (!sp.getString("iMyPhoneNumber", "").equals("")) {
			Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		}

		if (!sp.getString("iPassword", "").equals("")) {
			Common.iPassword = sp.getString("iPassword", "");
		}
		// Writes the settings file again after Common may have taken the saved account, number and
		// password.
		FilesUtil.updateSettingFile(this, 0);
	}

	/**
	 * 注册、登录成功后保存账号信息
	 */
	protected void saveAccount(String account, String number, String password) {
		// Updates Common before the settings file and prefs, so later requests in this run send
		// the new account right away.
		Common.iAccount = account;
		Common.iMyPhoneNumber = number;
		Common.iPassword = password;
		FilesUtil.updateSettingFile(this, 0);

		//写入缓存数据
		sp.edit().putString("iAccount", account).putString("iPassword", password).putString("iMyPhoneNumber", number).commit();
	}

	/**
	 * Sends a number and password to the binding path with validate=1 and smsvalidate=0.
	 * loginLanrerix uses the same path with validate=0. The dialog is created non-cancelable, then
	 * made cancelable so the user can dismiss it.
	 */
	protected void regNumber(String number, String password, boolean show) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 1;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			String url = Contants.iServerUrl() + Contants.iBangdinghaomaPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			map.put("password", password);
			map.put("smsvalidate", 0);
			map.put("validate", 1);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Sends the account, number, password and the SMS code to the phone-validation path with
	 * smsvalidate=1.
	 */
	protected void regValidateCode(String account, String number,
			String password, String validatecode, boolean show) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 2;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}

			String url = Contants.iServerUrl()
					+ Contants.iValidatePhoneNumberPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", account);
			map.put("msisdn", number);
			map.put("password", password);
			map.put("validate", 1);
			map.put("validatecode", validatecode);
			map.put("smsvalidate", 1);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Sends only the phone number, as request 3.
	 */
	protected void yiJianZhuCe(String number, boolean show) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 3;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			String url = Contants.iServerUrl() + Contants.iYiJianZhuCe();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Uses the binding path of regNumber with validate=0 and the smsvalidate value held in Common.
	 */
	protected void loginLanrerix(String number, String password, boolean show) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 4;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setIcon(R.drawable.p_icon);
				progressDialog.setCancelable(true);
			}
			String url = Contants.iServerUrl() + Contants.iBangdinghaomaPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			map.put("password", password);
			map.put("smsvalidate", Common.smsvalidate);
			map.put("validate", 0);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * The dialog is shown before the number is checked. An empty number dismisses it at once and
	 * shows the bangding_7 error instead of sending anything.
	 */
	protected void submitGetPassword(String account, String phoneNumber) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 5;
			progressDialog = ProgressDialog
					.show(this, null, tip, true, false);
			progressDialog.setCancelable(true);
			if (phoneNumber.length() == 0) {
				dismissDialog();
				Common.showErrorInfo(this, getString(R.string.bangding_7))
						.show();
			} else {
				// Stores the number in Common before the request is sent, even if the request
				// later fails.
				Common.iMyPhoneNumber = phoneNumber;
				String url = Contants.iServerUrl() + Contants.iForgetpwdPath();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", account);
				map.put("msisdn", phoneNumber);
				String content = Map2String(map);
				RequestTask task = new RequestTask(this, url, content, "POST",
						this, "");
				task.execute(url);
			}
		}
	}
	
	/**
	 * Sends the stored credentials and the Common.iVersionGG version to the fixed HG_GG_URL,
	 * without a dialog.
	 */
	protected void getGGResours() {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 6;
			String url = Contants.HG_GG_URL;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			map.put("version", Common.iVersionGG);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
		
	}
	
	/**
	 * Records an ad action. It returns silently when the number or the account is null or empty.
	 * There is no connectivity check and no dialog, so the user sees nothing.
	 */
	protected void CountTotal(String type, String id, int opttype) {
		if (Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() <= 0 || Common.iAccount == null || Common.iAccount.length() <= 0)
			return;
		String url = Contants.COUNT_URL;
		// 统计广告点击数
		request_type = 7;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Common.iAccount);
		map.put("adstype", type);
		map.put("adsid", id);
		map.put("optype", opttype);
		String content = Map2String(map);
		RequestTask task = new RequestTask(this, url, content, "POST", this, "");
		task.execute(url);
	}
	
	/**
	 * Starts an APK download with a horizontal progress dialog and a polling thread, then writes
	 * the file to the path that FilesUtil.getAPKLoadPath gives.
	 */
	protected void submitDownloadAPK(String url) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 9;
			// Both counters are reset to zero so the thread waits until a new size is set, instead
			// of reading the previous download's values.
			Common.iDownloadFileSize = 0;
			Common.iDownloadFileCurrentSize = 0;
			apk_url = url;
			isDownloadFinish = false;
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(title);
			progressDialog.setMessage(tip);
			progressDialog.setProgress(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			new Thread() {
				public void run() {
					try {
						while (true) {
							// Progress is only computed once the total size is above zero.
							if (Common.iDownloadFileSize > 0) {
								double pre = (Common.iDownloadFileCurrentSize / Common.iDownloadFileSize) * 100;
								// A percentage above 99 ends polling and cancels the dialog. It is
								// nulled so dismissDialog has nothing left to close.
								if (pre > 99) {
									if (progressDialog != null) {
										progressDialog.cancel();
										progressDialog = null;
									}
									break;
								}
								progressDialog.setProgress((int) pre);
								// Between updates, the thread sleeps 200 ms.
								Thread.sleep(200);
							}
						}
					} catch (InterruptedException e) {
						// An interrupt ends the thread with a RuntimeException.
						throw new RuntimeException(e);
					}
				}
			}.start();
			apk_file = FilesUtil.getAPKLoadPath(this);
			DownloadRequestTask task = new DownloadRequestTask(this, apk_file,
					this, apk_url, "", "GET");
			task.execute(apk_url);
		}
	}
	
	/**
	 * Logs in with the account, number and password held in Common, for example after onCreate has
	 * loaded them from prefs.
	 */
	protected void submitLogin() {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 10;
			String url = Contants.iServerUrl() + Contants.iLoginPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}

	/**
	 * Asks for messages of the given type newer than the given version, as request 11.
	 */
	protected void submitGetMsg(int type, String version) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 11;
			String url = Contants.iServerUrl() + Contants.iGetMsgPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg_type", type);
			map.put("msg_version", version);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}

	/**
	 * Balance query, request 12. If the dialog is cancelled, Common.back1(this, 0) is called.
	 */
	protected void submitQuery(boolean show) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 12;
			if (show) {
				progressDialog = ProgressDialog.show(this, null, tip, true,
						false);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								Common.back1(BaseActivity.this, 0);
							}
						});
			}

			// Every listed platform sends the same GET, to iQueryPath formatted with the user's
			// number and no body. Only the final else posts an XML body to the server URL plus the
			// path.
			if (Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_4) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_6) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_3_2) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_4) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_6) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_3_2) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			} else if (Platform.iCallPlatform == Platform.PLATFORM_ASTGO) {
				String url = String.format(Contants.iQueryPath(),
						Common.iMyPhoneNumber);
				RequestTask task = new RequestTask(this, url, null, "GET",
						this, "");
				task.execute(url);
			}else {
				// For any other platform, the query path is added to the server URL and the
				// account and number go in the body.
				String url = Contants.iServerUrl() + Contants.iQueryPath();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", Common.iAccount);
				map.put("msisdn", Common.iMyPhoneNumber);
				String content = Map2String(map);
				RequestTask task = new RequestTask(this, url, content, "POST",
						this, "");
				task.execute(url);
			}
		}
	}

	protected void submitCallWithLanrerix(long callid, long callcount) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 13;
			// The hang-up flag in Common is cleared before each call request.
			Common.GUADUAN_DIANHUA = false;
			String tNumber = Common.iCallNumber;
			// A value of 1 adds the show-number prefix and 0 adds the hide prefix to
			// Common.iCallNumber. Any other value sends the number unprefixed.
			if (Switchs.iCallShowNumber == 1) {
				tNumber = Switchs.iShowNumberPrefix + tNumber;
			} else if (Switchs.iCallShowNumber == 0) {
				tNumber = Switchs.iHideNumberPrefix + tNumber;
			}
			String url = Contants.iServerUrl() + Contants.iCallPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("mynumber", Common.iMyPhoneNumber);
			map.put("callnumber", tNumber);
			map.put("id", callid);
			map.put("count", callcount);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}

	protected void submitCommend(String number) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 14;
			// Null account, number or password fields are sent as empty strings rather than the
			// text null.
			String account = Common.iAccount == null ? "" : Common.iAccount;
			String msisdn = Common.iMyPhoneNumber == null ? ""
					: Common.iMyPhoneNumber;
			String commendnumber = number == null ? "" : number;
			// If the number list contains a comma anywhere, its last character is dropped, so
			// 123,456, becomes 123,456.
			if (commendnumber.contains(",")) {
				commendnumber = (String) commendnumber.subSequence(0,
						commendnumber.length() - 1);
			}
			String password = Common.iPassword == null ? "" : Common.iPassword;
			String url = Contants.iServerUrl() + Contants.iCommendFirendPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", account);
			map.put("msisdn", msisdn);
			map.put("password", password);
			map.put("commendnumber", commendnumber);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	protected void submitPayList() {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 15;
			// The dialog is shown only when no cached list.xml exists under Common.Image(true).
			// With a cache, the request runs without a dialog.
			if (FilesUtil.isExist(Common.Image(true) + "list.xml")) {
			} else {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			String url = Contants.iServerUrl() + Contants.iPayListPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Series type sent with every top-up. No code in this activity changes it.
	 */
	private String mSeries_type = "2";
	private String mChongzhiTip = "";
	protected void submitChongzhi(String kaohao, String password,
			String money, String type, String number) {
		// Here request_type is set before the connectivity check, so it changes even when no
		// request is sent. The same holds for requests 17 to 20 and 22.
		request_type = 16;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog
					.show(this, null, tip, true, false);
			progressDialog.setCancelable(true);

			// Cleared before each top-up request.
			mChongzhiTip = "";
			String url = Contants.iServerUrl() + Contants.iChongzhiPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("charge_type", type);
			map.put("series_type", mSeries_type);
			map.put("ka_number", kaohao);
			map.put("ka_password", password);
			map.put("ka_balance", money);
			map.put("msisdn", number);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	protected void exChangedType(int type) {
		request_type = 17;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			String url = Contants.iServerUrl() + Contants.exChangedPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			map.put("optype", type);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Fetches the next page of call records. Nothing is sent once currentpage equals totalpage.
	 * Otherwise page currentpage+1 is asked for, so currentpage 0 with totalpage 3 requests page
	 * 1.
	 */
	protected void getCostList(int currentpage, int totalpage) {
		request_type = 18;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			if (currentpage == totalpage) {
				return;
			}
			// An existing dialog is reused across page requests. Cancelling it finishes the
			// activity.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null,
						tip, true, false);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
			}
			currentpage++;
			String url = Contants.iServerUrl() + Contants.iHuaDanChaXun();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("page", currentpage);
			map.put("password", Common.iPassword);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}

	}
	
	/**
	 * The old password is sent as password and the new one as newpassword. Common.iPassword is not
	 * changed here.
	 */
	protected void submitChangePassword(String oldpassword, String newpassword) {
		request_type = 19;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, title, tip, true,
					false);
			progressDialog.setCancelable(true);
			String url = Contants.iServerUrl()
					+ Contants.iChangepasswordPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", oldpassword);
			map.put("newpassword", newpassword);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	protected void submitUpdate() {
		request_type = 20;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, title, tip, true,
					false);
			progressDialog.setCancelable(true);
			String url = Contants.iServerUrl() + Contants.iUpdatePath();
			// A GET with an empty body to the update path.
			RequestTask task = new RequestTask(this, url, "", "GET", this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Only version goes into the body; the type parameter is not sent.
	 */
	protected void submitGetSysMsg(int type ,String version) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 21;
			String url = Contants.iServerUrl() + Contants.iMessagePath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msgversion", version);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	protected void qianDao() {
		request_type = 22;
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			// Appends the account directly to QIANDAO_URL and sends a GET.
			String url = Contants.QIANDAO_URL + Common.iAccount;
			RequestTask task = new RequestTask(this, url, null, "GET", this, "");
			task.execute(url);
		}
	}
	
	/**
	 * Request 23 has no connectivity check and no dialog.
	 */
	protected void getADResourse() {
		request_type = 23;
		String url = Contants.APPLIST_URL;
		RequestTask task = new RequestTask(this, url, null, "GET", this, "");
		task.execute(url);

	}
	
	/**
	 * Posts the account and password to business_login.php under the ad-manager URL. Unlike most
	 * methods, request_type is set after the dialog is shown.
	 */
	protected void LoginAdmin(String account, String password) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, null, tip, true,
					false);
			progressDialog.setCancelable(true);
			String url = NetContants.AD_MANGER_URL01 + "business_login.php";
			request_type = 24;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", account);
			map.put("password", password);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this, "");
			task.execute(url);
		}
	}
	
	protected void getTypeList(String position) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, null, tip, true,
					false);
			progressDialog.setCancelable(true);
			String url = NetContants.AD_MANGER_URL01 + "advertlist.php";
			request_type = 25;
			// No body is sent; the position string goes as the last RequestTask argument.
			RequestTask task = new RequestTask(this, url, null, "POST", this,
					position);
			task.execute(url);
		}
	}
	
	protected void deteleAdRes(int openType, int location, String openUrl,
			String postContent, String advertid, String appid) {
		if (Common.detect(this) == false) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, null, tip, true,
					false);
			progressDialog.setCancelable(true);
			String url = NetContants.AD_MANGER_URL01 + "delete_advert.php";
			request_type = 26;
			// The delete request goes through UploadTask with the ad fields rather than through an
			// XML body.
			UploadTask task = new UploadTask(this, this, "", url ,openType,
					location, openUrl, postContent, advertid ,appid);
			task.execute(url);

		}

	}
		
	/**
	 * Default reply handler that does nothing. Subclasses override it and tell replies apart by
	 * request_type.
	 */
	public void postExecute(String Result) {
	};

	/**
	 * Can be called when no dialog is shown. The reference is cleared so the next request creates
	 * a new dialog.
	 */
	protected void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Static, so the press-back-again state is shared by every instance of this activity.
	 */
	private static boolean isExit = false;
	/**
	 * Any message posted to this handler clears isExit, which ends the two-second window that exit
	 * opens.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	/**
	 * Tells exit how to leave. Subclasses set it, and it defaults to 0.
	 */
	protected int position = 0;
	
	/**
	 * For position 1 the first back press shows a hint and opens a two-second window; a second
	 * press inside it finishes and calls Common.back1(this, 1). Any other position finishes at
	 * once and passes the position to Common.back1.
	 */
	private void exit(int position) {
		if (position == 1) {
			if (!isExit) {
				isExit = true;
				Common.showErrorInfo(this, getString(R.string.fanhui_dianji))
						.show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
				Common.back1(this, 1);
			}
		} else {
			finish();
			Common.back1(this, position);

		}
	}
	
	/**
	 * The back key is consumed and handled by exit. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(position);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
