/*
 * Wraps ImageLoader display calls in option sets that cache to memory and to disk. One variant
 * shows a fixed resource while loading, for an empty uri and on failure. The avatar variant draws
 * its own placeholder bitmap, building a new 120 x 120 bitmap on every call.
 */
package com.norlevel.adapterbase;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带异步加载图片的适配器基类, 图片通过 ImageLoader(在 MyApplet 中初始化)加载并缓存。
 */
public abstract class MyImgAdapterBaseAbs<T> extends MyAdapterBaseAbs<T> {

	/** 头像占位图的边长(像素), 显示时会被缩放 */
	private static final int AVATAR_SIZE = 120;

	/**
	 * 加载图片, 不设占位图。uri 可以是 http 地址, 也可以是 "file://" 开头的本地文件。
	 */
	protected void getAsyncBitMap(ImageView imageView, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * 加载图片, 加载中、地址为空或加载失败时显示 defaultRes。
	 */
	public static void getAsyncBitMap(ImageView imageView, String uri, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * 加载头像; 没有头像地址或加载失败时, 显示以名字首字为内容的头像。
	 */
	protected void getAsyncAvatar(CircleImageView imageView, String uri, String name) {
		Drawable nameAvatar = createNameAvatar(imageView.getResources(), name);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(nameAvatar)
				.showImageForEmptyUri(nameAvatar)
				.showImageOnFail(nameAvatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// 复用的格子可能被设成了隐藏(添加/删除格), 这里恢复显示
		imageView.setVisibility(ImageView.VISIBLE);
		// A uri that ParamsCheckUtils.isNull rejects is passed on as null, so ImageLoader treats
		// it as empty and shows the name avatar.
		ImageLoader.getInstance().displayImage(ParamsCheckUtils.isNull(uri) ? null : uri, imageView, options);
	}

	/** 蓝底白字, 字为名字的第一个字 */
	private static Drawable createNameAvatar(Resources res, String name) {
		Bitmap bitmap = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills the whole bitmap with opaque blue before any text is drawn; with no usable name,
		// the avatar stays a plain blue square.
		canvas.drawColor(0xff0c9cd0);
		if (!ParamsCheckUtils.isNull(name)) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(AVATAR_SIZE / 2f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Centers the glyph vertically: ascent is negative, so subtracting half of ascent +
			// descent moves the baseline below the midpoint. For example, ascent -56 and descent
			// 14 give 60 + 21 = 81.
			float baseline = AVATAR_SIZE / 2f - (fm.ascent + fm.descent) / 2f;
			// Center alignment with x = 60 puts the character's horizontal middle at the bitmap's
			// middle.
			canvas.drawText(name.substring(0, 1), AVATAR_SIZE / 2f, baseline, paint);
		}
		return new BitmapDrawable(res, bitmap);
	}
}
