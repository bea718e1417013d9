/*
 * A ListView that, on each touch down, swaps the selector drawable before the usual intercept
 * handling, so the pressed highlight's rounded corners match the row's place in the list.
 */
package com.pelnevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnevo.hb.R;

/**
 * 圆角列表：按下的行在首行、中间行、末行或唯一一行时使用对应的圆角选中背景
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A touch outside any row keeps the previous selector. With one item, position 0 is
			// also the last and gets the fully rounded shape; with five items, rows 1 to 3 get the
			// plain shape.
			if (position != AdapterView.INVALID_POSITION) {
				int last = getAdapter().getCount() - 1;
				if (position == 0) {
					if (position == last) {
						setSelector(R.drawable.app_list_corner_round);
					} else {
						setSelector(R.drawable.app_list_corner_round_top);
					}
				} else if (position == last) {
					setSelector(R.drawable.app_list_corner_round_bottom);
				} else {
					setSelector(R.drawable.app_list_corner_shape);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
