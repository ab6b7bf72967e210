/*
 * Keeps finished strokes in a transparent bitmap the size of the view, and each frame draws the
 * background colour, that bitmap and the stroke in progress. A touch builds the current path from
 * smoothed quadratic segments and on release stamps it into the bitmap. clear erases the bitmap,
 * and getCachebBitmap returns a new bitmap with the background filled under the strokes. The
 * bitmap exists only after the first size change, so a stroke released before then is not kept.
 */
package com.norlevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板: 手指划过的笔迹画在一张与视图同大的位图上, getCachebBitmap 取出带背景色的签名图。
 */
public class LinePathView extends View {

	/** 已落笔的笔迹(透明底) */
	private Bitmap mCacheBitmap;
	/**
	 * Draws into mCacheBitmap, and is replaced together with it whenever the size changes.
	 */
	private Canvas mCacheCanvas;
	/** 正在画的一笔 */
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX, mLastY;
	private int mBackColor = Color.WHITE;
	/** 是否签过名 */
	private boolean mTouched = false;

	public LinePathView(Context context) {
		this(context, null);
	}

	public LinePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(10);
		mPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		// A new bitmap on every size change; when the view shrinks, strokes beyond the new edges
		// are cut off.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 尺寸变化时保留已有笔迹
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		mCacheBitmap = bitmap;
		mCacheCanvas = canvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBackColor);
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 签名时不让外层滚动视图抢走手势
			getParent().requestDisallowInterceptTouchEvent(true);
			mPath.reset();
			mPath.moveTo(x, y);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The last point is the control point and the midpoint to the new point is the end, so
			// consecutive segments join smoothly. Example: from (0,0) with a new point (10,20) the
			// segment ends at (5,10).
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			mLastX = x;
			mLastY = y;
			// Moving already counts as signing, so getTouched is true during the first stroke.
			mTouched = true;
			break;
		case MotionEvent.ACTION_UP:
			// Joins the path to the release point and stores it in the cache, so it survives the
			// reset below; a tap with no move also sets mTouched.
			mPath.lineTo(x, y);
			if (mCacheCanvas != null) {
				mCacheCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			mTouched = true;
			break;
		// A cancelled gesture is dropped without being stored.
		case MotionEvent.ACTION_CANCEL:
			mPath.reset();
			break;
		}
		invalidate();
		return true;
	}

	/** 清空笔迹 */
	public void clear() {
		if (mCacheBitmap != null) {
			mCacheBitmap.eraseColor(Color.TRANSPARENT);
		}
		mPath.reset();
		mTouched = false;
		invalidate();
	}

	public void setBackColor(int backColor) {
		mBackColor = backColor;
		invalidate();
	}

	public void setPaintWidth(int width) {
		// Applies to the stroke in progress and to later ones; strokes already stored keep their
		// width.
		mPaint.setStrokeWidth(width);
	}

	public void setPenColor(int color) {
		mPaint.setColor(color);
	}

	/** 是否签过名 */
	public boolean getTouched() {
		return mTouched;
	}

	/**
	 * 签名图: 背景色加笔迹, 与视图同大; 视图还没有尺寸时为 null。
	 */
	public Bitmap getCachebBitmap() {
		if (mCacheBitmap == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(mCacheBitmap.getWidth(), mCacheBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mBackColor);
		canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		return bitmap;
	}
}
