package cn.ralriria.gtwymgr.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import cn.ralriria.db.LandscapeDB;
import cn.ralriria.db.LoginDB;
import cn.ralriria.entity.DataInstance;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StandInServer;

/**
 * Starts the server stand-in once for all tests, points the app at it, and gives each test a
 * fresh app state.
 */
public abstract class AppTestBase {

	protected static StandInServer server;

	@Before
	public void startServerAndResetApp() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, "stubs/server/seed.json");
			System.setProperty("gtwymgr.host", "http://127.0.0.1:" + server.getPort() + "/");
		}
		// The app keeps its stores in singletons that hold the application of the first test.
		renew(LoginDB.class);
		renew(LandscapeDB.class);
		DataInstance.getInstance().setNull();
	}

	private static void renew(Class<?> singleton) throws Exception {
		Constructor<?> constructor = singleton.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = singleton.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
	}

	/** Runs the main looper until the condition holds, as replies arrive from other threads. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** Signs in through the sign-in screen and waits for its answer. */
	protected static LoginAct signIn(String name, String pwd) throws InterruptedException {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(login, R.id.usr_name_edit, name);
		type(login, R.id.usr_pwd_edit, pwd);
		login.findViewById(R.id.btn).performClick();
		waitUntil(() -> login.findViewById(R.id.my_form_base_loading).getVisibility() != android.view.View.VISIBLE);
		return login;
	}
}
