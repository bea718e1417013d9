package com.pelnevo.autoanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.callback.NewCallWaitActivity;
import com.pelnevo.config.Switchs;
import com.pelnevo.pop.MyWindowManager;


public class AutoAnswerReceiver extends BroadcastReceiver{

    private static final String TAG = "AutoAnswerReceiver";
    Context context;
    
    //定义窗口管理器
    private static MyWindowManager manager;
    
    
    /*  handler延迟执行用于删除一条呼往记录  */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //执行删除当前的通话记录
            if (Common.iCallNumber.indexOf(Common.iCallIPprf+Common.iCallIPdiv+Switchs.iShowNumberPrefix) == 0) {
                int len = (Common.iCallIPprf+Common.iCallIPdiv+Switchs.iShowNumberPrefix).length();
                String newphonenumber = Common.iCallNumber.substring(len);
                int pos = newphonenumber.indexOf("%23");
                if (pos > 0) newphonenumber = newphonenumber.substring(0, pos);
                PhoneUtilsFunction.deleteCallLogByLast(context, newphonenumber);
            } else if (Common.iCallNumber.indexOf(Common.iCallIPprf+Common.iCallIPdiv) == 0) {
                int len = (Common.iCallIPprf+Common.iCallIPdiv).length();
                String newphonenumber = Common.iCallNumber.substring(len);
                int pos = newphonenumber.indexOf("%23");
                if (pos > 0) newphonenumber = newphonenumber.substring(0, pos);
                PhoneUtilsFunction.deleteCallLogByLast(context, newphonenumber);
            }
            super.handleMessage(msg);
        }
    };
    Runnable runnable = new Runnable(){  
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    };
    
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
        //是否停止当前的通话
        if (Common.GUADUAN_DIANHUA == false) {
	        String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
	        if (phone_state != null) {
		        if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
		        	//当前状态为呼到一手机
		            if (Switchs.iAutoAnswerFlag == 1) {
			            if (Switchs.iHideCallBack) {
			            	//隐藏呼往窗口
			            	//设置当前为隐藏状态
			            	Switchs.iAutoAnswerFlag = 2;
		            		//开启服务
		        			context.startService(new Intent(context, AutoAnswerIntentService.class));
		            		//呼叫等待窗口
		            		Intent i = new Intent(context, NewCallWaitActivity.class);  
		                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            		context.startActivity(i);
			            } else {
			            	//取消呼往
			            	//标识为0 不做任何清理等待
			            	Switchs.iAutoAnswerFlag = 0;
		            		//开启服务
		        			context.startService(new Intent(context, AutoAnswerIntentService.class));
			            }
		            }
		        } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
	            	//当前用户接听
		        	Switchs.isNeed = 1;
		        	Switchs.isChaxunyue = 1;
		        	Switchs.iShowAnswerCount = false;
		        	//判断是否是从呼往切换过来的
		        	if (Switchs.iAutoAnswerFlag == 2) {
		        		//从呼往切换过来的
		        		//设置成常规值
		        		Switchs.iAutoAnswerFlag = 0;
		        		//判断是否隐藏 如果是 
		        		if (Switchs.iHideCallBack) {
		        			Intent i = new Intent(context, NewCallWaitActivity.class);  
		                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		         			context.startActivity(i);
		        		}
		        	}
		        } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
		        	//当前用户通话结束或者取消
		            Common.LEVEL = 1;
		  			//更新配置文件
		        	FilesUtil.updateSettingFile(context, 0);

		            //延迟执行删除最后一条通话记录
		            if (Common.iCallNumber != null) {
			            //1000毫秒后执行，用于删除当前的一条通话记录
		            	handler.postDelayed(runnable, 1000);
		            }
		            Common.isVolume = true;
		        }
	        }
        } else {
        	//挂断当前的通话
        	endCall(context);
        	Common.GUADUAN_DIANHUA = false;
        }
    }

	/**
	 * 挂断当前的通话
	 * @param context
	 */
	private void endCall(Context context) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		try {
			telecom.endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
