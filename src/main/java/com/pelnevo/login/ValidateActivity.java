/*
 * Takes the SMS code the user types and submits it together with the account, number and password
 * that RegisterActivity placed in the "key" bundle, then handles the reply in postExecute. Only
 * replies with request_type 2 are acted on. Code "0" saves the account and restarts the task at
 * LanrerixActivity; any other code resubmits the same code up to three more times.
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
import com.pelnevo.LanrerixActivity;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.RegNumber;
import com.pelnevo.parse.test.RegNumberHander;
import com.pelnevo.tools.StringUtils;

/**
 * 验证短信界面
 *
 */
public class ValidateActivity extends BaseActivity{
	
	EditText codeEditText;
	Button btn_Ok;
	TextView mTitleView;
	TextView mTipView;
	/**
	 * Holds the last typed code so that automatic resubmissions in postExecute reuse it instead of
	 * rereading the field.
	 */
	String codeText = "";
	String account = "";
	String phonenumber = "";
	String password = "";
	
	private Button register_btn;
	private ImageButton yezheng_back;
	/**
	 * Reset to 0 on each tap; with the check below 3, one tap leads to at most four validation
	 * requests.
	 */
	private int submitCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_manual_validate);
		
		//接受参数
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getBundleExtra("key");
			if(bundle!=null){
				// The fields stay empty strings when no bundle is passed; a bundle missing one of
				// these keys sets that field to null.
				account =  bundle.getString("account");
				phonenumber =  bundle.getString("number");
				password =  bundle.getString("password");
			}
		}
		
		codeEditText = (EditText) findViewById(R.id.welcome_validatevode);		
		register_btn = (Button)findViewById(R.id.welcome_manual_validatevode_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		
		yezheng_back = (ImageButton)findViewById(R.id.yezheng_back);
		yezheng_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back goes to LoginActivity rather than to RegisterActivity, which finished
				// itself right after starting this screen.
				Common.startTargetActivityAndFinish(ValidateActivity.this,LoginActivity.class);
				Common.back1(ValidateActivity.this, 0);
			}
		});
	}
	
	
	/**
	 * 验证判断
	 */
	private void validate() {
		
		codeText = codeEditText.getText().toString();
		// An empty code is rejected on the device with a shake and no request; the code is not
		// trimmed.
		if (0 == codeText.length()) {
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			codeEditText.startAnimation(shake);
			Common.showErrorInfo(this, R.string.findpassword_5).show();
			return;
		}else{
			//提交
			submitCount = 0;
			regValidateCode(account,phonenumber,password,codeText,true);
		}		
	}
	/**
	 * 验证结果
	 */
	@Override
	public void postExecute(String result) {
		dismissDialog();
		
		// Empty replies are dropped without any message.
		if ("".equals(result)||0 == result.length()) 
		{
			return;
		}

		if(request_type==2){//验证短信码码返回的内容
			RegNumberHander hander = new RegNumberHander();
			ParseXmlTools.XmlParse(result, hander);
			RegNumber regNumber = hander.getParsedData();
			
			//检查返回的验证码
			if(regNumber==null || StringUtils.isNull(regNumber.getCode())){
				Common.showErrorInfo(this, R.string.app_sms_code_fail).show();
			}else{
				if("0".equals(regNumber.getCode()))
				{//注册成功
					saveAccount(account, phonenumber, password);
					
					//跳转
					Intent intent = new Intent();
					intent.setClass(ValidateActivity.this, LanrerixActivity.class);
					// setFlags sets CLEAR_TOP, and the following addFlags adds NEW_TASK and
					// CLEAR_TASK alongside it instead of replacing it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					Common.back(this, 0);
					this.finish();
				}else{
					//验证失败，有重试机会
					if(submitCount<3){	
						submitCount++;
						regValidateCode(account,phonenumber,password,codeText,false);
					}else{
						Common.showErrorInfo(ValidateActivity.this, R.string.app_sms_code_fail).show();
					}
					
				}
			}
		}
	}
}
