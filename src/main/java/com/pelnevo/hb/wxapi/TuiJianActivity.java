/*
 * Lets the user tick contacts from the application's shared contact list and invite them by text
 * message. On start it asks the server for the invite text (type 9, version "1.0"). The adapter's
 * check boxes keep m_PhoneNumber and numbers as a comma-terminated list of normalized numbers,
 * which the submit button sends to the server. postExecute handles replies by request_type: 11
 * stores the invite text in the local msg_db database and in smsContent, and 14 opens the
 * messaging app with the numbers and smsContent when the reply code is "0". A handler registered
 * with the application redraws the list when contacts reload.
 */
package com.pelnevo.hb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.contacts.KaguPhones;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.DatabaseHelper;
import com.pelnevo.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuiJianActivity extends BaseActivity
{

	private Button title_btn1;//返回
	private Button title_btn4;
	private TextView app_title_center;
	private ListView tuijianren;
	private Tadapter aTadapter;
	/**
	 * version and type are sent by submitGetMsg at startup; type also keys the invite text that
	 * postExecute stores in msg_db.
	 */
	private String version = "1.0";
	private int type = 9;
	/**
	 * Selected numbers, each normalized and followed by a comma, e.g. "138,139,"; numbers is
	 * reassigned to its string after every change.
	 */
	private StringBuilder m_PhoneNumber = new StringBuilder();

	/**
	 * Stays empty until a check box adds a number, and the submit button rejects an empty value
	 * with an error message.
	 */
	private String numbers = "";
	private ArrayList<KaguPhones> contactList = null;
	
	// 短信广播
	private static final String ACTION_SMS_SEND = "lab.sodino.sms.send";
	private static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
	private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";

	private SMSReceiver smsReceiver, sendReceiver, deliveryReceiver;
	
	/**
	 * Set from the server reply in postExecute; the submit button substitutes the bundled invite
	 * text while this still holds its initial literal.
	 */
	private String smsContent = "";

	private TestHander testHander = null;
	
	/**
	 * Must run after contactList is assigned, because the adapter built here keeps that list
	 * object; setContentView comes first so the findViewById calls find the layout's views.
	 */
	private void init()
	{
		setContentView(R.layout.tuijianhaoyou);
		title_btn1 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		title_btn1.setVisibility(View.VISIBLE);
		title_btn1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				Common.back1(TuiJianActivity.this,0);
			}
		});

		title_btn4 = (Button) findViewById(R.id.xujie_ip_cz01);
		title_btn4.setVisibility(View.VISIBLE);
		title_btn4.setText(getString(R.string.app_commend_3));//推荐好友提交
		title_btn4.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (!numbers.equals(""))
				{
					// Only replaced while smsContent is still the initial literal, so server text
					// received before the tap is kept.
					if(smsContent == ""){
						smsContent = getString(R.string.invite_sms_conent);
					}
					// numbers is passed as accumulated, trailing comma included; postExecute
					// strips that comma before sending the SMS.
					submitCommend(numbers);
				}
				else
				{
					Common.showErrorInfo(TuiJianActivity.this, R.string.tuijianzhanghao_tishi).show();
				}
			}
		});
		app_title_center = (TextView) findViewById(R.id.xujie_ip_name_type01);
		app_title_center.setText(getString(R.string.app_commend_1));
		tuijianren = (ListView) findViewById(R.id.tuijianhaoyou);

		// The adapter shares the list object, not a copy, so notifyDataSetChanged shows whatever
		// the application has changed in it.
		aTadapter = new Tadapter(this, contactList);
		tuijianren.setAdapter(aTadapter);
		// 系统联系人重新加载后刷新列表
		LanrerixApplication.getInstance().RegHandler2(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				aTadapter.notifyDataSetChanged();
			}
		});

		submitGetMsg(type, version);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be assigned before init, which hands this list to the adapter.
		contactList = LanrerixApplication.getInstance().contactList;
		init();
	}

	@Override
	public void postExecute(String Result)
	{
		// The dialog is dismissed before the empty check so it closes even when the reply is
		// empty.
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0)
		{
			return;
		}

		// request_type is not set in this class; it tells which request this reply answers.
		if (request_type == 11)
		{
			// The stored version is always "1.0", independent of the version field.
			String ver = "1.0";
			// 从后台收到消息后解析验证后写入本地数据库。
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			if (testHander != null)
			{
				Help help = testHander.getParsedData();
				if (help != null && !StringUtils.isNull(help.getCode()))
				{
					// Only code "0" counts as success; any other code leaves smsContent and the
					// database unchanged.
					if ("0".equals(help.getCode()))
					{
						DatabaseHelper dbHelper = new DatabaseHelper(TuiJianActivity.this, "msg_db", null, 1);
						// Rows under type 9 are deleted before the new text is inserted under the
						// same type.
						dbHelper.delete(type);
						dbHelper.insert(type, ver, help.getMsg());
						dbHelper.close();
						smsContent = help.getMsg();
					}
				}
			}

		}
		else if(request_type == 14){
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			if (testHander != null)
			{
				Help help = testHander.getParsedData();
				if (help != null && !StringUtils.isNull(help.getCode()))
				{
					if ("0".equals(help.getCode()))
					{
						// Every entry is appended with its comma, so any comma means the list ends
						// in one; dropping the last character turns "138,139," into "138,139".
						if(numbers.contains(",")){
							numbers = numbers.substring(0, numbers.length() -1);
						}
						sendSmS(numbers,smsContent);
					}
					else{
						// A non-zero code shows "send error"; a reply without a code is ignored
						// silently.
						Common.showErrorInfo(TuiJianActivity.this, "send error").show();
					}
				}
			}
		}
		
	}

	/**
	 * 发送短信.
	 * @param phoneNumbers 电话号码，多个号码用","号隔开
	 * @param content 邀请短信
	 */
	private void sendSmS(String phoneNumbers, String content)
	{
		// Several numbers stay comma separated inside the URI, e.g. "smsto:138,139"; the message
		// is not sent here but handed to the messaging app with sms_body prefilled.
		Uri smsToUri = Uri.parse("smsto:" + phoneNumbers);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", content);
		startActivity(mIntent);
		// Runs right after the composer is started, without waiting for the user to send.
		Common.back(this,0);
	}

	/**
	 * Lists each contact with a check box; checking or unchecking a row edits m_PhoneNumber and
	 * numbers in the enclosing activity.
	 */
	class Tadapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<KaguPhones> data;
		/**
		 * One inflated row per position, kept for the adapter's lifetime; getView ignores
		 * convertView and reuses the view stored for that position.
		 */
		Map<Integer, View> lmap = new HashMap<Integer, View>();

		public Tadapter(Context context, ArrayList<KaguPhones> data)
		{
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return data.size();
		}

		public Object getItem(int position)
		{
			return data.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// A row is inflated only the first time its position is shown; later calls get the
			// same view and holder back from lmap.
			if (lmap.get(position) == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tuijian_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.contact_tuijian);
				viewHolder.number = (TextView) convertView.findViewById(R.id.contact_haoma);
				viewHolder.xuanze = (CheckBox) convertView.findViewById(R.id.xuanze_haoyou);
				lmap.put(position, convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				convertView = lmap.get(position);
				viewHolder = (ViewHolder) convertView.getTag();

			}
			
			viewHolder.name.setText(data.get(position).getDisplayName());

			String tempNumber = data.get(position).getPhoneNum();
			// Dashes and spaces are removed for display and for the mobile check: "138-0000 0000"
			// becomes "13800000000".
			tempNumber = tempNumber.replaceAll("-", "");
			tempNumber = tempNumber.replaceAll(" ", "");
			viewHolder.number.setText(tempNumber);
			
			//标识非手机号码时，不允许checked.
			if (!PhoneUtilsFunction.IsValidMobileNo(tempNumber)) {
				// Because the row view is cached per position and nothing here makes it clickable
				// again, the check box of a non-mobile number stays unclickable.
				viewHolder.xuanze.setClickable(false);
			}
			

			// A new listener is set on every getView call, replacing the previous one on this
			// cached check box.
			viewHolder.xuanze.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						// The number is added only if the raw phone string is not already a
						// substring of the buffer; what is appended is the normalized form plus a
						// comma.
						if (!m_PhoneNumber.toString().contains(data.get(position).getPhoneNum()))
						{
							String tempNumber = data.get(position).getPhoneNum();
							tempNumber = tempNumber.replaceAll("-", "");
							tempNumber = tempNumber.replaceAll(" ", "");
							m_PhoneNumber.append(tempNumber + ",");
							numbers = m_PhoneNumber.toString();
						}
					}
					else
					{
						String tempNumber = data.get(position).getPhoneNum();
						tempNumber = tempNumber.replaceAll("-", "");
						tempNumber = tempNumber.replaceAll(" ", "");
						// 取消选择时同时从已选号码中移除，避免再次选择别的号码时被重新带回
						String entry = tempNumber + ",";
						// Example: with "138,139," unchecking 139 finds "139," at index 4 and
						// deletes characters 4 to 8, leaving "138,".
						int index = m_PhoneNumber.indexOf(entry);
						if (index >= 0)
						{
							m_PhoneNumber.delete(index, index + entry.length());
							numbers = m_PhoneNumber.toString();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Stored as each row view's tag so a cached row's widgets are reached without findViewById.
	 */
	private class ViewHolder
	{
		TextView name;
		TextView number;
		CheckBox xuanze;
	}

	/**
	 * Shows the action name followed by the broadcast result code for the send, delivery and
	 * incoming SMS actions.
	 */
	public class SMSReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionName = intent.getAction();

			int resultCode = getResultCode();
			if (actionName.equals(ACTION_SMS_SEND))
			{
				Common.showErrorInfo(TuiJianActivity.this, "ACTION_SMS_SEND" + resultCode).show();

			}
			else if (actionName.equals(ACTION_SMS_DELIVERY))
			{
				Common.showErrorInfo(TuiJianActivity.this, "ACTION_SMS_DELIVERY" + resultCode).show();

			}
			else if (actionName.equals(ACTION_SMS_RECEIVER))
			{
				Common.showErrorInfo(TuiJianActivity.this, "ACTION_SMS_RECEIVER" + resultCode).show();

			}
		}
	}
}
