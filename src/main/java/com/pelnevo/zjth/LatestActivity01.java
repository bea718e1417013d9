/*
 * Shows the device call log, merged by number, in a list under a rotating advert pager, with an
 * on-screen dial pad that types into a field the soft keyboard cannot open. Each pad key goes
 * through keyPressed into numberTextView; keyboardState then copies the text into the title view,
 * whose watcher swaps the pager for contact matches when the text starts with 0, 1 or +. A row tap
 * or the call key stores the number in Common.iCallNumber before Common.submitCall, and the
 * context menu deletes one number or the whole log and reloads. onStart schedules a background
 * task that advances the pager through a main-thread Handler, and onStop shuts it down; onPause
 * sets isRequest so the next onResume reloads contacts and the log. postExecute reads a balance
 * reply as JSON or XML depending on Contants.IS9527.
 */
package com.pelnevo.zjth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.CallLogData;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.PhoneUtilsFunction;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.adapter.MarketHeadAdapter;
import com.pelnevo.config.Switchs;
import com.pelnevo.contacts.ContactTool;
import com.pelnevo.hb.R;
import com.pelnevo.http.Contants;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.YECX;
import com.pelnevo.parse.test.YECXHander;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;
import com.pelnevo.tools.Tools;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LatestActivity01 extends BaseActivity implements
LanrerixActivity.KeyInterface, View.OnClickListener, AdapterView.OnItemClickListener,
LanrerixActivity.OnTabReselectListener, ViewPager.OnPageChangeListener {

	/**
	 * Pattern for the row date in getView; "hh" is the 12-hour clock with no AM/PM marker, so
	 * 14:05 on 3 March shows as "03-03,02:05".
	 */
	private final String DATE_FORMAT = "MM-dd,hh:mm";
	private TextView emptyText;
	/**
	 * Created anew in each onResume; ViewPagerTask sends to it from the executor thread when
	 * adList is empty, and it re-selects currentItem.
	 */
	Handler jzth_handler;
	TextView mCenterTextView;
	
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableMissed;
	protected String sort = "DESC";
	/**
	 * Adapter over the filtered call log, rebuilt by setListItemAdapter; the title watcher puts it
	 * back on the list when the dial text is cleared.
	 */
	CalllogAdapter calllogAdapter = null;
	EditText numberTextView = null;
	ImageButton btn1 = null;
	ImageButton btn2 = null;
	ImageButton btn3 = null;
	ImageButton btn4 = null;
	ImageButton btn5 = null;
	ImageButton btn6 = null;
	ImageButton btn7 = null;
	ImageButton btn8 = null;
	ImageButton btn9 = null;
	ImageButton btn10 = null;
	ImageButton btn11 = null;
	ImageButton btn12 = null;
	ImageButton btnCall = null;
	ImageView btnDel = null;
	ImageButton btnAdd = null;
	ImageButton pop_key_btn_txl = null;
	/**
	 * Contact matches for the current dial prefix; onItemClick reads it when itemType is 1.
	 */
	ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	/**
	 * Merged call-log entries, one per number, in query order; the adapter gets a filtered copy,
	 * not this list.
	 */
	ArrayList<CallLogData> calllogList = new ArrayList<CallLogData>();
	/**
	 * Device contacts searched by the title watcher; filled in init and handed to getPhoneContacts
	 * again in onResume after a pause.
	 */
	ArrayList<CallLogData> contactList = new ArrayList<CallLogData>();
	/**
	 * True while the dial field holds non-blank text. The watcher on mCenterTextView searches
	 * contacts only while this is set.
	 */
	private boolean inDial;
	private ListView zuijintonghu_list;
	private LinearLayout vkoov_latest_btn;
	/**
	 * 0 while the list shows the call log, 1 while it shows search results; onItemClick picks its
	 * source list from this.
	 */
	private int itemType = 0;
	public static final int MENU_ITEM_DELETE_CALL = 1;
	public static final int MENU_ITEM_DELETE_ALL = 2;
	/**
	 * False after onCreate and set in onPause, so the reload block in onResume runs only when the
	 * screen comes back, not on first start.
	 */
	private boolean isRequest = false;
	private LinearLayout show_keyboard_state;

	/**
	 * The "login" preferences opened in saveUserInfo; the XML branch of postExecute writes through
	 * it, so saveUserInfo must run first.
	 */
	private SharedPreferences sp = null;

	/**
	 * Loads advert entries and keeps in adList only those with type "5" and stype "1", in their
	 * original order.
	 */
	private void gg_init() {
// 读取本地保存的广告数据
		if (FilesUtil.isExist(Common.Image(true) + "guanggao.xml")) {
			data.clear();
			// The cached XML is handed to AdBeanHander.getAdItems, but its return value is not
			// kept; data is taken from the application object just below.
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true)
					+ "guanggao.xml");
			AdBeanHander adHander = new AdBeanHander();
			adHander.getAdItems(Result);
		}

		// From here data is the application's own list object, so the clear() above empties that
		// shared list on any later call.
		data = LanrerixApplication.getInstance().data;
		// adList is cleared and refilled in place because the MarketHeadAdapter made in onResume
		// and the executor task both read this same list.
		adList.clear();
		for (int i = 0; i < data.size(); i++) {

			if ("5".equals(data.get(i).getType())) {// 只取type为5、stype为1的广告
				if ("1".equals(data.get(i).getStype())) {
					adList.add(data.get(i));
				}
			}
		}
	}

	/**
	 * Finds the views, loads contacts, sets up the title watcher and the pad, then fills the list;
	 * setListItemAdapter needs zuijintonghu_list and emptyText found before it runs.
	 */
	private void init() {
		vkoov_zjth_gg_tupian = (ViewPager) findViewById(R.id.vkoov_zjth_gg_tupian);
		vkoov_latest_btn = (LinearLayout) findViewById(R.id.vkoov_latest_btn);
		show_keyboard_state = (LinearLayout) findViewById(R.id.show_keyboard_state);
		zuijintonghu_list = (ListView) findViewById(R.id.zuijintonghu_list);
		// The list starts hidden so the advert pager shows until the user dials or reselects the
		// tab.
		zuijintonghu_list.setVisibility(View.GONE);

		// Registers this screen as the parent activity's key callback, which calls popup().
		LanrerixActivity.KeyCallback.SetKeyCallback(this);
		mCenterTextView = (TextView) findViewById(R.id.index_center_tx);
		mCenterTextView.setText(R.string.bar_zjth);
		mCenterTextView.setVisibility(View.VISIBLE);
		findViewById(R.id.index_left_tx).setVisibility(View.GONE);
		FilesUtil.InitSettingsFile(this, 0);
		registerForContextMenu(zuijintonghu_list);
		PhoneUtilsFunction.getPhoneContacts(this, contactList);
		drawableIncoming = getResources().getDrawable(
				R.drawable.ic_call_log_header_incoming_call);
		drawableOutgoing = getResources().getDrawable(
				R.drawable.ic_call_log_header_outgoing_call);
		drawableMissed = getResources().getDrawable(
				R.drawable.ic_call_log_header_missed_call);
		numberTextView = (EditText) findViewById(R.id.latest_sd_text);
		// TYPE_NULL keeps the soft keyboard closed, so digits arrive only from the on-screen pad
		// through keyPressed.
		numberTextView.setInputType(InputType.TYPE_NULL);
		// The watcher sits on the title view, not the dial field; keyboardState copies the dial
		// text into the title, so this fires after each key press.
		mCenterTextView.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// keyboardState sets inDial before it writes the title, so the bar_zjth label
				// written on an empty field is not searched as a number.
				if (s.length() != 0 && inDial) {
					vkoov_zjth_gg_tupian.setVisibility(View.GONE);
					zuijintonghu_list.setVisibility(View.VISIBLE);
					String prefixString = s.toString().toLowerCase();

					// Only numbers starting with 0, 1 or + are searched; for other text such as
					// "*5" the pager is hidden and the list keeps whatever adapter it had.
					if (prefixString.startsWith("0")
							|| prefixString.startsWith("1")
							|| prefixString.startsWith("+")) {
						searchList.clear();
						// The reference is replaced by what ContactTool.search returns, and the
						// adapter gets a copy without "-1" and "-2" entries.
						searchList = ContactTool.search(prefixString,
								contactList, searchList);
						CalllogAdapter searchAdapter = new CalllogAdapter(
								LatestActivity01.this,
								LatestActivity01.this
										.getOnlyData(searchList));
						if (searchList.size() > 0) {
							emptyText.setVisibility(View.GONE);
							zuijintonghu_list.setAdapter(searchAdapter);
							itemType = 1;
						} else {
							// With no match both the list and the pager (hidden above) are gone,
							// leaving only the pad.
							zuijintonghu_list.setVisibility(View.GONE);
							emptyText.setVisibility(View.GONE);
						}
					}

				} else {
					vkoov_zjth_gg_tupian.setVisibility(View.VISIBLE);
					zuijintonghu_list.setVisibility(View.GONE);
					zuijintonghu_list
							.setAdapter(LatestActivity01.this.calllogAdapter);
					// Resetting itemType makes onItemClick read calllogList again.
					itemType = 0;
				}
			}
		});
		ininKeyBoard();
		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyText.setVisibility(View.GONE);

		btnDel = (ImageButton) findViewById(R.id.latest_sd_del);
		// Long press empties the dial field; returning false leaves the event unconsumed.
		btnDel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				numberTextView.setText("");
				return false;
			}
		});
		btnDel.setOnClickListener(LatestActivity01.this);
		
		// Null order selects the default "date DESC", so the newest call for each number is the
		// one kept.
		setListItemAdapter("", null);
		submitQuery(false);
		zuijintonghu_list.setOnItemClickListener(this);
	}

	/**
	 * Wires the twelve digit, star and hash keys through initImageButton, then the add and call
	 * keys, all reporting to onClick.
	 */
	private void ininKeyBoard() {
		initImageButton(btn1, R.id.popup_key_btn1);
		initImageButton(btn2, R.id.popup_key_btn2);
		initImageButton(btn3, R.id.popup_key_btn3);
		initImageButton(btn4, R.id.popup_key_btn4);
		initImageButton(btn5, R.id.popup_key_btn5);
		initImageButton(btn6, R.id.popup_key_btn6);
		initImageButton(btn7, R.id.popup_key_btn7);
		initImageButton(btn8, R.id.popup_key_btn8);
		initImageButton(btn9, R.id.popup_key_btn9);
		initImageButton(btn10, R.id.popup_key_btn_star);
		initImageButton(btn11, R.id.popup_key_btn0);
		initImageButton(btn12, R.id.popup_key_btn_hash);
		btnAdd = (ImageButton) findViewById(R.id.popup_key_btn_add);
		btnAdd.setOnClickListener(this);
		// Alpha 240 of 255 makes the key backgrounds slightly see-through.
		btnAdd.getBackground().setAlpha(240);
		btnCall = (ImageButton) findViewById(R.id.popup_key_btn_call);
		btnCall.setOnClickListener(this);
		btnCall.getBackground().setAlpha(240);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// saveUserInfo runs before init so Common's account fields and the settings file are
		// loaded before init reads settings.
		setContentView(R.layout.latest);
		saveUserInfo();
		init();
	}

	/**
	 * Copies the stored account and phone number into Common only when non-blank, so blank stored
	 * values leave Common's current values in place, then writes the settings file.
	 */
	private void saveUserInfo() {
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		String account = sp.getString("iAccount", "");
		String number = sp.getString("iMyPhoneNumber", "");
		if (!account.equals(""))
			Common.iAccount = account;
		if (!number.equals(""))
			Common.iMyPhoneNumber = number;
		FilesUtil.updateSettingFile(this, 0);
		position = 1;
		isRequest = false;
	}

	private void initImageButton(ImageButton button, int res) {
		// The view is looked up by res; the button argument is not read or assigned.
		ImageButton keyButton = (ImageButton) findViewById(res);
		// Key height is a tenth of Tools.getHeight, e.g. 1920 gives 192.
		keyButton.getLayoutParams().height = Tools.getHeight(this) / 10;
		keyButton.setOnClickListener(this);
		keyButton.getBackground().setAlpha(240);
	}

	/**
	 * Returns a new list without entries whose number is "-2" or "-1"; the input list is left as
	 * is, and an empty input gives an empty list, e.g. numbers ["-2", "10086", "-1"] give
	 * ["10086"].
	 */
	private ArrayList<CallLogData> getOnlyData(ArrayList<CallLogData> list) {
		ArrayList<CallLogData> data = new ArrayList<CallLogData>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).number.equals("-2")
						&& !list.get(i).number.equals("-1"))
					data.add(list.get(i));
			}
			return data;
		} else
			return data;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FilesUtil.InitSettingsFile(this, 0);
		show_keyboard_state.setVisibility(View.VISIBLE);
		// Re-syncs the title, inDial and bottom bar with whatever text the dial field kept while
		// paused.
		keyboardState();
		gg_init();
		// The adapter is rebuilt on each resume over the adList that gg_init just refilled.
		headAdapter = new MarketHeadAdapter(this, adList);
		vkoov_zjth_gg_tupian.setAdapter(headAdapter);
		vkoov_zjth_gg_tupian.setOnPageChangeListener(this);
		jzth_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				vkoov_zjth_gg_tupian.setCurrentItem(currentItem);
			};
		};

		// Switchs.isNeed acts as a one-shot request: it is reset to 0 right after the query is
		// submitted.
		if (Switchs.isNeed == 1) {
			submitQuery(false);
			Switchs.isNeed = 0;
		}
		// Runs only after onPause, so returning from a call or detail screen reloads contacts and
		// the log.
		if (isRequest) {
			// 删除Calllog
            if (Common.deleteCalllogFlag || Common.insertCalllogFlag){
                if (Common.deleteCalllogFlag) {
                    // Each flag is cleared before its delete so the delete happens once per raised
                    // flag.
                    Common.deleteCalllogFlag = false;
                    PhoneUtilsFunction.deleteCallLogByNumber(this, "-2");
                }
                if (Common.insertCalllogFlag) {
                    Common.insertCalllogFlag = false;
                    // Entries numbered with Common.iCallIPprf are removed only when that prefix is
                    // non-empty.
                    if(Common.iCallIPprf != null && Common.iCallIPprf.length() > 0)
                        PhoneUtilsFunction.deleteCallLogByNumber(this,Common.iCallIPprf);
                }
            }
			PhoneUtilsFunction.getPhoneContacts(this, contactList);
			setListItemAdapter("", null);
			if (FilesUtil.isExist(getFilesDir() + "/callset.dat"))
				FilesUtil.InitCallSetData(this, 0);

		}
		// Shows the key-up tab icon while this screen is visible; onPause swaps it for the normal
		// icon.
		Drawable drawable = getResources().getDrawable(R.drawable.tab_key_up);
		showKeyBoard(drawable);
	}

	@SuppressWarnings("deprecation")
	private void showKeyBoard(Drawable drawable) {
		// Below API 14 the icon gets fixed 30x30 px bounds; from 14 on the relative setter uses
		// its intrinsic size. Both need a parent activity holding the main_tab_zjth button.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			drawable.setBounds(0, 0, 30, 30);
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawables(null, drawable, null, null);
		} else
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							drawable, null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the flag onResume checks, and SHOW_KEYBOARD 2 makes the next onTabReselect hide the
		// pad and show the list.
		isRequest = true;
		Switchs.SHOW_KEYBOARD = 2;

		Drawable drawable = getResources()
				.getDrawable(R.drawable.tab_bhjp_normal);
		showKeyBoard(drawable);
	}

	/**
	 * Queries date, number, name and type from the call log and merges rows by number, keeping the
	 * first row seen and counting repeats in times.
	 */
	public void setListItemAdapter(String where, String order) {
		String sortOrder;
		if (order == null)
			sortOrder = "date DESC";
		else
			sortOrder = order;
		calllogList.clear();
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { "date", "number", "name", "type" }, where, null, sortOrder);
		boolean exist = false;
		int count = 0;
		long start = System.currentTimeMillis();
		if (cursor != null && cursor.getCount() > 0) {
			for (; cursor.moveToNext();) {
				exist = false;
				String num = cursor.getString(cursor.getColumnIndex("number"));
				// Dashes and spaces are removed so "138-0000 1111" and "13800001111" merge into
				// one entry.
				num = num.replace("-", "");
				num = num.replace(" ", "");
				// Numbers shorter than three characters after stripping are dropped, e.g. "-2"
				// becomes "2" and is skipped.
				if (num.length() < 3)
					continue;
				else {
					exist = false;
					// Linear scan of entries kept so far; a repeat only bumps times, so each extra
					// row for a number adds one.
					for (int i = 0; i < calllogList.size(); i++) {
						if (calllogList.get(i).number.equals(num)) {
							calllogList.get(i).times += 1;
							exist = true;
							break;
						}
					}

					if (!exist) {
						CallLogData data = new CallLogData();

						data.number = num;
						data.name = cursor.getString(cursor
								.getColumnIndex("name"));
						data.date = cursor.getString(cursor
								.getColumnIndex("date"));
						data.type = cursor.getString(cursor
								.getColumnIndex("type"));
						// In_Phone is 0 for rows with no cached name and is passed on to the
						// detail screen.
						if (data.name == null || data.name.equals("")) {
							data.In_Phone = 0;
						}
						calllogList.add(data);
						count += 1;
					}
				}
			}

		}
		long end = System.currentTimeMillis();
		long time = end - start;

		// The cursor is closed through Common.closeCursor once the loop has read every row.
		Common.closeCursor(cursor);
		// The adapter gets a filtered copy; calllogList itself keeps every merged entry.
		calllogAdapter = new CalllogAdapter(this, getOnlyData(calllogList));
		zuijintonghu_list.setAdapter(calllogAdapter);
		itemType = 0;
		if (calllogList.size() == 0) {
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the number from calllogList or searchList by itemType, then either shows the
	 * private-number tip or stores it in Common.iCallNumber and calls.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String numberText = "";
		if (itemType == 0) {
			numberText = calllogList.get(position).number;
			// Common.iCallName is set before the number checks, so it is updated even when no call
			// follows.
			Common.iCallName = calllogList.get(position).name;
		} else {
			numberText = searchList.get(position).number;
			Common.iCallName = searchList.get(position).name;
		}
		if (numberText != null && numberText.length() > 0) {
		    String pNumber = getString(R.string.number_private);
			// Private rows display the localized number_private label, so the number is compared
			// against that string.
			if (numberText.equals(pNumber)) {
				Common.showErrorInfo(LatestActivity01.this,
						getString(R.string.app_net_tip1)).show();
			} else {
				Common.iCallNumber = numberText;
				submitCall();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_ITEM_DELETE_CALL, 0, R.string.callLog_delete_entry);
		menu.add(0, MENU_ITEM_DELETE_ALL, 0, R.string.callLog_delete_all);
	}

	/**
	 * Reads the row from whichever adapter is on the list, so deletion works in both call-log and
	 * search views.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		try {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}

		// 取列表当前显示的那一行（通话记录或搜索结果）
		CallLogData data = (CallLogData) zuijintonghu_list.getAdapter()
				.getItem(menuInfo.position);
		if (data == null) {
			return false;
		}
		switch (item.getItemId()) {

		case MENU_ITEM_DELETE_CALL: {
			String number = data.number;
			if (number != null && number.length() > 0) {
			    String pNumber = getString(R.string.number_private);
				if (number.equals(pNumber)) {
					// The private label maps back to "-2" before formatting, which is the number
					// deleteCallLogByNumber is given for such rows.
					number = "-2";
				}
				number = PhoneNumberUtils.formatNumber(number);
				boolean ret = PhoneUtilsFunction.deleteCallLogByNumber(this,
						number);
				clearCallLogTag(ret);
			}
			// Single delete reports the item handled; the delete-all case falls through to return
			// false after showing its dialog.
			return true;
		}
		case MENU_ITEM_DELETE_ALL: {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setTitle(R.string.callLog_delDialog_title);
			alertDialog
					.setMessage(getString(R.string.callLog_delDialog_message));
			alertDialog.setButton(getString(R.string.callLog_delDialog_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearCallLog();
						}
					});

			// The "no" button has no listener, so it only dismisses the dialog.
			alertDialog.setButton2(getString(R.string.callLog_delDialog_no),
					(DialogInterface.OnClickListener) null);

			// A failure while showing the dialog is printed and the menu action ends without
			// deleting.
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		return false;
	}

	private void clearCallLog() {
		boolean ret = PhoneUtilsFunction.clearCallLog(this);
		clearCallLogTag(ret);
	}

	/**
	 * Shows a success or failure message; only on success is the list reloaded from the call log.
	 */
	private void clearCallLogTag(boolean ret) {
		if (ret) {
			Common.showErrorInfo(LatestActivity01.this,
					getString(R.string.callLog_delete_success)).show();
			setListItemAdapter("", null);
		} else {
			Common.showErrorInfo(LatestActivity01.this,
					getString(R.string.callLog_delete_fail)).show();
		}
	}

	/**
	 * Opens CallLogDetail with the number and In_Phone as extras, or shows the tip for private
	 * numbers, then calls Common.back and sets SHOW_KEYBOARD to 1.
	 */
	public void switchDetailActivity(String number, int inphone) {
        String pNumber = getString(R.string.number_private);
		if (number.equals(pNumber)) {

			Common.showErrorInfo(LatestActivity01.this,
					getString(R.string.app_net_tip1)).show();
		} else {
			Intent i = new Intent();
			i.setClass(this, CallLogDetail.class);
			i.putExtra("number", number);
			i.putExtra("inphone", inphone);
			startActivity(i);
			Common.back(this, 1);
			Switchs.SHOW_KEYBOARD = 1;
		}
	}

	/**
	 * Uses whatever number is in Common.iCallNumber, so callers set it first.
	 */
	public void submitCall() {
			Common.submitCall(LatestActivity01.this, LatestActivity01.this, 0,
					-1, 1);
	}

	/**
	 * Maps each pad key id to its KeyEvent code for keyPressed; the call key dials the field text
	 * and the delete key sends KEYCODE_DEL.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_key_btn1: {
			keyPressed(KeyEvent.KEYCODE_1);
			break;
		}
		case R.id.popup_key_btn2: {
			keyPressed(KeyEvent.KEYCODE_2);
			break;
		}
		case R.id.popup_key_btn3: {
			keyPressed(KeyEvent.KEYCODE_3);
			break;
		}
		case R.id.popup_key_btn4: {
			keyPressed(KeyEvent.KEYCODE_4);
			break;
		}
		case R.id.popup_key_btn5: {
			keyPressed(KeyEvent.KEYCODE_5);
			break;
		}
		case R.id.popup_key_btn6: {
			keyPressed(KeyEvent.KEYCODE_6);
			break;
		}
		case R.id.popup_key_btn7: {
			keyPressed(KeyEvent.KEYCODE_7);
			break;
		}
		case R.id.popup_key_btn8: {
			keyPressed(KeyEvent.KEYCODE_8);
			break;
		}
		case R.id.popup_key_btn9: {
			keyPressed(KeyEvent.KEYCODE_9);
			break;
		}
		case R.id.popup_key_btn_star: {
			keyPressed(KeyEvent.KEYCODE_STAR);
			break;
		}
		case R.id.popup_key_btn0: {
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		}
		case R.id.popup_key_btn_hash: {
			keyPressed(KeyEvent.KEYCODE_POUND);
			break;
		}
		case R.id.popup_key_btn_call: {
			// An empty field shows a prompt; otherwise the text becomes Common.iCallNumber, the
			// call is submitted and the field is emptied.
			if (numberTextView.getText() == null
					|| numberTextView.getText().toString().equals("")) {
				Common.showErrorInfo(this, getString(R.string.app_msg_phone_number_1))
						.show();
			} else {

				String number = numberTextView.getText().toString();
				if (number != null)
					Common.iCallNumber = number;

				submitCall();
				numberTextView.setText("");
			}
			break;
		}
		case R.id.latest_sd_del: {
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		}
		}
	}

	/**
	 * Returns v's hit rect shifted by its parent's screen position, e.g. a parent at (0,200) and
	 * hit rect (10,20,110,70) give (10,220,110,270); with no View parent, v's own position is
	 * used.
	 */
	public Rect getRectOnScreen(View v) {
		Rect rect = new Rect();
		int location[] = new int[2];
		View parent = v;
		if (v.getParent() instanceof View) {
			parent = (View) v.getParent();
		}
		parent.getLocationOnScreen(location);
		v.getHitRect(rect);
		rect.offset(location[0], location[1]);
		return rect;
	}

	/**
	 * Feeds a synthetic ACTION_DOWN to the dial field, which inserts or deletes at the cursor,
	 * then trims one character from Common.iCallNumber, e.g. "1234" becomes "123";
	 * Common.iCallNumber must not be null.
	 */
	private void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		numberTextView.onKeyDown(keyCode, event);
		int len = Common.iCallNumber.length();
		if (len > 0) {
			Common.iCallNumber = Common.iCallNumber.substring(0, len - 1);
		}
		keyboardState();
	}

	/**
	 * Text is trimmed, so a field holding only spaces counts as empty and restores the bar_zjth
	 * title and the bottom bar.
	 */
	private void keyboardState() {

		String number = numberTextView.getText().toString().trim();
		if (number.length() > 0) {
			// inDial is set before setText because setText triggers the title watcher, which
			// checks this flag.
			inDial = true;
			mCenterTextView.setText(number);
			vkoov_latest_btn.setVisibility(View.VISIBLE);
			((LanrerixActivity) getParent()).showBottomBar(false);
		} else {
			inDial = false;
			mCenterTextView.setText(R.string.bar_zjth);
			vkoov_latest_btn.setVisibility(View.GONE);
			((LanrerixActivity) getParent()).showBottomBar(true);
		}
	}

	/**
	 * Handles only replies to request type 12 with a non-empty result, after closing the progress
	 * dialog.
	 */
	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:" + Result);
		// 这一块得到返回数据并用dismissDialog()成功操作取消progressDialog
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0 || request_type != 12) {
			return;
		}

        if(Contants.IS9527) {
            if (Result != null && Result.length() > 0) {
                try {
                    JSONObject jb = new JSONObject(Result);
                    // getString throws JSONException when the key is missing, which is caught and
                    // printed; a literal "null" or empty balance is ignored.
                    String balance = jb.getString("banlance");
                    if (balance != null && !"null".equals(balance) && balance.length() > 0) {
                        Common.account_balance = balance;
                        Common.iBALANCE = balance;
                        FilesUtil.updateSettingFile(this, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else {
            // 解析返回的XML文档
            yecxHander = new YECXHander();
            ParseXmlTools.XmlParse(Result, yecxHander);
            if (yecxHander != null) {
                YECX yecx = yecxHander.getParsedData();
                if (yecx != null && !StringUtils.isNull(yecx.getCode())) {
                    // Code "0" marks success; any other code leaves the balance fields unchanged.
                    if ("0".equals(yecx.getCode())) {
                        Common.account_balance = yecx.getBalance();
                        String yue = yecx.getBalance();// 原始的余额
                        // A balance with no '.' keeps only digits, e.g. "100 pts" becomes "100";
                        // one with a '.' is only trimmed, e.g. " 12.50 " becomes "12.50".
                        if (!yue.contains(".")) {
                            String regEx = "[^0-9]";
                            Pattern p = Pattern.compile(regEx);
                            yue = p.matcher(yue).replaceAll("").trim();

                            Common.iBALANCE = yue.trim();
                        } else {
                            Common.iBALANCE = yue.trim();
                        }
                        /**
                         * 保存余额到login里
                         */
                        sp.edit().putString("iBALANCE", Common.iBALANCE)
                                .commit();

                        // From here Common.iBALANCE holds the raw balance again, so the cleaned
                        // value stays only in the login preferences.
                        Common.iBALANCE = yecx.getBalance();// 原始的余额
                        FilesUtil.updateSettingFile(this, 0);

                    }
                }
            }
        }
	}

	/**
	 * Required by LanrerixActivity.KeyInterface; does nothing.
	 */
	@Override
	public void popup() {

	}

	/**
	 * SHOW_KEYBOARD 1 shows the pad and advert pager with the key-up icon; any other value hides
	 * the pad, shows the list and uses the key-down icon.
	 */
	@Override
	public void onTabReselect() {
		if (Switchs.SHOW_KEYBOARD == 1) {
			show_keyboard_state.setVisibility(View.VISIBLE);
			zuijintonghu_list.setVisibility(View.GONE);
			vkoov_zjth_gg_tupian.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_key_up);
			showKeyBoard(drawable);
		} else {
			show_keyboard_state.setVisibility(View.GONE);

			zuijintonghu_list.setVisibility(View.VISIBLE);
			vkoov_zjth_gg_tupian.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_key_down);
			showKeyBoard(drawable);
		}
	}

	private MarketHeadAdapter headAdapter;
	private ViewPager vkoov_zjth_gg_tupian;

	private ArrayList<AdBean> adList = new ArrayList<AdBean>();
	private ArrayList<AdBean> data = new ArrayList<AdBean>();
	private int oldPosdition = 0;

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class viewholder {
		public TextView name;
		public TextView number;
		public TextView date;
		public ImageView type;
	}

	private YECXHander yecxHander = null;

	/**
	 * Shows a list of CallLogData rows; the list reference is held as given, and a null list
	 * reports zero rows.
	 */
	class CalllogAdapter extends BaseAdapter {
		Context context;
		final int DAY = 60 * 24;
		private ArrayList<CallLogData> arraylist;

		public CalllogAdapter(Context context, ArrayList<CallLogData> list) {
			this.context = context;
			arraylist = list;
		}

		@Override
		public int getCount() {
			return arraylist == null ? 0 : arraylist.size();
		}

		@Override
		public Object getItem(int position) {

			return arraylist == null ? null : arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and its holder when given, else inflates latest_list_item and
			// stores a new holder as its tag.
			final CallLogData data = arraylist.get(position);
			viewholder holder;
			if (convertView == null) {
				holder = new viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.latest_list_item, null);
				holder.number = ((TextView) convertView
						.findViewById(R.id.TextNumber));
				holder.name = ((TextView) convertView
						.findViewById(R.id.TextName));
				holder.date = (TextView) convertView
						.findViewById(R.id.TextDuration);
				holder.type = (ImageView) convertView
						.findViewById(R.id.call_type_icon);
				convertView.setTag(holder);
			} else
				holder = (viewholder) convertView.getTag();
			// "-2" or empty numbers show the private-number label; named entries show the name,
			// others the number.
			if (data.number.equals("-2") || data.number == null
					|| data.number.equals("")) {
				holder.name.setText(context.getString(R.string.number_private));
			} else {
				if (data.name == null || data.name.equals(""))
					holder.name.setText(data.number);
				else
					holder.name.setText(data.name);
			}
			if (data.date != null && data.date != "") {
				// The call-log date column is epoch milliseconds, formatted here with DATE_FORMAT.
				Long date = Long.parseLong(data.date);
				holder.date.setText(DateFormat.format(DATE_FORMAT, date));
			}
			if (data.number == null || data.number.equals("-2")
					|| data.number.equals("")) {
				holder.number.setText(context.getString(R.string.number_private));
			} else {
				// Repeat count is appended when above one, e.g. "10086(3)".
				if (data.times > 1)
					holder.number.setText(data.number + "(" + data.times + ")");
				else
					holder.number.setText(data.number);
			}
			if (data.type != null && data.type != "") {
				// Incoming, outgoing and missed types pick their icon; other type values set no
				// image.
				int type = Integer.parseInt(data.type);
				if (CallLog.Calls.INCOMING_TYPE == type)
					holder.type.setImageDrawable(drawableIncoming);
				else if (CallLog.Calls.OUTGOING_TYPE == type)
					holder.type.setImageDrawable(drawableOutgoing);
				else if (CallLog.Calls.MISSED_TYPE == type)
					holder.type.setImageDrawable(drawableMissed);
			}

            // The row's call button opens the detail screen; the listener is set on each bind so
            // it captures this row's data.
            convertView.findViewById(R.id.latest_btn_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.number!=null){
                        switchDetailActivity(data.number, data.In_Phone);
                    }

                }
            });
			return convertView;
		}
	}

	/**
	 * Made anew in each onStart and shut down in onStop, so one rotation task runs while the
	 * screen is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler is built during construction on the main thread, so the page change
			// runs there even though the task posts from the executor thread.
			vkoov_zjth_gg_tupian.setAnimationCacheEnabled(false);
			vkoov_zjth_gg_tupian.setCurrentItem(currentItem);
		};
	};

	/**
	 * Pager index written by the executor task and by onPageSelected on the main thread.
	 */
	private int currentItem;

	// Activity可见时开始定时切换广告
	@Override
	protected void onStart() {
		super.onStart();
		// First run after 2 seconds, then 3 seconds from the end of each run to the start of the
		// next.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
				3, TimeUnit.SECONDS);
	}

	/**
	 * 广告轮播切换任务
	 */

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// 只读一次条数：主线程的 onResume 可能同时清空并重填 adList
			int size = adList != null ? adList.size() : 0;
			if (size > 0) {
				// Wraps around the ad count, e.g. with 4 ads index 3 goes to 0.
				currentItem = (currentItem + 1) % size;
				mHandler.obtainMessage().sendToTarget();
			} else {
				// 通过Handler切换图片
				jzth_handler.sendEmptyMessage(0);
			}
		}
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		super.onStop();
		// Stops further runs; onStart makes a new executor when the screen returns.
		scheduledExecutorService.shutdown();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentItem in step with manual swipes so the timer continues from the page the
		// user chose.
		oldPosdition = position;
		currentItem = position;
	}
}
