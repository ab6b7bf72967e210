/*
 * Robolectric tests for the user info cache, SyncRouter and FriendSyncTask. Each test points
 * ImContext.context at the test application and builds SyncMessage objects whose payload is JSON
 * bytes. It then polls for the BasicCallback result while idling the main looper, so callbacks
 * posted there by background work can run.
 */
package cn.jpush.im.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.helpers.sync.FriendSyncTask;
import cn.jpush.im.android.helpers.sync.SyncRouter;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.android.protocol.proto.MessageProto;
import cn.jpush.im.api.BasicCallback;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM parts that can run on their stand-ins (StringHelper, MessageDispatcher and
 * MediaDownloader fail to load: their string tables are empty).
 */
@RunWith(RobolectricTestRunner.class)
public class ImPartsTest {

	/**
	 * Used both as the appkey of saved users and as the key for lookups by name.
	 */
	private static final String APP_KEY = "hospital";

	@Before
	public void setUpIm() {
		// Set before every test so the IM code under test has an application context.
		ImContext.context = RuntimeEnvironment.getApplication();
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds and idles the main looper each round; the
		// assertion fails the test on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static MessageProto.Bytes json(String text) {
		// Lets JSON be written with single quotes: each ' becomes " before UTF-8 encoding, so
		// payload text cannot itself contain a single quote.
		return new MessageProto.Bytes(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void userInfoCacheStoresAndReturnsAUser() {
		UserEntity user = new UserEntity(5001, "nurse_chen", APP_KEY);
		user.setNickname("Chen");
		UserInfoCache.saveUser(user);

		UserEntity stored = UserInfoCache.getUser(5001);
		assertEquals("Chen", stored.getDisplayName(false));
		assertSame(stored, UserInfoCache.getUserByName("nurse_chen", APP_KEY));
		UserInfoCache.updateNotename(5001, "Ward 3");
		assertEquals("Ward 3", UserInfoCache.getUser(5001).getNotename());
		assertEquals("Chen", UserInfoCache.getUserNickname(5001));
		// Unknown uids are skipped rather than returned as entries, wherever they sit in the list.
		assertEquals(1, UserInfoCache.getUserByUids(Arrays.asList(5001L, 5999L)).size());
		assertEquals(1, UserInfoCache.getUserByUids(Arrays.asList(5997L, 5001L, 5998L)).size());
		UserInfoCache.updateUserInfo(5001, Collections.<String, Object>singletonMap("signature", "Night shift"));
		// Changing the signature leaves the nickname-based display name as it was.
		assertEquals("Chen", UserInfoCache.getUser(5001).getDisplayName(false));
	}

	@Test
	public void syncRoundAppliesAContactMemo() throws Exception {
		UserInfoCache.saveUser(new UserEntity(6001, "dr_zhao", APP_KEY));
		assertNotNull(UserInfoCache.getUser(6001));
		SyncMessage memo = new SyncMessage(1, 1, 200, 100, 7, JCoreInterface.getUid() + 1, System.currentTimeMillis(),
				Collections.singletonList(6001L), json("{'memo_name':'Zhao (cardiology)','memo_others':'on call Mondays'}"));
		AtomicReference<Integer> result = new AtomicReference<>();
		SyncRouter router = new SyncRouter();
		router.run(null, Collections.singletonList(memo), 1, false, new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				result.set(responseCode);
			}
		});
		waitUntil(() -> result.get() != null);
		// A response code of 0 is what this round is expected to report.
		assertEquals(0, result.get().intValue());
		assertEquals("Zhao (cardiology)", UserInfoCache.getUser(6001).getNotename());

		// a round of a type that no handler takes does not apply the last round's memo again
		UserInfoCache.updateNotename(6001, "Zhao");
		SyncMessage other = new SyncMessage(2, 2, 300, 100, 7, JCoreInterface.getUid() + 1, System.currentTimeMillis(),
				Collections.singletonList(6001L), json("{}"));
		result.set(null);
		router.run(null, Collections.singletonList(other), 1, false, new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				result.set(responseCode);
			}
		});
		// No callback is expected for this round, so there is nothing to wait on; the test settles
		// for a fixed time and then checks the result is still null.
		settle();
		assertNull(result.get());
		assertEquals("Zhao", UserInfoCache.getUser(6001).getNotename());
	}

	@Test
	public void friendSyncWithUsersAndGroupsReportsOnce() throws Exception {
		UserInfoCache.saveUser(new UserEntity(7001, "nurse_wu", APP_KEY));
		long operator = JCoreInterface.getUid() + 1;
		SyncMessage star = new SyncMessage(1, 1, 200, 102, 31, operator, System.currentTimeMillis(),
				Collections.singletonList(7001L), json("{}"));
		SyncMessage group = new SyncMessage(2, 2, 200, 102, 33, operator, System.currentTimeMillis(),
				Collections.singletonList(7101L), json("{}"));
		AtomicInteger calls = new AtomicInteger();
		// One round carries two messages of different kinds, for a known user and for a group id.
		new FriendSyncTask().run(null, Arrays.asList(star, group), 2, false, new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				calls.incrementAndGet();
			}
		});
		waitUntil(() -> calls.get() > 0);
		// Settling after the first call gives a late second callback time to arrive and be
		// counted.
		settle();
		assertEquals(1, calls.get());
	}

	/** Lets background work that may still be under way end and post to the main thread. */
	private static void settle() throws InterruptedException {
		// Waits a fixed 500 ms, then runs whatever is queued on the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

}
