/*
 * Keeps one process-wide manager that places overlay windows for a callback call: a small
 * FloatView near the top, and a full-width content panel it can be swapped for. showContent
 * replaces the float with the panel, the panel's back button swaps back through showFloatView, and
 * close removes both. A null field means that view is not attached, and removeView skips nulls, so
 * the show and remove methods tolerate any call order.
 */
package com.pelnevo.pop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.hb.R;

/**
 * 回拨来电时的悬浮窗管理器：在来电界面上显示悬浮框（FloatView），点击后展开内容区域
 */
public class MyWindowManager {

	private static MyWindowManager instance;

	private Context context;

	private WindowManager windowManager;

	// 悬浮框
	private FloatView floatView;

	// 内容区域
	private View contentView;

	private MyWindowManager(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized MyWindowManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyWindowManager(context);
		}
		return instance;
	}

	/**
	 * 显示悬浮框（已显示则不重复添加）
	 */
	public void showFloatView() {
		if (floatView != null) {
			return;
		}
		floatView = new FloatView(context);
		LayoutParams params = getParams(floatView.mWidth, floatView.mHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// The float is placed a fifth of Common.iheightPixels down: a height of 1920 gives y = 384
		// pixels.
		params.y = Common.iheightPixels / 5;
		windowManager.addView(floatView, params);
	}

	/**
	 * 收起悬浮框，显示内容区域
	 */
	public void showContent() {
		// Setting floatView to null lets the back button's showFloatView create a fresh one.
		removeView(floatView);
		floatView = null;
		if (contentView != null) {
			return;
		}
		contentView = LayoutInflater.from(context).inflate(
				R.layout.float_content_view, null);
		((TextView) contentView.findViewById(R.id.content)).setText(context
				.getString(R.string.huibo_tanchukuang, Common.iCallNumber));
		// 收起：回到悬浮框
		contentView.findViewById(R.id.bt_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeView(contentView);
						contentView = null;
						showFloatView();
					}
				});
		// 关闭：全部移除
		contentView.findViewById(R.id.bt_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeFloatView();
					}
				});
		LayoutParams params = getParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		windowManager.addView(contentView, params);
	}

	/**
	 * 移除悬浮框和内容区域
	 */
	public void removeFloatView() {
		removeView(floatView);
		floatView = null;
		removeView(contentView);
		contentView = null;
	}

	private void removeView(View view) {
		if (view != null) {
			windowManager.removeView(view);
		}
	}

	// 系统悬浮窗参数
	private LayoutParams getParams(int width, int height) {
		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		params.format = PixelFormat.RGBA_8888;
		// The overlay is not focusable, so it never takes key input from the screen beneath it.
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = width;
		params.height = height;
		return params;
	}
}
