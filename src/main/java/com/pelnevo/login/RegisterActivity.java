/*
 * Collects a phone number and password, checks them on the device, then runs a registration
 * exchange through the BaseActivity request helpers, whose replies arrive in postExecute. A
 * request_type of 1 is handled as the phone-number reply and 2 as the validation reply; both are
 * parsed as XML into a RegNumber. On code "1", the first reply either hands account, number,
 * password and validatecode to ValidateActivity or, with no SMS step, submits validation directly
 * with an empty code. Counters on the activity cap automatic resubmissions, and a "0" validation
 * reply saves the account and restarts the task at LanrerixActivity.
 */
package com.pelnevo.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.RegNumber;
import com.pelnevo.parse.test.RegNumberHander;
import com.pelnevo.tools.StringUtils;

/**
 * 
 * 用户注册界面
 * 
 */
public class RegisterActivity extends BaseActivity{
	//验证码
	private String m_Code = "";
	//返回提示码
	private String code = "";
	
	EditText numberText;
	EditText passwordText;
	
	private Button register_btn;
	private ImageButton reg_back;
	/**
	 * Reset to 0 in regAccount before each manual submit, and postExecute resubmits only while it
	 * is below 3, so one tap sends at most four number requests before register_info_15 is shown.
	 */
	private int submitCount = 0; //请求提交次数
	/**
	 * Bounds validation resubmissions in postExecute: the values 0, 1 and 2 allow another try, and
	 * 3 stops with register_info_15.
	 */
	private int submitValidateCount = 0;//提交密码失败次数
	/**
	 * mAccount, mPassword and validatecode are overwritten from the parsed number reply, so the
	 * later validation request and saveAccount use the reply's values rather than the typed
	 * password.
	 */
	private String mAccount= "";
	private String mNumber = "";
	private String mPassword = "";
	private String validatecode = "";
	private TextView vkoov_reg_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_manual_register);
		//接受参数
		Intent intent = getIntent();
		// An extra under "zhanghao" supplies the number first; a "phonenumber" entry in the "key"
		// bundle replaces it whenever that bundle exists, even with null if the entry is absent.
		mNumber = intent.getStringExtra("zhanghao");
		if(intent!=null){
			Bundle bundle = intent.getBundleExtra("key");
			if(bundle!=null){
				mNumber = bundle.getString("phonenumber");
			}
		}
		
		numberText = (EditText)findViewById(R.id.welcome_manual_number_etv);
		// Prefill order is the passed-in number, then Common.iNativePhoneNumber; if both are empty
		// the field stays blank.
		if(mNumber!=null && mNumber.length()>0){
			numberText.setText(mNumber);		
		}else if(Common.iNativePhoneNumber!= null && Common.iNativePhoneNumber.length()>0){
			//读取手机号码
			numberText.setText(Common.iNativePhoneNumber);			
		}
		vkoov_reg_title = (TextView)findViewById(R.id.vkoov_reg_title);
		vkoov_reg_title.setText(this.getString(R.string.register_info_5));
		//手机密码
		passwordText = (EditText)findViewById(R.id.welcome_manual_password_etv);
		//提交
		register_btn = (Button)findViewById(R.id.welcome_manual_register_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regAccount();
			}
		});
		
		reg_back = (ImageButton)findViewById(R.id.reg_back);
		reg_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(RegisterActivity.this, 0);
			}
		});
	}
	/**
	 * 注册用户
	 */
	private void regAccount(){
		//获取手机号码
		mNumber = numberText.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty number, number rejected by
		// PhoneUtilsFunction.IsValidMobileNo, then empty password; each one shakes the offending
		// field and shows its own message.
		if (0 == mNumber.length()) {
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			numberText.startAnimation(shake);
			Common.showErrorInfo(this, this.getString(R.string.bangding_7)).show();
		}else if(!PhoneUtilsFunction.IsValidMobileNo(mNumber)){
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			numberText.startAnimation(shake);
			Common.showErrorInfo(this,this.getString(R.string.reg_number_error)).show();
		} else{
			//密码
			mPassword = passwordText.getText().toString();
			// The password is not trimmed, so a password made only of spaces passes this length
			// check.
			if (0 == mPassword.length()) {
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				passwordText.startAnimation(shake);
				Common.showErrorInfo(this, this.getString(R.string.bangding_8)).show();
			}else{
				//提交密码验证
				submitCount = 0;
				// Nothing is sent while Common.detect returns false; this call passes true, and
				// the automatic retries in postExecute pass false.
				if(Common.detect(this)){
					regNumber(mNumber,mPassword,true); //注册
				}else{ 
					Common.showErrorInfo(this, this.getString(R.string.net_con_error)).show();
				}		
			}
		}
	}

	/**
	 * 获取注册手机号码返回的内容
	 */
	@Override
	public void postExecute(String result) {
		// dismissDialog runs before any check, so it happens even when an empty reply is then
		// ignored.
		dismissDialog();
		if (!"".equals(result) && 0 != result.length()) {
			if(request_type==1) { //检查手机号返回的内容
				RegNumberHander hander = new RegNumberHander();
				ParseXmlTools.XmlParse(result, hander);
				RegNumber regNumber = hander.getParsedData();
				// A reply that cannot be parsed or has no code shows register_info_15 and does not
				// use up a retry.
				if(regNumber == null|| StringUtils.isNull(regNumber.getCode())){//判断xml文件是否解析正确
					Common.showErrorInfo(this, getString(R.string.register_info_15)).show();
				}else{
					mAccount = regNumber.getNumber();
					mPassword = regNumber.getPassword();
					validatecode = regNumber.getValidatecode();
					
					// For the number reply, "0" or "-1" shows register_info_14 and stops, "1"
					// carries on with registration, and any other code triggers a resubmit.
					if("0".equals(regNumber.getCode()) || "-1".equals(regNumber.getCode())){
						Common.showErrorInfo(this, getString(R.string.register_info_14)).show();
						return;
					}else if("1".equals(regNumber.getCode())){ 
						// A validatecode of "1" sends the values to ValidateActivity in the "key"
						// bundle, whose keys must match the ones ValidateActivity reads.
						if(regNumber.getValidatecode()!=null && regNumber.getValidatecode().equals("1")){ //显示短信验证窗口 
							//提交验证码
							Intent intent = new Intent();
							Bundle bundle = new Bundle(); 
							bundle.putString("account", mAccount);
							bundle.putString("number", mNumber);
							bundle.putString("password", mPassword); 
							bundle.putString("validatecode", validatecode); 
							intent.putExtra("key", bundle);
							intent.setClass(this, ValidateActivity.class); 
							startActivity(intent);
							Common.back(this, 0);
							finish();
						}else{//无需短信验证码，直接提交验证
							regValidateCode(mAccount,mNumber,mPassword,"", true);
						}
					}else{	//检查手机号返回的错误码，再次检查,最大3次
						// Example: after regAccount sets submitCount to 0, three failing replies
						// raise it to 1, 2 and 3, with one resubmit each; the fourth failing reply
						// finds 3 and shows the error.
						if(submitCount<3){
							submitCount++;
							regNumber(mNumber,mPassword,false);
						}else{
							Common.showErrorInfo(this, getString(R.string.register_info_15)).show();
						}
					}
				}
			}else if(request_type==2){//验证短信码码返回的内容
				RegNumberHander hander = new RegNumberHander();
				ParseXmlTools.XmlParse(result, hander);
				RegNumber regNumber = hander.getParsedData();
				if(regNumber == null|| StringUtils.isNull(regNumber.getCode())){
					Common.showErrorInfo(this, getString(R.string.register_info_15)).show();
				}else{
					// Only "0" counts as success; the account is saved before LanrerixActivity
					// starts, and NEW_TASK with CLEAR_TASK removes the earlier screens from the
					// back stack.
					if("0".equals(regNumber.getCode())){//注册成功
						saveAccount(mAccount, mNumber, mPassword);
						
						//更新界面
						Intent intent_2Lanrerix = new Intent(this, LanrerixActivity.class);
						intent_2Lanrerix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent_2Lanrerix);
						Common.back(this, 0);
						finish();
					}else{ //验证失败，有重试机会
						if(submitValidateCount<3){
							submitValidateCount++;
							regValidateCode(mAccount,mNumber, mPassword,"", false);
						}else{
							Common.showErrorInfo(this, getString(R.string.register_info_15)).show();
						}
					}
				}
			}
		}
	}
}
