/*
 * Draws the 27 index letters spaced evenly down the view and maps touches to a letter index.
 * dispatchTouchEvent computes the index from the touch height, stores it in choose and calls the
 * listener only when the index changes. onDraw reads choose to highlight that letter and reads
 * showBkg to tint the background while a finger is down. Lifting or cancelling the touch clears
 * both values and redraws.
 */
package com.pelnevo.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条，触摸时回调所在的字母
 */
public class MyLetterListView extends View {

	// 字母与ContactsActivity.getAlpha的分组一致
	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	// 当前选中的字母下标
	private int choose = -1;

	private boolean showBkg = false;

	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				12, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slice of the height. For example, 540 px divided among 27
		// letters gives 20 px per letter.
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.GRAY);
				paint.setTypeface(Typeface.DEFAULT);
			}
			float x = width / 2f;
			// The baseline is shifted by half of ascent plus descent, so the text is centred
			// vertically in its slice rather than resting on the slice's midline.
			float y = singleHeight * i + singleHeight / 2f
					- (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 按触摸位置算出字母下标
		int c = (int) (y / getHeight() * LETTERS.length);
		// A finger dragged above or below the view gives an index outside 0..26, so the index is
		// clamped to "#" or "Z".
		if (c < 0) {
			c = 0;
		} else if (c >= LETTERS.length) {
			c = LETTERS.length - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// The listener fires only when the finger enters a new letter, not on every move
			// within the same slice.
			if (oldChoose != c) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			// Resetting to -1 removes the highlight and means a later press on the same letter
			// counts as a change and fires the listener again.
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so a drag keeps reporting letters even without a click handler.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
