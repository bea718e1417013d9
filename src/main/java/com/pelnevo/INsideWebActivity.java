/*
 * Screen that shows a web page, taking its title and address from the intent extras "title" and
 * "url". The back button finishes the screen and then calls Common.back1, and the second header
 * button is hidden. JavaScript and built-in zoom are enabled on the WebView.
 */
package com.pelnevo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.hb.R;

/**
 * 内置浏览器，显示传入的标题和网页
 * 
 */
public class INsideWebActivity extends BaseActivity {
	private Button xujie_ip_cz_back01;
	private Button xujie_ip_cz01;
	private TextView xujie_ip_name_type01;
	private WebView info_wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webalert);

		xujie_ip_name_type01 = (TextView) findViewById(R.id.xujie_ip_name_type01);
		// A missing title extra gives null, which the TextView shows as empty text.
		xujie_ip_name_type01.setText(getIntent().getStringExtra("title"));
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);//返回
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(INsideWebActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setVisibility(View.GONE);

		info_wv = (WebView) findViewById(R.id.info_wv);
		WebSettings settings = info_wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		//页面内的链接仍在本界面打开
		info_wv.setWebViewClient(new WebViewClient());
		info_wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
