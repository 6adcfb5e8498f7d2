/*
 * Checks the AlarmManager entry that the background sync relies on, read through Robolectric's
 * shadow. The boot broadcast and the option changes each replace the single scheduled alarm, and
 * turning the sync off leaves none.
 */
package com.evvovik.tvchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The options and the boot receiver schedule the background sync. */
public class ScheduleTest extends AppCase {

	/**
	 * Shadow of the app's AlarmManager, where scheduled alarms can be inspected.
	 */
	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void bootSchedulesTheSyncEveryPeriodFromHalfAPeriodOn() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With the default "8_" period, the interval is 8 hours and the first trigger is 4 hours
		// from now, on the elapsed clock with wakeup. The alarm's intent starts ServiceDaemon.
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(SystemClock.elapsedRealtime() + 4 * 60 * 60 * 1000L, alarm.getTriggerAtMs());
		assertEquals(ServiceDaemon.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void optionChangesRescheduleOrCancelTheSync() {
		ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class).setup().get();
		((ListPreference) options.findPreference("option_sync_period")).setValue("24_");
		assertEquals(24 * 60 * 60 * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());
		((CheckBoxPreference) options.findPreference("option_background_sync")).setChecked(false);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
