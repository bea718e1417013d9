/*
 * Shows every call-log entry for the number passed in the launching intent. The header holds a
 * name, an entry count and a tappable number row, and there are actions to call, text, add to
 * contacts or delete. onCreate reads the extras, loads the entries into calllogList, and takes the
 * display name from the first entry that has one. It then wires the views, and the inner adapter
 * renders rows from that same list. The list is loaded only once, so a successful delete closes
 * the screen rather than refreshing it.
 */
package com.pelnevo.zjth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.CallLogData;
import com.pelnevo.Common;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.hb.R;

import java.util.ArrayList;

/**
 * 通话记录详情：列出某号码的通话记录，可拨打、发短信、添加到联系人、删除
 */
public class CallLogDetail extends BaseActivity {

	/**
	 * Pattern for each row's timestamp, to minute precision.
	 */
	private final String DATE_FORMAT = "yyyy-MM-dd kk:mm";

	private Button title_btn_back;

	private TextView mTitleView;

	private TextView mNameView;

	private TextView mTimesView;

	private LinearLayout mNumLayout;

	private ListView mListView;

	private View mSMSButton;

	private View mAddButton;

	private View mDELButton;

	// 号码
	private String number = null;

	// 1:在电话本中 0:不在电话本中
	private int inphone = 0;

	/**
	 * Stays empty when no entry carries a name, and the header then falls back to the raw number.
	 */
	private String name = "";

