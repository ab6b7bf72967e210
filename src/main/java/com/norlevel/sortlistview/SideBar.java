/*
 * Lays the 27 index letters out in equal slots down its padded height and maps a touch's y
 * position to a slot. While a finger is down, the bar gets a tinted background. The listener and
 * the text view are told only when the slot changes. Lifting or cancelling clears the choice,
 * hides the text view and redraws.
 */
package com.norlevel.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条(A-Z 和 #): 手指按住或滑过某个字母时回调该字母,
 * 并在 setTextView 给出的文本框里放大显示它, 松手后隐藏。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Colours are ARGB.
	 */
	private static final int COLOR_TEXT = 0xff666666;
	private static final int COLOR_CHOOSE = 0xff0c9cd0;
	private static final int COLOR_PRESSED_BG = 0x22000000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 每个字母所占的高度(像素), 用于 wrap_content 时的测量 */
	private final int mLetterHeight;
	/** 选中的字母下标, 没有时为 -1 */
	private int mChoose = -1;
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 18 dp per letter; at density 2 that is 36 px.
		mLetterHeight = (int) (18 * density);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 显示当前字母的文本框 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrap_content size is one and a half letter heights wide and 27 slots tall, plus
		// padding; at 36 px that is 54 by 972 px. resolveSize lets an exact or at-most parent size
		// take over.
		int w = getPaddingLeft() + getPaddingRight() + mLetterHeight + mLetterHeight / 2;
		int h = getPaddingTop() + getPaddingBottom() + mLetterHeight * LETTERS.length;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		// The horizontal centre of the padded area, since the paint aligns text to its centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
			mPaint.setColor(i == mChoose ? COLOR_CHOOSE : COLOR_TEXT);
			mPaint.setFakeBoldText(i == mChoose);
			// Ascent is negative, so subtracting half of ascent plus descent puts the glyph's
			// middle on centerY.
			canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	private float getItemHeight() {
		// Slots share the real height, so a bar taller or shorter than measured spreads or packs
		// its letters.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, with no padding and 36 px slots, y = 100 gives index 2, "C". The clamp maps
		// touches above or below the bar to "A" or "#".
		int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(COLOR_PRESSED_BG);
			// Moving within the same slot calls nothing again.
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the view receiving the move and up events of the gesture.
		return true;
	}
}
