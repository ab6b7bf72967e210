package cn.ralriria.gtwymgr.act.EasyPermissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions the manifest declares that are not granted yet, and tells
 * the screen before and after.
 */
public class EasyPermissionsActUtils {

	public interface OnReqeustPermissionsInterface {
		void onRequestPermissionsBefore();

		void onRequestPermissionsAfter(boolean permissionsGranted);
	}

	private static final int REQUEST_CODE = 0x7f01;

	private final Activity act;
	private final OnReqeustPermissionsInterface listener;
	private boolean bRequestAgain;
	private boolean bRefused;

	public EasyPermissionsActUtils(Activity act, OnReqeustPermissionsInterface listener) {
		this.act = act;
		this.listener = listener;
	}

	/**
	 * Whether permissions refused once are asked for again on the next request.
	 */
	public void isRequestAgain(boolean bRequestAgain) {
		this.bRequestAgain = bRequestAgain;
	}

	public void requestPermissions() {
		List<String> missing = getMissingPermissions();
		if (missing.isEmpty()) {
			listener.onRequestPermissionsAfter(true);
			return;
		}
		if (bRefused && !bRequestAgain) {
			listener.onRequestPermissionsAfter(false);
			return;
		}
		listener.onRequestPermissionsBefore();
		act.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		boolean granted = true;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		bRefused = !granted;
		listener.onRequestPermissionsAfter(granted);
	}

	/**
	 * Coming back from another screen (such as the system settings), the grants are read again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			listener.onRequestPermissionsAfter(getMissingPermissions().isEmpty());
		}
	}

	private List<String> getMissingPermissions() {
		List<String> missing = new ArrayList<String>();
		PackageManager pm = act.getPackageManager();
		String[] requested;
		try {
			requested = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			return missing;
		}
		for (String permission : requested == null ? new String[0] : requested) {
			try {
				if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
						&& act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// a permission the system does not know is not ours to ask for
			}
		}
		return missing;
	}
}
