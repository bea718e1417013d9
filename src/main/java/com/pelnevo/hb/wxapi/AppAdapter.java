/*
 * Feeds the member-area grid. Icons and names for the fixed entries come from the arrays on
 * MembershipActivty, and positions past those arrays show the title and network icon of the AdBean
 * at the same index. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.pelnevo.hb.wxapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.platform.image.ImageLoaderManager;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;

import java.util.List;

/**
 * 会员专区九宫格：前四项为固定入口，其后为应用广告
 * 
 */
public class AppAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdBean> data;
	//充值卡、积分兑换、晒单、官网：会员专区的固定入口
	private int[] menu_name_array1_01;
	private int[] menu_image_array1_01;

	public AppAdapter(MembershipActivty context, List<AdBean> data) {
		this.data = data;
		menu_name_array1_01 = context.menu_name_array1_01;
		menu_image_array1_01 = context.menu_image_array1_01;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes only from data, so the fixed entries appear only as far as data.size()
		// reaches. data needs an entry at every fixed position even though those entries are never
		// displayed.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.ship_grid, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_iv);
			holder.title = (TextView) convertView.findViewById(R.id.grid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The same position indexes both the fixed arrays and data. With four fixed entries,
		// position 5 shows data.get(5), and data.get(0..3) are never shown.
		if (position < menu_name_array1_01.length) {
			holder.icon.setImageResource(menu_image_array1_01[position]);
			holder.title.setText(menu_name_array1_01[position]);
		} else {
			//应用图标从网络加载
			AdBean bean = data.get(position);
			// Clears any icon left from a recycled row before the loader is asked to show this
			// item's image.
			holder.icon.setImageDrawable(null);
			holder.title.setText(bean.getTitle());
			ImageLoaderManager.getIntance().display(this, bean.getIcon(), holder.icon);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
