package cn.ralriria.gtwymgr.act;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up for the tab screens, listed in robolectric.properties: the framework's own
 * TabActivity, TabHost and ActivityGroup code runs instead of Robolectric's recording shadows, a
 * group's child activities know their parent, and they start without the SDK sandbox check, which
 * needs a system context that Robolectric lacks.
 */
public class HostShadows {

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		Activity getParent();
	}

	/** A child activity of a group knows its parent, as the framework sets it. */
	@Implements(Activity.class)
	public static class ActivityWithParent extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return reflector(ActivityReflector.class, real).getParent();
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ActivityWithParent {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ActivityWithParent {
	}

	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSandboxActivity {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
