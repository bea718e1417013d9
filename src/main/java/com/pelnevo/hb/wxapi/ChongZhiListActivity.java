/*
 * Shows the list of recharge options and routes a tapped row to the matching recharge screen, with
 * a banner ad above the list. The Switchs.cz_item_local flag picks the source: value 1 uses the
 * built-in name/icon arrays, and any other value uses a server pay list, first from the cached
 * list.xml and then from a fresh request. onCreate only binds views. onResume attaches the
 * adapter, calls itemClick and sets up the ad. postExecute handles the request results: it can
 * switch the flag, cache the list and reattach the adapter and listener. itemClick must run after
 * every adapter change because it picks its listener from the flag at call time.
 */
package com.pelnevo.hb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.CornerListView;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.OtherChongzhiActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.adapter.SimpleAdapterUtils;
import com.pelnevo.config.Switchs;
import com.pelnevo.domxml.PayListXml;
import com.pelnevo.domxml.Paylist;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.StringUtils;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChongZhiListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for mHandler: UPDATE shows the ad banner and UPDATE01 moves the progress
	 * dialog.
	 */
	private static final int UPDATE = 0x101;// 更新广告标题
	private static final int UPDATE01 = 0x111;// 更新进度条
	private TextView mTitleView;
	private TextView index_left_tx2;
	private LinearLayout gg_title;
	private ImageView guanggao_tupian;
	private ImageButton guanggao_tupian_close;
	private ImageButton chongzhi_back;
	private AdBean adsBean; //广告Bean
	/**
	 * Icons paired index by index with menu_name_array; getMenuAdapter reads both arrays with the
	 * same index, so each pair must keep matching lengths (4 entries here, 5 in the _01 pair).
	 */
	private int[] menu_image_array = { // 充值卡item图标
			R.drawable.ic_launcher, R.drawable.ka_icon_14,
			R.drawable.ka_icon_15, R.drawable.ka_icon_3, };
	private int[] menu_image_array_01 = { // 充值卡item图标
			R.drawable.ic_launcher, R.drawable.ka_icon_14,
			R.drawable.ka_icon_15, R.drawable.ka_icon_3,
			R.drawable.ka_icon_6,  };
	private int[] menu_name_array = { R.string.app_chongzhika_3,
			R.string.app_chongzhika_1, R.string.app_chongzhika_2,
			R.string.app_chongzhika_4 };// 充值卡item名称
	private int[] menu_name_array_01 = { R.string.app_chongzhika_3,
			R.string.app_chongzhika_1, R.string.app_chongzhika_2,
			R.string.app_chongzhika_4, R.string.app_chongzhika_12  };// 充值卡item名称
	private CornerListView cornerListView = null;
	/**
	 * Parsed server pay list; onResume only reads the cache and sends a request while this is
	 * null, so once set it is not reloaded on later resumes.
	 */
	private PayListXml payList = null;
	private ArrayList<AdBean> data = new ArrayList<AdBean>();// 广告数组
	private ArrayList<AdBean> chongzhiData = new ArrayList<AdBean>();
	private Bitmap bitmap = null;
	private boolean isClose = true;
	private SharedPreferences sp = null;
	/**
	 * Lets the ad impression be counted once; it is cleared after the first count or when the
	 * banner is closed through onClick.
	 */
	private boolean isCount = true;
	/**
	 * Gates ad setup in onResume; postExecute clears it after counting the impression, so later
	 * resumes skip the banner logic.
	 */
	private boolean isLoaded = true;
	/**
	 * Ads that pass the gg_init filter; gg_init appends to it and takes the first entry.
	 */
	private ArrayList<AdBean> adList = new ArrayList<AdBean>();// 充值卡广告类
	private TestHander testHander = null;
	String version = "1.0";
	int type = 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhilist);
		// The empty-string default keeps later length() checks on Common.iMyPhoneNumber from
		// meeting null from this source.
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		chongzhi_back = (ImageButton) findViewById(R.id.chongzhi_back);
		chongzhi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChongZhiListActivity.this, 0);
			}
		});
		// 关闭按钮
		guanggao_tupian_close = (ImageButton) findViewById(R.id.guanggao_tupian_close);
		guanggao_tupian_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only hides the banner for this screen; isClose and isCount keep their values.
				gg_title.setVisibility(View.GONE);

			}
		});
		// 广告图片
		guanggao_tupian = (ImageView) findViewById(R.id.guanggao_tupian);
		gg_title = (LinearLayout) findViewById(R.id.gg_title);
		String myTitle = getString(R.string.bar_grsc);
		mTitleView = (TextView) findViewById(R.id.chongzhi);
		mTitleView.setVisibility(View.VISIBLE);
		if (myTitle != null)
			mTitleView.setText(myTitle);
		// No adapter or click listener is attached here; onResume does both once the list source
		// is known.
		cornerListView = (CornerListView) findViewById(R.id.chongzhi_list);
	}

	/**
	 * Installs the row listener for the current list source. In local mode positions 0 to 3 map to
	 * m_mtype 3, 1, 2 and 4; the fifth row of the _01 arrays has no branch, so tapping it does
	 * nothing. In remote mode the position indexes the sorted pay list.
	 */
	private void itemClick() {
		if (Switchs.cz_item_local == 1) {
			if (Switchs.cz_item_zfb == 1) {
				// 充值卡item点击事件
				cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						Intent intent = new Intent();

						// Position 0 needs a bound phone number: if it is empty, InitSettingsFile
						// is tried first and the number is checked again, and only a still-empty
						// number gives the binding tip.
						if (position == 0) {
							if (Common.iMyPhoneNumber.length() == 0) {
								FilesUtil
										.InitSettingsFile(
												getApplicationContext(),
												0);
							}
							if (Common.iMyPhoneNumber.length() == 0) {
								String tip = getApplicationContext().getString(
										R.string.app_tip_bangding);
								Toast.makeText(getApplicationContext(), tip,
										Toast.LENGTH_SHORT).show();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title",
										getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum",
										Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this,
										ChongzhiIPCardActivity.class);
								startActivity(intent);

							}

						} else if (position == 1) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "1");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_1));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						} else if (position == 2) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "2");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_2));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						} else if (position == 3) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "4");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_4));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}

					}

				});
			} else {
				// 充值卡item点击事件
				cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						Intent intent = new Intent();

						if (position == 0) {
							if (Common.iMyPhoneNumber.length() == 0) {
								FilesUtil
										.InitSettingsFile(
												getApplicationContext(),
												0);
							}
							if (Common.iMyPhoneNumber.length() == 0) {
								String tip = getApplicationContext().getString(
										R.string.app_tip_bangding);
								Toast.makeText(getApplicationContext(), tip,
										Toast.LENGTH_SHORT).show();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title",
										getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum",
										Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this,
										ChongzhiIPCardActivity.class);
								startActivity(intent);
							}

						} else if (position == 1) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "1");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_1));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						} else if (position == 2) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "2");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_2));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						} else if (position == 3) {
							intent.setClass(ChongZhiListActivity.this,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "4");
							bundle.putString("m_type", "");
							bundle.putString("m_title",
									getString(R.string.app_chongzhika_4));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}

					}

				});
			}
		} else {
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position maps straight onto payList.payList, which was sorted before its
					// adapter was built, so rows and entries share the same order.
					Paylist pl = payList.payList.get(position);
					if (pl != null) {
						String title = pl.title;
						String type = pl.type;
						// Dispatch by entry type: "3" opens the IP card screen and needs a phone
						// number, "8" opens OtherChongzhiActivity with the whole PayListXml, and
						// any other type (for example "5") opens ChongZhiListSubActivity with the
						// entry.
						if (type != null && type.equals("3")) {
							if (Common.iMyPhoneNumber.length() == 0) {
								FilesUtil.InitSettingsFile(getApplicationContext(), 0);
							}
							if (Common.iMyPhoneNumber.length() == 0) {
								Common.showErrorInfo(ChongZhiListActivity.this, R.string.app_tip_bangding).show();
								// Returning here also skips the Common.back call below.
								return;
							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title", getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum", Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this, ChongzhiIPCardActivity.class);
								startActivity(intent);
							}
						} else if (type != null && type.equals("8")){
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							bundle.putString("type", type);
							bundle.putString("title", title);
							intent.putExtra("key", bundle);
							intent.putExtra("paylist", pl);
							intent.putExtra("paylistXml", payList);
							intent.setClass(ChongZhiListActivity.this, OtherChongzhiActivity.class);
							startActivity(intent);
						}else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("title", title);
							bundle.putString("phoneNum", Common.iMyPhoneNumber);
							intent.putExtra("key", bundle);
							intent.putExtra("paylist",pl);
							intent.setClass(ChongZhiListActivity.this, ChongZhiListSubActivity.class);
							startActivity(intent);
						}
						// Runs after any of the three launches above.
						Common.back(ChongZhiListActivity.this, 0);
					}
				}
			});
		}

	}

	/**
	 * Builds one row per name with keys "title" and "img", bound to R.id.title and R.id.img in
	 * more_list_item; the loop runs over menuNameArray, so imageResourceArray must be at least as
	 * long.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String title = getApplicationContext().getString(menuNameArray[i]);
			map.put("title", title);
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data,
				R.layout.more_list_item, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// Parses the cached ad file when it exists.
		if (FilesUtil.isExist(Common.Image(true) + "guanggao.xml")) {
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true)
					+ "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		data = LanrerixApplication.getInstance().data;
		// Flag value 1 means the built-in menu; the zfb switch picks the 5-entry or the 4-entry
		// arrays.
		if (Switchs.cz_item_local == 1) {
			if (Switchs.cz_item_zfb == 1) {
				cornerListView.setAdapter(getMenuAdapter(menu_name_array_01,
						menu_image_array_01));
			} else {
				cornerListView.setAdapter(getMenuAdapter(menu_name_array,
						menu_image_array));
			}
			itemClick();
		} else {
			// A cached list.xml is shown at once if it parses with code "0"; submitPayList then
			// asks for a fresh list, whose reply postExecute handles as request_type 15.
			if (payList == null) {
				if (FilesUtil.isExist(Common.Image(true) + "list.xml")) {
					payList = null;
					payList = new PayListXml();
					String Result = "";
					try {
						InputStream inputStream = new FileInputStream(new File(Common.Image(true) + "list.xml"));
						Result = FilesUtil.convertStreamToString(inputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					payList.doParse(Result);
					// A list only counts as valid when code is "0" and payList.payList is present;
					// otherwise no adapter is set from the cache.
					if (payList != null && payList.code != null && payList.code.equals("0") && payList.payList != null) {
						// The sort fixes both the display order and the position mapping used in
						// itemClick.
						Collections.sort(payList.payList);
						SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(payList.payList, this, R.layout.more_list_item01);
						cornerListView.setAdapter(adapter);
						itemClick();
					}
				}
				submitPayList();
			}
		}

		// 加载广告
		if (isLoaded) {
			gg_init();
			// An image URL of 6 characters or fewer hides the banner instead of loading it.
			if (ad != null && ad.getImgurl().length() > 6) {
				ImageLoaderManager.getIntance().display(this, ad.getImgurl(),
						guanggao_tupian);
				imageViewClick(this, guanggao_tupian, ad);
			} else {
				gg_title.setVisibility(View.GONE);// 隐藏广告
			}
		}

	}

	private AdBean ad;

	/******************************* 充值的广告 ********************************/
	private void gg_init() {
		if (FilesUtil.isExist(Common.Image(true) + "guanggao.xml")) {
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true)
					+ "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		// The ad list is read from the application instance each time, so it replaces the field's
		// earlier list.
		data = LanrerixApplication.getInstance().data;
		for (int i = 0; i < data.size(); i++) {
			if ("3".equals(data.get(i).getType())
					&& "1".equals(data.get(i).getStype())) {
				adList.add(data.get(i));
			}
		}
		if (adList != null && adList.size() > 0) {
			ad = adList.get(0);
		}

	}

	// 点击图片跳转到新的界面
	private void imageViewClick(final Activity activity, final ImageView iv,
			final AdBean bean) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击统计
				if (bean != null) {
					if (bean != null && bean.getOpentype() != null
							&& bean.getOpentype().equals("2")) {
						CountTotal(bean.getType(), bean.getId(),
								2);
						Intent it = new Intent(activity,
								INsideWebActivity.class);
						it.putExtra("title", bean.getTitle());
						it.putExtra("url", bean.getUrl());
						startActivity(it);
					} else if (bean != null && bean.getOpentype() != null
							&& bean.getOpentype().equals("3")) {
						// 调用外部浏览器
						CountTotal(bean.getType(), bean.getId(),
								2);
						if (bean.getUrl() != null && bean.getUrl().length() > 7) {
							Uri uri = Uri.parse(bean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} else {
							Common.showErrorInfo(activity,
									getString(R.string.gg_dizhi_error)).show();
						}

					} else if (bean != null && bean.getOpentype() != null
							&& bean.getOpentype().equals("4")) {
						// 下载安装
						if (bean.getUrl() != null && bean.getUrl().length() > 7) {
							submitDownloadAPK(bean.getUrl());
						} else {
							Common.showErrorInfo(activity,
									getString(R.string.gg_dizhi_error)).show();
						}

					} else if (bean != null && bean.getOpentype() != null
							&& bean.getOpentype().equals("5")) {
					}

					// Runs for every open type, including "5" and unknown values.
					Common.back(activity, 0);
				}
			}
		});
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		if (!"".equals(Result) && Result.length() != 0) {
			if (request_type == 15) {// 充值列表接口返回数据
				if (Result != null && Result.length() > 0) {
					// Value 2 marks the list as coming from the network.
					Switchs.cz_item_local = 2;//flag等于2，网络获取
					payList = null;
					payList = new PayListXml();
					payList.doParse(Result);
					if (payList != null && payList.code != null && payList.code.equals("0") && payList.payList != null) {
						Collections.sort(payList.payList);
						SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(payList.payList, this, R.layout.more_list_item01);
						cornerListView.setAdapter(adapter);
						// Only a valid reply is cached; onResume reads this file on later visits
						// while payList is null.
						FilesUtil.writeCZList2Xml(Result, Common.Image(true) + "list.xml");
					} else {
						// An invalid reply falls back to the built-in menu and sets the flag back
						// to local.
						Switchs.cz_item_local = 1;// flag等于1，本地获取
						if (Switchs.cz_item_zfb == 1) {
							cornerListView.setAdapter(getMenuAdapter(menu_name_array_01, menu_image_array_01));
						} else {
							cornerListView.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
						}
					}
					// 广告加载次数统计
					if (isCount && adsBean != null) {
						CountTotal(adsBean.getType(), adsBean.getId(), 1);
						isCount = false;// 只统计一次
						isLoaded = false;
					}
				} else {
					Switchs.cz_item_local = 1;// flag等于1，本地获取
					if (Switchs.cz_item_zfb == 1) {
						cornerListView.setAdapter(getMenuAdapter(menu_name_array_01, menu_image_array_01));
					} else {
						cornerListView.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
					}
				}
				// Reinstalls the listener because the branch above may have changed the flag and
				// the adapter.
				itemClick();		
			} else if (request_type == 7) {
				if(!StringUtils.isNull(Result)){
					testHander = new TestHander();
					ParseXmlTools.XmlParse(Result, testHander);
					if(testHander!=null){
						Help help = testHander.getParsedData();
						if(help!=null&&!StringUtils.isNull(help.getCode())){
							ParseXmlTools.XmlParse(Result, testHander);
							if(testHander!=null){
							}
						}
					}
					
				}
			}else if (request_type == 9) {// 下载完成，安装APK
				// Marks the download finished, counts it with code 3 when adsBean is set, then
				// installs apk_file.
				isDownloadFinish = true;
				if(adsBean!=null){
					CountTotal(adsBean.getType(), adsBean.getId(),
							3);
				}
				Common.installApk(this, apk_file);
			}
		}
	}
	
	/**
	 * UPDATE01 parses the text of msg.obj as an int, so the sender must put a number there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case UPDATE:
				gg_title.setVisibility(View.VISIBLE);
				break;
			case UPDATE01:
				progressDialog.setProgress(Integer.parseInt(msg.obj + ""));
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		// Closing through this handler also clears isCount, so no impression is counted after the
		// banner is dismissed.
		switch (v.getId()) {
		case R.id.guanggao_tupian_close:
			// 点击关闭按钮后，再次进入不显示
			gg_title.setVisibility(View.GONE);
			isClose = false;
			isCount = false;
			break;

		default:
			break;
		}

	}

}
