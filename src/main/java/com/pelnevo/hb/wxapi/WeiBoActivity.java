/*
 * Offers a list of share channels and sends the default share text through the chosen one. The
 * name, icon, package and error arrays are parallel and indexed by list position, so all four must
 * keep the same length and order. Position 0 opens an SMS composer. The other positions go through
 * shareTo, which first checks that the client app is installed.
 */
package com.pelnevo.hb.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.adapter.SimpleAdapterUtils;
import com.pelnevo.hb.R;

/**
 * 晒单：选择分享方式
 * 
 */
public class WeiBoActivity extends BaseActivity {
	private Button xujie_ip_cz_back01;
	private Button xujie_ip_cz01;
	private TextView xujie_ip_name_type01;
	private TextView vkoov_share_title;
	private TextView vkoov_share_bottom;
	private ListView weibo_type_list;

	//分享方式：短信、微信、腾讯微博、新浪微博
	int[] share_name_array = { R.string.share_tengxun_duanxin, R.string.share_tengxun_weixin,
			R.string.share_tengxun_weibo, R.string.share_xinlang_weibo };
	/**
	 * Each icon sits at the same index as its name in share_name_array.
	 */
	int[] share_image_array = { R.drawable.message, R.drawable.weixin,
			R.drawable.tengxun, R.drawable.xinlang };
	//各客户端的包名，短信不需要
	String[] share_package_array = { "", "com.tencent.mm", "com.tencent.WBlog", "com.sina.weibo" };
	//客户端未安装时的提示
	int[] share_error_array = { 0, R.string.vkoov_wx_no_installo,
			R.string.hyzq_wb_clent_error, R.string.hyzq_wb_clent_error };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list);

		xujie_ip_name_type01 = (TextView) findViewById(R.id.xujie_ip_name_type01);
		xujie_ip_name_type01.setText(R.string.app_chongzhika_20);
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);//返回
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(WeiBoActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setVisibility(View.GONE);

		vkoov_share_title = (TextView) findViewById(R.id.vkoov_share_title);
		vkoov_share_title.setText(R.string.share_title_friend);
		vkoov_share_bottom = (TextView) findViewById(R.id.vkoov_share_bottom);
		vkoov_share_bottom.setText(R.string.share_title_bottom);

		weibo_type_list = (ListView) findViewById(R.id.weibo_type_list);
		weibo_type_list.setAdapter(SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item,
				share_name_array, share_image_array));
		weibo_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String shareText = getString(R.string.share_text_default);
				if (position == 0) {//短信分享
					// The "smsto:" URI with no recipient opens a composer with an empty recipient
					// field and the body prefilled through "sms_body".
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					intent.putExtra("sms_body", shareText);
					startActivity(intent);
				} else {
					shareTo(share_package_array[position], share_error_array[position], shareText);
				}
			}
		});
	}

	/**
	 * 用客户端分享，未安装时提示
	 */
	private void shareTo(String packageName, int errorTip, String shareText) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// the exception is used as the installed check.
			getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Common.showErrorInfo(this, errorTip).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		// Restricting the intent to the package sends the text straight to that client instead of
		// showing a chooser.
		intent.setPackage(packageName);
		startActivity(intent);
	}
}
