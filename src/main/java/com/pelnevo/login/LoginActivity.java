/*
 * Runs the phone-number screen for login, one-click registration and password recovery. If the
 * "login" preferences already hold a nonempty iAccount, it opens LanrerixActivity and finishes
 * without showing the form. In onClick, each button reads the number field, checks it and starts
 * an inherited request. The XML reply comes back in postExecute, which picks a parser by
 * request_type: 4 and 3 for login and one-click registration, 5 for password recovery. mNumber and
 * mPassword are shared between the two steps, so postExecute saves the values typed when the
 * request was sent.
 */
package com.pelnevo.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.RegNumber;
import com.pelnevo.parse.test.RegNumberHander;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.StringUtils;

/**
 * 用户登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText numberText;
	EditText passwordText;
	private String mNumber = "";
	private String mPassword = "";
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A nonempty iAccount in this file is the only check for an earlier login; no password or
		// server call is involved.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		//已登录过的用户直接进入主界面
		if (!"".equals(sp.getString("iAccount", ""))) {
			startActivity(new Intent(this, LanrerixActivity.class));
			finish();
			// Returning here keeps the layout and listeners from being set up on an activity that
			// is already finishing.
			return;
		}
		setContentView(R.layout.login_and_zhuce);
		position = 1;

		//手机号码
		numberText = (EditText) findViewById(R.id.account_no);
		//密码
		passwordText = (EditText) findViewById(R.id.account_pw);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.goForgetpassword).setOnClickListener(this);
		findViewById(R.id.goRegister).setOnClickListener(this);
		findViewById(R.id.ll_b).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The number is read and trimmed before the switch, so every button, including the
		// register one, uses the current field text.
		mNumber = numberText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.login_btn://登录
			if (isNumberEmpty()) {
				break;
			}
			// Unlike the number, the password is not trimmed, so a password made only of spaces
			// passes the length check.
			mPassword = passwordText.getText().toString();
			if (0 == mPassword.length()) {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				passwordText.startAnimation(shake);
				Common.showErrorInfo(this, getString(R.string.bangding_8)).show();
				break;
			}
			loginLanrerix(mNumber, mPassword, true);
			break;

		case R.id.ll_b://一键注册
			if (isNumberEmpty()) {
				break;
			}
			yiJianZhuCe(mNumber, true);
			break;

		case R.id.goForgetpassword://忘记密码
			if (isNumberEmpty()) {
				break;
			}
			submitGetPassword(Common.iAccount, mNumber);
			break;

		case R.id.goRegister://注册新用户
			Intent intent = new Intent(this, RegisterActivity.class);
			// This path has no empty check, so an empty number is passed on as an empty extra.
			intent.putExtra("zhanghao", mNumber);
			startActivity(intent);
			Common.back(this, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 手机号码为空时提示
	 */
	private boolean isNumberEmpty() {
		if (0 == mNumber.length()) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			numberText.startAnimation(shake);
			Common.showErrorInfo(this, getString(R.string.bangding_7)).show();
			return true;
		}
		return false;
	}

	/**
	 * 显示服务器返回的提示，没有提示时显示默认提示
	 */
	private void showMsg(String msg, int defaultMsg) {
		if (StringUtils.isNull(msg)) {
			Common.showErrorInfo(this, defaultMsg).show();
		} else {
			Common.showErrorInfo(this, msg).show();
		}
	}

	/**
	 * 登录、一键注册、找回密码返回的内容
	 */
	@Override
	public void postExecute(String result) {
		// The dialog is dismissed first, so even a null or empty reply clears it.
		dismissDialog();
		if (result == null || 0 == result.length()) {
			return;
		}
		if (request_type == 4 || request_type == 3) {
			RegNumberHander hander = new RegNumberHander();
			ParseXmlTools.XmlParse(result, hander);
			RegNumber regNumber = hander.getParsedData();
			// There is one fallback message per request type, used both when the reply has no code
			// and when a failure carries no msg.
			int failMsg = request_type == 4 ? R.string.login_tip1 : R.string.register_info_15;
			if (regNumber == null || StringUtils.isNull(regNumber.getCode())) {
				Common.showErrorInfo(this, failMsg).show();
			} else if ("0".equals(regNumber.getCode())) {
				Intent intent = new Intent(this, LanrerixActivity.class);
				if (request_type == 4) {//登录成功
					// Login saves the typed password, while one-click registration saves the
					// password the server generated.
					saveAccount(regNumber.getNumber(), mNumber, mPassword);
				} else {//一键注册成功，主界面显示账号和密码
					saveAccount(regNumber.getNumber(), mNumber, regNumber.getPassword());
					intent.putExtra("yijianzuce", "0");
				}
				startActivity(intent);
				Common.back(this, 0);
				finish();
			} else {
				showMsg(regNumber.getMsg(), failMsg);
			}
		} else if (request_type == 5) {//找回密码
			TestHander hander = new TestHander();
			ParseXmlTools.XmlParse(result, hander);
			Help help = hander.getParsedData();
			showMsg(help == null ? null : help.getMsg(), R.string.zyx_forget_error);
		}
	}
}
