/*
 * Recharges from an IP card using only its number and password, for the number passed in the "key"
 * bundle. chongzhi checks both fields and calls submitChongzhi with an empty amount. postExecute
 * reads the reply for request type 16 and closes the screen only when the code is "0".
 */
package com.pelnevo.hb.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.StringUtils;

/**
 * IP卡充值（卡号、密码），充值到绑定的号码
 */
public class ChongzhiIPCardActivity extends BaseActivity {

	private Button xujie_ip_cz_back01;// 返回
	private Button xujie_ip_cz01;// 充值
	private TextView mTitleView;
	private TextView czs2_tip1;// 充值号码
	private EditText czs2_edit1;// 卡号
	private EditText czs2_edit2;// 密码
	private String m_mtype = "";
	private String phoneNum = "";
	private TestHander testHander = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhiipcard);
		Bundle bundle = getIntent().getBundleExtra("key");
		m_mtype = bundle.getString("m_mtype");
		// This one-argument read has no default value, unlike the value-card screen, so the number
		// comes only from the caller.
		phoneNum = bundle.getString("phoneNum");

		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(bundle.getString("m_title"));
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChongzhiIPCardActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setText(R.string.chongzhi_btn_title);
		xujie_ip_cz01.setVisibility(View.VISIBLE);
		xujie_ip_cz01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chongzhi();
			}
		});

		czs2_tip1 = (TextView) findViewById(R.id.czs2_tip1);
		// The tip shows the target number exactly as received.
		czs2_tip1.setText(getString(R.string.chongzhi_7) + phoneNum);
		czs2_edit1 = (EditText) findViewById(R.id.czs2_edit1);
		czs2_edit2 = (EditText) findViewById(R.id.czs2_edit2);
	}

	private void chongzhi() {
		String kahao = czs2_edit1.getText().toString().trim();
		String mima = czs2_edit2.getText().toString().trim();
		// The card number is checked first and then the password. Whitespace-only input counts as
		// empty because it has been trimmed.
		if (kahao.length() == 0) {
			Common.showErrorInfo(this, R.string.chongzhi_4).show();
		} else if (mima.length() == 0) {
			Common.showErrorInfo(this, R.string.chongzhi_5).show();
		} else {
			// IP卡面值由卡本身决定
			submitChongzhi(kahao, mima, "", m_mtype, phoneNum);
		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// A reply counts as success only when it parses and its code is "0"; otherwise the screen
		// stays open for another attempt.
		if (request_type == 16) {// 充值结果
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			Help help = testHander.getParsedData();
			if (help != null && !StringUtils.isNull(help.getCode())
					&& "0".equals(help.getCode())) {
				Common.showErrorInfo(this, R.string.app_chongzhi_success).show();
				finish();
				Common.back1(this, 0);
			} else {
				Common.showErrorInfo(this, R.string.app_chongzhi_fail).show();
			}
		}
	}
}
