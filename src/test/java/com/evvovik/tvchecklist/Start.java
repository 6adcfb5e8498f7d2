package com.evvovik.tvchecklist;

import org.junit.Test;

/**
 * The app's start here (mvn -B test -Dtest=Start): Robolectric runs the launcher activity with the
 * stand-in web service serving, and this prints what the main screen it opens lists.
 */
public class Start extends AppCase {

	@Test
	public void start() throws Exception {
		ActivityMain main = startApp();
		// The no_subscription text is appended when the tab shows it instead of episodes.
		System.out.println("Episodes tab: " + shown(main, R.id.episode_list, R.id.episode_list_line2)
				+ (showsText(main.findViewById(R.id.content_wrapper), R.string.no_subscription)
						? " " + main.getString(R.string.no_subscription) : ""));
		main.findViewById(R.id.tab_show).performClick();
		System.out.println("Shows tab: " + shown(main, R.id.show_list_all, R.id.show_list_name));
	}
}
