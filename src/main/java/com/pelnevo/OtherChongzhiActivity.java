/*
 * Recharge screen for another person's number. It reads its title from the bundle under "key" and
 * the payment methods from the serialized "paylistXml" extra, and lists every method except type
 * "8". A tap first checks the typed number, then opens the IP-card screen for type "3" or the
 * generic sub-list screen for any other type, passing the number along.
 */
package com.pelnevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.adapter.SimpleAdapterUtils;
import com.pelnevo.domxml.PayListXml;
import com.pelnevo.domxml.Paylist;
import com.pelnevo.hb.R;
import com.pelnevo.hb.wxapi.ChongZhiListSubActivity;
import com.pelnevo.hb.wxapi.ChongzhiIPCardActivity;

import java.util.ArrayList;

/**
 * 为他人充值：输入号码，选择充值方式
 */
public class OtherChongzhiActivity extends BaseActivity {

	private Button xujie_ip_cz_back01;// 返回
	private Button xujie_ip_cz01;
	private TextView mTitleView;
	private TextView telphoneNume;
	private EditText inputtelphoneNum;// 被充值的号码
	private ListView other_chongzhi_list;// 充值方式
	/**
	 * Holds only the filtered methods, so a list position from the click listener indexes this
	 * list directly.
	 */
	private ArrayList<Paylist> payList = new ArrayList<Paylist>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_chongzhi_ui);
		// Both extras are required: a missing "key" bundle fails at the title lookup, and a
		// missing PayListXml fails when the methods are filtered.
		Bundle bundle = getIntent().getBundleExtra("key");
		PayListXml payListXml = (PayListXml) getIntent().getSerializableExtra("paylistXml");

		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(bundle.getString("title"));
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(OtherChongzhiActivity.this, 0);
			}
		});
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setVisibility(View.GONE);

		telphoneNume = (TextView) findViewById(R.id.telphoneNume);
		telphoneNume.setText(R.string.other_chongzhi_number);
		inputtelphoneNum = (EditText) findViewById(R.id.inputtelphoneNum);
		inputtelphoneNum.setHint(R.string.chongzhi_input_number);

		// 去掉“为他人充值”本身，其余充值方式都可用
		for (Paylist pl : payListXml.payList) {
			// Order from the server is kept; only matching entries are skipped.
			if (!"8".equals(pl.type)) {
				payList.add(pl);
			}
		}
		other_chongzhi_list = (ListView) findViewById(R.id.other_chongzhi_list);
		other_chongzhi_list.setAdapter(SimpleAdapterUtils.getMenuAdapter(payList,
				this, R.layout.more_list_item01));
		other_chongzhi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The input is trimmed before validation, so " 13912345678 " is accepted and the
				// trimmed form is what gets passed on.
				String number = inputtelphoneNum.getText().toString().trim();
				if (!PhoneUtilsFunction.IsValidMobileNo(number)) {
					Common.showErrorInfo(OtherChongzhiActivity.this,
							R.string.chongzhi_input_number_error).show();
					return;
				}
				Paylist pl = payList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The two targets read different keys: type "3" expects m_mtype and m_title, the
				// others expect type and title, and both read phoneNum.
				if ("3".equals(pl.type)) {
					bundle.putString("m_mtype", pl.type);
					bundle.putString("m_title", pl.title);
					bundle.putString("phoneNum", number);
					intent.setClass(OtherChongzhiActivity.this, ChongzhiIPCardActivity.class);
				} else {
					bundle.putString("type", pl.type);
					bundle.putString("title", pl.title);
					bundle.putString("phoneNum", number);
					intent.setClass(OtherChongzhiActivity.this, ChongZhiListSubActivity.class);
				}
				// The bundle is wrapped under "key", the same way this screen receives its own
				// arguments.
				intent.putExtra("key", bundle);
				startActivity(intent);
				Common.back(OtherChongzhiActivity.this, 0);
			}
		});
	}
}
