/*
 * Recharges with a card number, password and amount for a target number. onCreate reads the pay
 * type, title, optional amount and optional number from the "key" bundle. chongzhi checks the
 * three inputs and calls submitChongzhi, and postExecute handles the reply for request type 16. On
 * success the screen closes; on failure it stays open with its inputs so the user can try again.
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
 * 充值卡充值（卡号、密码、面值）
 */
public class ChongzhiActivity extends BaseActivity {

	private Button xujie_ip_cz_back01;// 返回
	private Button xujie_ip_cz01;// 充值
	private TextView mTitleView;
	private TextView czs1_tip1;// 充值号码
	private EditText czs1_edit1;// 卡号
	private EditText czs1_edit2;// 密码
	private EditText czs1_edit3;// 面值
	private String m_mtype = "";// 充值类型
	private String phoneNum = "";// 被充值的号码
	private TestHander testHander = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);
		Bundle bundle = getIntent().getBundleExtra("key");
		m_mtype = bundle.getString("m_mtype");
		// 从内置菜单进入时没有号码，充值本机号码
		phoneNum = bundle.getString("phoneNum", "");
		if (phoneNum.length() == 0) {
			phoneNum = Common.iMyPhoneNumber;
		}

		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(bundle.getString("m_title"));
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChongzhiActivity.this, 0);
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

		czs1_tip1 = (TextView) findViewById(R.id.czs1_tip1);
		// The tip shows the number that will be charged, which may be the device's own number.
		czs1_tip1.setText(getString(R.string.chongzhi_7) + phoneNum);
		czs1_edit1 = (EditText) findViewById(R.id.czs1_edit1);
		czs1_edit2 = (EditText) findViewById(R.id.czs1_edit2);
		czs1_edit3 = (EditText) findViewById(R.id.czs1_edit3);
		// 从面值列表进入时面值已选好
		czs1_edit3.setText(bundle.getString("m_money", ""));
	}

	private void chongzhi() {
		// Inputs are trimmed, so a field containing only spaces counts as empty.
		String kahao = czs1_edit1.getText().toString().trim();
		String mima = czs1_edit2.getText().toString().trim();
		String money = czs1_edit3.getText().toString().trim();
		// Fields are checked in order: card number, password, amount. Only the first missing one
		// is reported, and no request is sent until all three are filled.
		if (kahao.length() == 0) {
			Common.showErrorInfo(this, R.string.chongzhi_4).show();
		} else if (mima.length() == 0) {
			Common.showErrorInfo(this, R.string.chongzhi_5).show();
		} else if (money.length() == 0) {
			Common.showErrorInfo(this, R.string.chongzhi_6).show();
		} else {
			submitChongzhi(kahao, mima, money, m_mtype, phoneNum);
		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// Only replies for request type 16 are handled. A code of "0" means success, and any other
		// result, including an unparsable reply, shows the failure message.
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
