/*
 * Shows the four message categories, each with its unread count, latest title and date. onCreate
 * asks for messages newer than the local ones. postExecute stores a type-21 reply through
 * NewMessageHander and redraws, and onResume redraws from the database every time the screen
 * returns. The types array and the four id arrays are parallel: index i in each belongs to the
 * same category, so they must keep the same length and order.
 */
package com.pelnevo.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Message;
import com.pelnevo.parse.test.NewMessageHander;

import java.util.List;

/**
 * 我的消息
 * 
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private TextView index_left_tx2;
	private TextView index_center_tx2;
	private MessageDBUtil mDBUtil;

	//消息类型：系统消息、优惠活动、最新通告、服务信息
	private String[] types = { "6", "7", "12", "13" };
	private int[] type_ids = { R.id.vkoov_message_type_6, R.id.vkoov_message_type_7,
			R.id.vkoov_message_type_12, R.id.vkoov_message_type_13 };
	//未读条数
	private int[] tiaoshu_ids = { R.id.xiaoxi_6_tiaoshu, R.id.xiaoxi_7_tiaoshu,
			R.id.xiaoxi_12_tiaoshu, R.id.xiaoxi_13_tiaoshu };
	//最新一条消息的标题
	private int[] conetnt_ids = { R.id.message_item_conetnt_6, R.id.message_item_conetnt_7,
			R.id.message_item_conetnt_12, R.id.message_item_conetnt_13 };
	//最新一条消息的日期
	private int[] time_ids = { R.id.message_time_6, R.id.message_time_7,
			R.id.message_time_12, R.id.message_time_13 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_ui);
		position = 1;

		index_left_tx2 = (TextView) findViewById(R.id.index_left_tx2);
		index_left_tx2.setVisibility(View.GONE);
		index_center_tx2 = (TextView) findViewById(R.id.index_center_tx2);
		index_center_tx2.setVisibility(View.VISIBLE);
		index_center_tx2.setText(R.string.bar_message);

		for (int i = 0; i < type_ids.length; i++) {
			findViewById(type_ids[i]).setOnClickListener(this);
		}

		mDBUtil = new MessageDBUtil(this);
		//按本地各类消息的最新版本号获取新消息
		String version = mDBUtil.queryMaxVersion("6") + mDBUtil.queryMaxVersion("7")
				+ mDBUtil.queryMaxVersion("12") + mDBUtil.queryMaxVersion("13");
		submitGetSysMsg(0, version);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
	}

	/**
	 * 刷新四类消息的最新标题、日期和未读条数
	 */
	private void showMessages() {
		for (int i = 0; i < types.length; i++) {
			List<Message> list = mDBUtil.queryType(types[i], null);
			int tiaoshu = 0;
			for (int j = 0; j < list.size(); j++) {
				// A state of 0 counts as unread; any other value is treated as read.
				if (list.get(j).getState() == 0) {
					tiaoshu++;
				}
			}
			TextView tiaoshuView = (TextView) findViewById(tiaoshu_ids[i]);
			// Badge rules: 0 hides the badge, 1 to 99 shows the number, and a count of 150, for
			// example, shows "99+".
			if (tiaoshu <= 0) {
				tiaoshuView.setVisibility(View.GONE);
			} else if (tiaoshu <= 99) {
				tiaoshuView.setVisibility(View.VISIBLE);
				tiaoshuView.setText(tiaoshu + "");
			} else {
				tiaoshuView.setVisibility(View.VISIBLE);
				tiaoshuView.setText("99+");
			}

			String title = "";
			String data_time = "";
			if (list.size() > 0) {
				// The first row returned by queryType is shown as the newest, so this depends on
				// that method's ordering.
				title = list.get(0).getTitle();
				data_time = list.get(0).getDatetime();
				// Only the first 10 characters are kept, so a 19-character datetime shows just its
				// first 10; shorter values are left as they are.
				if (data_time != null && data_time.length() > 10) {
					data_time = data_time.substring(0, 10);
				}
			}
			((TextView) findViewById(conetnt_ids[i])).setText(title);
			((TextView) findViewById(time_ids[i])).setText(data_time);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < type_ids.length; i++) {
			if (v.getId() == type_ids[i]) {
				Intent intent = new Intent(this, MessageDetailActivity.class);
				intent.putExtra("type", types[i]);
				startActivity(intent);
				Common.back(this, 1);
			}
		}
	}

	/**
	 * 获取新消息返回的内容，逐条存入本地数据库
	 */
	@Override
	public void postExecute(String result) {
		if (result == null || 0 == result.length()) {
			return;
		}
		if (request_type == 21) {
			new NewMessageHander(this).getMessageItems(result);
			showMessages();
		}
	}
}
