/*
 * Downloads advertisement images named in the application's shared AdBean list into one folder per
 * type. onCreate sorts the list, works out the file names expected for type "1" entries, and
 * starts a worker thread unless all of them are already in the home folder. That thread passes the
 * entry at data_index through RunTohandler to the handler, which maps the type number to a folder
 * and calls AsyncImageLoader. Further downloads go one at a time as ACTION_GG_DATE broadcasts
 * arrive: "undone" picks a group of one type, and each "done" moves to the next entry.
 */
package com.pelnevo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ImageView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.ads.AsyncImageLoader;
import com.pelnevo.parse.test.AdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @func 图片加载服务
 */

public class LoadImgService extends Service
{
	/**
	 * This is read when the class loads, so the LanrerixApplication instance must already exist.
	 */
	public static final String ACTION = LanrerixApplication.getInstance().getPkgName() + ".service.LoadImgService";
	/** 广告全局数据更新广播 */
	public static final String ACTION_GG_DATE = LanrerixApplication.getInstance().getPkgName() + ".gg.data";
	/** 图片加载和下载完成标记 */
	public static boolean IsLoadData = false;
	Thread thread = null;
	Runnable xiazai = null;
	/** 广告数量变化提示 */
	public static int loadNum = 0;
	private static String state = "";
	private ArrayList<AdBean> data;
	/** 变化广告的广播接收器 */
	DADABroadcastReceiver receiver = null;
	/** 当前下载广告的位置 */
	private int data_index = 0;
	/** 固定下载一组广告 */
	private ArrayList<AdBean> guding_data = null;
	/** 获取图片 */
	private Bitmap bitmap = null;
	private List<String> tempData = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		receiver = new DADABroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION_GG_DATE);
		registerReceiver(receiver, filter);
		data = LanrerixApplication.getInstance().data;
		tempData = new ArrayList<String>();
		if(data.size() > 0)
		{
			// Sorts the application's own list in place, so every data_index used later refers to
			// this order.
			Collections.sort(data); // 排序  
			// 图片列表
			for (int i = 0; i < data.size(); i++)
			{
				// 下载主屏图片
				if (data.get(i).getType().equals("1"))
				{
					String url = data.get(i).getImgurl();
					if (url.contains("/"))
					{
						String image_name = url.substring(url.lastIndexOf("/") + 1);
						if (image_name.contains("."))
						{
							String name = image_name.substring(0, image_name.lastIndexOf("."));
							// Expected name is Common.md5 of the name without extension plus the
							// last four characters, e.g. "img/banner.png" becomes md5("banner") +
							// ".png".
							tempData.add(Common.md5(name) + image_name.substring(image_name.length() - 4));
						}
					}
				}
			}
		}
		List<String> paths = FilesUtil.getDATAPath(this, Common.Image(false) + "/home/");
		// Loading starts when either list is empty, or when both have entries and an expected name
		// is missing, e.g. expecting A.png and B.png with only A.png on disk.
		if(paths.size() > 0 && tempData.size() > 0)
		{
			if (!paths.containsAll(tempData))
			{
				openThreadLoading();
			}
		}
		else
		{
			openThreadLoading(); 
		}
	}

	private void loadingImages()
	{
		try {
			// Only the entry at data_index is sent here; on first start that is index 0, and later
			// entries wait for broadcasts. A non-numeric type makes parseInt throw, which the
			// catch prints, and nothing is sent.
			if (data != null && data.size() > data_index)
			{
				AdBean adb = data.get(data_index);
				if (adb != null && adb.getType() != null)
				{
					int what = Integer.parseInt(adb.getType());
					RunTohandler(what, adb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** handler传递 */
	public void RunTohandler(int what, AdBean bean)
	{
		// Nothing is sent for a null or empty URL; the message carries the URL as obj and the type
		// number as what.
		if (bean != null && bean.getImgurl() != null)
		{
			if (bean.getImgurl().length() > 0)
			{
				Message message = Message.obtain();
				message.what = what;
				message.obj = bean.getImgurl();
				if (handler != null)
				{
					handler.sendMessage(message);
				}
			}
		}
	}

	/** 加载图片到SD */
	private void loadImgPath(String path, String imgurl, int num)
	{
		if (path != null && imgurl != null)
		{
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			// num passes the type number through to the loader. The callback is empty, so
			// completion is not handled here, and the returned bitmap is only kept in the field.
			bitmap = asyncImageLoader.loadBitmap(num, LoadImgService.this, path, new ImageView(LoadImgService.this), imgurl, new AsyncImageLoader.ImageCall_Back() {
				@Override
				public void imageLoad() {
				}
			});
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * handler处理图片下载
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: //下载首页 图片
				loadImgPath(Common.Image(false) + "/home/", (String) msg.obj, 1);
				break;
			case 2: //下载通讯录 图片  
				loadImgPath(Common.Image(false) + "/contacts/", (String) msg.obj, 2);
				break;  
			case 3: //下载充值 图片
				loadImgPath(Common.Image(false) + "/chongzhi/", (String) msg.obj, 3);
				break; 
			case 4: //下载积分 图片 
				loadImgPath(Common.Image(false) + "/jifen/", (String) msg.obj, 4);
				break; 
			case 5:  //广告图片
				loadImgPath(Common.Image(false) + "/zjth/", (String) msg.obj, 5);
				break; 
			case 6:  //广告图片
				loadImgPath(Common.Image(false) + "/callback/", (String) msg.obj, 6);
				break; 
			default:
				break;
			}
		};
	};

	/***
	 * 开始下载和解析图片
	 */
	private void openThreadLoading()
	{
		// With an empty list no thread starts; otherwise each call starts a new thread and
		// replaces the thread and xiazai references.
		if(data.size() > 0)
		{
			xiazai = new Runnable() {
				@Override
				public void run()
				{
					loadingImages();
				}
			};
			thread = new Thread(xiazai);
			thread.start();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	class DADABroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action != null)
			{
				if (action.equals(ACTION_GG_DATE))
				{
					// weizhi is the type number whose entries form the group; it is -1 when the
					// extra is absent.
					int weizhi = intent.getIntExtra("weizhi", -1);
					String loaded = intent.getStringExtra("loaded");
					if(loaded != null)
					{
						// "undone" resets the counter, gathers the entries whose type text equals
						// weizhi, sends the first if there is one, and leaves data_index at 1.
						// E.g. with weizhi 3 and two type "3" entries, the first is sent now, the
						// second on the next "done", and the "done" after that falls to data.
						if (loaded.equals("undone"))
						{
							state = loaded;
							data_index = 0;
							guding_data = new ArrayList<AdBean>();
							// 图片列表
							if (data != null)
							{
								for (int i = 0; i < data.size(); i++)
								{
									AdBean adb = data.get(i);
									if (adb != null)
									{
										String type = adb.getType();
										if (type != null && type.equals("" + weizhi))
										{
											guding_data.add(adb);
										}
									}
								}
								// 加载状态判断
								if (data_index < guding_data.size())
								{
									RunTohandler(weizhi, guding_data.get(data_index));
								}
								data_index++;
							}
						}
					}
					// 加载状态判断
					if (state.equals("undone") && "done".equals(loaded) && data_index < guding_data.size())
					{
						RunTohandler(weizhi, guding_data.get(data_index));
						data_index++;
					}
					else if("done".equals(loaded))
					{
						// Once guding_data is used up, the same counter goes on to index data. A
						// non-numeric type is caught here, as in loadingImages.
						state = "";		// 置状态
						data_index++;	// 递增
						// Past the end of data nothing more is sent until the next "undone" resets
						// the counter.
						if (data_index < data.size())
						{
							try {
								int what = Integer.parseInt(data.get(data_index).getType());
								RunTohandler(what, data.get(data_index));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
}
