package com.pelnevo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevo.ads.AsyncImageLoader;
import com.pelnevo.callback.NewCallWaitActivity;
import com.pelnevo.config.NetContants;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.hb.wxapi.MembershipActivty;
import com.pelnevo.http.Contants;
import com.pelnevo.http.DownloadRequestTask;
import com.pelnevo.http.RequestTask;
import com.pelnevo.http.RequestTaskInterface;
import com.pelnevo.message.MessageActivity;
import com.pelnevo.message.MessageDBUtil;
import com.pelnevo.more.MoreActivity;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.AdsBeanObj;
import com.pelnevo.parse.test.AppBean;
import com.pelnevo.parse.test.AppBeanHander;
import com.pelnevo.parse.test.AppBeanObj;
import com.pelnevo.parse.test.DengLu;
import com.pelnevo.parse.test.DengLuHander;
import com.pelnevo.parse.test.Message;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.service.LoadImgService;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;
import com.pelnevo.txl.ContactsActivity;
import com.pelnevo.zjth.LatestActivity01;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanrerixActivity extends TabActivity implements android.widget.CompoundButton.OnCheckedChangeListener,RequestTaskInterface{
	public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";

	private static final String TAG= "LanrerixActivity";
	private static LanrerixActivity instance;

	private TabHost mHost;
	private Intent mZJTHIntent, mMessageIntent, mTXLIntent, mJIFENIntent,
			mMoreIntent;

	private DisplayMetrics displayMetrics;

	private LinearLayout main_tab_group;

	private String message = "";

	private int type = 6;

	private final String appDataPath = Common.Image(true) + "appbean.xml";
	private AppBeanObj appList;
	
	private SharedPreferences sp = null;
	

	Thread thread = null;
	private DengLuHander dengLuHander = null;
	
	AdsBeanObj list = null;
	
	private TestHander testHander = null;
	private int index = 0;
	Runnable xiazai = null;
	
	private ArrayList<AdBean> home = new ArrayList<AdBean>();
	
	private Bitmap bitmap = null;
	private ArrayList<Bitmap> bitmapData = new ArrayList<Bitmap>();

	private ProgressDialog progressDialog = null;
	private String apk_url = "";
	// 请求类型 2:软件升级;9:获取广告;10:登陆认证;101:广告统计
	int request_type = 1;
	private String apk_file = "";
	private boolean isDownloadFinish = false;

	static final boolean isInstanciated() {
		return instance != null;
	}
	
	private TextView main_tab_new_message;
	
	private MessageDBUtil dbUtil;
	
	public static final LanrerixActivity instance() {
		if (instance == null) {
			throw new RuntimeException("LanrerixActivity not instantiated yet");
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		instance = this;
		
		
		
		// 预先加载提示播放声音
		
		Common.loadMP3(this);
		
		initView();
		
		
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		   //读取保存的账号和手机号
		Common.iAccount = sp.getString("iAccount", "");
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		
		
		//如果账号有东东说明登陆过
		if(Common.iAccount!= null && Common.iAccount.length()>0 && Common.iMyPhoneNumber!=null && Common.iMyPhoneNumber.length()>0){
			submitLogin();
		}
		
		
		//如果是一键注册用户显示账号信息
		String type=this.getIntent().getStringExtra("yijianzuce");
		if(type!=null&&"0".equals(type)){
			
			new AlertDialog.Builder(LanrerixActivity.this)
			.setTitle(getString(R.string.zhanghuxinxi))
			.setMessage(getString(R.string.zhanghuxinxi_zhanghao)+Common.iAccount+"\n"
					+getString(R.string.zhanghuxinxi_mima)+Common.iPassword)
			
			.setNegativeButton(getString(R.string.shouhouzaishuo), null)
			.show();
			
		}
		
		
		 main_tab_new_message = (TextView) this.findViewById(R.id.main_tab_new_message);
		
		 
		 
		 //我的消息提示框
		 dbUtil = new  MessageDBUtil(this);
		 
		  //取出应用列表
        File f=new File(appDataPath);
        if(f.exists())
        {
                setAppList(FilesUtil.ChangeFiletoString(appDataPath));
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void showBottomBar(boolean show) {
		if (show) {
			this.main_tab_group.setVisibility(View.VISIBLE);
		} else {
			this.main_tab_group.setVisibility(View.GONE);
		}
	}

	private void initView() {

		main_tab_group = (LinearLayout) this.findViewById(R.id.main_tab_group);



		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		
		Common.iWidthPixels = displayMetrics.widthPixels; 
		Common.iheightPixels = displayMetrics.heightPixels;

		

		mTXLIntent = new Intent(this, ContactsActivity.class);
		mZJTHIntent = new Intent(this, LatestActivity01.class);
		mJIFENIntent = new Intent(this, MembershipActivty.class);
		mMoreIntent = new Intent(this, MoreActivity.class);
		
		//我的消息提示框
		mMessageIntent = new Intent(this, MessageActivity.class);
		

		((RadioButton) findViewById(R.id.main_tab_zjth))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_txl))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_message))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_jifen))
				.setOnCheckedChangeListener(this);

		if (Switchs.HUIYUANZHUANQU) {
			((RadioButton) findViewById(R.id.main_tab_jifen))
					.setText(this.getString(R.string.bar_hyzq));
		}
		((RadioButton) findViewById(R.id.main_tab_more))
				.setOnCheckedChangeListener(this);


		mHost = getTabHost();

		mHost.addTab(buildTabSpec("mzjth_tab", R.string.bar_zjth,
				R.drawable.tab_bhjp_normal, this.mZJTHIntent));// 最近通话按钮

		mHost.addTab(buildTabSpec("mtxl_tab", R.string.bar_txl,
				R.drawable.tab_txl_normal, this.mTXLIntent));// 通讯录按钮

		mHost.addTab(buildTabSpec("mtxl_message", R.string.bar_message,
				R.drawable.tab_txl_normal, this.mMessageIntent));// 我的消息按钮

		mHost.addTab(buildTabSpec("mjifen_tab", R.string.bar_hyzq,
				R.drawable.tab_zqhf_normal, this.mJIFENIntent));// 会员专区按钮
		mHost.addTab(buildTabSpec("more_tab", R.string.bar_more,
				R.drawable.tab_more_normal, this.mMoreIntent));// 更多按钮

		this.mHost.setCurrentTabByTag("mzjth_tab");
		((RadioButton) this.findViewById(R.id.main_tab_zjth)).setChecked(true);
	
		
		
		((RadioButton) this.findViewById(R.id.main_tab_zjth))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					
						KeyCallback.KeyRun();

						if (Switchs.SHOW_KEYBOARD == 1) {
							Switchs.SHOW_KEYBOARD = 2;
						} else {
							Switchs.SHOW_KEYBOARD = 1;
						}

						View currentView = getTabHost().getCurrentView();
						Context context = currentView.getContext();
						if (context instanceof OnTabReselectListener) {
							OnTabReselectListener listener = (OnTabReselectListener) context;
							listener.onTabReselect();
						}
					}
				});
		
		
		
		Common.androidOsInfo();
		
		//初始化系统设置文件
		 if(FilesUtil.isExist(getFilesDir() + "/setting.dat"))
         { 
			 FilesUtil.InitSettingsFile(this,0);//第一次进入，更新设置文件，然后再登陆，登陆成功后再更新一次设置文件
         }  
		 
		//初始化回拨设置文件
		 if(FilesUtil.isExist(getFilesDir() + "/callset.dat"))
         { 
			 FilesUtil.InitCallSetData(this,0);
         }
		 
		
	}

	private void showMessageTip() {
		try {
			String title = this.getString(R.string.app_tip);
			String ok = this.getString(R.string.app_ok);

			String content = message;

			if (content == null || content.length() <= 0) {
				return;
			}

			new AlertDialog.Builder(LanrerixActivity.this).setTitle(title)
					.setMessage(content).setPositiveButton(ok, null).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setRadioButtonCheckedToFalse() {
		((RadioButton) this.findViewById(R.id.main_tab_zjth)).setChecked(false);
		((RadioButton) this.findViewById(R.id.main_tab_txl)).setChecked(false);
		((RadioButton) this.findViewById(R.id.main_tab_jifen)).setChecked(false);
		((RadioButton) this.findViewById(R.id.main_tab_more)).setChecked(false);
		
		((RadioButton) this.findViewById(R.id.main_tab_message)).setChecked(false);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setRadioButtonCheckedToFalse();
			switch (buttonView.getId()) {
			case R.id.main_tab_zjth:// 最近呼叫
				this.mHost.setCurrentTabByTag("mzjth_tab");
				((RadioButton) this.findViewById(R.id.main_tab_zjth))
						.setChecked(true);
				break;

			case R.id.main_tab_txl:// 通讯录
				this.mHost.setCurrentTabByTag("mtxl_tab");
				((RadioButton) this.findViewById(R.id.main_tab_txl))
						.setChecked(true);
				break;
				
			case R.id.main_tab_message:// 我的消息
				this.mHost.setCurrentTabByTag("mtxl_message");
				((RadioButton) this.findViewById(R.id.main_tab_message))
						.setChecked(true);
				break;

			case R.id.main_tab_jifen:// 积分
				this.mHost.setCurrentTabByTag("mjifen_tab");
				((RadioButton) this.findViewById(R.id.main_tab_jifen))
						.setChecked(true);
				break;

			case R.id.main_tab_more:// 更多

				this.mHost.setCurrentTabByTag("more_tab");

				((RadioButton) this.findViewById(R.id.main_tab_more))
						.setChecked(true);
				break;
			}
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {

		return this.mHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public static interface OnTabReselectListener {
		public void onTabReselect();
	}


	public static class KeyCallback {
		static public void SetKeyCallback(KeyInterface face) {
			popupCallback = face;
		}

		static public void KeyRun() {
			popupCallback.popup();

		}

		static KeyInterface popupCallback;

	}

	public static interface KeyInterface {
		public void popup();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// 呼叫进来立即启动呼叫
		if (Common.iTempCallPhoneNumber != null
				&& Common.iTempCallPhoneNumber.length() > 0) {

			Intent ct = new Intent(LanrerixActivity.this,
					NewCallWaitActivity.class);

			Common.iCallNumber = Common.iTempCallPhoneNumber;// 记录呼叫号码
			Common.iSubmitCall = 1;
			Common.iTempCallPhoneNumber = "";

			startActivity(ct);

		} 
		
		//刷新消息数量
		List<Message> data_messages = dbUtil.queryAll();
		int tiaoshu = 0 ;
		if(data_messages!=null){
			
			for (int i = 0; i < data_messages.size(); i++) {
				
				if(data_messages.get(i).getState() == 0){
					tiaoshu++;
				}
			}
			
			//几条消息
			if(tiaoshu <= 0 ){
				 main_tab_new_message.setVisibility(View.GONE);
			 }else if(tiaoshu <= 99){
				 main_tab_new_message.setVisibility(View.VISIBLE);
				 main_tab_new_message.setText(tiaoshu+"");
			 }else{
				 main_tab_new_message.setVisibility(View.VISIBLE);
				 main_tab_new_message.setText("99+");
			 }
			
		}
	}

	// 提交用户登陆密码
	private void submitLogin() {

		String url = Contants.iServerUrl() + Contants.iLoginPath();


		//告诉服务器我的信息
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Common.iAccount);
		map.put("msisdn", Common.iMyPhoneNumber);
		map.put("password", Common.iPassword);
		
		

		String content = Common.Map2String(map);

		// 登陆认证
		this.request_type = 10;

		RequestTask task = new RequestTask(this, url, content, "POST",
				LanrerixActivity.this, "");
		task.execute(url);
	}

	@Override
	public void postExecute(String Result) {

		// 登陆返回的数据含有密钥，不写入日志
		LogUtil.loge("返回数据:" + (request_type == 10 ? "" : Result));
		if (request_type == 10) {
			dengLuHander = new DengLuHander();
			ParseXmlTools.XmlParse(Result, dengLuHander);
			DengLu denglu = null;
			if (dengLuHander != null) {
				denglu = dengLuHander.getParsedData();
			}

			if (denglu == null) {
				getGGResourse();
				return;
			}

			if (denglu.getCode() == null
					|| StringUtils.isNull(denglu.getCode())) {// CODE为空返回
																// 就是失败
				return;
			}

			if ("0".equals(denglu.getCode())) {

				//设置每个变量的值
				Switchs.alipaypartner = denglu.getAlipaypartner();
				Switchs.alipayrsaprivate = denglu.getalipayrsaprivate();
				Switchs.alipayrsapublic = denglu.getalipayrsapublic();
				Switchs.alipayseller = denglu.getalipayseller();
				Switchs.GuanWang = denglu.getGuangw();
				Switchs.iHideNumberPrefix = denglu.getHidePrefix();
				Switchs.iShowNumberPrefix = denglu.getShowPrefix();
				Switchs.serviceTel = denglu.getKefu();
				
				Switchs.weixinkey = denglu.getweixinkey();
				
				
				Common.iUpdateType=denglu.getUpdateType();
	
				if(denglu.getHost()!=null&&denglu.getHost().length()>0&&!denglu.getHost().equals("null")){
					
					if(denglu.getHost().indexOf("://")!=-1){
						
						NetContants.iServerTmpUrl = denglu.getHost();
					}else{
						NetContants.iServerTmpUrl = "http://"+denglu.getHost();
					}
				}
				//新版网址
				Common.iUpdateUrl = denglu.getUpdateUrl();
				
	
				//取回消息数据
				message = denglu.getMsg();
	
				FilesUtil.updateSettingFile(this,0);
				
				
				if(StringUtils.isNull(Common.iUpdateType)||StringUtils.isNull(Common.iUpdateUrl)){
					showMessageTip();
				
					getGGResourse();
					return;
				}
				// 自动升级
				if (Common.iUpdateType.equals("1")
						&& (Common.iUpdateUrl.length() > 0)) {
	
					submitDownloadAPK();
					return;// 下载完成后再获取广告
				}// 手动升级
				else if (Common.iUpdateType.equals("2")
						&& (Common.iUpdateUrl.length() > 0)) {
	
					showTipUpdate();
				}
				else{
					this.showMessageTip();
				}
				
				getGGResourse();
			}

	} else if (this.request_type == 2) {
	
		this.isDownloadFinish = true;
		if (isSignedLikeThisApp(apk_file)) {
			Common.installApk(this, apk_file);//安装APP
		}
		if (list == null)
			getGGResourse();
	
	} else if (request_type == 6) {
	
	} else if (request_type == 9) {
		if (Result != null && !Result.equals("")) {
				AdBeanHander adBeanHander = new AdBeanHander();
	
				Result = Result.replaceAll("&amp;", "#13");
	
				 list = adBeanHander.getAdItems(Result);
	
				FilesUtil.updateSettingFile(this,0);

				// 写到文件中
				FilesUtil.writeCZList2Xml(Result, Common.Image(true)
						+ "guanggao.xml");
				startService(new Intent(this, LoadImgService.class));//下载广告图片
			}
		
		if(Common.AUDIO_URL!=null)
		this.checkDownloadRing(Common.AUDIO_URL);
	}

	}


	private boolean isSignedLikeThisApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void loadImgPath(String path, final String url,int position) {
		if (path != null && url != null) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			bitmap = asyncImageLoader.loadBitmap(position,LanrerixActivity.this,
					path, new ImageView(LanrerixActivity.this), url,
					new AsyncImageLoader.ImageCall_Back() {

						public void imageLoad() {
						}
					});
		}
	}

	private void setAppList(String result)
    {
            if(!StringUtils.isNull(result))
            {
                    result = result.replaceAll("&amp;", "#");
                    AppBeanHander appHander = new AppBeanHander();
                    appList=appHander.getAppItems(result);
                    if(appList==null)
                                    return;
                    for(int i=0;i<appList.getData().size();i++)
                    {
                            loadImgPath(Common.Image(false) + "/app/", appList.getData().get(i).getIcon(), 8);//APP图标
                    }
            }
    }
	
	//显示手动更新软件提示
	private void showTipUpdate(){
		
		String title = this.getString(R.string.app_tip);
		String ok = this.getString(R.string.app_ok);
		String cancel = this.getString(R.string.app_cancel);

		String content = this.getString(R.string.app_update_new);

		new AlertDialog.Builder(LanrerixActivity.this)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
								submitDownloadAPK();// 立即更新
						
						
					}
				}).setNegativeButton(cancel, 
                        
                        
                        
                        new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                        
                                }
                                
                        })
		.show();
		
		
		
		
	}
	
	private void submitDownloadAPK() {
		
		String title = this.getString(R.string.app_progress_title);
		String tip = this.getString(R.string.app_update_tip2);
		
		Common.iDownloadFileSize = 0;
		Common.iDownloadFileCurrentSize = 0;
		apk_url = Common.iUpdateUrl;
		isDownloadFinish = false;
		request_type = 2;
		progressDialog = null;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(tip);
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				boolean runFlag = true;
				while (runFlag) {
					try {
						if (Common.iDownloadFileSize > 0) {
							double pre = (Common.iDownloadFileCurrentSize / Common.iDownloadFileSize) * 100;
							progressDialog.setProgress((int) pre);
							if (pre >= 100 || isDownloadFinish) {
								runFlag = false;
								break;
							}
							Thread.sleep(200);
						}
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.cancel();
						break;
					}
				}
			}
		}.start();
		
		//下载文件
		File file = null;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			file = new File(Environment.getExternalStorageDirectory(),
					Common.FILE_APK);
		} else {
			
			File tempFile = getDir("abc", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
			file = new File(tempFile.getPath() + "/" + Common.FILE_APK);
		}
		apk_file = FilesUtil.getAPKLoadPath(this);
		LogUtil.loge("请求的url--->>>>>"+apk_url);
		
		DownloadRequestTask task = new DownloadRequestTask(this, apk_file,
				this, apk_url, "", "GET");
		
	
		task.execute(apk_url);

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Common.back1(this, 0);
	}
	
	
