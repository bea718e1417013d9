package com.pelnevo.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.config.Switchs;
import com.pelnevo.contacts.ContactTool;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.HuiBo;
import com.pelnevo.parse.test.HuiboHander;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewCallWaitActivity extends BaseActivity {
    
	/**
	 * 来个倒计时效果吧
	 */
	private final static int CANSTANTCOUNT = 30;
	private static int retCode = -1;
	private static String waitMsg = "";
	private static int waitCount = CANSTANTCOUNT;
    
	/**
	 * 布局控件
	 */
	private TextView xujie_huibo_number;
	private TextView xujie_huibo_name;
	//显示状态的
	private TextView xujie_huibo_states;
	
	private ImageView xujie_buibo_gg;//广告图片
	//挂断
	private ImageButton xujie_guaduan_01;
	
	private long callid = 0;
	private long callcount = 0;
	private int submitCount = 0;
	//显示拨号倒计时，用于将来取消等待的
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				if (Switchs.iHideCallBack == false) {
					//判断是否继续本计时
					if (Switchs.iShowAnswerCount) {
						//显示等待时间的
						if (retCode == -2 || retCode == -3) {
							//表示 失败
							waitMsg = getString(R.string.call_wait_fail) + "(" + waitCount + ")";
						} else if (retCode == 1) {
							//呼往成功等待中
							waitMsg = getString(R.string.call_wait_ok) + "(" + waitCount + ")";
						} else {
							//还没秤中
							waitMsg = getString(R.string.call_wait_init) + "(" + waitCount + ")";
						}
						xujie_huibo_states.setText(waitMsg);
						//重新发送新消息
						if (handler != null && runnable != null) handler.postDelayed(runnable, 1000);
					} else {
						//取消当前窗口
						finish();
			            Common.back1(NewCallWaitActivity.this, 0);
					}
				}
			} else {
				//不显示等待时间了
				Switchs.iShowAnswerCount = false;
				//销毁
				if (handler != null) {
					handler.removeCallbacks(runnable);
					handler = null;
				}
				if (Switchs.iHideCallBack == false) {
					//取消当前窗口
					finish();
		            Common.back1(NewCallWaitActivity.this, 0);
				}
			}
			super.handleMessage(msg);
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			waitCount--;
			Message msg = new Message();
			msg.what = waitCount;

			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	};
	
	private AdBean ad;
	private ArrayList<AdBean> adList = new ArrayList<AdBean>();
	private ArrayList<AdBean> data = new ArrayList<AdBean>();
    private AdBean bean=null;
    SharedPreferences sp =null;
    String message = "";
    private HuiboHander huiboHander = null;
    private TestHander testHander = null;
	
    /**
     * 获取当前传递进来的手机号
     * @return
     */
    private String getPhoneNumber() {
    	String phoneNumber = null;
    	
        if (getIntent() != null) {
    		Uri data = getIntent().getData();
    	    if (data != null) {
    	    	String scheme = data.getScheme();

    	    	// If the phone number is specified by the intent.
    	        if ("tel".equals(scheme)) {
    	        	//只处理 tel:
    	            phoneNumber = getIntent().getData().getSchemeSpecificPart();
    	        }
    	    }
        }
        return phoneNumber;
    }
	
    @Override
    protected void onPause() {
    	super.onPause();
		//关闭响铃
        Common.stopSound(this);
    }
    
	/**
	 * 初始化广告
	 */
    private void gg_init(){
    	//读取本地配置文件
		String path = Common.Image(true)+"guanggao.xml";
		if(FilesUtil.isExist(path)){
		data.clear();
		String Result = FilesUtil.ChangeFiletoString(path);
		//接口取值
		new AdBeanHander().getAdItems(Result);//取值
		}
		//取值
		data = LanrerixApplication.getInstance().data;
		//筛选广告！
		for(int i = 0 ;i<data.size();i++){
			if(("6".equals(data.get(i).getType()))  && ("1".equals(data.get(i).getStype()))){//类型为呼叫等待
				adList.add(data.get(i));
			}
		}
		//取第一条出效果
		if(adList!=null && adList.size()>0){
			ad=adList.get(0);
		}
    }
    
    
	@SuppressLint("NewApi")
	private void init() {
		
		//需要外部加载后就执行
		setContentView(R.layout.new_callwait);
		
		//设置为无阻隔
		Switchs.iShowAnswerCount = true;
		//设置等待时间
		waitCount = CANSTANTCOUNT;
		retCode = -1;

        //从其他窗口进来的!
        String number = getPhoneNumber();
        if (number != null && number.length() > 0) {
            if (Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() == 0) {
            	//手机号与初始化用户中心，初始化配置文件
        		FilesUtil.InitSettingsFile(this, 0);
        	}
            FilesUtil.InitCallSetData(this, 0);
            //启用当前正在呼叫的手机号码
        	Common.iCallNumber = number;
        }
        
        if (handler != null) {
        	//延迟1秒开始倒计时
            handler.postDelayed(runnable, 1000);
        }
		
		xujie_huibo_number = (TextView) findViewById(R.id.xujie_huibo_number);
		xujie_huibo_number.setText(Common.iCallNumber);
		
		//显示联系人姓名
		xujie_huibo_name = (TextView) findViewById(R.id.xujie_huibo_name);
		Common.iCallName = ContactTool.getContactName(NewCallWaitActivity.this, Common.iCallNumber);
		if (!Common.iCallName.equals("") && Common.iCallName != null) {
			xujie_huibo_name.setText(Common.iCallName);
		} else {
			xujie_huibo_name.setVisibility(View.GONE);
		}
		
		//状态显示
		xujie_huibo_states = (TextView) findViewById(R.id.xujie_huibo_states);
		
		xujie_guaduan_01 = (ImageButton) findViewById(R.id.xujie_guaduan_01);
		xujie_guaduan_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Common.isVolume = true;
				
				Common.stopSound(NewCallWaitActivity.this);
				NewCallWaitActivity.this.finish();
				//关闭当前的呼叫~
				Common.GUADUAN_DIANHUA = true;
			}
		});
		
		callid = System.currentTimeMillis();
		callcount = 0;
		submitCount = 0;
		//发送需要拨打的号码等待命令
		submitCall();
		
		//播放等待提示音
		if (Common.isVolume) {
			Common.playSound(this, 1, -1);
		}
		
		//广告图片
		xujie_buibo_gg = (ImageView) findViewById(R.id.xujie_buibo_gg);
		//读取本地配置包
		gg_init();
		//判断有无广告
		if(ad!=null && ad.getImgurl().length()>6){
			ImageLoaderManager.getIntance().display(this, ad.getImgurl(), xujie_buibo_gg);
			imageViewClick(this,xujie_buibo_gg,ad);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//窗口关闭后停止倒计时
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
        //判断下 如果是快速弹出的 需要配置一些东西哦~
        if (Common.LEVEL == 1) {
            Common.BH_TYPE = false;
        	FilesUtil.updateSettingFile(this, 0);
        }
        Switchs.isNeed = 1;
	}
    
    private void imageViewClick(final Activity activity, ImageView view, final AdBean adsBean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsBean != null) {
                    if (adsBean.getOpentype() != null
                            && adsBean.getOpentype().equals("2")) {
                        {
                            //内部连接跳转

                            CountTotal(adsBean.getType(), adsBean.getId(), 2);
                            //传递过去内部连接封装实体
                            Intent it = new Intent(activity,INsideWebActivity.class);
                            if(adsBean.getTitle()!=null){
                            	it.putExtra("title", adsBean.getTitle());
                            }else{
                            	it.putExtra("title", "");}
                            it.putExtra("url", adsBean.getUrl());
                            startActivity(it);
                        }

                    } else if (adsBean.getOpentype() != null
                            && adsBean.getOpentype().equals("3")) {
                        {
                            //外部连接

                            CountTotal(adsBean.getType(), adsBean.getId(), 2);

                            if (adsBean.getUrl() != null && adsBean.getUrl().length() > 7) {
                                Uri uri = Uri.parse(adsBean.getUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } else {
                                Common.showErrorInfo(activity, getString(R.string.gg_dizhi_error)).show();
                            }

                        }
                    } else if (adsBean.getOpentype() != null
                            && adsBean.getOpentype().equals("4")) {
                        {//下载

                            if (adsBean.getUrl() != null && adsBean.getUrl().length() > 7) {
                                submitDownloadAPK(adsBean.getUrl());
                            } else {
                                Common.showErrorInfo(activity, getString(R.string.gg_dizhi_error)).show();
                            }

                        }
                    } else if (adsBean.getOpentype() != null
                            && adsBean.getOpentype().equals("5")) {
                        //视屏
                    }

                    Common.back(NewCallWaitActivity.this, 0);
                }
            }
        });
    }
	
	public void submitCall() {
        //初始化配置文件！
		FilesUtil.InitSettingsFile(this, 0);
        //初始化数据
		FilesUtil.InitCallSetData(this, 0);
	    //判断下当前的用户是否绑定手机号码
	    if (Common.iMyPhoneNumber.length() == 0) {
	    	Common.showErrorInfo(this, getString(R.string.app_tip_bangding)).show();
	    } else {
			Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
			submitCallWithLanrerix(callid, callcount);
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断当前是否设置了 登录
    	sp = getSharedPreferences("login", 0);
        if (Common.iAccount == null || Common.iAccount.length() == 0) {
            Common.iAccount = sp.getString("iAccount", "");
        }
        if (Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() == 0) {
        	Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
        }
		
    	//更新配置文件
		FilesUtil.updateSettingFile(NewCallWaitActivity.this, 0);
    	//初始化界面并发起呼叫
    	init();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Common.back1(this, 0);
    }
	
	@Override
	public void postExecute(String result) {
		//解析用户请求的服务器数据
		dismissDialog();
		if ("".equals(result)||result.length()==0) {
		} else {
			if(request_type==13){
					huiboHander = new HuiboHander();
					ParseXmlTools.XmlParse(result, huiboHander);
					if (huiboHander != null) {
						//获得数据后 进行显示等信息
						HuiBo huiBo = huiboHander.getParsedData();
						if (huiBo != null && huiBo.getCode() != null && !huiBo.getCode().equals("")) {
				    		if ("1".equals(huiBo.getCode())) {
								retCode = 1;
								Common.iUpdateUrl = huiBo.getUpdateUrl();
								//呼往成功
								Common.XUANFUCHUANG01 = true;
					            //加入呼往历史记录~
					            if (Common.iCallNumber != null && Common.iCallNumber.length() > 0) {
					            	PhoneUtilsFunction.insertRecentContact(this, Common.iCallNumber, Common.iCallName);
					            }
								//显示允许拨打的状态
								waitMsg = getString(R.string.xujie_huibo_states_02);
								xujie_huibo_states.setText(waitMsg);
								
								//进入自动接听中...待来电话
								Switchs.iAutoAnswerFlag = 1; //切换到待命状态~
								if(bean!=null){
									//上报调用成功
				        			CountTotal(bean.getType(), bean.getId(), 1);
				        		 }
								
				    		} else if ("-1".equals(huiBo.getCode())) {
				    			//继续提交 最多10次
				    			submitCount++;
				    			if (submitCount < 10) {
				    				submitCallWithLanrerix(callid, callcount);
				    			} else {
					    			submitCount = 0;
									retCode = -2;
				    			}
				    		} else {
								retCode = -3;
				    		}
						} else {
							retCode = -3;
						}
						//60秒后重置自动接听标识
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
        						Switchs.iAutoAnswerFlag = 0;
								FilesUtil.updateCallSetData(NewCallWaitActivity.this, 0);
							}
						}, 60000);
					}
			}else if(request_type==9){
		    	 if(bean!=null){
		    			//上报下载成功
		    			CountTotal(bean.getType(), bean.getId(), 3);
		    		}
		    	//标识已完成下载~
				isDownloadFinish = true;
	        	//安装软件
	        	Common.installApk(this, apk_file);
	         }else if(request_type==7){
	        	 testHander = new TestHander();
	        		ParseXmlTools.XmlParse(result, testHander);
	        		if (testHander != null) {
	        			Help help = testHander.getParsedData();
	        			if (help != null && help.getCode() != null && help.getCode().equals("")) {
	        				if ("0".equals(help.getCode())) {
	        			}
	        		}
	        	}
	         }
		}
	}
    
}
