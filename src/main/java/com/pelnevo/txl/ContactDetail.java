/*
 * Shows the phone numbers of the contact named in Common.iCallName and lets the user call one,
 * send an invite SMS or delete the contact. onCreate builds one clickable row per number that
 * PhoneUtilsFunction.getContactphone puts in dataArray; a tap stores the row's number in
 * Common.iCallNumber and calls submitCall. The SMS button sends a request through submitGetMsg,
 * whose reply comes back in postExecute. That method picks the message text and opens the SMS
 * composer with startActivityForResult, and onActivityResult then calls submitCommend. Deleting
 * looks up the contact ID by display name and removes its raw contacts.
 */
package com.pelnevo.txl;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.config.Switchs;
import com.pelnevo.contacts.phoneData;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.DatabaseHelper;
import com.pelnevo.tools.LocalTools;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;

import java.util.ArrayList;

public class ContactDetail extends BaseActivity {

	/**
	 * Request code that ties the SMS composer started in postExecute to onActivityResult.
	 */
	private final int SMS_SEND = 1412;

	private Button title_btn_back;

	private Button title_btn_edit;

	private TextView mNameView;

	private LinearLayout mLayout;

	private LinearLayout mSMSButton;

	private LinearLayout mDELButton;

	private TextView dispname;

	ArrayList<phoneData> dataArray = new ArrayList<phoneData>();

	private String version = "1.0";

	/**
	 * Passed as the type to submitGetMsg and used as the key when the invite text is stored in or
	 * read from local storage.
	 */
	private int type = 11;

	private String sms_body = "";

	/**
	 * Comes from the "position" extra; 0 makes rows show and dial Switchs.serviceTel, and it is
	 * passed on to Common.submitCall.
	 */
	private int position = -1;

	/**
	 * From the "number" extra; it is the SMS recipient and the number dialled from the fallback
	 * row.
	 */
	private String number = null;