	/**
	 * Filled once in onCreate and handed to the adapter by reference, so the header count and the
	 * rows always come from the same list.
	 */
	private ArrayList<CallLogData> calllogList = new ArrayList<CallLogData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllogdetail);

		// Both values come from the caller's extras; when inphone is absent it defaults to 0,
		// which leaves the add-to-contacts button visible.
		number = getIntent().getStringExtra("number");
		inphone = getIntent().getIntExtra("inphone", 0);

		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(getString(R.string.calllog_detail_title));

		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Same exit sequence as a successful delete further down.
				Common.back1(CallLogDetail.this, 0);
			}
		});

		mNameView = (TextView) findViewById(R.id.callogdetail_name);
		mTimesView = (TextView) findViewById(R.id.callogdetail_times);
		mNumLayout = (LinearLayout) findViewById(R.id.calllogdetail_num_layout);
		mListView = (ListView) findViewById(R.id.calllogdetail_list);
		mSMSButton = findViewById(R.id.calllogdetail_sms_button);
		mAddButton = findViewById(R.id.calllogdetail_edit_add);
		mDELButton = findViewById(R.id.calllogdetail_button_del);

		// 该号码的全部通话记录，新的在前
		PhoneUtilsFunction.getCallLogByNumber(this, number, calllogList);
		// The entries are newest first, so the name used is the most recent non-empty one recorded
		// for this number.
		for (CallLogData data : calllogList) {
			if (data.name != null && data.name.length() > 0) {
				name = data.name;
				break;
			}
		}
		// Example: no entry has a name, so name stays "" and the header shows the number itself.
		mNameView.setText(name.length() > 0 ? name : number);
		// Counts log entries. It is never updated afterwards because the list is not reloaded.
		mTimesView.setText(getString(R.string.calllogdetail_times,
				calllogList.size()));

		// 号码行，点击拨打
		View view = LayoutInflater.from(this).inflate(
				R.layout.calllog_detail_number_view, null);
		((TextView) view.findViewById(R.id.contact_detail_number_type))
				.setText(PhoneUtilsFunction.IsValidMobileNo(number) ? getString(R.string.phone_type_mobile)
						: getString(R.string.phone_type_other));
		((TextView) view.findViewById(R.id.contact_detail_number_no))
				.setText(number);
		// The whole row dials. The call target goes through Common's static fields instead of
		// arguments, so both fields are set before submitCall runs.
		view.findViewById(R.id.calllog_detail_num_call_layout)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.iCallNumber = number;
						Common.iCallName = name;
						Common.submitCall(CallLogDetail.this, CallLogDetail.this,
								0, -1, 0);
					}
				});
		// Added at runtime into the placeholder layout, one row per onCreate.
		mNumLayout.addView(view);

		mListView.setAdapter(new CalllogDetailAdapter(this, calllogList));

		mSMSButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The smsto: URI opens a compose screen addressed to the number, with an empty
				// body.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ number));
				startActivity(i);
				Common.back(CallLogDetail.this, 0);
			}
		});

		// 已在电话本中的号码不再显示添加按钮
		if (inphone == 1) {
			mAddButton.setVisibility(View.GONE);
		} else {
			mAddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the contacts insert screen with the phone field prefilled; the user
					// finishes and saves the contact there.
					Intent i = new Intent(Intent.ACTION_INSERT,
							ContactsContract.Contacts.CONTENT_URI);
					i.putExtra(Intents.Insert.PHONE, number);
					startActivity(i);
					Common.back(CallLogDetail.this, 0);
				}
			});
		}

		mDELButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion asks first. The negative button has no listener, so cancelling only
				// dismisses the dialog.
				View title = LayoutInflater.from(CallLogDetail.this).inflate(
						R.layout.dialog_title, null);
				new AlertDialog.Builder(CallLogDetail.this)
						.setCustomTitle(title)
						.setMessage(R.string.dialog_del_calllog)
						.setNegativeButton(R.string.app_cancel, null)
						.setPositiveButton(R.string.app_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes all entries for the number at once. On success
										// the screen closes, because its list and count would be
										// stale; on failure it stays open with the rows unchanged.
										if (PhoneUtilsFunction
												.deleteCallLogByNumber(
														CallLogDetail.this,
														number)) {
											Common.showErrorInfo(
													CallLogDetail.this,
													R.string.callLog_delete_success)
													.show();
											finish();
											Common.back1(CallLogDetail.this, 0);
										} else {
											Common.showErrorInfo(
													CallLogDetail.this,
													R.string.calllog_detail_has_del_fail)
													.show();
										}
									}
								}).show();
			}
		});
	}

	/**
	 * 通话记录列表：类型、时长、时间
	 */
	class CalllogDetailAdapter extends BaseAdapter {
		Context context;
		private ArrayList<CallLogData> arraylist;

		/**
		 * Keeps the list by reference; the activity does not change it after setAdapter, so no
		 * change notification is needed.
		 */
		public CalllogDetailAdapter(Context context, ArrayList<CallLogData> list) {
			this.context = context;
			arraylist = list;
		}

		@Override
		public int getCount() {
			// Tolerates null, although the activity always passes its non-null field.
			return arraylist == null ? 0 : arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return arraylist == null ? null : arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogData data = arraylist.get(position);
			// A new row is inflated only when no recycled row is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.calllogdetail_item, null);
			}
			TextView typeView = (TextView) convertView
					.findViewById(R.id.calllogdetail_item_type);
			TextView durationView = (TextView) convertView
					.findViewById(R.id.calllogdetail_item_duration);
			TextView dateView = (TextView) convertView
					.findViewById(R.id.calllogdetail_item_date);

			// The type is stored as a string. Null maps to 0, which matches none of the three
			// constants and so gives an empty label; a non-numeric string would throw
			// NumberFormatException.
			int type = data.type == null ? 0 : Integer.parseInt(data.type);
			if (type == CallLog.Calls.INCOMING_TYPE) {
				typeView.setText(context.getString(R.string.calllog_type_in));
			} else if (type == CallLog.Calls.OUTGOING_TYPE) {
				typeView.setText(context.getString(R.string.calllog_type_out));
			} else if (type == CallLog.Calls.MISSED_TYPE) {
				typeView.setText(context.getString(R.string.call_wjdh));
			} else {
				typeView.setText("");
			}
			// 呼出时长为0为未接通，未接来电不显示时长
			if (type == CallLog.Calls.MISSED_TYPE) {
				durationView.setText("");
			} else if (data.duration == 0 && type == CallLog.Calls.OUTGOING_TYPE) {
				durationView.setText(context.getString(R.string.calllog_call_wjt));
			} else {
				// Every other case, including an incoming call of 0 seconds or an unknown type,
				// shows the seconds through the calllogdetail_sec format.
				durationView.setText(context.getString(R.string.calllogdetail_sec,
						data.duration));
			}
			// date holds epoch milliseconds as text, which is parsed to the long that
			// DateFormat.format expects.
			if (data.date != null && data.date.length() > 0) {
				dateView.setText(DateFormat.format(DATE_FORMAT,
						Long.parseLong(data.date)));
			}
			return convertView;
		}
	}
}
