/*
 * Lets the user change the login password. The phone number is prefilled from the "login"
 * preferences. The confirm button validates the old, new and repeated passwords and hands old and
 * new to submitChangePassword. postExecute handles the reply for request_type 19 by parsing its
 * XML. On code "0" it stores the new password in Common.iPassword, the preferences and the
 * settings file, then closes the screen.
 */
package com.pelnevo.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;

/*
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity {

	EditText numberText,oldPasswordText;
	EditText passwordText,passwordText2;
	private   Button xujie_ip_cz_back01; //返回
	private   Button xujie_ip_cz01;
	/**
	 * The "login" preferences: the phone number is read from them in onCreate and the new password
	 * is written to them in postExecute.
	 */
	private SharedPreferences sp = null;
	private TestHander testHander=null;
	TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Loads the stored phone number into Common.iMyPhoneNumber, or "" if none is saved.
		Common.iMyPhoneNumber=sp.getString("iMyPhoneNumber", "");
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		mTitleView=(TextView)findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.more_title_4);

		numberText = (EditText) findViewById(R.id.changepassword_edit0);
		numberText.setText(Common.iMyPhoneNumber);
		oldPasswordText = (EditText) findViewById(R.id.changepassword_edit1);
		passwordText = (EditText) findViewById(R.id.changepassword_edit2);
		passwordText2 = (EditText) findViewById(R.id.changepassword_edit3);

		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Besides closing, the back button calls Common.back1 with 0.
				Common.back1(ChangePasswordActivity.this,0);
			}
		});

		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setText(R.string.app_ok_tip_01);
		xujie_ip_cz01.setVisibility(View.VISIBLE);
		xujie_ip_cz01.setBackgroundColor(0xfa);
		xujie_ip_cz01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changepassword();
			}
		});



	}

	/**
	 * Checks run in order and stop at the first failure, each showing a toast. The old password
	 * must be non-empty and at most 16 characters. The new one must be 6 to 16 characters. The
	 * repeat must be non-empty, at most 16 and equal to the new one. For example, new "abcdef" and
	 * repeat "abcdeg" pass the lengths but fail equality and show changepassword_7.
	 */
	private void changepassword() {
		String old = oldPasswordText.getText().toString();
		if (old.length() == 0) {
			String tip = getString(R.string.changepassword_5);
			Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT)
			.show();
		} else if (oldPasswordText.length() > 16) {
			String tip = getString(R.string.changepassword_6);
			Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT)
			.show();
		} else {
			String password = passwordText.getText().toString();
			if (password.length() == 0) {
				String tip = getString(R.string.changepassword_5);
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT)
				.show();
			} else if (password.length() < 6) {
				String tip = getString(R.string.changepassword_6);
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT)
				.show();
			} else if (password.length() > 16) {/// 密码不能大于16位
				String tip = getString(R.string.changepassword_6);
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT)
				.show();
			} else {
				String password1 = passwordText2.getText().toString();
				if (password1.length() == 0) {
					String tip = getString(R.string.changepassword_5);
					Toast.makeText(getApplicationContext(), tip,
							Toast.LENGTH_SHORT).show();
				} else if (password1.length() > 16) {
					String tip = getString(R.string.changepassword_6);
					Toast.makeText(getApplicationContext(), tip,
							Toast.LENGTH_SHORT).show();
				} else if (!password.equals(password1)) {
					String tip = getString(R.string.changepassword_7);
					Toast.makeText(getApplicationContext(), tip,
							Toast.LENGTH_SHORT).show();
				} else {
					// Reached only when every check passes.
					submitChangePassword(old,password); 
				}
			}
		}
	}


	@Override
	public void postExecute(String Result) {
		// Logs the reply and dismisses the dialog. Only request_type 19 is handled; any other type
		// is ignored.
		LogUtil.loge("返回数据:"+Result);
		dismissDialog();
		switch (request_type) {
		case 19:
			testHander = new TestHander();
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			
			
			
			if(testHander!=null){
				Help help = testHander.getParsedData();
				// A missing Help, or a code that StringUtils.isNull reports, shows no message at
				// all.
				if(help!=null&&!StringUtils.isNull(help.getCode())){
					if("0".equals(help.getCode())){
						// The new password is read again from passwordText when the reply arrives,
						// not taken from what was sent.
						Common.iPassword=passwordText.getText().toString();
						// commit writes synchronously, so the preference is saved before the
						// settings file is updated and the screen finishes.
						sp.edit().putString("iPassword",  passwordText.getText().toString()).commit();
						FilesUtil.updateSettingFile(ChangePasswordActivity.this,0);
						Common.showErrorInfo(ChangePasswordActivity.this, R.string.changepassword_8).show();
						finish();
					}else{
						Common.showErrorInfo(ChangePasswordActivity.this, R.string.changepassword_9).show();
					}
					
				}
			}
			
			break;
		default:
			break;
		}
	}
}
