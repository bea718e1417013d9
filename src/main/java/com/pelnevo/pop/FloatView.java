/*
 * Builds a floating panel from the float_view layout that shows Common.iCallNumber and a picture,
 * then hands control to MyWindowManager. The constructor loads the first file listed in the
 * callback image folder, or a default background when that folder is absent. A tap on the panel
 * and a click on its delete button both call manager.showContent().
 */
package com.pelnevo.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.hb.R;

import java.util.List;

public class FloatView extends LinearLayout {

	private int x;
	private int y;
	private int preX;
	private int preY;
	private boolean isMove;
	/**
	 * mWidth comes from hb_tanchukuang_01 and mHeight from tvInfo, both read from declared layout
	 * params in the constructor, before any measuring. A match_parent or wrap_content declaration
	 * therefore yields its negative constant, not a pixel size.
	 */
	public int mWidth;
	public int mHeight;
	private TextView tvInfo;
	private RelativeLayout hb_tanchukuang_01;// 弹出框视图
	private ImageView call_wait_tanchukuang;
	private ImageButton hb_tck_del;// 弹出框关闭按钮
	private MyWindowManager manager;// 实例化自定义弹窗

	public FloatView(Context context) {
		this(context, null);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.float_view, this);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		hb_tanchukuang_01 = (RelativeLayout) findViewById(R.id.hb_tanchukuang_01);
		tvInfo.setText(Common.iCallNumber);
		// 通过控件的getLayoutParams().width 获取当前宽度
		mWidth = hb_tanchukuang_01.getLayoutParams().width;
		// 通过控件的getLayoutParams().height 获取当前高度
		mHeight = tvInfo.getLayoutParams().height;
		call_wait_tanchukuang = (ImageView) findViewById(R.id.call_wait_tanchukuang);
		// If the folder exists but holds no files, neither an image nor the default background is
		// set.
		if (FilesUtil.isExist(Common.Image(false)+"/callback/")) {
			List<String> files=FilesUtil.getDATAPath01(Common.Image(false)+"/callback/");
			if (files!=null&&files.size()>0) {
				// Decodes files.get(0) at full size, so the file FilesUtil lists first is the one
				// shown.
				Bitmap b = BitmapFactory.decodeFile(Common.Image(false)+"/callback/"+files.get(0));
				call_wait_tanchukuang.setImageBitmap(b);
			}
		}else {
			call_wait_tanchukuang.setBackgroundResource(R.drawable.user_bg);
		}
		// 获取自定义弹窗管理器
		manager = MyWindowManager.getInstance(context);
		hb_tck_del = (ImageButton) findViewById(R.id.hb_tck_del);
		hb_tck_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.showContent();
			}
		});

	}

	// 按下记录位置，松开时显示内容区域
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = (int) event.getRawX();
			preY = (int) event.getRawY();
			// isMove is cleared on each press and ACTION_UP checks it, so a release opens the
			// content unless isMove has become true.
			isMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (!isMove) {
				manager.showContent();
			}
			break;
		}
		// Later events of the gesture, ACTION_UP included, reach this method only if the default
		// handling claims the ACTION_DOWN.
		return super.onTouchEvent(event);
	}

}
