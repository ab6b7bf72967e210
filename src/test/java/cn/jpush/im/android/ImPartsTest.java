package cn.jpush.im.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.helpers.sync.SyncRouter;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.android.protocol.proto.MessageProto;
import cn.jpush.im.api.BasicCallback;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J23: the IM parts that can run on their stand-ins (StringHelper, MessageDispatcher and
 * MediaDownloader fail to load: their string tables are empty).
 */
@RunWith(RobolectricTestRunner.class)
public class ImPartsTest {

	private static final String APP_KEY = "hospital";

	@Before
	public void setUpIm() {
		ImContext.context = RuntimeEnvironment.getApplication();
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static MessageProto.Bytes json(String text) {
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
		assertEquals(1, UserInfoCache.getUserByUids(Arrays.asList(5001L, 5999L)).size());
	}

	@Test
	public void syncRoundAppliesAContactMemo() throws Exception {
		UserInfoCache.saveUser(new UserEntity(6001, "dr_zhao", APP_KEY));
		assertNotNull(UserInfoCache.getUser(6001));
		SyncMessage memo = new SyncMessage(1, 1, 200, 100, 7, JCoreInterface.getUid() + 1, System.currentTimeMillis(),
				Collections.singletonList(6001L), json("{'memo_name':'Zhao (cardiology)','memo_others':'on call Mondays'}"));
		AtomicReference<Integer> result = new AtomicReference<>();
		new SyncRouter().run(null, Collections.singletonList(memo), 1, false, new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				result.set(responseCode);
			}
		});
		waitUntil(() -> result.get() != null);
		assertEquals(0, result.get().intValue());
		assertEquals("Zhao (cardiology)", UserInfoCache.getUser(6001).getNotename());
	}

}
