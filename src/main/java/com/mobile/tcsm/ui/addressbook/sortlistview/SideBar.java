/*
 * Draws 27 index labels stacked evenly down the view and maps a touch's vertical position to one
 * of them. dispatchTouchEvent turns the touch into an index and stores it in choose. It notifies
 * the listener and the optional TextView only when that index changes. onDraw reads choose to
 * colour the current label. Lifting or cancelling the touch resets choose to -1 and hides the
 * TextView, and every event ends with a redraw.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index beside the contact list. Touching a letter reports it to the listener and shows
 * it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division gives each label an equal whole-pixel row. For example, a 540 px view
		// gives 20 px rows; a 550 px view also gives 20 px rows and leaves 10 px blank at the
		// bottom.
		int singleHeight = getHeight() / letters.length;
		paint.setAntiAlias(true);
		// The text is 70% of the row height, but never below 1 px, so a very short view still gets
		// a valid paint size.
		paint.setTextSize(Math.max(singleHeight * 0.7f, 1));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#00796b") : Color.DKGRAY);
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom edge of row i, so the label is drawn within that
			// row.
			canvas.drawText(letters[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The same proportion is used as in drawing. For example, y=300 on a 540 px view gives
		// 300/540*27 = 15, which is "P". A touch above or below the view yields an index outside
		// 0..26, and the range check below ignores it.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < letters.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true for every event, including the initial down, makes this view receive the
		// rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
