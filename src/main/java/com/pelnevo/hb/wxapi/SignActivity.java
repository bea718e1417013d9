/*
 * Runs the check-in screen and then refreshes the account balance. onCreate loads the "login"
 * preferences and sets context before init, which builds the views, shows a random picture from
 * the jifen image folder or a default background, and calls qianDao. For request 22, postExecute
 * shows the check-in outcome and then calls submitQuery(false). For request 12, it parses the
 * balance as JSON when Contants.IS9527 is set and as XML otherwise, then stores it in Common and
 * the settings file.
 */
package com.pelnevo.hb.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.hb.R;
import com.pelnevo.http.Contants;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.QianDao;
import com.pelnevo.parse.test.QiaoDaoHander;
import com.pelnevo.parse.test.YECX;
import com.pelnevo.parse.test.YECXHander;
import com.pelnevo.tools.StringUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 * 
 * 
 */
public class SignActivity extends BaseActivity {

	private Button xujie_cd_back;
	private TextView xujie_cd_name;
	private ImageView sign_imageView;
	/**
	 * Assigned in onCreate before init runs, because init and the back button both use it.
	 */
	private Activity context;
	private TextView sign_qiandao_state;
	private SharedPreferences sp = null;
	private YECXHander yecxHander = null;

	private void init() {
		setContentView(R.layout.sign_ui);
		xujie_cd_back = (Button) findViewById(R.id.xujie_cd_back);//返回
		xujie_cd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
				Common.back1(context, 0);
			}
		});
		xujie_cd_name = (TextView) findViewById(R.id.xujie_cd_name);//标题
		xujie_cd_name.setText(getString(R.string.vkoov_new_money_02));
		sign_imageView = (ImageView) findViewById(R.id.sign_imageView);//图片
		/** 判断目录下是否有图片 **/
		List<String> path = FilesUtil.getDATAPath(context, Common.Image(false) + "/jifen/");// 获取该文件下所有图片名称
		if (path.size() > 0) {
			// nextInt(size) gives an index from 0 to size-1, so any of the stored pictures can be
			// shown.
			int index_l = new Random().nextInt(path.size());
			String lujing = path.get(index_l);
			Bitmap bitmap = BitmapFactory.decodeFile(Common.Image(false) + "/jifen/" + lujing);
			sign_imageView.setImageBitmap(bitmap);
		} else {
			sign_imageView.setBackgroundResource(R.drawable.user_bg);
		}
		sign_qiandao_state = (TextView) findViewById(R.id.sign_qiandao_state);//签到的结果
		sign_qiandao_state.setText(getString(R.string.vkoov_new_sign_tishi_title));
		qianDao();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		context = this;
		init();
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		if (request_type == 22) {// 签到
			if ("".equals(Result) || Result.length() == 0) {
				return;
			}
			QiaoDaoHander qianDaoHander = new QiaoDaoHander();
			ParseXmlTools.XmlParse(Result, qianDaoHander);
			if (qianDaoHander != null) {
				QianDao qianDao = qianDaoHander.getParsedData();
				if (qianDao != null) {
					// Code "0" shows the server's own message, "1" a fixed unknown-result text,
					// and any other non-empty code the failure text; an empty code changes nothing
					// on screen.
					if (!StringUtils.isNull(qianDao.getCode())) {
						if ("0".equals(qianDao.getCode())) {
							sign_qiandao_state.setText(qianDao.getMsg());
							Common.showErrorInfo(context, qianDao.getMsg()).show();
						} else if ("1".equals(qianDao.getCode())) {
							sign_qiandao_state.setText(getString(R.string.qiandao_unkown));
							Common.showErrorInfo(context, R.string.qiandao_unkown).show();
						} else {
							sign_qiandao_state.setText(getString(R.string.qiandao_fail));
							Common.showErrorInfo(context, R.string.qiandao_fail).show();
						}
					}

				}
				// qianDaoHander is never null here, so the follow-up query runs after every
				// non-empty check-in reply, whatever its code.
				submitQuery(false);
			}
		} else if (request_type == 12) {// 获取余额

			if (Contants.IS9527) {
				if (Result!=null && Result.length()>0) {
					try {
						JSONObject jsonObject = new JSONObject(Result);
						// getString throws JSONException when the key is absent, which leaves the
						// stored balance untouched; a JSON null comes back as the text "null",
						// which the next check rejects.
						String balance = jsonObject.getString("banlance");
						if (balance!=null&&!"null".equals(balance)&&balance.length()>0) {
							Common.account_balance = balance;
							Common.iBALANCE = balance;
							FilesUtil.updateSettingFile(this, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} else {
				yecxHander = new YECXHander();
				ParseXmlTools.XmlParse(Result, yecxHander);
				if (yecxHander != null) {
					YECX yecx = yecxHander.getParsedData();
					if (yecx != null) {

						if (!StringUtils.isNull(yecx.getCode())) {
							if ("0".equals(yecx.getCode())) {
								Common.account_balance = yecx.getBalance();
								String yue = yecx.getBalance();
								// Without a decimal point every non-digit is stripped, so "120
								// points" becomes "120"; with a decimal point the text is only
								// trimmed.
								if (!yue.contains(".")) {
									String regEx = "[^0-9]";
									Pattern p = Pattern.compile(regEx);
									Common.iBALANCE = p.matcher(yue).replaceAll("").trim();
								} else {
									Common.iBALANCE = yue.trim();
								}
								// The cleaned value goes into preferences, and Common.iBALANCE is
								// then set back to the raw balance text before the settings file
								// is updated.
								sp.edit().putString("iBALANCE", Common.iBALANCE).commit();
								Common.iBALANCE = yecx.getBalance();
								FilesUtil.updateSettingFile(this, 0);
							}
						}
					}
				}
			}
		}
	}
}
