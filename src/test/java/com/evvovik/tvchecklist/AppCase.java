package com.evvovik.tvchecklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebService;

/** Runs each test on a fresh device with the stand-in web service serving, and resets TVGlobal. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		// Every test starts with SERVER_GET on a freshly started web service. Tests that need a
		// failing fetch replace it after this.
		TVGlobal.SERVER_GET = WebService.start();
		// The flag is static, so without this reset it would carry over from the last test.
		TVGlobal.hasNewEpisodes = false;
	}

	@After
	public void resetGlobals() {
		// TVGlobal is static and outlives each test unless it is cleaned up here.
		TVGlobal.cleanup();
	}

	/** A get.php on a local port where nothing answers. */
	static String deadServer() throws Exception {
		// Port 0 asks for a free port. The socket closes when the try ends, so nothing listens
		// there and any fetch fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/get.php?";
		}
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void finishTasks() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		// The marker queues behind every task already on the serial executor, so once it has run,
		// they have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		// The bound makes a hung task fail the test with a TimeoutException instead of stalling
		// it.
		marker.get(30, TimeUnit.SECONDS);
		// Results that tasks posted to the main looper run only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the manifest's launcher activity as Android would and returns the screen it opens. */
	static ActivityMain startApp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		finishTasks();
		// The splash must go on to ActivityMain, otherwise the assertion below fails.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
	}

	/** What each row of a list shows: a header's text, or the text of the row's view with textId. */
	static List<String> shown(Activity activity, int listId, int textId) {
		// Posted work, such as a refresh after a click, runs first. Only rows already laid out are
		// read, so a short screen shows fewer of them.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(listId);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View text = row.findViewById(textId);
			// A row without a textId view, such as a header, must itself be a TextView, otherwise
			// the cast throws.
			result.add(((TextView) (text == null ? row : text)).getText().toString());
		}
		return result;
	}

	/** Whether a text view under the given one shows the string. */
	static boolean showsText(View view, int stringId) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(view.getContext().getString(stringId));
		}
		// Depth-first search. A view that is neither a TextView nor a group gives false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsText(((ViewGroup) view).getChildAt(i), stringId)) {
				return true;
			}
		}
		return false;
	}

	/** Downloads a show's episodes the way its detail screen does, and subscribes to it. */
	void subscribe(String showId) {
		TVGlobal.db.processJSON(context, TVGlobal.fetchData(TVGlobal.generateUrl(context, "s", showId, TVGlobal.db)), false);
		TVGlobal.db.updateSubscription(showId, true);
	}

	void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Only Boolean, Long and Integer are handled; any other value fails the Integer cast.
		// commit writes at once, so the next read sees the value.
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else editor.putInt(key, (Integer) value);
		editor.commit();
	}
}
