/*
 * Runs ServiceDaemon the way its alarm would, after a normal start, and counts the notifications
 * it posts. runDaemon prepares a subscribed show with no stored episodes and an outdated last
 * sync. It then waits for the service's background work before counting. The tests vary the notify
 * and Wi-Fi options and the network, and check what was stored and whether last_sync_time moved.
 */
package com.evvovik.tvchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The background sync that the alarm starts. */
public class ServiceDaemonTest extends AppCase {

	/** After a start, subscribes to show 1 without its episodes and runs the service with the data outdated. */
	int runDaemon() throws Exception {
		startApp();
		TVGlobal.db.updateSubscription("1", true);
		// A last sync at 0 makes the stored data outdated, so the service fetches.
		setPref("last_sync_time", 0L);
		ServiceDaemon service = Robolectric.setupService(ServiceDaemon.class);
		finishTasks();
		// The service stops itself once its work is done, and finishTasks has let that work
		// finish.
		assertTrue(shadowOf(service).isStoppedBySelf());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).size();
	}

	long lastSync() {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_sync_time", 0);
	}

	@Test
	public void outdatedDataIsFetchedStoredAndNotified() throws Exception {
		assertEquals(1, runDaemon());
		// only the episode newer than the last sync's modified time, 104
		assertEquals(1, TVGlobal.db.selectTopEpisodes(false).getCount());
		assertTrue(lastSync() > 0);
	}

	@Test
	public void notifyMeOffStoresWithoutNotifying() throws Exception {
		// With notifications off, the episode is still stored but no notification is posted.
		setPref("option_notify_me", false);
		assertEquals(0, runDaemon());
		assertEquals(1, TVGlobal.db.selectTopEpisodes(false).getCount());
	}

	@Test
	public void withoutWifiHardwareItFetchesWhenWifiIsNotRequired() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing Wi-Fi info leaves no Wi-Fi hardware. With Wi-Fi only off by default, the fetch
		// still runs.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(1, runDaemon());
		assertTrue(lastSync() > 0);
	}

	@Test
	public void wifiOnlyWithoutWifiFetchesNothing() throws Exception {
		// With Wi-Fi only on, nothing is fetched or notified, and last_sync_time stays at the 0
		// that runDaemon wrote.
		setPref("option_wifi_only", true);
		assertEquals(0, runDaemon());
		assertEquals(0, TVGlobal.db.selectTopEpisodes(false).getCount());
		assertEquals(0, lastSync());
	}
}
