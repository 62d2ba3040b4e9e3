/*
 * Draws a vertical index strip of 27 equal cells, one per entry in LETTERS, and turns touches into
 * letter callbacks. onTouchEvent maps the finger's y position to a cell, fires the listener only
 * when the cell changes, and sets touching so onDraw adds a grey backdrop. choose and touching are
 * the only state shared between drawing and touch handling.
 */
package com.sydedex.hematransport.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条："常"(常用)和A-Z自上而下等分排列。按住或滑动时回调当前字母，抬起或取消时回调null。
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Index 0 is the common-items entry; positions 1 to 26 are A to Z, so a cell index is directly
	 * an array index.
	 */
	private static final String[] LETTERS = {"常", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is held, so the first DOWN always differs from it and fires the callback.
	 */
	private int choose = -1;// 当前按下的字母序号
	/**
	 * Read by onDraw for the backdrop and exposed through isTouching.
	 */
	private boolean touching = false;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public boolean isTouching() {
		return touching;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#20000000"));
		}
		// Each cell gets an equal share, e.g. a 540 px tall view gives 540 / 27 = 20 px per
		// letter.
		float singleHeight = getHeight() / (float) LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Places the baseline so the glyph is vertically centred in its cell; with a 20 px
			// cell, ascent -11 and descent 3 the baseline sits (20 + 11 - 3) / 2 = 14 px below the
			// cell top.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按y坐标算出手指所在的字母，只在字母变化时回调
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping keeps drags above or below the view on the end cells: with height 540, y = -10
		// gives index 0 and y = 540 gives 27, clamped to 26 ("Z"), while y = 105 gives 5.25,
		// truncated to 5 ("E").
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		// Other actions fall through without changing state but are still consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touching = true;
				// Sliding within one cell therefore calls the listener only once.
				if (index != choose) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[index]);
					}
				}
				// Redraws even when the letter is unchanged so the backdrop appears on the first
				// touch.
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				// Resetting to -1 makes the next press on the same letter fire again.
				choose = -1;
				if (listener != null) {
					listener.onTouchingLetterChanged(null);
				}
				invalidate();
				break;
		}
		// Returning true for DOWN is what makes the view receive the following MOVE and UP events.
		return true;
	}
}
