/*
 * Shows the stored messages of one category, chosen by the "type" intent extra, and opens a tapped
 * message's link in an in-app web screen. init reads the rows of that type through MessageDBUtil,
 * marks the first row's state as 1 and saves it back, then gives the same list object to a
 * MessageListAdapter. Taps index into that shared list, so a row position in onItemClick is the
 * row the adapter shows.
 */
package com.pelnevo.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Message;
import com.pelnevo.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<Message> list;
	private TextView message_detaile;
	private TextView xujie_ip_name_type01;
	private Button xujie_ip_cz_back01;
	private ListView detail_content_item;
	private List<Map<String, Object>> data = null;
	private MessageListAdapter mAdapter;
	private int position;
	private MessageDBUtil mDBUtil;
	private Message message;

	private void init() {

		xujie_ip_cz_back01 = (Button) this
				.findViewById(R.id.xujie_ip_cz_back01);
		// finish only marks the screen to close, so Common.back1 still runs on this activity
		// afterwards.
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDetailActivity.this.finish();
				Common.back1(MessageDetailActivity.this, 0);

			}
		});
		// Starts as an empty list, so a type other than 6, 7, 12 or 13 leaves the screen with no
		// rows rather than a null list.
		list = new ArrayList<Message>();

		message_detaile = (TextView) this.findViewById(R.id.message_detaile);

		detail_content_item = (ListView) this
				.findViewById(R.id.detail_content_item);
		data = new ArrayList<Map<String, Object>>();
		xujie_ip_name_type01 = (TextView) this
				.findViewById(R.id.xujie_ip_name_type01);

		// Each of the four type codes picks its own title string and queries only rows of that
		// type; the branches differ only in those two values.
		if (getIntent().getStringExtra("type").equals("6")) {
			xujie_ip_name_type01.setText(getString(R.string.system_message));

			list = (ArrayList<Message>) mDBUtil.queryType("6", null);

			if (list.size() > 0) {
				// Only the first row returned is set to state 1 and written back under the same
				// type; the other rows keep their state, and with no rows nothing is written.
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0), "6");
			}
		} else if (getIntent().getStringExtra("type").equals("7")) {

			xujie_ip_name_type01.setText(getString(R.string.more_title_1));

			list = (ArrayList<Message>) mDBUtil.queryType("7", null);

			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0), "7");
			}
		}

		else if (getIntent().getStringExtra("type").equals("12")) {

			xujie_ip_name_type01.setText(getString(R.string.message_notice_title));

			list = (ArrayList<Message>) mDBUtil.queryType("12", null);

			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0), "12");
			}
		}else if (getIntent().getStringExtra("type").equals("13")) {

			xujie_ip_name_type01.setText(getString(R.string.message_service_title));

			list = (ArrayList<Message>) mDBUtil.queryType("13", null);

			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0), "13");
			}
		}

		mAdapter = new MessageListAdapter(this, list);
		detail_content_item.setAdapter(mAdapter);
		detail_content_item.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.message_detaile);

		// Must come before init, which queries mDBUtil straight away.
		mDBUtil = new MessageDBUtil(MessageDetailActivity.this);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position comes from the list view, so it stays within list while the adapter shows this
		// same list.
		Message message = list.get(position);

		// Offline, only the error is shown; online, a URL that fails StringUtils.isHttpUrl is
		// ignored without any message.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			String url = message.getUrl();
			if (StringUtils.isHttpUrl(url)) {
				Intent intent = new Intent(this, INsideWebActivity.class);
				intent.putExtra("title", message.getTitle());
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}

	}
}
