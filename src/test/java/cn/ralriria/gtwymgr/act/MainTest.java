package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 start and the main screen's jobs (J3-J6). */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestBase {

	@Test
	public void launcherSignsInThenOpensTheMainTabs() throws Exception {
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		Intent toLogin = shadowOf(splash).getNextStartedActivityForResult().intent;
		signIn("13800000001", "123456");
		shadowOf(splash).receiveResult(toLogin, Activity.RESULT_OK, null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabAct.class.getName(), main.getComponent().getClassName());
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class, main).setup().get();
		waitUntil(() -> tabs.getCurrentActivity() instanceof Tab1GroupAct);
	}
}
