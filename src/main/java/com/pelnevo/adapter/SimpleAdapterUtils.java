/*
 * Builds SimpleAdapter rows as maps under the keys "title" and "img", bound to a layout's text and
 * image views. One overload takes parallel string and drawable resource arrays; the other takes
 * server payment methods and picks each icon from the method type through getPayIcon.
 */
package com.pelnevo.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.pelnevo.domxml.Paylist;
import com.pelnevo.hb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 菜单列表适配器：每行一个图标和一个标题
 */
public class SimpleAdapterUtils {

	/** 菜单（more_list_item：R.id.img、R.id.title） */
	public static SimpleAdapter getMenuAdapter(Context context, int layout, int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// The two arrays are parallel: imageResourceArray must be at least as long as
		// menuNameArray, or indexing it throws.
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", context.getString(menuNameArray[i]));
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(context, data, layout, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
	}

	/** 服务器返回的充值方式列表（more_list_item01：R.id.img_01、R.id.title_01） */
	public static SimpleAdapter getMenuAdapter(List<Paylist> list, Context context, int layout) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (Paylist pl : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", pl.title);
			map.put("img", getPayIcon(pl.type));
			data.add(map);
		}
		return new SimpleAdapter(context, data, layout, new String[] { "title", "img" },
				new int[] { R.id.title_01, R.id.img_01 });
	}

	/** 充值类型图标，与本地充值菜单一致 */
	private static int getPayIcon(String type) {
		// Comparing from the constant side handles a null type, which falls through with any
		// unknown type to ka_icon_0.
		if ("3".equals(type)) {
			return R.drawable.ic_launcher;
		} else if ("1".equals(type)) {
			return R.drawable.ka_icon_14;
		} else if ("2".equals(type)) {
			return R.drawable.ka_icon_15;
		} else if ("4".equals(type)) {
			return R.drawable.ka_icon_3;
		} else if ("8".equals(type)) {
			return R.drawable.ka_icon_8;
		}
		return R.drawable.ka_icon_0;
	}
}
