/*
 * Shows the rebate record page in a WebView, addressed by Contants.FANDIANJILU with the current
 * mcid as resource and the phone number saved under the "login" preferences as account. A progress
 * dialog covers loading until the page finishes, and cancelling the dialog or pressing back closes
 * the activity.
 */
package com.pelnevo.hb.wxapi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.hb.R;
import com.pelnevo.http.Contants;

/**
 * 返点记录
 *
 */
public class ReturnListActivity extends BaseActivity{
	private Button xujie_cd_back;
	private Button xujie_cd_edit;
	private TextView xujie_cd_name;
	private WebView fandian_recode;
	/**
	 * Created in loadUrl and dismissed from onPageFinished, so it must exist before the WebView
	 * finishes a load.
	 */
	private ProgressDialog dialog = null;
	
	private SharedPreferences sp = null;
	/**
	 * 初始化
	 */
	private void init(){
		setContentView(R.layout.fandian_list);
		xujie_cd_back=(Button) findViewById(R.id.xujie_cd_back);//返回
		xujie_cd_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    finish();
				Common.back1(ReturnListActivity.this,0);
			}});
		xujie_cd_edit=(Button) findViewById(R.id.xujie_cd_edit);
		xujie_cd_edit.setVisibility(View.GONE);
		xujie_cd_name=(TextView)findViewById(R.id.xujie_cd_name);
		xujie_cd_name.setText(getString(R.string.fandianjilu));
		fandian_recode=(WebView) findViewById(R.id.fandian_recode);
		WebSettings settings = fandian_recode.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		fandian_recode.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// Refreshes the shared phone number from preferences; when none is saved, the account
		// parameter is empty.
		Common.iMyPhoneNumber=sp.getString("iMyPhoneNumber", "");
		String url = Contants.FANDIANJILU
					+ "resource=" + Contants.getMcid() + "&account="
					+ Common.iMyPhoneNumber;
		if (!"".equals(url)&&url!=null) {
			loadUrl(url);
		}else{
			Common.showErrorInfo(this, getString(R.string.gg_dizhi_error)).show();
		}
	}

	/**
	 * 加载URL
	 */
	public void loadUrl(String url) {
		if (fandian_recode != null) {
			// loadUrl returns at once and page callbacks arrive later on the UI thread, so the
			// dialog created next is in place when onPageFinished dismisses it.
			fandian_recode.loadUrl(url);
			// 创建一个ProgressDialog
			dialog = ProgressDialog.show(ReturnListActivity.this, null, getString(R.string.app_progress_tip));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {// 取消时关闭页面
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
							Common.back1(ReturnListActivity.this,0);
						}
					});
			fandian_recode.reload();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
}
