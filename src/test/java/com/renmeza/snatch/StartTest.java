/*
 * Checks what MainTabView does at launch: it starts LoginView when nobody is logged in, shows a
 * connection alert when there is no network, and otherwise builds five tabs and lands on Home. The
 * last test recreates the activity and expects it back on Home at tab index 4, not on a restored
 * screen.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@Test
	public void withNoUserItOpensLogin() {
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		// With no user stored, setup starts LoginView instead of showing the tabs.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withNoNetworkItShowsTheConnectionAlert() {
		login(register("Cy"));
		Application app = RuntimeEnvironment.getApplication();
		// The active network is cleared before the activity is built, so the check in onCreate
		// sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainTabView.class).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error", shadowOf(alert).getTitle().toString());
		// Nor does it register for push.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withAUserItShowsTheTabsAndHome() throws Exception {
		User ann = register("Ann");
		login(ann);
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		// Five tabs exist, and the loop below clicks each one by index from 0 to 4.
		assertEquals(5, MainTabView.tHost.getTabWidget().getTabCount());
		TextView name = (TextView) main.findViewById(R.id.userName);
		assertEquals(ann.fullName(), name.getText().toString());
		for (int i = 0; i < 5; i++) {
			MainTabView.tHost.getTabWidget().getChildTabViewAt(i).performClick();
			waitFor(() -> {
				View progress = main.findViewById(R.id.progressBar);
				// Each tab may show a progress bar while it loads; the wait ends when it is absent
				// or no longer VISIBLE.
				return progress == null || progress.getVisibility() != View.VISIBLE;
			});
			// After each tab loads, some fragment must fill the tab container.
			assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		}
	}

	@Test
	public void recreatedItStartsAgainAtHome() throws Exception {
		login(register("Di"));
		ActivityController<MainTabView> controller = Robolectric.buildActivity(MainTabView.class).setup();
		waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		// Home's pages, like the other screens, take their data in constructors: none is restored.
		MainTabView main = controller.recreate().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		// Index 4 is the Home tab, the same one the other tests click to reach Home.
		assertEquals(4, MainTabView.tHost.getCurrentTab());
	}
}
