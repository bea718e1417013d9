/*
 * Shows the application-wide contact list with a search box, a letter sidebar with a floating
 * letter overlay, and an optional ad banner. Typing filters the shared contacts into searchList,
 * and both lists are shown through setAdapter. Each new ListAdapter rebuilds alphaIndexer and
 * sections, which the sidebar listener then reads to jump to a letter. onResume re-reads the
 * contacts, picks a banner ad through gg_init and wires its click, and that click may start an APK
 * download. postExecute receives the async results: type 7 for a stats reply and type 9 for a
 * finished download.
 */
package com.pelnevo.txl;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.contacts.HanziToPinyin;
import com.pelnevo.contacts.KaguPhones;
import com.pelnevo.contacts.MyLetterListView;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ContactsActivity";
	private ListView personList;
	private TextView overlay;
	private MyLetterListView letterListView;
	/**
	 * Maps an uppercase letter or "#" to the first list position of that section; each new
	 * ListAdapter replaces it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Holds the section letter of each row of the list currently shown, indexed by row position.
	 */
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private BaseAdapter adapter;
	private TextView mCenterTextView;
	private EditText editSearch;
	private LinearLayout mIndexLayout;
	private List<KaguPhones> contactList = null;
	private List<KaguPhones> searchList = null;
	private TextView index_left_tx;
	private ImageButton guanggao_tupian_close;
	private LinearLayout gg_title;
	private ImageView guanggao_tupian;
	private ArrayList<AdBean> data  = new ArrayList<AdBean>();
	private static final int UPDATE = 0x0101;
	private boolean isClose = true;
	private boolean isLoaded = true;
	private ArrayList<AdBean> adList = new ArrayList<AdBean>();
	/**
	 * Holds the first ad whose type is "2" and stype is "1", or null when no ad matches.
	 */
	private AdBean ad;
	/**
	 * Set from the stats reply in postExecute, where code "0" gives false, and cleared by the
	 * close button in onClick.
	 */
	private boolean isTongji = true;
	private TestHander testHander = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		position = 1;

		guanggao_tupian_close = (ImageButton) findViewById(R.id.guanggao_tupian_close);
		guanggao_tupian_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				gg_title.setVisibility(View.GONE);
			}
			
		});
		guanggao_tupian = (ImageView) findViewById(R.id.guanggao_tupian);
		gg_title = (LinearLayout) findViewById(R.id.tul_gg_title);
		
		index_left_tx = (TextView) findViewById(R.id.index_left_tx2);
		index_left_tx.setVisibility(View.GONE);
		mCenterTextView = (TextView) findViewById(R.id.index_center_tx2);
		mCenterTextView.setVisibility(View.VISIBLE);
		mCenterTextView.setText(R.string.bar_txl);
		// Holds the application's list object itself, so changes made there show up here.
		contactList = LanrerixApplication.getInstance().contactList;		
		searchList = new ArrayList<KaguPhones>();

		editSearch = (EditText) findViewById(R.id.ev_search);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list is made visible first and hidden again only when there is nothing to
				// show.
				personList.setVisibility(View.VISIBLE);
				if (s.length() != 0) {
					getSearchUser(s.toString());
					if (searchList.size() > 0) {
						setAdapter(searchList);
					}else{
						personList.setVisibility(View.GONE);
					}
				} else {
					if(contactList!=null && contactList.size()>0)
						setAdapter(contactList);
					else
						personList.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		personList = (ListView) findViewById(R.id.contactsView);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
				// Name and number are read back from the row's views, so a click works the same on
				// the full list and on the filtered list.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder ==null || holder.name == null || holder.number == null) {
                    return;
                }
				String name = holder.name.getText().toString();
				String number = holder.number.getText().toString();
				// This position is in whichever list is shown; switchToDetail forwards it only
				// when the search box is empty.
				switchToDetail(name, number,position);
			}
        });
		
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Starts empty so the sidebar listener can run safely before any adapter exists.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay is added straight to the WindowManager here and must be removed in
		// onDestroy.
		initOverlay();
		if(contactList!=null && contactList.size()>0)
			setAdapter(contactList);
		// 系统联系人重新加载后刷新列表
		LanrerixApplication.getInstance().RegHandler1(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Refreshes only when no search is active, so a filtered result is not replaced by
				// the full list.
				if (editSearch.getText().length() == 0)
					setAdapter(contactList);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when the shared delete flag is set, and clears the flag so the redraw
		// happens once.
		if(Common.deleteContactFlag){
			Common.deleteContactFlag = false;
			adapter.notifyDataSetChanged();
		}

	}


	/**
	 * Parses the cached ad XML if the file exists, then scans the application's ad data for
	 * entries with type "2" and stype "1" and keeps the first one found in ad.
	 */
	private void gg_init() {
		String filePath = Common.Image(true) + "guanggao.xml";
		if (FilesUtil.isExist(filePath)) {//.xml文件存在
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true) + "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		data = LanrerixApplication.getInstance().data;
		for (int i = 0; i < data.size(); i++) {
			if("2".equals(data.get(i).getType()) && "1".equals(data.get(i).getStype()))
				adList.add(data.get(i));
		}
		if (adList != null && adList.size() > 0) {
			ad = adList.get(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the list follows the application's current contacts; this
		// also guarantees adapter is non-null for the next line.
		contactList = LanrerixApplication.getInstance().contactList;
		setAdapter(contactList);
		adapter.notifyDataSetChanged();

		gg_init();
		// An image URL of six characters or fewer counts as missing, and the banner is hidden.
		if (ad != null && ad.getImgurl().length() > 6) {
			ImageLoaderManager.getIntance().display(this, ad.getImgurl(),
					guanggao_tupian);
			imageViewClick(this, guanggao_tupian,ad);
		} else {
			gg_title.setVisibility(View.GONE);
		}
		if(!isLoaded){
		}
	}

	/**
	 * Opentype "2" opens the URL in INsideWebActivity, "3" hands it to ACTION_VIEW, and "4" starts
	 * an APK download that ends in postExecute case 9. Each of these first checks the network and
	 * returns early if it is down.
	 */
	private void imageViewClick(final Context context, ImageView iv, final AdBean bean){
		iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(bean!=null){
					if(bean.getOpentype()!=null && bean.getOpentype().equals("2")){
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						CountTotal(bean.getType(),bean.getId(),2);
						Intent it = new Intent(context,INsideWebActivity.class);
						if(bean.getTitle()!=null){
							it.putExtra("title", bean.getTitle());
						}else{
							it.putExtra("title", "");
						}
						it.putExtra("url", bean.getUrl());
						startActivity(it);
					}else if (bean.getOpentype()!=null && bean.getOpentype().equals("3")){
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						if(bean.getUrl()!=null && bean.getUrl().length()>7){
							CountTotal(bean.getType(),bean.getId(),2);
							Uri uri = Uri.parse(bean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}else{
							Common.showErrorInfo(context, getString(R.string.gg_dizhi_error)).show();
						}
					}else if ( bean.getOpentype()!=null && bean.getOpentype().equals("4")){
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						if(bean.getUrl()!=null && bean.getUrl().length()>7){
							submitDownloadAPK(bean.getUrl());
		    			}else{
							Common.showErrorInfo(context, getString(R.string.gg_dizhi_error)).show();
		    			}
					}else if(bean.getOpentype()!=null && bean.getOpentype().equals("5")){

					}
					// Runs for any non-null bean whatever its opentype, but not after an early
					// return on a network error.
					Common.back(ContactsActivity.this,0);
				}
			}
			
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay sits outside the activity's view tree, so it is removed from the
		// WindowManager by hand.
		windowManager.removeView(overlay);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no contacts have no entry in alphaIndexer and are ignored.
			if (s != null && overlay != null && alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				// The first row of a section carries that section's letter, so this shows the
				// letter that was touched.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing before posting restarts the 1500 ms timer, so the overlay hides 1.5 s
				// after the last letter change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * Does a case-insensitive substring match on display name, nickname, number and pinyin,
	 * keeping contactList order; for example "zh" matches a contact whose pinyin contains "zhang".
	 * Each getter must return non-null, or toLowerCase throws.
	 */
	protected void getSearchUser(CharSequence prefix) {
		if(contactList == null || prefix ==null || prefix.length()==0){
			return;
		}
		String prefixString = prefix.toString().toLowerCase();
		searchList.clear();
		final int count = contactList.size();
		for (int i = 0; i < count; i++) {
			KaguPhones value = contactList.get(i);
			String displayName = value.getDisplayName().toLowerCase();
			String nickName = value.getNickName().toLowerCase();
			String phoneNum = value.getPhoneNum().toLowerCase();
			String pinYin = value.getPinYin().toLowerCase();
			if (displayName.contains(prefixString) || pinYin.contains(prefixString) || nickName.contains(prefixString) || phoneNum.contains(prefixString)) {
				searchList.add(value);
			}
		}
	}

	public void switchToDetail(String name,String number,int posintion) {
		Context ctx = this;
		String pNumber = ctx.getString(R.string.number_private);
		// A number equal to the private-number string only shows a tip and opens no detail screen.
		if (number.equals(pNumber)) {
			Common.showErrorInfo(this, R.string.app_net_tip1).show();
		} else {
			Common.iCallName = name;
			Common.iCallNumber = number;
			Intent i = new Intent();
			i.setClass(ctx,ContactDetail.class);
			
			String keyword = editSearch.getText().toString().trim();
			// A position in a filtered list would not match the full list, so it is passed only
			// when no keyword is entered.
			if(null==keyword || keyword.length()<=0){
				i.putExtra("position", posintion);
			}
			i.putExtra("number", number);
			ContactsActivity.this.startActivity(i);

			Common.back(this,1);
		}
	}

	/**
	 * A new adapter is built on every call, and as a side effect alphaIndexer and sections are
	 * rebuilt for the sidebar.
	 */
	private void setAdapter(List<KaguPhones> list) {
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<KaguPhones> list;

		public ListAdapter(Context context, List<KaguPhones> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list == null ? 0 : list.size()];
			if(list!=null){
				String currentStr = null;
				for (int i = 0; i < list.size(); i++) {
					// For the first row the previous letter is "", which getAlpha never returns,
					// so row 0 always opens a section.
					String previousStr = (i - 1) >= 0 ? currentStr : "";
					currentStr = getAlpha(list.get(i).getSort_key());
					sections[i] = currentStr;
					System.out.println();
					// Sort keys "Anna", "alex", "Bob" give letters A, A, B and so {A:0, B:2}. A
					// letter that appears again later is overwritten with the later index, so for
					// A, B, A the entry becomes A:2.
					if (!previousStr.equals(currentStr)) {
						String name = getAlpha(list.get(i).getSort_key());
						alphaIndexer.put(name, i);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder tags and shows the letter header only where a row's
		 * letter differs from the row above. Row 0 compares against " ", so its header always
		 * shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
			ViewHolder holder;
				if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder.alpha = (TextView) convertView
							.findViewById(R.id.tv_letters);
				holder.name = (TextView) convertView
							.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView
							.findViewById(R.id.tv_number);
				holder.photo = (ImageView) convertView
							.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards against a recycled view without a holder and against positions outside the
			// list.
			if(list!=null && holder!=null && position>=0 && position<list.size()){

				KaguPhones contact = list.get(position);
				if(contact!=null){
					if(holder.name!=null && contact.getDisplayName()!=null)
						holder.name.setText(contact.getDisplayName());
					if(holder.number!=null && contact.getPhoneNum()!=null)
						holder.number.setText(contact.getPhoneNum());
					if(holder.photo!=null && contact.getHeadPhoto()!=null)
						holder.photo.setImageBitmap(contact.getHeadPhoto());
					String currentStr = getAlpha(contact.getSort_key());
					String previousStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSort_key()) : " ";
					if(holder.alpha!=null)
					if (currentStr != null && !previousStr.equals(currentStr)) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentStr);
					} else {
						holder.alpha.setVisibility(View.GONE);
					}}}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Takes the first non-space character and returns it in upper case if it is an ASCII letter,
	 * otherwise "#". For example, " zhang" gives "Z", "张" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str) {
		if(str==null) return "#";
		if(str.trim().length()==0) return "#"; 
		String tempStr = str.trim().substring(0, 1);
		char c = tempStr.charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	private class ViewHolder {
		TextView alpha = null;
		TextView name = null;
		TextView number = null;
		ImageView photo = null;
	}

	/**
	 * Despite its name this is a Runnable posted on the UI handler, not a separate thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			if(overlay!=null)
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * The overlay is not focusable and not touchable, so touches pass through to the list and
	 * sidebar; it starts invisible until a letter is touched.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT); 
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Returns str unchanged when Collator has no Locale.CHINA or tokenising gives nothing.
	 * Otherwise it builds one character per token: the first pinyin letter, or "#" for other
	 * tokens. PINYIN tokens with targets "ZHANG" and "SAN" give "ZS".
	 */
	public String getFirstPinYin(String str) {
		if (!Arrays.asList(Collator.getAvailableLocales()).contains(
				Locale.CHINA)) {
			return str;
		}
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
		if (tokens == null || tokens.size() == 0)
			return str;

		StringBuffer sb = new StringBuffer();
		for (HanziToPinyin.Token t : tokens) {
			if (t.type == HanziToPinyin.Token.PINYIN) {
				sb.append(t.target.charAt(0));
			} else {
				sb.append("#");
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guanggao_tupian_close:
			gg_title.setVisibility(View.GONE);
			isClose = false;
			isTongji = false;
			break;
		}
	}

	/**
	 * request_type and apk_file come from BaseActivity; an empty result is dropped except for type
	 * 9, whose empty reply means the download file is already written.
	 */
	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:" + Result);
		dismissDialog();
		// 下载APK时返回空串，文件已写好
		if (request_type != 9 && ("".equals(Result) || Result.length()==0))
			return;
		switch (request_type) {
			case 7:
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					// A null or empty code leaves isTongji unchanged; "0" turns it off and any
					// other code turns it on.
					if (help != null && !StringUtils.isNull(help.getCode())) {
						if ("0".equals(help.getCode()))
							isTongji = false;
						else
							isTongji = true;
					}
				}
				break;
			case 9:
				this.isDownloadFinish = true;
				// Relies on ad still holding the banner ad chosen in onResume whose click started
				// this download.
				CountTotal(ad.getType(), ad.getId(), 3);
				Common.installApk(this,apk_file);
				break;

		}
	}
}
