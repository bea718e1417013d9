/*
 * Lists the face values of one pay method and opens ChongzhiActivity with the chosen value. The
 * pay type, title and target number arrive in the "key" bundle. The values come from the cardlist
 * string array, and each is wrapped in a formatted label. The click handler passes the raw value
 * on, together with the pay type and title under new key names.
 */
package com.pelnevo.hb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.hb.R;

import java.util.ArrayList;

/**
 * 某一充值方式的面值列表，选中面值后进入充值卡充值
 */
public class ChongZhiListSubActivity extends BaseActivity {

	private Button xujie_ip_cz_back01;// 返回
	private Button xujie_ip_cz01;
	private TextView mTitleView;
	private ListView chongzhisub_list;
	/**
	 * These fields are copied from the incoming bundle and forwarded unchanged on every click.
	 */
	private String type = "";// 充值类型
	private String title = "";
	private String phoneNum = "";// 被充值的号码
	private String[] moneys;// 面值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhisublist);
		Bundle bundle = getIntent().getBundleExtra("key");
		type = bundle.getString("type");
		title = bundle.getString("title");
		phoneNum = bundle.getString("phoneNum");

		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(title);
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChongZhiListSubActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setVisibility(View.GONE);

		// The raw values are kept in this array because the list shows formatted labels, and the
		// click handler needs the plain value.
		moneys = getResources().getStringArray(R.array.cardlist);
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < moneys.length; i++) {
			items.add(getString(R.string.chongzhi_8, moneys[i]));
		}
		chongzhisub_list = (ListView) findViewById(R.id.chongzhisub_list);
		chongzhisub_list.setAdapter(new ArrayAdapter<String>(this,
				R.layout.sub_list_item, R.id.top_title, items));
		chongzhisub_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("m_mtype", type);
				bundle.putString("m_title", title);
				// The labels were built in the same order as moneys, so the list position indexes
				// the raw value directly.
				bundle.putString("m_money", moneys[position]);
				bundle.putString("phoneNum", phoneNum);
				intent.putExtra("key", bundle);
				intent.setClass(ChongZhiListSubActivity.this, ChongzhiActivity.class);
				startActivity(intent);
				Common.back(ChongZhiListSubActivity.this, 0);
			}
		});
	}
}
