/*
 * Checks an admin account and password with the server; on success it keeps them in Common and
 * opens the ad admin menu. onClick validates the two trimmed fields and calls LoginAdmin.
 * postExecute handles the reply for request_type 24: it parses the reply with RegNumberHander and,
 * based on the code returned, shows an error message or opens the next screen.
 */
package com.pelnevo.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.RegNumber;
import com.pelnevo.parse.test.RegNumberHander;
import com.pelnevo.tools.StringUtils;

/**
 * 管理员登录
 * 
 */
public class AdminLoginActivity extends BaseActivity  implements View.OnClickListener {

	private Context context;
	private TextView title;
	private EditText account,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_admin_login);
		
		title = (TextView) findViewById(R.id.xujie_ip_name_type01);
		account = (EditText) findViewById(R.id.account_no);
		password = (EditText) findViewById(R.id.account_pw);
		
		title.setText(R.string.more_title_admin);
		
		findViewById(R.id.xujie_ip_cz_back01).setOnClickListener(this);
		findViewById(R.id.goForgetpassword).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.login_btn:

			String number = account.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			
			// An empty account is checked first, so it hides a missing password; either case shows
			// its error and returns before LoginAdmin is called.
			if (number == null || number.length() <= 0) {
				Common.showErrorInfo(context, R.string.app_msg_phone_number_1)
						.show();
				break;
			}
			// 验证输入的密码是否为空,为空给出相应的提示
			else if (pwd == null || pwd.length() <= 0) {
				Common.showErrorInfo(context, R.string.chongzhi_5).show();
				break;
			}
			
			LoginAdmin(number, pwd);
			break;

		case R.id.xujie_ip_cz_back01:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	private RegNumberHander regNumberHander = null;
	@Override
	public void postExecute(String Result) {

		dismissDialog();

		// Replies for other request types are ignored once the dialog is closed.
		if (request_type == 24) {
			if (Result != null && Result.length() > 0) {
				// 进行进行解析xml
				regNumberHander = new RegNumberHander();
				ParseXmlTools.XmlParse(Result, regNumberHander);
				// 获取当前的保存在handler当中的值以及提示配置xml文件的错误
				if (regNumberHander != null) {
					RegNumber regNumber = regNumberHander.getParsedData();
					// 判断其值是否存在
					if (regNumber != null
							&& !StringUtils.isNull(regNumber.getCode())) {
						String error = regNumber.getCode(); // 当前的错误号

						// Code "0" means success, "-2" shows pic_login_fail01, and any other code
						// shows pic_login_fail; a missing or empty code also gets pic_login_fail.
						if ("0".equals(error)) {
							// 记住管理员验证的用户名和密码
							Common.iAdminAccount = account.getText().toString().trim();
							Common.iAdminPassword = password.getText().toString().trim();
							
							//验证成功进入管理员主页面
							startActivity(new Intent(AdminLoginActivity.this, AdminAddADActivity.class));
							// Finishing after the start removes the login form from the back
							// stack, so going back from the admin menu does not return here.
							AdminLoginActivity.this.finish();
						} else if ("-2".equals(error)) {
							Common.showErrorInfo(context,
									R.string.pic_login_fail01).show();
						} else {
							Common.showErrorInfo(context,
									R.string.pic_login_fail).show();
						}
					} else {
						// 服务端没有返回数据
						Common.showErrorInfo(context, R.string.pic_login_fail)
								.show();
					}
				} else {
					// 没有数据返回
					Common.showErrorInfo(context, R.string.pic_login_fail)
							.show();
				}

			} else {
				// 没有数据返回
				Common.showErrorInfo(context, R.string.pic_login_fail).show();
			}
		}
	}

}
