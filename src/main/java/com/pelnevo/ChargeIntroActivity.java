/*
 * Shows an intro text picked by the integer "type" intent extra: the title follows the type, any
 * text already stored locally is shown at once, and a network request for the same type is sent
 * every time. The reply comes back through postExecute, which, when request_type is 11 and the
 * parsed code is "0", replaces the stored message for this type and shows it. A progress dialog
 * appears only when nothing is stored locally. Cancelling that dialog, or pressing back, closes
 * the screen with the right-push transition.
 */
package com.pelnevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.DatabaseHelper;
import com.pelnevo.tools.LocalTools;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;

public class ChargeIntroActivity extends BaseActivity {
	private Button title_btn_back;
	private Button title_btn_ok;
	TextView mTitleView;
	TextView mText;
	String introMsg = "";
	/**
	 * Version passed to the local lookup and the request; postExecute stores new rows under its
	 * own "1.0", which equals this default.
	 */
	String version = "1.0";
	int type = -1;

	private void init() {
		setContentView(R.layout.chargeintro);
		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.more_title_8);
		title_btn_back = (Button) this.findViewById(R.id.xujie_ip_cz_back01);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChargeIntroActivity.this, 0);
			}
		});
		title_btn_ok = (Button) this.findViewById(R.id.xujie_ip_cz01);
		title_btn_ok.setVisibility(View.GONE);
		mText = (TextView) this.findViewById(R.id.chargeintro_msg);

		// Types other than 4, 5 and 7 keep the more_title_8 title, including the default -1 when
		// the extra is missing.
		type = getIntent().getIntExtra("type", -1);
		if (type == 2) {
			mTitleView.setText(R.string.more_title_8);

		} else if (type == 4) {
			mTitleView.setText(R.string.more_title_14);
		} else if (type == 5) {
			mTitleView.setText(R.string.more_title_13);
		} else if (type == 7) {
			mTitleView.setText(R.string.more_title_1);
		}
		String msg = LocalTools.getLocalMsg(this, type, version);
		if (msg != null) {
			mText.setText(msg);
		} else {
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.app_progress_tip), true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					Common.back1(ChargeIntroActivity.this, 0);
				}
			});
		}

		// Sent even when stored text was already shown, so the reply can replace that text.
		submitGetMsg(type, version);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private TestHander testHander = null;

	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:" + Result);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		if (request_type == 11) {
			String ver = "1.0";
			if (Result != null && Result.length() > 0) {
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null) {
						String code = help.getCode();
						// Only code "0" updates anything; any other code, or a reply that yields
						// no Help, leaves both the shown and the stored text as they were.
						if (!StringUtils.isNull(code) && "0".equals(code)) {
							LogUtil.logi("code=0,get new");
							DatabaseHelper dbHelper = new DatabaseHelper(this,
									"msg_db", null, 1);
							dbHelper.delete(type);
							Long rowId = dbHelper.insert(type, ver,
									help.getMsg());
							LogUtil.logi("insert ok num :" + rowId);
							mText.setText(help.getMsg());
							dbHelper.close();
						}
					}
				}
			}

		} else {
			LogUtil.logi("The background can return data is wrong");

		}
	}
}
