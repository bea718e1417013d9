package com.pelnevo.http;

import com.pelnevo.Common;
import com.pelnevo.config.NetContants;
import com.pelnevo.config.Platform;
import com.pelnevo.config.Switchs;

public class Contants{
	public static String PORT = "";
	public static String FANDIANJILU = "http://phoneapi.example:8008/phoneapi2/adsrebatelist.php?";
	//PHPServer
	public static String HG_GG_URL = "http://ads.example:8011/api/logintest.php";
	public static String COUNT_URL = "http://ads.example:8011/api/statisticsads.php";
	public static String QIANDAO_URL = "http://203.0.113.17:8008/phoneapi/sign.php?account=";
	public static String APPLIST_URL = "http://ads.service.example:8011/api/applist.php?type=3&page=1";
	
	
	public static String iMcid = "";
	public static boolean IS9527 = false;
	
	
	
	/**
	 * 得到MCID
	 * @return 
	 */
	public static String getMcid() {
		iMcid = "8386";
		if (IS9527) {
			iMcid = "9527";
		}
		return iMcid;
	}


	public static String SJ_URL = "http://203.0.113.82/G3CALL/interface";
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
		String iAlipayNotifyPath = "/lanrerix/notify_url.jsp";
		return iAlipayNotifyPath;
	}

	public static String iPayListPath() {
		String iPayListPath = "/lanrerix/payList.do";
		return iPayListPath;
	}

	public static String iProduct() {
		String iProduct = Common.iAgentId;
		if (!Switchs.iShowAgentDialog) {
			iProduct = iMcid;
		}
		return iProduct;
	}

	public static String exChangedPath() {
		String exChangedPath = "/lanrerix/exchangecalls.do";
		return exChangedPath;
	}

	public static String iRegisterPath() {
		String iRegisterPath = "/lanrerix/register.do";
		return iRegisterPath;
	}

	public static String iLoginPath() {
		String iLoginPath = "/lanrerix/login.do";
		return iLoginPath;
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
		String iChongzhiPath = "/lanrerix/chongzhi.do";
		return iChongzhiPath;
	}
	/**
	 * 忘记密码
	 * @return
	 */
	public static String iForgetpwdPath() {
		String iForgetpwdPath = "/lanrerix/findpwd.do";
		return iForgetpwdPath;
	}
	/**
	 * 重置密码
	 * @return
	 */
	public static String iFindpwdPath() {
		String iFindpwdPath = "/lanrerix/findpwd.do";
		return iFindpwdPath;
	}
	
	public static String iUpdatePath() {
		String iUpdatePath = "/lanrerix/update.do";
		return iUpdatePath;
	}
	
	public static String iBangdinghaomaPath() {
		String iBangdinghaomaPath = "/lanrerix/bangdinghaoma.do";
		return iBangdinghaomaPath;
	}
	/**取通话详单*/
	public static String iHuaDanChaXun() {
		String iHuaDanChaXunPath = "/lanrerix/callhistory.do";
		return iHuaDanChaXunPath;
	}
	/**一键注册*/
	public static String iYiJianZhuCe() {
		String iYiJianZhuCe = "/lanrerix/fastregister.do";
		return iYiJianZhuCe;
	}
	
	public static String iBangdingnewhaomaPath() {
		String iBangdingnewhaomaPath = "/lanrerix/bangdingnewhaoma.do";
		return iBangdingnewhaomaPath;
	}
	
	public static String iChangepasswordPath() {
		String iChangepasswordPath = "/lanrerix/changepassword.do";
		return iChangepasswordPath;
	}
	
	public static String iGetMsgPath() {
		String iGetMsgPath = "/lanrerix/getMsg.do";
		return iGetMsgPath;
	}
	
	/**
	 * 取系统消息接口路径
	 * @return
	 */
	public static String iGetSysMsgPath() {
		String iGetMsgPath = "/lanrerix/message.do";
		return iGetMsgPath;
	}
	
	public static String iValidatePhoneNumberPath() {
		String iValidatePhoneNumberPath = "/lanrerix/validate.do";
		return iValidatePhoneNumberPath;
	}
	
	public static String iCommendFirendPath() {
		String iCommendFirendPath = "/lanrerix/commend.do";
		return iCommendFirendPath;
	}
	
	/**
	 * 积分墙点网查询接口
	 * @return
	 */
	public static String iScorePath() {
		String iScorePath = "/ads/adsscore.php";
		return iScorePath;
	}
	
	/**
	 * 通用口令接口
	 * @return
	 */
	public static String iMessagePath() {
		String iCommendFirendPath = "/lanrerix/messages.do";
		return iCommendFirendPath;
	}



	/**
	 * 免卡充值
	 * @param tel 绑定手机号
	 * @param cardnum 卡号
	 * @param cardwd 密码
	 * @return
	 */
	public static String chongZhi(String tel, String cardnum, String cardwd) {
		return SJ_URL +"/fillcard.php?cardnum="+cardnum+"&cardwd="+cardwd+"&bindtel="+tel;
	}



	/**
	 * 查询余额
	 * @param callernum 主叫号码
	 * @return
	 */
	public static String queryMoney(String callernum) {
		String url =SJ_URL+"/getbalance.php?callernum="+callernum;
		return url;
	}
	/**
	 * 呼叫
	 * @param myPhone
	 * @param tel
	 * @return
	 */
	public static String callPhone(String myPhone, String tel) {
		String url =SJ_URL+"/createcall.php?callernum="+myPhone+"&calleenum="+tel;
		return url;
	}
	
}
