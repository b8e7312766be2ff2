/*
 * Drives the Settings tab of MainTabView under Robolectric for a newly registered, logged-in user,
 * checking the About, Terms, share and font colour rows. Each test first calls openSettings, which
 * starts MainTabView, waits for Home and then clicks tab 0 until Settings fills realtabcontent.
 * Rows are reached by position through row and tap, which idle the main looper and force a layout
 * so the ListView has real child views to click. openSettings sets the fields main and ann, and
 * the helpers and assertions read them, so it has to run first in every test.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tab 0 (Settings): About, Terms & Conditions, Tell a Friend and Font Color. */
public class SettingsTest extends AppTest {

	MainTabView main;
	User ann;

	/** Logs a new user in and opens the settings tab. */
	void openSettings() throws Exception {
		ann = register("Ann");
		login(ann);
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		// The test waits for Home before clicking a tab, so the first tab switch starts from the
		// screen MainTabView opens on.
		waitFor(() -> current() instanceof Home);
		MainTabView.tHost.getTabWidget().getChildTabViewAt(0).performClick();
		waitFor(() -> current() instanceof Settings);
	}

	Fragment current() {
		// realtabcontent is the container that holds the fragment of whichever tab or sub-screen
		// is showing.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The settings row at the position, as the list lays it out now. */
	View row(int position) {
		// Idling runs posted work such as adapter updates, so the rows reflect the latest state
		// before they are measured.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.settings_list);
		// Used as measure specs, these plain numbers carry the UNSPECIFIED mode, and the 4000
		// pixel height leaves room to lay out every settings row as a child view.
		list.measure(480, 4000);
		list.layout(0, 0, 480, 4000);
		// The child index equals the adapter position only while the first visible row is row 0,
		// which the tall layout keeps true.
		return list.getChildAt(position);
	}

	/** Taps the settings row at the position, as the list does. */
	void tap(int position) {
		((ListView) main.findViewById(R.id.settings_list)).performItemClick(row(position), position, position);
		// Idling after the click lets the fragment change or dialog the click posts take effect
		// before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String title() {
		return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void aboutAndTermsOpenWithTheServersTextAndGoBack() throws Exception {
		openSettings();
		// Row 0 is About and row 1 is Terms & Conditions, and both replace Settings in the tab
		// container.
		tap(0);
		assertTrue(current() instanceof AboutView);
		assertEquals("About", title());
		// menuItem1 acts as the back button on these screens, and the test waits until Settings
		// returns.
		main.findViewById(R.id.menuItem1).performClick();
		waitFor(() -> current() instanceof Settings);

		tap(1);
		assertTrue(current() instanceof TermsConditionsView);
		assertEquals("Terms & Conditions", title());
		WebView web = (WebView) main.findViewById(R.id.webContent);
		// The terms text reaches the WebView later than the screen itself, so the test waits until
		// loadDataWithBaseURL has been called.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("Snatch Terms & Conditions"));
		main.findViewById(R.id.menuItem1).performClick();
		waitFor(() -> current() instanceof Settings);
	}

	@Test
	public void tellAFriendSharesByMessageFacebookTwitterAndInstagram() throws Exception {
		openSettings();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Each pair is a package and an activity class, listed in the same order as the share
		// buttons below, so apps[i] is the target of buttons[i].
		String[][] apps = { { "com.facebook.katana", "com.facebook.composer.ShareHandler" },
				{ "com.twitter.android", "com.twitter.android.PostActivity" },
				{ "com.instagram.android", "com.instagram.android" } };
		for (String[] app : apps) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app[0];
			info.activityInfo.name = app[1];
			info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app[0];
			// Registering these activities for plain-text ACTION_SEND lets the package manager
			// resolve a share target for each button.
			shadowOf(main.getPackageManager()).addResolveInfoForIntent(text, info);
		}
		// Row 3 is Tell a Friend, which opens a popup dialog rather than a new screen.
		tap(3);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());

		popup.findViewById(R.id.btnMessage).performClick();
		// The message button starts an SMS intent identified by its MIME type, and its body is the
		// send_message string.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(main.getString(R.string.send_message), sms.getStringExtra("sms_body"));
		int[] buttons = { R.id.fbShare, R.id.tweeterShare, R.id.insterShare };
		// The third share button expects the same send_message text as the SMS body, while the
		// first two have their own strings.
		int[] texts = { R.string.send_fb, R.string.send_twi, R.string.send_message };
		for (int i = 0; i < 3; i++) {
			popup.findViewById(buttons[i]).performClick();
			Intent share = shadowOf(main).getNextStartedActivity();
			// The component class must be the activity registered above, which shows that the
			// share intent went to that app's activity.
			assertEquals(apps[i][1], share.getComponent().getClassName());
			assertEquals(main.getString(texts[i]), share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void fontColorShowsOnTheRowAndOnHome() throws Exception {
		openSettings();
		// Row 5 is Font Color, and it opens an AlertDialog with a list of five colour names
		// starting with Black.
		tap(5);
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, colours.getListView().getCount());
		assertEquals("Black", colours.getListView().getItemAtPosition(0));
		// Item 2 is the choice that the assertions below expect to produce the blue_font colour.
		shadowOf(colours).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		int blue = main.getResources().getColor(R.color.blue_font);
		// row(5) lays the list out again, so the arrow's GradientDrawable fill shows the colour
		// chosen just now.
		assertEquals(blue, ((GradientDrawable) row(5).findViewById(R.id.arrow).getBackground()).getColor()
				.getDefaultColor());

		// Tab 4 holds Home, where the user's name must appear in the chosen colour too.
		MainTabView.tHost.getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> current() instanceof Home);
		TextView name = (TextView) main.findViewById(R.id.userName);
		assertEquals(ann.fullName(), name.getText().toString());
		assertEquals(blue, name.getCurrentTextColor());
	}
}
