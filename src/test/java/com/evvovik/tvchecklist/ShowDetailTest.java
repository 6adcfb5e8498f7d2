/*
 * Opens ActivityShowDetail from main-screen rows or from a bare intent. Each test then checks its
 * download, its progress dialog and what it lists. An unsubscribed show is fetched from the server
 * in an AsyncTask, while a subscribed one is read from the database without a fetch. Pointing
 * SERVER_GET at deadServer makes any fetch fail, so a missing load_fail toast shows that no fetch
 * was tried. The subscribe and check-all controls write to TVGlobal.db, and the main screen
 * reloads them when a result comes back.
 */
package com.evvovik.tvchecklist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A show's detail, opened from the main screen. */
public class ShowDetailTest extends AppCase {

	@Test
	public void showNotSubscribedDownloadsItsEpisodesNewestFirst() throws Exception {
		ActivityMain main = startApp();
		main.findViewById(R.id.tab_show).performClick();
		// shown idles and lays out the list, so child 3 exists before it is clicked. That row
		// opens show 1.
		shown(main, R.id.show_list_all, R.id.show_list_name);
		((ListView) main.findViewById(R.id.show_list_all)).getChildAt(3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityShowDetail detail = Robolectric.buildActivity(ActivityShowDetail.class, intent).setup().get();
		// The loading dialog shows while the download is queued. finishTasks lets it run and
		// dismisses the dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.loading), shadowOf(progress).getMessage());
		finishTasks();
		assertFalse(progress.isShowing());
		// The detail lists its episodes newest first, the reverse of the main screen's unwatched
		// order.
		assertEquals(asList("S01E03 Frozen Shore", "S01E02 Second Wind", "S01E01 Pilot"),
				shown(detail, R.id.show_detail_list, R.id.episode_list_line2));
		assertFalse(detail.mSubscribe.isChecked());
		detail.mSubscribe.performClick();
		assertTrue(TVGlobal.db.isShowSubscribed("1"));

		// subscribed, it shows what is stored and fetches nothing
		TVGlobal.SERVER_GET = deadServer();
		detail = Robolectric.buildActivity(ActivityShowDetail.class, intent).setup().get();
		// A new screen for the same intent finds the show subscribed and lists its three stored
		// episodes.
		assertTrue(detail.mSubscribe.isChecked());
		assertEquals(3, shown(detail, R.id.show_detail_list, R.id.episode_list_line2).size());
		assertNull(ShadowToast.getTextOfLatestToast());
		detail.mSubscribe.performClick();
		assertFalse(TVGlobal.db.isShowSubscribed("1"));
	}

	@Test
	public void failedDownloadShowsLoadFail() throws Exception {
		startApp();
		TVGlobal.SERVER_GET = deadServer();
		// Show 2 has nothing stored, so the screen must fetch. The dead server makes the fetch
		// fail, which shows load_fail and leaves the list empty.
		Intent intent = new Intent(context, ActivityShowDetail.class).putExtra("show_id", "2");
		ActivityShowDetail detail = Robolectric.buildActivity(ActivityShowDetail.class, intent).setup().get();
		finishTasks();
		assertEquals(context.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown(detail, R.id.show_detail_list, R.id.episode_list_line2).size());
	}

	@Test
	public void closingTheScreenDuringADownloadLeavesNothingOpen() throws Exception {
		startApp();
		CountDownLatch hold = new CountDownLatch(1);
		// The serial executor runs one task at a time. This blocking task keeps the screen's
		// download waiting until the latch opens, so the screen can be destroyed mid-download.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		Intent intent = new Intent(context, ActivityShowDetail.class).putExtra("show_id", "2");
		ActivityController<ActivityShowDetail> controller = Robolectric.buildActivity(ActivityShowDetail.class, intent).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy();
		// Whether the progress dialog is still showing is read right after destroy, before the
		// download finishes.
		boolean showing = progress.isShowing();
		hold.countDown();
		// The held task is released, and finishTasks waits until the download behind it has
		// finished and posted its result. Only after that can the check on mCursor show that
		// nothing was left open.
		finishTasks();
		assertFalse(showing);
		assertNull(controller.get().mCursor);
	}

	@Test
	public void checkAllAndTickingSaveAndTheMainScreenRefreshesOnReturn() throws Exception {
		ActivityMain main = startApp();
		subscribe("2");
		main.findViewById(R.id.tab_episode).performClick();
		shown(main, R.id.episode_list, R.id.episode_list_line2);
		((ListView) main.findViewById(R.id.episode_list)).getChildAt(1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityShowDetail detail = Robolectric.buildActivity(ActivityShowDetail.class, intent).setup().get();
		assertEquals(asList("S01E03 The Final Bake", "S01E02 Sweet and Sour", "S01E01 Rising Dough"),
				shown(detail, R.id.show_detail_list, R.id.episode_list_line2));

		// Check all shows a dialog while it runs in the background. Once it completes, all_checked
		// is shown and every box is ticked.
		detail.mCheckAll.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		finishTasks();
		assertEquals(context.getString(R.string.all_checked), ShadowToast.getTextOfLatestToast());
		ListView list = detail.findViewById(R.id.show_detail_list);
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.episode_list_checkbox)).isChecked());
		}
		// Unticking the newest episode leaves it as the only unwatched one.
		list.getChildAt(0).findViewById(R.id.episode_list_checkbox).performClick();

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		// Hands the main screen the result of the detail it started. The main screen then reloads,
		// with Final Bake under New episodes and the other two under Watched, newest first.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(asList("New episodes", "S01E03 The Final Bake", "Watched episodes", "S01E02 Sweet and Sour",
				"S01E01 Rising Dough"), shown(main, R.id.episode_list, R.id.episode_list_line2));
	}
}