	private TestHander testHander = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);

		mNameView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		dispname = (TextView) findViewById(R.id.contact_detail_dispname);
		mLayout = (LinearLayout) findViewById(R.id.contact_detail_layout);
		mSMSButton = (LinearLayout) findViewById(R.id.contact_detail_sms_button);
		mDELButton = (LinearLayout) findViewById(R.id.contact_detail_del_button);

		mNameView.setText(getString(R.string.app_name));
		dispname.setText(Common.iCallName);

		position = getIntent().getIntExtra("position", -1);
		number = getIntent().getStringExtra("number");

		title_btn_back = (Button) findViewById(R.id.xujie_ip_cz_back01);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ContactDetail.this, 0);

			}
		});

		title_btn_edit = (Button) findViewById(R.id.xujie_ip_cz01);
		title_btn_edit.setVisibility(View.GONE);
		title_btn_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				i.putExtra(Intents.Insert.PHONE, Common.iCallNumber);
				i.putExtra(Intents.Insert.NAME, Common.iCallName);
				startActivity(i);
				Common.back(ContactDetail.this, 0);
			}
		});

		PhoneUtilsFunction.getContactphone(this, dataArray);

		// With no numbers found, a single row labelled "other" is shown; unless position is 0, it
		// displays Common.iCallNumber but a tap dials the intent's number.
		if (dataArray.isEmpty()) {
			// 这里要区分 地服的情况。
			View view = LayoutInflater.from(this).inflate(
					R.layout.contact_detail_number_view, null);
			((TextView) view.findViewById(R.id.contact_detail_number_type))
					.setText(getString(R.string.phone_type_other));
			if (position == 0) {
				((TextView) view.findViewById(R.id.contact_detail_number_no))
						.setText(Switchs.serviceTel);
			} else {
				((TextView) view.findViewById(R.id.contact_detail_number_no))
						.setText(Common.iCallNumber);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 0) {
						Common.iCallNumber = Switchs.serviceTel;
					} else {
						Common.iCallNumber = number;
					}
					submitCall();

				}
			});
			mLayout.addView(view);

		} else {
			for (int i = 0; i < dataArray.size(); i++) {
				// The local String type shadows the int field of the same name only within this
				// loop body.
				String type = parseType(dataArray.get(i).type);
				View view = LayoutInflater.from(this).inflate(
						R.layout.contact_detail_number_view, null);
				((TextView) view.findViewById(R.id.contact_detail_number_type))
						.setText(type);

				// 每行显示并拨打自己的号码，只有客服（position 0）拨客服号码
				final String rowNumber = position == 0 ? Switchs.serviceTel : dataArray.get(i).number;

				((TextView) view.findViewById(R.id.contact_detail_number_no))
						.setText(rowNumber);

				// rowNumber is a fresh final per iteration, so each listener keeps its own value;
				// two numbers give two rows that each dial their own.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.iCallNumber = rowNumber;
						submitCall();
					}
				});
				mLayout.addView(view);

			}

		}

		mSMSButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is requested for an empty number, since it becomes the SMS recipient.
				if (!number.equals("")) {
					submitGetMsg(type, version);
				}
			}
		});

		mDELButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View title = LayoutInflater.from(ContactDetail.this).inflate(
						R.layout.dialog_title, null);
				new AlertDialog.Builder(ContactDetail.this)
						.setCustomTitle(title)
						.setMessage(R.string.contact_detail_dialog_del)
						.setNegativeButton(R.string.app_cancel, null)
						.setPositiveButton(R.string.app_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ContentResolver cr = getContentResolver();
										// Matches contacts by exact display name; when several
										// share it, only the first row's ID is used.
										Cursor c = cr.query(
												ContactsContract.Contacts.CONTENT_URI,
												new String[] { Contacts._ID },
												Contacts.DISPLAY_NAME + "=?",
												new String[] { Common.iCallName },
												null);
										int id = -1;
										// With no match nothing is deleted and no message is
										// shown; if moveToFirst fails, id stays -1, the delete
										// matches no rows and the failure message appears.
										if (c != null && c.getCount() > 0) {
											if (c.moveToFirst()) {
												id = c.getInt(c
														.getColumnIndex(Contacts._ID));
											}
											// Removes every raw contact linked to that contact ID;
											// a count of 0 means nothing was deleted and shows the
											// failure message.
											int result = cr.delete(
													ContactsContract.RawContacts.CONTENT_URI,
													ContactsContract.RawContacts.CONTACT_ID + "=?",
													new String[] { String
															.valueOf(id) });
											if (result == 0) {
												Common.showErrorInfo(
														ContactDetail.this,
														R.string.contact_detail_del_failed)
														.show();
											} else {
												Common.deleteContactFlag = true;
												Common.deleteCalllogFlag = true;
												finish();
											}
										}
										Common.closeCursor(c);
									}
								}).show();
			}
		});

	}

	private void submitCall() {
		// Every caller in this class sets Common.iCallNumber just before calling this.
		Common.submitCall(this, this, 0, position, 0);
	}

	/**
	 * Only home, work and mobile get their own labels; any other kind, including custom ones, maps
	 * to the "other" string.
	 */
	private String parseType(int type) {
		String home = getString(R.string.phone_type_home);
		String work = getString(R.string.phone_type_work);
		String mobile = getString(R.string.phone_type_mobile);
		String other = getString(R.string.phone_type_other);
		String returnStr = "";
		switch (type) {
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			returnStr = home;
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			returnStr = work;
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			returnStr = mobile;
			break;
		default:
			returnStr = other;
			break;
		}
		return returnStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// submitCommend runs when the SMS composer returns, whatever resultCode is, so also after
		// the user backs out.
		switch (requestCode) {
		case SMS_SEND:
			submitCommend(number);
			break;
		default:
			break;
		}
	}

	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:" + Result);
		dismissDialog();
		// An empty reply does nothing beyond dismissDialog.
		if (!"".equals(Result) && Result.length() != 0) {
			if (request_type == 11) {
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				String code = "";
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null && !StringUtils.isNull(help.getCode())) {
						code = help.getCode();
					}
				}

				// 服务器返回"0"时用返回的邀请短信并存入本地，否则用本地保存的
				if ("0".equals(code)) {
					sms_body = testHander.getParsedData().getMsg();
					// The server's text replaces what is stored under this type and version: the
					// old entry is deleted, then the new one inserted, and the helper closed.
					DatabaseHelper dbHelper = new DatabaseHelper(this, "msg_db", null, 1);
					dbHelper.delete(type);
					dbHelper.insert(type, version, sms_body);
					dbHelper.close();
				} else {
					// When no local text exists, sms_body keeps its earlier value, which is "" on
					// first use or the text from a previous reply.
					String str = LocalTools.getLocalMsg(this, type, version);
					if (str != null) {
						sms_body = str;
					}
				}
				// Falls back to the built-in text, so after this line sms_body is never empty.
				if (sms_body == null || sms_body.length() == 0) {
					sms_body = getString(R.string.invite_sms_conent);
				}
				if (sms_body != null) {
					// The smsto URI targets number and the body extra pre-fills the message;
					// starting it with SMS_SEND routes the return to onActivityResult.
					Uri sms = Uri.parse("smsto:" + number);
					Intent i = new Intent(Intent.ACTION_SENDTO, sms);
					i.putExtra("sms_body", sms_body);
					startActivityForResult(i, SMS_SEND);
					Common.back(ContactDetail.this, 0);
				}
			} else if (request_type == 14) {
				if (Result != null && Result.length() > 0) {
					testHander = new TestHander();
					ParseXmlTools.XmlParse(Result, testHander);
					if (testHander != null) {
						Help help = testHander.getParsedData();
						if (help != null
								&& !StringUtils.isNull(help.getCode())) {
							help.getCode();
						}
					}
				}
			}
		}
	}
}
