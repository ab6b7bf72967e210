package cn.jpush.im.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.common.MessageDispatcher;
import cn.jpush.im.android.e.media.MediaDownloader;
import cn.jpush.im.android.entity.Message2;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.helpers.sync.SyncRouter;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.android.protocol.proto.MessageProto;
import cn.jpush.im.android.protocol.proto.ServerMessageProto;
import cn.jpush.im.android.utils.MediaPaths;
import cn.jpush.im.android.utils.MessageBuilder;
import cn.jpush.im.android.utils.StringHelper;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * J23: the IM parts on their stand-ins. StringHelper's and MessageDispatcher's string-table
 * decoders read the first char of each entry, and every entry is empty, so their static
 * initializers fail; under test those initializers are replaced with tables of the entries' own
 * empty texts (nothing is decoded).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImPartsTest.StringHelperTable.class, ImPartsTest.DispatcherTable.class,
		ImPartsTest.DispatcherThreadTable.class})
public class ImPartsTest {

	private static final String APP_KEY = "hospital";

	@Implements(className = "cn.jpush.im.android.utils.StringHelper")
	public static class StringHelperTable {
		@Implementation
		protected static void __staticInitializer__() throws Exception {
			blankTable("cn.jpush.im.android.utils.StringHelper", 22);
			Field hexDigits = Class.forName("cn.jpush.im.android.utils.StringHelper").getDeclaredField("hexDigits");
			hexDigits.setAccessible(true);
			hexDigits.set(null, "");
		}
	}

	@Implements(className = "cn.jpush.im.android.common.MessageDispatcher")
	public static class DispatcherTable {
		@Implementation
		protected static void __staticInitializer__() throws Exception {
			blankTable("cn.jpush.im.android.common.MessageDispatcher", 47);
		}
	}

	/** The queue-draining thread's runnable in MessageDispatcher.startDispatcher. */
	@Implements(className = "cn.jpush.im.android.common.MessageDispatcher$3")
	public static class DispatcherThreadTable {
		@Implementation
		protected static void __staticInitializer__() throws Exception {
			blankTable("cn.jpush.im.android.common.MessageDispatcher$3", 2);
		}
	}

	private static void blankTable(String className, int size) throws Exception {
		String[] table = new String[size];
		Arrays.fill(table, "");
		Field strings = Class.forName(className).getDeclaredField("strings");
		strings.setAccessible(true);
		strings.set(null, table);
	}

	private final AtomicReference<MessageEvent> event = new AtomicReference<>();

	@Subscribe
	public void onMessageEvent(MessageEvent messageEvent) {
		event.set(messageEvent);
	}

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
	public void dispatchedMessageReachesItsListener() throws Exception {
		EventBus.getDefault().register(this);
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		dispatcher.startDispatcher();
		dispatcher.queueSentMessage(new MessageProto.SentMessage(json("{'target_type':'single','target_id':'nurse_wang',"
				+ "'target_appkey':'hospital','from_id':'dr_li','msg_id':9001,'msg_type':'text','msg_body':{'text':'Bed 12'}}")));
		waitUntil(() -> event.get() != null);
		EventBus.getDefault().unregister(this);

		Message2 message = (Message2) event.get().getMessage();
		assertEquals(9001L, message.getServerMessageId().longValue());
		assertEquals("Bed 12", ((TextContent) message.getContent()).getText());
		assertEquals(1, ConversationCache.getInstance().obtainConversation(ConversationType.single, "nurse_wang", APP_KEY)
				.getUnReadMsgCnt());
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
	public void mediaDownloaderReportsTheFileOfAMessage() throws Exception {
		Message2 message = MessageBuilder.buildReceived(new ServerMessageProto.ReceivedMessage(
				new ServerMessageProto.MessageHeader(9100, 2, 1), new ServerMessageProto.MessageBody(json("{'target_type':"
						+ "'single','target_id':'dr_li','target_appkey':'hospital','msg_type':'file','msg_body':{'media_id':"
						+ "'files/ward-plan.txt'}}"))), 0);
		File saved = MediaPaths.saveToFile("ward plan".getBytes(StandardCharsets.UTF_8),
				MediaPaths.getFileDir(ConversationType.single, "dr_li", APP_KEY), "ward-plan.txt");
		AtomicReference<File> reported = new AtomicReference<>();
		new MediaDownloader().downloadFile(message, new DownloadCompletionCallback(true) {
			@Override
			public void onComplete(int responseCode, String responseMessage, File file) {
				assertEquals(0, responseCode);
				reported.set(file);
			}
		}, false);
		waitUntil(() -> reported.get() != null);
		assertEquals(saved, reported.get());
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

	@Test
	public void stringHelpersGiveTheirResults() {
		assertEquals("image", StringHelper.firstPathSegment("image/2024/scan.png"));
		assertEquals("2024", StringHelper.secondPathSegment("image/2024/scan.png"));
		assertEquals("scan.png", StringHelper.lastPathSegment("image/2024/scan.png"));
		assertTrue(StringHelper.isBlank("  ") && StringHelper.isEmpty("") && !StringHelper.isEmpty("a"));
		assertTrue(StringHelper.encodeWithPrefix("u1", "pw").endsWith(Base64.getEncoder().encodeToString("u1pw".getBytes())));
		assertEquals(42L, StringHelper.parseNewOwner("{\"new_owner\":42}"));
	}
}
