/*
 * Shows the membership area: a self-advancing ad carousel on top and a grid of tiles below.
 * gg_init fills adList from the application-wide ad list (type "4", stype "1") before the
 * ViewPager adapter is built. onResume rebuilds appData as four placeholder tiles followed by
 * every ad that has a non-empty mcid. onStart starts one background thread that advances
 * currentItem every few seconds and posts to a main-thread Handler to move the pager; onStop shuts
 * that thread down, and onPageSelected keeps currentItem in step with manual swipes. Tile clicks
 * open fixed screens for the first four positions and the ad's URL for later ones.
 */
package com.pelnevo.hb.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.adapter.MarketHeadAdapter;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AdBeanHander;
import com.pelnevo.parse.test.BangDing;
import com.pelnevo.parse.test.BangDingHander;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 积分手机版
 * 
 */
public class MembershipActivty extends BaseActivity implements  ViewPager.OnPageChangeListener {
	private GridView setting_gridView;
	/**
	 * The name and image arrays come in pairs matched by index, so the name at position i goes
	 * with the image at position i; the first pair has four entries and the second five.
	 */
	int[] menu_name_array1_01 = { R.string.new_zhengquhuafei_00,R.string.balance_title,
			R.string.app_chongzhika_20,R.string.more_title_10 };
	int[] menu_image_array1_01 = { R.drawable.cz,R.drawable.taojin
			,R.drawable.app_fund,R.drawable.app_super_transfer};
	int[] menu_name_array1 = { R.string.new_zhengquhuafei_00,R.string.more_title_0,
			R.string.more_title_2,R.string.more_title_1 ,R.string.more_title_10};
	int[] menu_image_array1 = { R.drawable.cz,R.drawable.share
			,R.drawable.more_make_moeny,R.drawable.app_fund ,R.drawable.app_super_transfer};
	private AppAdapter appAdapter;
	/**
	 * Backs the grid: indexes 0 to 3 are empty AdBean placeholders for the fixed tiles and ads
	 * with an mcid follow from index 4, so a click position maps straight to an element.
	 */
	List<AdBean> appData = new ArrayList<AdBean>();
	private TextView index_left_tx2;
	private TextView index_center_tx2;
	ImageView iv_image;
	private ViewPager mViewPager;
	Handler handler;
	Handler hyzq_handler;
	private MarketHeadAdapter headAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<AdBean> adList = new ArrayList<AdBean>();
	/**
	 * Index of the carousel page to show; written by the timer thread and by onPageSelected, and
	 * read by both Handlers.
	 */
	private int currentItem;
	private int oldPosition = 0;// 记录上一次点的位置
	/**
	 * Starts as a private list, but gg_init reassigns it to LanrerixApplication's shared list, so
	 * any later clear() on this field empties that shared list.
	 */
	private ArrayList<AdBean> data = new ArrayList<AdBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = 1;
		init();

	}

	/**
	 * 获取手机广告
	 */
	private void gg_init() {
		// When a cached guanggao.xml exists it is parsed again; afterwards the ads are always read
		// from LanrerixApplication, whether or not the file was found.
		if (FilesUtil
				.isExist(Common.Image(true) + "guanggao.xml")) {
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true)
					+ "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		data = LanrerixApplication.getInstance().data;
		// Keeps only entries whose type is "4" and stype is "1"; adList is appended to and never
		// cleared, and gg_init runs only from init in onCreate.
		for (int i = 0; i < data.size(); i++) {
			if ("4".equals(data.get(i).getType())
					&& "1".equals(data.get(i).getStype())) {
				adList.add(data.get(i));
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		setContentView(R.layout.membership_ui);
		index_left_tx2 = (TextView) findViewById(R.id.index_left_tx2);
		index_left_tx2.setVisibility(View.GONE);
		index_center_tx2 = (TextView) findViewById(R.id.index_center_tx2);
		index_center_tx2.setVisibility(View.VISIBLE);
		index_center_tx2.setText(getString(R.string.bar_hyzq));
		// gg_init runs before the adapter is created so the pager starts with the ads already in
		// adList.
		gg_init();
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		headAdapter = new MarketHeadAdapter(this, adList);
		mViewPager.setAdapter(headAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Used by ViewPagerTask when adList is empty; it only re-applies currentItem on the main
		// thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				mViewPager.setCurrentItem(currentItem);
			}
		};
		setting_gridView = (GridView) findViewById(R.id.setting_gridView_jifen);
		appAdapter = new AppAdapter(this, appData);
		setting_gridView.setAdapter(appAdapter);
		setting_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 3 are the fixed tiles; each branch that needs the network returns
				// early, skipping Common.back, when Common.detect reports no connection.
				if (position == 0) {// 充值卡
					if (!Common.detect(MembershipActivty.this)) {
						Common.showErrorInfo(MembershipActivty.this,
								R.string.net_con_error).show();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(MembershipActivty.this,
							ChongZhiListActivity.class);
					startActivity(intent);
				}else if(position==1){//积分兑换
					
					if (!Common.detect(MembershipActivty.this)) {
						Common.showErrorInfo(MembershipActivty.this,
								R.string.net_con_error).show();
						return;
					}
					// An empty phone number triggers one reload of the settings file; if it is
					// still empty the user is asked to bind a number and the balance screen is not
					// opened.
					if (Common.iMyPhoneNumber.length()==0) {
						FilesUtil.InitSettingsFile(getApplicationContext(), 0);
					}
					if (Common.iMyPhoneNumber.length()==0) {
						String tip = getApplicationContext().getString(R.string.app_tip_bangding);
						Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(MembershipActivty.this,
							BalanceActivity.class);
					startActivity(intent);
					
				} else if (position == 2) {// 晒单
					Intent intent = new Intent();
					intent.setClass(MembershipActivty.this,
							WeiBoActivity.class);
					startActivity(intent);
				}else if(position == 3){
					if (!Common.detect(MembershipActivty.this)) {
						Common.showErrorInfo(MembershipActivty.this,
								R.string.net_con_error).show();
						return;
					}
					// The official-site link opens only when Switchs.GuanWang starts with "http";
					// otherwise nothing starts, but Common.back still runs.
					if (Switchs.GuanWang!=null&&Switchs.GuanWang.startsWith("http")) {
						Uri uri = Uri.parse(Switchs.GuanWang);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}else {
					// Positions 4 and above are ads appended by init_app; for example, with two
					// such ads appData has size 6 and positions 4 and 5 open them.
					if (!Common.detect(MembershipActivty.this)) {
						Common.showErrorInfo(MembershipActivty.this,
								R.string.net_con_error).show();
						return;
					}
					// "#13" in a stored URL (written for "&amp;" when guanggao.xml was saved) is turned back
					// into '&'.
					String url = appData.get(position).getUrl();// 网址
					url = url == null ? null : url.replaceAll("#13", "&");
					String openType = appData.get(position).getOpentype();// 打开方式
					if (url != null
							&& (url.startsWith("http://") || url
									.startsWith("https://"))) {
						Intent intent;
						// Opentype "2" loads the page in INsideWebActivity with url and optional
						// title extras; any other value hands the URL to an external viewer
						// through ACTION_VIEW.
						if ("2".equals(openType)) {
							intent = new Intent(MembershipActivty.this,
									INsideWebActivity.class);
							// 传递url
							intent.putExtra("url", url);
							String title = appData.get(position).getTitle();
							if (title != null) {
								intent.putExtra("title", title);
							}
						} else {
							Uri uri = Uri.parse(url);
							intent = new Intent(Intent.ACTION_VIEW, uri);
						}
						startActivity(intent);
					} else {
						Common.showErrorInfo(MembershipActivty.this,
								R.string.gg_dizhi_error).show();
					}
				}
				// Reached after every branch that does not return early, including the path that
				// shows the invalid-address message.
				Common.back(MembershipActivty.this, 1);
			}
		});
	}

	/**
	 * 读取本地广告，填充应用列表
	 */
	private void init_app() {
		if (FilesUtil.isExist(Common.Image(true)
				+ "guanggao.xml")) {
			// gg_init already ran in onCreate, so data refers to LanrerixApplication's list here
			// and this clear empties that shared list before the file is parsed again.
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.Image(true)
					+ "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		data = LanrerixApplication.getInstance().data;
		for (int i = 0; i < data.size(); i++) {
			// Only ads with a non-empty mcid become tiles; they are appended after the
			// placeholders added in onResume.
			if (data.get(i).getMcid() != null && data.get(i).getMcid().length()>0) {
				appData.add(data.get(i));
			}
		}
		
		// appAdapter is created in init during onCreate, before onResume, so the grid redraws with
		// the refreshed list.
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FilesUtil.InitSettingsFile(this, 0);
		appData.clear();
		// The four placeholders reserve grid positions 0 to 3 for the fixed tiles before the ads
		// are appended.
		for (int i = 0; i < 4; i++) {
			appData.add(new AdBean());
		}
		init_app();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new executor is made on each start because a shut-down executor cannot be reused. The
		// first advance comes 2 seconds after start, and each later one 3 seconds after the
		// previous run ends.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
				3, TimeUnit.SECONDS);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops further advances while the activity is not visible; onStart creates a fresh
		// executor.
		scheduledExecutorService.shutdown();
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			if (adList != null && adList.size() > 0) {
				// Wraps from the last page back to the first; for example, with 3 ads currentItem
				// goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % adList.size();
				mHandler.obtainMessage().sendToTarget();
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch mViewPager.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setCurrentItem(currentItem);

		}

	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		// Syncing currentItem with a manual swipe makes the next automatic step continue from the
		// page the user chose.
		oldPosition = page;
		currentItem = page;
	}

	/**
	 * 处理返回的结果
	 */
	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// Empty replies are ignored once the progress dialog is dismissed.
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		// Request 7 parses the phone-binding reply into a BangDing; nothing on screen changes from
		// it.
		if (request_type == 7) {// 绑定手机
			BangDingHander bangDingHander = new BangDingHander();
			ParseXmlTools.XmlParse(Result, bangDingHander);
			if (bangDingHander != null) {
				BangDing bangDing = bangDingHander.getParsedData();
				if (bangDing != null) {
					StringUtils.isNull(bangDing.getCode());
				}

			}
		}else if (request_type == 9) {
			// Request 9 marks the download as finished and hands apk_file to Common.installApk.
			isDownloadFinish = true;
			Common.installApk(this, apk_file);
		}
	}
}
