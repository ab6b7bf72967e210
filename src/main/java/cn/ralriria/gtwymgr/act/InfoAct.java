/*
 * Lets the logged-in user change name, phone, email and avatar, starting from the user kept by
 * DataInstance. Submit checks the fields and sends them under ID_CHANGE. A 200 reply copies three
 * values into the stored user, saves it and closes the screen. The photo dialog hands back a
 * bitmap that is shown, encoded to Base64 and sent under ID_Avator; on success the reply message
 * is saved as the avatar address.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.protocol.LoginRun;
import cn.ralriria.protocol.UpdateUserAvatorRun;
import cn.ralriria.protocol.UpdateUserInfoRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.BitmapToBaseUtils;
import com.norlevel.utils.BitmapUtil;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.CircleImageView;
import com.norlevel.view.PhotoDialog;

import java.util.regex.Pattern;

/**
 * 基本信息修改
 *
 *
 */
public class InfoAct extends HttpLoginMyActBase implements View.OnClickListener, PhotoDialog.OnPhotoDialogListener {

	private CircleImageView userImg;
	private EditText updateMobile;
	private EditText updateName;

	private EditText updateEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("基本信息修攺");
		addViewFillInRoot(R.layout.act_info);
		userImg = (CircleImageView) this.findViewById(R.id.userimg);
		updateMobile = (EditText) this.findViewById(R.id.updateMobile);
		updateName = (EditText) this.findViewById(R.id.updateName);
		updateEmail = (EditText) this.findViewById(R.id.updateEmail);
		userImg.setOnClickListener(this);
		findViewById(R.id.updatePhoto).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		showInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void showInfo() {

		Users body = DataInstance.getInstance().getUserBody();
		// Without a stored user the fields stay as laid out.
		if (body == null)
			return;
		updateName.setText(body.getRealname());
		updateMobile.setText(body.getPhone());
		updateEmail.setText(body.getEmail());
		getAsyncBitMap(userImg, DataInstance.getInstance().getUserBody().getAvatarUrl(),
				R.drawable.icon_avatar);
	}

	/**
	 * Request codes that tell the info reply from the avatar reply.
	 */
	private final int ID_CHANGE = 16;
	private final int ID_Avator = 17;

	@Override
	protected void onHttpResult(int requestCode, HttpResultBeanBase result,
			Object param) {
		if (ID_CHANGE == requestCode) {
			if (result.isCODE_200()) {
				Users body = ((LoginRun.LoginResultBean)result).getBody();
				Users user = DataInstance.getInstance().getUserBody();
				// Only these three fields are copied into the stored user; the rest of it is kept.
				user.setRealname(body.getRealname());
				user.setPhone(body.getPhone());
				user.setEmail(body.getEmail());
				DataInstance.getInstance().saveUser(user);
				showSuccessToast("修改个人信息成功");
				finish();
			} else {
				showErrorToast(result.getMsg());
			}
		}
		if (ID_Avator == requestCode) {
			if (result.isCODE_200()) {
				Users body = DataInstance.getInstance().getUserBody();
				body.setAvatarUrl(result.getMsg());
				DataInstance.getInstance().saveUser(body);
				showSuccessToast("修改头像成功");
				// Reloads the fields and fetches the image from the newly saved address.
				showInfo();
			} else {
				showErrorToast(result.getMsg());
			}
		}

	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.userimg) {
			startUpdatePhoto();

		} else if (i == R.id.btn) {
			submitAction();

		} else if (i == R.id.updatePhoto)
			startUpdatePhoto();
	}

	private void submitAction() {
		String name = updateName.getText().toString().trim();
		String mobile = updateMobile.getText().toString().trim();
		String email = updateEmail.getText().toString().trim();

		// Name and phone are required; email may be blank but, if given, must pass isEmail. Each
		// failure shows a toast and sends nothing.
		if (ParamsCheckUtils.isNull(name)) {
			showErrorToast("名字不能为空");
			return;
		}
		if (ParamsCheckUtils.isNull(mobile)) {
			showErrorToast("手机号不能为空");
			return;
		}
		if (!ParamsCheckUtils.isNull(email)) {
			if (!isEmail(email)) {
				showErrorToast("邮箱格式不正确");
				return;
			}
		}

		quickHttpRequest(ID_CHANGE, new UpdateUserInfoRun(name,
				mobile, email));
	}

	public static boolean isEmail(String email) {
		return Pattern
				.matches("[a-zA-Z0-9]([a-zA-Z0-9._-]*[a-zA-Z0-9])?@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+",
						email);
	}

	private PhotoDialog dialog;

	private void startUpdatePhoto() {
		// A new dialog is made for each pick, and onActivityResult hands picture results to the
		// most recent one.
		dialog = new PhotoDialog(this, this);
		dialog.showSelectDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results the photo dialog handled stop here. All others go to the base class, as do all
		// results that arrive before a photo dialog was made, e.g. after the screen was recreated.
		if (dialog != null && dialog.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onPhotoDialog2Bitmap(Bitmap bitmap) {
		// The new picture is shown before the upload, so it stays on screen even if the upload
		// fails.
		userImg.setImageBitmap(bitmap);

		byte[] data = BitmapUtil.decodeToCompressSize(bitmap, 500);
		String encode = null;
		// When the compressed bytes are null, the whole bitmap is encoded instead.
		if (null == data) {
			encode = BitmapToBaseUtils.bitmapToBase64(bitmap);
		} else {
			encode = Base64.encodeToString(data, Base64.DEFAULT);
		}
		quickHttpRequest(ID_Avator, new UpdateUserAvatorRun(encode));
	}

}
