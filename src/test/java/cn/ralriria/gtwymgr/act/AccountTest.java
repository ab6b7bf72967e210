/*
 * Robolectric end-to-end tests of the register, find-password and change-password screens. They
 * rely on AppTestBase for server, type, signIn and waitUntil. Each test fills fields, clicks the
 * submit button and waits for the activity to finish. It then checks the outcome by signing in:
 * the sign-in screen finishing counts as success.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register, find password and change password, each followed by a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static void pickFirst(Activity act, int field) throws InterruptedException {
		pick(act, field, 0);
	}

	/**
	 * Clicks a field that opens a list dialog, fills the latest dialog's li_popup list, then
	 * clicks the row at the given index. populateItems is needed so that the row views exist for
	 * getChildAt.
	 */
	private static void pick(Activity act, int field, int index) throws InterruptedException {
		act.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.li_popup);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(index), index, 0);
	}

	private static boolean isLoading(Activity act) {
		// The loading view is visible while a request is running, so tests wait for it to hide.
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == android.view.View.VISIBLE;
	}

	@Test
	public void registeredUserCanSignIn() throws Exception {
		// A number made of 139 and eight digits from nanoTime, so repeated runs are unlikely to
		// reuse one already registered.
		String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
		RegisterAct act = Robolectric.buildActivity(RegisterAct.class).setup().get();
		waitUntil(() -> !isLoading(act));
		// A department picked for another hospital is dropped when the hospital changes.
		pick(act, R.id.userHospital, 1);
		waitUntil(() -> !isLoading(act));
		pickFirst(act, R.id.UserDepartment);
		pickFirst(act, R.id.userHospital);
		// The department field is empty after the hospital is picked again.
		assertEquals("", ((TextView) act.findViewById(R.id.UserDepartment)).getText().toString());
		// Picking the hospital starts another load, so the test waits before choosing a
		// department.
		waitUntil(() -> !isLoading(act));
		pickFirst(act, R.id.UserDepartment);
		type(act, R.id.userMobile, mobile);
		act.findViewById(R.id.btnMobile).performClick();
		waitUntil(() -> !isLoading(act));
		// The server keeps the SMS code sent to this number, and the test types it back in.
		assertNotNull(server.smsCode(mobile));
		type(act, R.id.mobileCode, server.smsCode(mobile));
		type(act, R.id.userRealName, "测试用户");
		type(act, R.id.Password, "pass01");
		type(act, R.id.InviteCode, "888888");
		act.findViewById(R.id.btn).performClick();
		waitUntil(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		// Saves empty account data, so the following sign-in starts without the newly registered
		// account stored.
		DataInstance.getInstance().saveUser("", "", null);
		assertTrue(signIn(mobile, "pass01").isFinishing());
	}

	@Test
	public void findPasswordResetsIt() throws Exception {
		FindpwdAct act = Robolectric.buildActivity(FindpwdAct.class).setup().get();
		type(act, R.id.usr_name_edit, "13800000002");
		act.findViewById(R.id.btn).performClick();
		waitUntil(act::isFinishing);
		// After the reset the old password no longer signs in; only the one the server generated
		// does.
		assertFalse(signIn("13800000002", "123456").isFinishing());
		assertTrue(signIn("13800000002", server.resetPasswordOf("13800000002")).isFinishing());
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
		assertTrue(signIn("13800000005", "123456").isFinishing());
		PwdChangeAct act = Robolectric.buildActivity(PwdChangeAct.class).setup().get();
		type(act, R.id.old_pwd_edit, "123456");
		type(act, R.id.new_pwd_edit, "abc789");
		type(act, R.id.confirm_pwd_edit, "abc789");
		act.findViewById(R.id.btn).performClick();
		waitUntil(act::isFinishing);
		// The locally stored password is updated to the new one as well.
		assertEquals("abc789", DataInstance.getInstance().getPwd());
		assertFalse(signIn("13800000005", "123456").isFinishing());
		assertTrue(signIn("13800000005", "abc789").isFinishing());
	}
}
