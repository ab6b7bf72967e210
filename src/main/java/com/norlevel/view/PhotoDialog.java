/*
 * Uses the two-row PopupDialog as a photo source picker. Row 0 starts a camera capture through
 * TakePhotosUtils and keeps the file path it returns; any other row opens the gallery picker. The
 * host activity must forward onActivityResult here. For this dialog's two request codes the image
 * is decoded twice: first for bounds, to choose a power-of-two sample size, then for pixels. A
 * non-null bitmap is then passed to the listener.
 */
package com.norlevel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.norlevel.utils.TakePhotosUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 取一张照片（如头像）：弹出“拍照”“从相册选择”，结果经宿主界面转来的 onActivityResult 解码成
 * 位图（长边缩到约 640 以内）交给 OnPhotoDialogListener。
 */
public class PhotoDialog extends PopupDialog implements PopupDialog.OnDialogItemListener {

	public interface OnPhotoDialogListener {
		void onPhotoDialog2Bitmap(Bitmap bitmap);
	}

	private static final int TAKE_PICTURE = 0x3a3;
	private static final int PICK_PICTURE = 0x3a4;
	private static final int MAX_SIDE = 640;

	private final Activity act;
	private final OnPhotoDialogListener l;
	/**
	 * Set only by the camera branch, and read by decode when the TAKE_PICTURE result arrives, so
	 * it must survive until then.
	 */
	private String photoPath = "";

	public PhotoDialog(Activity act, OnPhotoDialogListener l) {
		super(act, null, new String[] { "拍照", "从相册选择" });
		this.act = act;
		this.l = l;
		setOnDialogItemListener(this);
	}

	public void showSelectDialog() {
		show();
	}

	@Override
	public void onDialogItem(int position, Object it) {
		if (position == 0) {
			photoPath = TakePhotosUtils.takePhoto(act, TAKE_PICTURE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			act.startActivityForResult(intent, PICK_PICTURE);
		}
	}

	/**
	 * 宿主界面的 onActivityResult 须先转到这里；是本对话框发起的请求时返回 true
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != TAKE_PICTURE && requestCode != PICK_PICTURE) {
			return false;
		}
		// A cancelled result, or a pick with no URI, still returns true because the request was
		// this dialog's; no callback fires.
		if (resultCode != Activity.RESULT_OK || (requestCode == PICK_PICTURE && (data == null || data.getData() == null))) {
			return true;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(requestCode, data, opts);
			opts.inSampleSize = 1;
			// Doubles the sample size while halving once more still leaves the long side at or
			// above 640. For a 4000×3000 photo: 4000/2=2000 gives 2, 4000/4=1000 gives 4,
			// 4000/8=500 stops, so the decode is about 1000×750. If the bounds pass fails,
			// outWidth stays -1 and the size stays 1.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			// Works only because decode opens a new stream; the bounds pass already closed its
			// own.
			bitmap = decode(requestCode, data, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null && l != null) {
			l.onPhotoDialog2Bitmap(bitmap);
		}
		return true;
	}

	/**
	 * Opens a new stream on each call, from the saved camera path for TAKE_PICTURE or from the
	 * picked content URI otherwise, and closes it whatever decodeStream returns.
	 */
	private Bitmap decode(int requestCode, Intent data, BitmapFactory.Options opts) throws Exception {
		InputStream in = requestCode == TAKE_PICTURE ? new FileInputStream(photoPath)
				: act.getContentResolver().openInputStream(data.getData());
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
