/*
 * Holds the server addresses and request paths the app builds its HTTP calls from, as mutable
 * static fields and static methods. getMcid rewrites iMcid, which iProduct then reads. iServerUrl
 * sets PORT and, when IS9527 is true, switches Platform.iCallPlatform, which decides the paths
 * iCallPath and iQueryPath return. The remaining methods return fixed paths or build SJ_URL query
 * strings by plain concatenation.
 */
package com.pelnevo.http;

import com.pelnevo.Common;
import com.pelnevo.config.NetContants;
import com.pelnevo.config.Platform;
import com.pelnevo.config.Switchs;

public class Contants{
	/**
	 * Written by iServerUrl; empty until that method has run.
	 */
	public static String PORT = "";
	public static String FANDIANJILU = "http://phoneapi.example:8008/phoneapi2/adsrebatelist.php?";
	//PHPServer
	public static String HG_GG_URL = "http://ads.example:8011/api/logintest.php";
	public static String COUNT_URL = "http://ads.example:8011/api/statisticsads.php";
	public static String QIANDAO_URL = "http://203.0.113.17:8008/phoneapi/sign.php?account=";
	public static String APPLIST_URL = "http://ads.service.example:8011/api/applist.php?type=3&page=1";
	
	
	/**
	 * Empty until getMcid has run; iProduct returns whatever this holds at the time of the call.
	 */
	public static String iMcid = "";
	/**
	 * Chooses between the two mcid values in getMcid and between the two server bases and
	 * platforms in iServerUrl.
	 */
	public static boolean IS9527 = false;
	
	
	
	/**
	 * 得到MCID
	 * @return 
	 */
	public static String getMcid() {
		// Reset on every call, so the result follows the current IS9527 rather than an earlier
		// value.
		iMcid = "8386";
		if (IS9527) {
			iMcid = "9527";
		}
		return iMcid;
	}


	public static String SJ_URL = "http://203.0.113.82/G3CALL/interface";
	/**
	 * Both branches use port 9999; only the IS9527 branch changes Platform.iCallPlatform, so it
	 * must run before iCallPath or iQueryPath for their choice to reflect it.
	 */
	public static String iServerUrl() {
		String url = "";
		if (IS9527) {
			PORT = "9999";
			Platform.iCallPlatform = Platform.PLATFORM_Yaloecms;
			url = NetContants.iServerUrl_8195 + ":" + PORT;
		} else {
			PORT = "9999";
			url = NetContants.iServerUrl_2 + ":" + PORT;
		}
		return url;
	}

	public static String iAlipayNotifyPath() {
		return "/lanrerix/notify_url.jsp";
	}

	public static String iPayListPath() {
		return "/lanrerix/payList.do";
	}

	public static String iProduct() {
		// Returns Common.iAgentId when Switchs.iShowAgentDialog is true, otherwise iMcid as last
		// set by getMcid.
		String iProduct = Common.iAgentId;
		if (!Switchs.iShowAgentDialog) {
			iProduct = iMcid;
		}
		return iProduct;
	}

	public static String exChangedPath() {
		return "/lanrerix/exchangecalls.do";
	}

	public static String iRegisterPath() {
		return "/lanrerix/register.do";
	}

	public static String iLoginPath() {
		return "/lanrerix/login.do";
	}

	public static String iCallPath() {
		String iCallPath = "";

		if (Platform.iCallPlatform == Platform.PLATFORM_Lanrerix) {
			iCallPath = "/phoneapi/call.php";
		} else {
			iCallPath = "/lanrerix/call.do";
		}

		return iCallPath;
	}

	public static String iQueryPath() {
		String iQueryPath = "";

		if (Platform.iCallPlatform == Platform.PLATFORM_Lanrerix) {
			iQueryPath = "/phoneapi/query.php";
		} else {
			iQueryPath = "/lanrerix/query.do";
		}

		return iQueryPath;
	}

	public static String iChongzhiPath() {
		return "/lanrerix/chongzhi.do";
	}
	/**
	 * 忘记密码
	 * @return
	 */
	public static String iForgetpwdPath() {
		return "/lanrerix/findpwd.do";
	}
	/**
	 * 重置密码
	 * @return
	 */
	public static String iFindpwdPath() {
		// Returns the same path as iForgetpwdPath.
		return "/lanrerix/findpwd.do";
	}
	
	public static String iUpdatePath() {
		return "/lanrerix/update.do";
	}
	
	public static String iBangdinghaomaPath() {
		return "/lanrerix/bangdinghaoma.do";
	}
	/**取通话详单*/
	public static String iHuaDanChaXun() {
		return "/lanrerix/callhistory.do";
	}
	/**一键注册*/
	public static String iYiJianZhuCe() {
		return "/lanrerix/fastregister.do";
	}
	
	public static String iBangdingnewhaomaPath() {
		return "/lanrerix/bangdingnewhaoma.do";
	}
	
	public static String iChangepasswordPath() {
		return "/lanrerix/changepassword.do";
	}
	
	public static String iGetMsgPath() {
		return "/lanrerix/getMsg.do";
	}
	
	/**
	 * 取系统消息接口路径
	 * @return
	 */
	public static String iGetSysMsgPath() {
		return "/lanrerix/message.do";
	}
	
	public static String iValidatePhoneNumberPath() {
		return "/lanrerix/validate.do";
	}
	
	public static String iCommendFirendPath() {
		return "/lanrerix/commend.do";
	}
	
	/**
	 * 积分墙点网查询接口
	 * @return
	 */
	public static String iScorePath() {
		return "/ads/adsscore.php";
	}
	
	/**
	 * 通用口令接口
	 * @return
	 */
	public static String iMessagePath() {
		return "/lanrerix/messages.do";
	}



	/**
	 * 免卡充值
	 * @param tel 绑定手机号
	 * @param cardnum 卡号
	 * @param cardwd 密码
	 * @return
	 */
	public static String chongZhi(String tel, String cardnum, String cardwd) {
		// Values are inserted as given, without escaping: cardnum "123", cardwd "456", tel "139"
		// give SJ_URL followed by "/fillcard.php?cardnum=123&cardwd=456&bindtel=139".
		return SJ_URL +"/fillcard.php?cardnum="+cardnum+"&cardwd="+cardwd+"&bindtel="+tel;
	}



	/**
	 * 查询余额
	 * @param callernum 主叫号码
	 * @return
	 */
	public static String queryMoney(String callernum) {
		return SJ_URL+"/getbalance.php?callernum="+callernum;
	}
	/**
	 * 呼叫
	 * @param myPhone
	 * @param tel
	 * @return
	 */
	public static String callPhone(String myPhone, String tel) {
		// The caller's own number goes in callernum and the dialed number in calleenum.
		return SJ_URL+"/createcall.php?callernum="+myPhone+"&calleenum="+tel;
	}
	
}