public void getGGResourse() {
		
		request_type = 9;

		// 获取广告数据
		String url =  Contants.HG_GG_URL;

		// 提交参数

		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("account", Common.iAccount);
		map.put("msisdn", Common.iMyPhoneNumber);
		map.put("password", Common.iPassword);
		
		map.put("version", Common.iVersionGG);
		

		String content = Common.Map2String(map);
		LogUtil.loge("请求的url--->>>>>"+apk_url);	
		RequestTask task = new RequestTask(this, url, content, "POST",
				this, "");
		task.execute(url);
	}

private void CountTotal(String type,String id,int opttype){
	
	
	if(Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() <=0 || Common.iAccount == null || Common.iAccount.length() <=0)
		return;
	
	String url = Contants.COUNT_URL;

	// 统计广告点击数
		request_type = 101;
		
		
		
	Map<String, Object> map = new HashMap<String, Object>();

	map.put("account", Common.iAccount);

	map.put("adstype", type);
	map.put("adsid", id);
	map.put("optype", opttype);
	
	
	String content = Common.Map2String(map);
	
	   
	LogUtil.loge("请求的url--->>>>>"+apk_url);	
	LogUtil.loge("请求的内容--->>>>>"+content);	
	RequestTask task = new RequestTask(this, url, content, "POST",this, "");
	
		task.execute(url);
	}

// 检查并下载铃声
private void checkDownloadRing(String path) {
	if (path != null && Common.isNeedDownRing(path)) {
		int id = path.lastIndexOf("/");
		if (id != -1) {
			String filePath = Common.CALL_RING_DIR
					+ path.substring(id + 1);

			File file = new File(filePath);
			file.getParentFile().mkdirs();

			// 只留新铃声：Common.getRingFile 取目录里的第一个文件
			for (File old : file.getParentFile().listFiles()) {
				old.delete();
			}

			DownloadRequestTask task = new DownloadRequestTask(this, filePath,
					new RequestTaskInterface() {
						@Override
						public void postExecute(String Result) {
							
						}
					}, path, "", "GET");
			task.execute(path);
		}
	}
}


}
