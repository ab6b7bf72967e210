/*
 * Runs the app's screens under Robolectric, starting from the splash activity. Each activity the
 * current screen starts is built from its intent after a one-second real pause and a drain of the
 * main looper, so that delayed launches fire. This repeats until a screen starts nothing more, and
 * then that last screen's visible texts are printed under its class name.
 */
package cn.ralriria.gtwymgr.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Host for running the app (not a test): starts the launcher, follows the screens it opens and
 * prints the one showing with its visible texts. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		Activity act = Robolectric.buildActivity(SplashAct.class).setup().get();
		Intent next;
		// The loop ends only when a screen starts no activity, so a chain of screens that keeps
		// starting others never returns.
		while ((next = shadowOf(act).getNextStartedActivity()) != null) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(act.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + act.getClass().getSimpleName() + texts);
	}

	/**
	 * Walks the views depth-first and skips a hidden view together with its whole subtree, because
	 * isShown is false when any ancestor is hidden. Each non-empty TextView, including buttons and
	 * edit boxes, adds one indented line.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
