/*
 * Pages AdBean banners in a ViewPager. Each position's view is inflated once, added to the
 * container and cached in viewMap. Because destroyItem removes nothing, a page that comes back
 * reuses the same view. Tapping an image opens the ad's URL, and tapping the page can report the
 * position through the PagerCallback.
 */
package com.pelnevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnevo.INsideWebActivity;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.widgets.PagerCallback;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketHeadAdapter extends PagerAdapter {
	private Context context;
	// 数据集合
	private ArrayList<AdBean> adList;
	// 存放Vie的Map
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	// 点击事件回调接口
	private PagerCallback callback;

	// 用于通过构造方法传入数据集合参数
	public MarketHeadAdapter(Context context, ArrayList<AdBean> adList) {
		this.context = context;
		this.adList = adList;

		
	}

	/**
	 * Must be called before pages are first instantiated, since the page-level click listener is
	 * only attached when a view is inflated.
	 */
	public void setListener(PagerCallback listener) {
		callback = listener;
	}

	@Override
	public int getCount() {
		return adList == null ? 0 : adList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	
	/**
	 * Empty on purpose here: views stay in both the container and viewMap, and instantiateItem
	 * returns the cached one. isViewFromObject matches by identity, so this works.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = viewMap.get(position);
		final AdBean ad = adList.get(position);
		
		
		// Only a new view is added to the container. A cached view already has this parent, and
		// adding it again would throw IllegalStateException.
		if (view == null) {
			view = View.inflate(context, R.layout.viewpager_item, null);

			if (callback != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onClick(position);
						}
					}
				});
			}
			container.addView(view);// 此处一定不能out掉
			viewMap.put(position, view);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.pager_item_image);
		
		
		// The image and its click listener are only set when imgurl is longer than 7 characters;
		// otherwise the page shows no image.
		if(ad != null && ad.getImgurl().length()>7){
			ImageLoaderManager.getIntance().display(this, ad.getImgurl(), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = ad.getOpentype();
					// Opentype "2" opens the URL in INsideWebActivity; any other value opens an
					// ACTION_VIEW intent. In both cases "#13" in the URL is replaced by "&".
					if(type != null && "2".equals(type)){
						Intent intent = new Intent(context, INsideWebActivity.class);
						intent.putExtra("title", adList.get(position).getTitle());
						intent.putExtra("url", adList.get(position).getUrl().replaceAll("#13", "&"));
						context.startActivity(intent);
					}
					else{
						String rawUrl = ad.getUrl();
						String url = rawUrl == null ? null : rawUrl.replaceAll("#13", "&");
						// Null or short URLs, 7 characters or fewer, start nothing. For example,
						// "#13" in the URL is first replaced by "&".
						if(url != null && url.length()>7){
							// 创建网络地址的URI
							Uri uri = Uri.parse(url);
							// 创建动作android.content.Intent.ACTION_VIEW的Intent
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						}
					}
				}
			});
		}
		
		
		return view;
	}
}
