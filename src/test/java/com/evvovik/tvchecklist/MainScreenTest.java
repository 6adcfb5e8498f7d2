/*
 * Drives ActivityMain and the screens it opens through their views, the shared TVGlobal database
 * and Robolectric's record of started activities and dialogs. Most tests start with startApp,
 * which runs the first sync. They then click tabs and rows, and read what each list lays out
 * through shown. The h800dp qualifier makes the screen tall enough for every expected row to be a
 * laid-out child, which getChildAt relies on.
 */
package com.evvovik.tvchecklist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: the tutorial, its tabs, the options, the ad and Back. */
@Config(qualifiers = "h800dp")
public class MainScreenTest extends AppCase {

	/**
	 * Idles the main looper after the key so anything it posted, such as a dialog or a finish, has
	 * run before the caller checks.
	 */
	static void press(android.app.Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tutorialOpensOnTheFirstRunAndItsReminderClearsTheFlag() throws Exception {
		// On a first run, the main screen started by startApp goes on to start the tutorial.
		Intent tutorialIntent = shadowOf(startApp()).getNextStartedActivity();
		ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class, tutorialIntent).setup().get();
		press(tutorial, KeyEvent.KEYCODE_BACK);
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.tutorial_reminder), shadowOf(reminder).getMessage());
		// Back only shows the reminder. The tutorial keeps running until the reminder's positive
		// button is pressed.
		assertFalse(tutorial.isFinishing());
		reminder.dismiss();
		tutorial.findViewById(R.id.close_tutorial).performClick();
		reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(reminder.isShowing());
		// The positive button both clears the first-run flag and finishes the tutorial.
		reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TVGlobal.isFirstTimeRunning(context));
		assertTrue(tutorial.isFinishing());

		// After the reset, a null latest dialog proves that closing a later tutorial, once the
		// flag is cleared, finishes at once without a reminder.
		ShadowAlertDialog.reset();
		tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
		tutorial.findViewById(R.id.close_tutorial).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void episodesTabListsUnwatchedOldestFirstAndTickingMovesTheRow() throws Exception {
		ActivityMain main = startApp();
		View content = main.findViewById(R.id.content_wrapper);
		assertTrue(main.findViewById(R.id.tab_episode).isSelected());
		// Before any subscription, the episodes tab shows the no_subscription placeholder.
		assertTrue(showsText(content, R.string.no_subscription));
		subscribe("1");
		subscribe("2");
		// Clicking the tab again reloads it, so the subscriptions just made show up.
		main.findViewById(R.id.tab_episode).performClick();
		// Header rows have no episode_list_line2 view, so shown reads their own text. Unwatched
		// episodes of both shows sit under New episodes, ordered across shows rather than grouped
		// by show.
		assertEquals(asList("New episodes", "S01E01 Pilot", "S01E02 Second Wind", "S01E01 Rising Dough",
				"S01E02 Sweet and Sour", "S01E03 Frozen Shore", "S01E03 The Final Bake", "Watched episodes"),
				shown(main, R.id.episode_list, R.id.episode_list_line2));
		assertFalse(showsText(content, R.string.no_subscription));

		ListView list = main.findViewById(R.id.episode_list);
		// Child 1 is the first episode row below the header. Ticking it moves Pilot under Watched
		// episodes.
		list.getChildAt(1).findViewById(R.id.episode_list_checkbox).performClick();
		assertEquals(asList("New episodes", "S01E02 Second Wind", "S01E01 Rising Dough", "S01E02 Sweet and Sour",
				"S01E03 Frozen Shore", "S01E03 The Final Bake", "Watched episodes", "S01E01 Pilot"),
				shown(main, R.id.episode_list, R.id.episode_list_line2));
		// the row that showed Second Wind of show 1 now shows Rising Dough of show 2
		list.getChildAt(2).performClick();
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("show_id"));
	}

	@Test
	public void showsTabListsAllShowsAndFiltersAsYouType() throws Exception {
		ActivityMain main = startApp();
		// The show is subscribed before the tab is opened, so its row is built already subscribed.
		TVGlobal.db.updateSubscription("3", true);
		main.findViewById(R.id.tab_show).performClick();
		assertEquals(asList("Alpine Rescue", "City of Glass", "Harbor Patrol", "Northern Lights", "The Baker's Table"),
				shown(main, R.id.show_list_all, R.id.show_list_name));
		ListView list = main.findViewById(R.id.show_list_all);
		// Only the subscribed show's row, third in name order, shows its image.
		for (int i = 0; i < 5; i++) {
			int expected = i == 2 ? View.VISIBLE : View.INVISIBLE;
			assertEquals(expected, list.getChildAt(i).findViewById(R.id.show_list_image).getVisibility());
		}

		ViewGroup search = main.findViewById(R.id.search_container);
		EditText text = (EditText) search.getChildAt(0);
		// The filter is typed one character at a time, and it matches only the name containing
		// "r's", apostrophe included.
		for (char typed : "r's".toCharArray()) {
			text.append(String.valueOf(typed));
		}
		assertEquals(asList("The Baker's Table"), shown(main, R.id.show_list_all, R.id.show_list_name));
		// The search box's second child clears the text, and the full list of five comes back.
		search.getChildAt(1).performClick();
		assertEquals("", text.getText().toString());
		assertEquals(5, shown(main, R.id.show_list_all, R.id.show_list_name).size());
		// Alpine Rescue, first by name, opens the detail of show 4.
		list.getChildAt(0).performClick();
		assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("show_id"));
	}

	@Test
	public void subscriptionsTabListsSubscribedShowsOrThePlaceholder() throws Exception {
		ActivityMain main = startApp();
		View content = main.findViewById(R.id.content_wrapper);
		main.findViewById(R.id.tab_subscription).performClick();
		assertTrue(showsText(content, R.string.no_subscription));
		TVGlobal.db.updateSubscription("5", true);
		// The tab is clicked again after subscribing so that it re-reads the database.
		main.findViewById(R.id.tab_subscription).performClick();
		assertEquals(asList("City of Glass"), shown(main, R.id.show_list_subscription, R.id.show_list_name));
		assertFalse(showsText(content, R.string.no_subscription));
		((ListView) main.findViewById(R.id.show_list_subscription)).getChildAt(0).performClick();
		assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("show_id"));
	}

	/**
	 * Calls the click listener directly, bypassing the preference screen. The preference must have
	 * a listener, or this throws a NullPointerException.
	 */
	static void click(ActivityOptions options, String key) {
		Preference preference = options.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void menuKeyOpensTheOptions() throws Exception {
		ActivityMain main = startApp();
		press(main, KeyEvent.KEYCODE_MENU);
		ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Defaults on a fresh install: background sync on, period "8_", notifications on, Wi-Fi
		// only off.
		assertTrue(((CheckBoxPreference) options.findPreference("option_background_sync")).isChecked());
		assertEquals("8_", ((ListPreference) options.findPreference("option_sync_period")).getValue());
		assertTrue(((CheckBoxPreference) options.findPreference("option_notify_me")).isChecked());
		assertFalse(((CheckBoxPreference) options.findPreference("option_wifi_only")).isChecked());

		click(options, "option_about_us");
		assertEquals(Uri.parse(context.getString(R.string.about_url)), shadowOf(options).getNextStartedActivity().getData());
		click(options, "option_more_apps");
		assertEquals(Uri.parse(TVGlobal.MARKET_LINK), shadowOf(options).getNextStartedActivity().getData());
		click(options, "option_clean");
		assertEquals(context.getString(R.string.clean_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(options, "option_tutorial");
		assertEquals(ActivityTutorial.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void episodesTabAsksForAnAdOnlyAfterSevenDays() throws Exception {
		ActivityMain main = startApp();
		assertEquals("", ((TextView) main.findViewById(R.id.adView)).getText().toString());
		int now = (int) (System.currentTimeMillis() / 1000);
		// The app reads install_time in seconds. One minute short of seven days still gives no ad,
		// while eight days gives the text "Ad". Each case builds a new activity so that the stored
		// time is read again.
		setPref("install_time", now - 7 * 24 * 60 * 60 + 60);
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertEquals("", ((TextView) main.findViewById(R.id.adView)).getText().toString());
		setPref("install_time", now - 8 * 24 * 60 * 60);
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
	}

	@Test
	public void backClearsTheGlobalStateAndFinishes() throws Exception {
		ActivityMain main = startApp();
		// Back both clears the shared database and typeface and finishes the screen.
		press(main, KeyEvent.KEYCODE_BACK);
		assertNull(TVGlobal.db);
		assertNull(TVGlobal.typeFace);
		assertTrue(main.isFinishing());
	}
}
