/*
 * Follows the launcher activity through its first sync with startApp and checks what is left in
 * storage, in the preferences and in toasts. A second test repeats the start right away against a
 * dead server, and a third starts against a dead server from the beginning. The outcome shows
 * whether a fetch was tried and failed.
 */
package com.evvovik.tvchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher activity to the main screen. */
public class StartTest extends AppCase {

	@Test
	public void firstStartCopiesTheDatabaseSyncsAndOpensTheMainScreen() throws Exception {
		startApp();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The first start copies a database named TV into place. The five shows and the modified
		// time 104 come from the fetch.
		assertTrue(context.getDatabasePath("TV").exists());
		assertEquals(5, TVGlobal.db.selectAllShows("").getCount());
		assertEquals(104, prefs.getInt("modified_int_time", 0));
		assertTrue(System.currentTimeMillis() - prefs.getLong("last_sync_time", 0) < 60000);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondStartWithinHalfAnHourFetchesNothing() throws Exception {
		startApp();
		TVGlobal.cleanup();
		// The dead server would cause a load_fail toast if a fetch were tried. With no toast, the
		// second start, so soon after the first, fetched nothing.
		TVGlobal.SERVER_GET = deadServer();
		startApp();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(5, TVGlobal.db.selectAllShows("").getCount());
	}

	@Test
	public void failedFetchShowsLoadFailAndStillOpensTheMainScreen() throws Exception {
		TVGlobal.SERVER_GET = deadServer();
		startApp();
		assertEquals(context.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getLong("last_sync_time", 0));
		// A failed first fetch stores no shows and no sync time, and startApp has still reached
		// ActivityMain.
		assertEquals(0, TVGlobal.db.selectAllShows("").getCount());
	}
}
