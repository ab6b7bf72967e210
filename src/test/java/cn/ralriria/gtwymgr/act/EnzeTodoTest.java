package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.entity.Todos;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An Enze to-do (hospital 132, order of user 60636) is confirmed by a scanned code and
 * completed only at its own place, found from a beacon, a scanned place code or the list. The
 * to-do parts beyond TodoTest: my to-do with a photo, cannot-close and reject.
 */
@RunWith(RobolectricTestRunner.class)
public class EnzeTodoTest extends AppTestBase {

	/** The row of the to-do of an order with this content in a tab of the list, or -1. */
	private static int row(PullToRefreshListView tab, String content) {
		ListView rows = tab.getRefreshableView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof Todos && content.equals(((Todos) item).getOrder().getContent())) {
				return i;
			}
		}
		return -1;
	}

	private static Todos find(PullToRefreshListView tab, String content) {
		int i = row(tab, content);
		// Returning null lets the tests assert that a to-do has left a tab.
		return i < 0 ? null : (Todos) tab.getRefreshableView().getAdapter().getItem(i);
	}

	private static TodoListAct todoList() throws InterruptedException {
		TodoListAct list = Robolectric.buildActivity(TodoListAct.class).setup().get();
		// Each call builds and loads a fresh list, so it reflects the server at that moment. A
		// list built earlier keeps its own rows unless the app refreshes it.
		waitUntil(() -> !TodoTest.isLoading(list));
		return list;
	}

	private static PullToRefreshListView tab(Activity list, int id) {
		return (PullToRefreshListView) list.findViewById(id);
	}

	/** Taps the active to-do of that order in the list and opens the detail it starts. */
	private static TodoDetailAct openTodo(TodoListAct list, String content) {
		PullToRefreshListView active = tab(list, R.id.refreshgridview1);
		// The content must be present in the active tab, because row's position is passed straight
		// to performItemClick.
		active.getRefreshableView().performItemClick(null, row(active, content), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(TodoDetailAct.class, detail).setup().get();
	}

	private static EnzeTodoDetailAct openEnzeTodo(String content) throws InterruptedException {
		signIn("13800000006", "123456");
		TodoDetailAct todo = openTodo(todoList(), content);
		// For these orders the generic detail finishes itself, so the intent it started is used to
		// build the Enze detail.
		assertTrue(todo.isFinishing());
		Intent enze = shadowOf(todo).getNextStartedActivity();
		return Robolectric.buildActivity(EnzeTodoDetailAct.class, enze).setup().get();
	}

	private static EnzeCompleteAct openComplete(EnzeTodoDetailAct detail) throws InterruptedException {
		detail.findViewById(R.id.btnCompleteTodo).performClick();
		// LE support is declared after the click but before the completion screen is created from
		// the intent that the click started.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		EnzeCompleteAct complete = Robolectric.buildActivity(EnzeCompleteAct.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The completion screen's first load is waited out before tests read its fields.
		waitUntil(() -> !TodoTest.isLoading(complete));
		return complete;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** An iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major, minor, txPower. */
	private static byte[] advert(String uuid, int major, int minor) {
		// 30 bytes are laid out as a 9-byte header, the uuid at 9..24, the major big-endian at
		// 25..26, the minor at 27..28 and the power at 29. For example, minor 13201 (0x3391) gives
		// the bytes 0x33 and 0x91.
		byte[] data = new byte[30];
		byte[] head = { 2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, data, 0, head.length);
		String hex = uuid.replace("-", "");
		for (int k = 0; k < 16; k++) {
			// Each pair of hex digits becomes one byte, so the uuid must have 32 hex digits once
			// its dashes are removed.
			data[9 + k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
		}
		data[25] = (byte) (major >> 8);
		data[26] = (byte) major;
		data[27] = (byte) (minor >> 8);
		data[28] = (byte) minor;
		data[29] = (byte) -59;
		return data;
	}

	@Test
	public void enzeTodoIsConfirmedByScanAndCompletedAtItsBeaconPlace() throws Exception {
		// The list is built before agreeing, so its active tab holds the to-do. After completion,
		// that same list no longer shows the to-do there, and a fresh list shows it in the second
		// tab with mode 3.
		EnzeTodoDetailAct detail = openEnzeTodo("门诊楼二层可回收物清运");
		TodoListAct list = todoList();
		detail.findViewById(R.id.btnAgree).performClick();
		EnzeQRCodeAct scan = Robolectric.buildActivity(EnzeQRCodeAct.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		scan.onCaptureCodeEvent("ENZE-0301");
		waitUntil(scan::isFinishing);
		// Once the scanned code is accepted, the detail hides the agree button and shows the
		// complete button.
		waitUntil(() -> detail.findViewById(R.id.btnCompleteTodo).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.btnAgree).getVisibility());

		EnzeCompleteAct complete = openComplete(detail);
		BluetoothDevice beacon = ShadowBluetoothDevice.newInstance("C4:ED:D0:8C:00:01");
		shadowOf(beacon).setName("gtzhihui");
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			// A single sighting at -65 delivered to every LE callback is enough for the completion
			// screen to show the beacon's place.
			callback.onLeScan(beacon, -65, advert("c4edd08c-4177-4f89-97ff-445fbb02ff41", 46247, 13201));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("门诊楼二层 可回收物点位D", text(complete, R.id.enzeOrder));
		complete.findViewById(R.id.btnCompleteTodo).performClick();
		waitUntil(complete::isFinishing);
		// The detail's bottom bar is hidden once the to-do needs no further action.
		waitUntil(() -> detail.findViewById(R.id.my_form_base_bottom).getVisibility() == View.GONE);
		assertNull(find(tab(list, R.id.refreshgridview1), "门诊楼二层可回收物清运"));
		assertEquals(3, find(tab(todoList(), R.id.refreshgridview2), "门诊楼二层可回收物清运").getTodoState().getMode());
	}

	@Test
	public void enzeTodoCompletesOnlyAtItsOwnPlace() throws Exception {
		// There are three attempts. With no place chosen, the refusal toast is read without
		// waiting. With list option 0, which is a different place, the answer names the order's
		// own place. With the scanned code of the right place, the to-do completes.
		EnzeCompleteAct complete = openComplete(openEnzeTodo("住院部一层可回收物清运"));
		complete.findViewById(R.id.btnCompleteTodo).performClick();
		assertEquals("科室不能为空", ShadowToast.getTextOfLatestToast());

		complete.findViewById(R.id.btn2).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, 0, 0);
		assertEquals("门诊楼二层 可回收物点位D", text(complete, R.id.enzeOrder));
		complete.findViewById(R.id.btnCompleteTodo).performClick();
		waitUntil(() -> !TodoTest.isLoading(complete));
		assertEquals("所在地点与工单地点不符，请到住院部一层 可回收物点位E完成", ShadowToast.getTextOfLatestToast());

		complete.findViewById(R.id.btn1).performClick();
		Intent toScan = shadowOf(complete).getNextStartedActivityForResult().intent;
		QRResultCodeAct scan = Robolectric.buildActivity(QRResultCodeAct.class, toScan).setup().get();
		scan.onCaptureCodeEvent("ENZE-0302");
		// The scanner's result code and intent are passed back to the completion screen by hand,
		// because the two activities are built separately.
		shadowOf(complete).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("住院部一层 可回收物点位E", text(complete, R.id.enzeOrder));
		complete.findViewById(R.id.btnCompleteTodo).performClick();
		waitUntil(complete::isFinishing);
	}

	@Test
	public void myTodoWithPhotoIsPublishedThenMarkedCannotClose() throws Exception {
		signIn("13800000001", "123456");
		// Publishing with empty content is refused with a toast before anything is sent.
		Intent create = new Intent().putExtra("CreateOrder", -1).putExtra("TITLE", "我的工作");
		CreateMyTodoAct act = Robolectric.buildActivity(CreateMyTodoAct.class, create).setup().get();
		waitUntil(() -> !TodoTest.isLoading(act));
		act.findViewById(R.id.btnCreate).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

		String work = "配电室巡查 " + System.nanoTime();
		type(act, R.id.edit, work);
		act.findViewById(R.id.btnCreate2).performClick();
		// btnCreate2 starts the camera. A 64×48 JPEG is written to the requested output file
		// before RESULT_OK is returned.
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		act.findViewById(R.id.btnCreate).performClick();
		waitUntil(act::isFinishing);

		// Publishing finishes the form and starts the new to-do's detail.
		TodoDetailAct todo = Robolectric.buildActivity(TodoDetailAct.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		todo.findViewById(R.id.btnCannotTodo).performClick();
		// The cannot-close dialog takes a reason in its edit box before OK is pressed.
		type(ShadowDialog.getLatestDialog().findViewById(R.id.edit), "缺少备件");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitUntil(() -> todo.findViewById(R.id.my_form_base_bottom).getVisibility() == View.GONE);

		// Expected afterwards: the to-do sits in the second tab with mode 4, and its order has
		// mode 10 and carries the one photo.
		Todos mine = find(tab(todoList(), R.id.refreshgridview2), work);
		assertEquals(4, mine.getTodoState().getMode());
		assertEquals(10, mine.getOrder().getOrderState().getMode());
		assertEquals(1, mine.getOrder().getImageFiles().size());
	}

	@Test
	public void rejectedTodoLeavesTheActiveTab() throws Exception {
		signIn("13800000003", "123456");
		TodoListAct list = todoList();
		// After the looper runs, the rejected to-do has moved from the active tab to the second
		// tab of the same open list, with mode 4.
		TodoDetailAct todo = openTodo(list, "内科病房呼叫器失灵");
		todo.findViewById(R.id.btnReje).performClick();
		waitUntil(() -> todo.findViewById(R.id.my_form_base_bottom).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(tab(list, R.id.refreshgridview1), "内科病房呼叫器失灵"));
		assertEquals(4, find(tab(list, R.id.refreshgridview2), "内科病房呼叫器失灵").getTodoState().getMode());
	}

	/**
	 * Takes the view directly because the edit box lives in a dialog, while the base helper looks
	 * views up in an activity.
	 */
	private static void type(View edit, String text) {
		((android.widget.EditText) edit).setText(text);
	}
}
