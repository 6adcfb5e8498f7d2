/*
 * Checks DBHelper through TVGlobal.db. Each test feeds processJSON payloads built by json and
 * episode, then reads the result back through the select queries or through the t value that
 * generateUrl puts in a sync URL. JUnit runs AppCase's @Before first, so the service is serving
 * and hasNewEpisodes is false before openDatabase runs.
 */
package com.evvovik.tvchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;

/** The rules the syncs and lists rest on: processJSON, the time sent back, the episode queries. */
public class DBHelperTest extends AppCase {
	DBHelper db;

	@Before
	public void openDatabase() {
		TVGlobal.init(context);
		db = TVGlobal.db;
	}

	static String json(String shows, String episodes) {
		return "{shows:[" + shows + "],episodes:[" + episodes + "]}";
	}

	/**
	 * For example, episode(70, 7, 60) gives {i:70,s:7,n:'E70',c:'S1',o:70,t:60}, with the id
	 * reused for n and o.
	 */
	static String episode(int id, int show, int time) {
		return "{i:" + id + ",s:" + show + ",n:'E" + id + "',c:'S1',o:" + id + ",t:" + time + "}";
	}

	/**
	 * Takes the text between "&t=" and "&n=", so a URL holding &t=50&n= gives "50".
	 */
	String sentTime() {
		String url = TVGlobal.generateUrl(context, "m", db);
		return url.substring(url.indexOf("&t=") + 3, url.indexOf("&n="));
	}

	@Test
	public void processJsonUpdatesKnownRowsInsertsNewOnesAndFlagsOnlyInserts() {
		assertTrue(db.processJSON(context, json("{i:7,n:'Old',t:50}", episode(70, 7, 60)), true));
		assertTrue(TVGlobal.hasNewEpisodes);
		db.updateSubscription("7", true);
		// The same ids come back with new values, so the rows are updated rather than inserted.
		// hasNewEpisodes therefore stays false, the name with an apostrophe is stored, and the
		// subscription set in between is kept.
		assertTrue(db.processJSON(context, json("{i:7,n:\"Baker's\",t:55}", "{i:70,s:7,n:'Renamed',c:'S1',o:1,t:61}"), true));
		assertFalse(TVGlobal.hasNewEpisodes);

		Cursor shows = db.selectAllShows("");
		assertEquals(1, shows.getCount());
		shows.moveToFirst();
		assertEquals("Baker's", shows.getString(0));
		assertTrue(db.isShowSubscribed("7"));
		Cursor episodes = db.selectShowEpisodes("7");
		assertEquals(1, episodes.getCount());
		episodes.moveToFirst();
		assertEquals("Renamed", episodes.getString(episodes.getColumnIndex("EpisodeName")));
	}

	@Test
	public void badJsonStoresNothingOfTheBatch() {
		// The second show's t is text, so the whole batch fails and show 7 is not stored either.
		// The next payload has no episodes key and also fails.
		assertFalse(db.processJSON(context, json("{i:7,n:'Kept',t:50},{i:8,n:'Bad',t:'soon'}", ""), true));
		assertFalse(db.processJSON(context, "{shows:[{i:9,n:'No episodes',t:50}]}", true));
		assertEquals(0, db.selectAllShows("").getCount());
	}

	@Test
	public void theLatestModifiedTimeIsSentBackInT() {
		assertEquals("1", sentTime());
		// After a call with false, the show's 50 is sent, not the episode's 80. The same payload
		// with true moves it to 80.
		db.processJSON(context, json("{i:7,n:'A',t:50}", episode(70, 7, 80)), false);
		assertEquals("50", sentTime());
		db.processJSON(context, json("{i:7,n:'A',t:50}", episode(70, 7, 80)), true);
		assertEquals("80", sentTime());
	}

	@Test
	public void episodeListsHoldSubscribedShowsUnwatchedOldestFirstAndTenLatestWatched() {
		StringBuilder episodes = new StringBuilder(episode(900, 9, 500));
		for (int i = 1; i <= 14; i++) {
			episodes.append(',').append(episode(700 + i, 7, i * 10));
		}
		db.processJSON(context, json("{i:7,n:'A',t:1},{i:9,n:'B',t:1}", episodes.toString()), true);
		db.updateSubscription("7", true);
		// Show 7 holds episodes 701 to 714 at t 10 to 140. After 714 and 702 are unticked, the
		// unwatched list starts with 702 (t 20). The ten latest watched run from 713 down to 704,
		// which leaves out 703 and 701. Episode 900 belongs to show 9, which is never subscribed,
		// and is in neither list.
		db.checkAll("7", true);
		db.updateEpisode("714", false);
		db.updateEpisode("702", false);

		Cursor unwatched = db.selectTopEpisodes(false);
		assertEquals(2, unwatched.getCount());
		unwatched.moveToFirst();
		assertEquals("702", unwatched.getString(0));
		Cursor watched = db.selectTopEpisodes(true);
		assertEquals(10, watched.getCount());
		watched.moveToFirst();
		assertEquals("713", watched.getString(0));
		watched.moveToLast();
		assertEquals("704", watched.getString(0));
	}
}
