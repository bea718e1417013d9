/*
 * Shows the account details and lets the user exchange points for call credit. The screen uses the
 * request and response flow of BaseActivity. onResume calls submitQuery, and postExecute handles
 * the reply for request type 12 by filling the text views and saving the balance. exchange lets
 * the user pick an amount and calls exChangedType, whose reply arrives as request type 17. That
 * reply shows success or failure and then queries the account again, so the displayed figures
 * always follow an exchange.
 */
package com.pelnevo.hb.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.parse.test.YECX;
import com.pelnevo.parse.test.YECXHander;
import com.pelnevo.tools.StringUtils;

/**
 * 积分兑换：账户信息、积分兑换话费、赚话费入口
 */
public class BalanceActivity extends BaseActivity {

	private Button xujie_ip_cz_back01;// 返回
	private Button xujie_ip_cz01;// 兑换话费
	private TextView mTitleView;
	private TextView balance_textVew1;// 余额
	private TextView balance_div;// 有效期
	private TextView balance_textVew3;// 套餐
	private TextView balance_textVew4;// 等级
	private TextView balance_textVew5;// 积分
	private TextView balance_textVew6;// 消费积分
	private TextView balance_textVew7;// 已兑换
	private TextView balanceTitle1;// 每日签到
	private TextView balanceTitle2;// 返点记录
	/**
	 * The handlers are rebuilt for every response, so no parsed data carries over from one reply
	 * to the next.
	 */
	private YECXHander yecxHander = null;
	private TestHander testHander = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);
		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.balance_title);
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(BalanceActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setText(R.string.duihuanhuafei);
		// The shared title-bar action button is shown here and relabelled for the exchange.
		xujie_ip_cz01.setVisibility(View.VISIBLE);
		xujie_ip_cz01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exchange();
			}
		});

		balance_textVew1 = (TextView) findViewById(R.id.balance_textVew1);
		balance_div = (TextView) findViewById(R.id.balance_div);
		balance_textVew3 = (TextView) findViewById(R.id.balance_textVew3);
		balance_textVew4 = (TextView) findViewById(R.id.balance_textVew4);
		balance_textVew5 = (TextView) findViewById(R.id.balance_textVew5);
		balance_textVew6 = (TextView) findViewById(R.id.balance_textVew6);
		balance_textVew7 = (TextView) findViewById(R.id.balance_textVew7);

		// 赚话费入口
		balanceTitle1 = (TextView) findViewById(R.id.balanceTitle1);
		balanceTitle1.setText(R.string.vkoov_new_money_02);
		balanceTitle1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BalanceActivity.this, SignActivity.class));
				Common.back(BalanceActivity.this, 0);
			}
		});
		balanceTitle2 = (TextView) findViewById(R.id.balanceTitle2);
		balanceTitle2.setText(R.string.vkoov_new_money_03);
		balanceTitle2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BalanceActivity.this, ReturnListActivity.class));
				Common.back(BalanceActivity.this, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页（如签到后）都刷新账户信息
		submitQuery(true);
	}

	/**
	 * 选择兑换的话费
	 */
	private void exchange() {
		// A checked item of -1 means no amount is preselected. For example, tapping the third
		// entry gives which=2, and 3 is passed on.
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_exchange_gold_tip)
				.setSingleChoiceItems(R.array.exchanged_gold, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// 第n项兑换n元话费
								exChangedType(which + 1);
							}
						}).show();
	}

	@Override
	public void postExecute(String Result) {
		// The progress dialog is dismissed before the request type is checked, so it closes even
		// for replies this screen ignores.
		dismissDialog();
		if (request_type == 12) {// 账户信息
			yecxHander = new YECXHander();
			ParseXmlTools.XmlParse(Result, yecxHander);
			YECX yecx = yecxHander.getParsedData();
			// Only a non-empty code equal to "0" counts as success. A missing parse result, a
			// missing code or any other code shows the failure message and leaves the previous
			// figures on screen.
			if (yecx != null && !StringUtils.isNull(yecx.getCode())
					&& "0".equals(yecx.getCode())) {
				balance_textVew1.setText(getString(R.string.balance_1) + yecx.getBalance());
				balance_div.setText(getString(R.string.balance_17) + yecx.getValid());
				balance_textVew3.setText(getString(R.string.balance_10) + yecx.getSeries());
				balance_textVew4.setText(getString(R.string.balance_11) + yecx.getGrade());
				balance_textVew5.setText(getString(R.string.balance_12) + yecx.getIntegral());
				balance_textVew6.setText(getString(R.string.balance_13) + yecx.getConsumptionbonuspoint());
				balance_textVew7.setText(getString(R.string.balance_14) + yecx.getExchange());
				// Both shared balance fields are updated, and the settings file is written so the
				// new balance is kept.
				Common.account_balance = yecx.getBalance();
				Common.iBALANCE = yecx.getBalance();
				FilesUtil.updateSettingFile(this, 0);
			} else {
				Common.showErrorInfo(this, R.string.app_balance_money_fail).show();
			}
		} else if (request_type == 17) {// 积分兑换话费（exChangedType）
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			Help help = testHander.getParsedData();
			if (help != null && !StringUtils.isNull(help.getCode())
					&& "0".equals(help.getCode())) {
				Common.showErrorInfo(this, R.string.balance_15).show();
			} else {
				Common.showErrorInfo(this, R.string.balance_16).show();
			}
			// The account is queried again whether the exchange succeeded or failed, so the points
			// and balance on screen match the server.
			submitQuery(false);
		}
	}
}
