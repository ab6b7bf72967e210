/*
 * Drives one to-do through its life on the app's screens. One account fills in and submits the
 * create screen. A second account finds the to-do in its list by its unique content, opens the
 * detail page, agrees to it and completes it. Each step waits on the loading overlay or on a
 * finishing screen before it reads results, since the screens load from the server in the
 * background.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ralriria.entity.Todos;
import cn.ralriria.entity.Users;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A to-do is published to a person, shows in that person's list, is confirmed and completed. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest extends AppTestBase {

	/**
	 * True while the loading overlay is showing; the waste tests reuse this as their own load
	 * check.
	 */
	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	@Test
	public void publishedTodoIsConfirmedAndCompletedByItsPerson() throws Exception {
		signIn("13800000001", "123456");
		Intent create = new Intent().putExtra("TITLE", "维修").putExtra("MODE", "3");
		CreateTodosAct act = Robolectric.buildActivity(CreateTodosAct.class, create).setup().get();
		waitUntil(() -> !isLoading(act));
		act.findViewById(R.id.submit).performClick();
		assertEquals("工作内容不能为空", ShadowToast.getTextOfLatestToast());

		// The time suffix makes the content unique, so the list search below matches this run's
		// to-do and not one left by an earlier run.
		String work = "更换病房灯具 " + System.nanoTime();
		type(act, R.id.workedit, work);
		((android.widget.GridView) act.findViewById(R.id.approverGrid)).performItemClick(null, 0, 0);
		// Tapping the first approver cell starts a picker for a result; the test answers it
		// directly with a one-person list (user id 4) in the SelectItem extra.
		Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
		Users engineer = new Users();
		engineer.setUserId("4");
		List<Users> persons = new ArrayList<>();
		persons.add(engineer);
		shadowOf(act).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("SelectItem", (Serializable) persons));
		act.findViewById(R.id.submit).performClick();
		waitUntil(act::isFinishing);

		signIn("13800000003", "123456");
		TodoListAct list = Robolectric.buildActivity(TodoListAct.class).setup().get();
		waitUntil(() -> !isLoading(list));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refreshgridview1)).getRefreshableView();
		int position = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof Todos && work.equals(((Todos) item).getOrder().getContent())) {
				position = i;
			}
		}
		// This check fails both when nothing matched (-1) and when the match is row 0; when
		// several rows match, the loop keeps the last one.
		assertTrue(position > 0);
		rows.performItemClick(null, position, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();

		TodoDetailAct todo = Robolectric.buildActivity(TodoDetailAct.class, detail).setup().get();
		assertTrue(shadowOf(todo.mWebView).getLastLoadedUrl().contains("/api/Orders/show"));
		todo.findViewById(R.id.btnAgree).performClick();
		// Agreeing is what reveals the complete button, so the test waits for it rather than
		// clicking at once.
		waitUntil(() -> todo.findViewById(R.id.btnCompleteTodo).getVisibility() == View.VISIBLE);
		todo.findViewById(R.id.btnCompleteTodo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitUntil(() -> !isLoading(todo));
		// Confirming in the dialog completes the to-do, after which the bottom action bar is
		// hidden.
		assertEquals(View.GONE, todo.findViewById(R.id.my_form_base_bottom).getVisibility());
	}
}
