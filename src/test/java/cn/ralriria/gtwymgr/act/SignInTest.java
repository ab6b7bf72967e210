/*
 * Checks sign-in through LoginAct and what it leaves in DataInstance and LoginDB. The cases are
 * the launcher's hand-off, refusals of empty input, a wrong password, visitor sign-in with the
 * remember box unticked, and an expired token ending the session. Screens are built directly with
 * Robolectric, and results between screens are delivered by hand.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ralriria.db.LoginDB;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the launcher, its refusals, visitor sign-in and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

	@Test
	public void launcherSendsToSignInAndSignedInUserIsStored() throws Exception {
		// SplashAct starts LoginAct for a result; that intent is kept so the result can be
		// delivered back later.
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		Intent toLogin = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());

		LoginAct login = signIn("13800000001", "123456");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A successful sign-in finishes with RESULT_OK, marks the session, stores the phone number
		// and keeps a non-empty token.
		assertTrue(DataInstance.getInstance().isLogin());
		assertEquals("13800000001", LoginDB.getInstance().getUsernameFromDB());
		assertFalse(DataInstance.getInstance().getToken().isEmpty());

		// Once RESULT_OK is fed back, the launcher finishes.
		shadowOf(splash).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void secondRecreationRestoresTheNameTypedLast() throws Exception {
		// Two recreations in a row: the name shown afterwards has to be the one typed after the
		// first recreation, not the one restored by it.
		ActivityController<LoginAct> ctl = Robolectric.buildActivity(LoginAct.class).setup();
		type(ctl.get(), R.id.usr_name_edit, "13800000001");
		ctl.recreate();
		type(ctl.get(), R.id.usr_name_edit, "13800000003");
		ctl.recreate();
		assertEquals("13800000003", ((android.widget.EditText) ctl.get().findViewById(R.id.usr_name_edit)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		// With a wrong password the screen stays open and shows the server's text; only that the
		// toast is non-empty is checked.
		LoginAct login = signIn("13800000001", "wrong");
		assertFalse(login.isFinishing());
		assertFalse(DataInstance.getInstance().isLogin());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeSending() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// A name of only spaces is refused as empty.
		type(login, R.id.usr_name_edit, "  ");
		type(login, R.id.usr_pwd_edit, "123456");
		login.findViewById(R.id.btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.usr_name_edit, "13800000001");
		type(login, R.id.usr_pwd_edit, "");
		login.findViewById(R.id.btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal shows the loading overlay, because nothing was sent.
		assertEquals(android.view.View.GONE, login.findViewById(R.id.my_form_base_loading).getVisibility());
	}

	@Test
	public void visitorSignsInAndUncheckedBoxForgetsTheAccount() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// This click unticks the remember box, so the visitor sign-in leaves an empty stored name.
		login.findViewById(R.id.checkbox).performClick();
		login.findViewById(R.id.login_vistor).performClick();
		waitUntil(login::isFinishing);
		assertEquals("visitor", DataInstance.getInstance().getName());
		assertTrue(DataInstance.getInstance().isLogin());
		assertEquals("", LoginDB.getInstance().getUsernameFromDB());
	}

	@Test
	public void expiredSessionClearsUserAndRestartsFromLauncher() throws Exception {
		// A user holding the token "expired" is saved directly, so the password-change request
		// comes back as an expired session.
		Users stale = new Users();
		stale.setToken("expired");
		DataInstance.getInstance().saveUser("13800000001", "123456", stale);
		PwdChangeAct act = Robolectric.buildActivity(PwdChangeAct.class).setup().get();
		type(act, R.id.old_pwd_edit, "123456");
		type(act, R.id.new_pwd_edit, "654321");
		type(act, R.id.confirm_pwd_edit, "654321");
		act.findViewById(R.id.btn).performClick();
		waitUntil(act::isFinishing);
		// The expired session clears the user and restarts the app from SplashAct.
		assertFalse(DataInstance.getInstance().isLogin());
		assertEquals(SplashAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
