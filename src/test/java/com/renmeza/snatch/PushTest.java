/*
 * Exercises push handling. Starting MainTabView starts a service, which runPushService runs by
 * hand, and the server must then hold the registrar's id for the logged-in user. deliver
 * broadcasts a receive intent, runs the service it starts and returns the saved intent of the
 * single notice posted; open builds MainTabView from that intent.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

	@Test
	public void theStartGivesThePushIdToTheServer() throws Exception {
		User ann = register("Ann");
		login(ann);
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		runPushService();
		// The id the registrar stored during the service run; the server must end up holding it
		// under Ann's email.
		String regId = GCMRegistrar.getRegistrationId(main);
		waitFor(() -> regId.equals(server.regId(ann.email)));

		// A later start with the id stored sends it again, for the user now logged in.
		User bob = register("Bob");
		login(bob);
		// No service run follows this start, yet the stored id must reach the server under Bob's
		// email.
		Robolectric.buildActivity(MainTabView.class).setup();
		waitFor(() -> regId.equals(server.regId(bob.email)));
	}

	@Test
	public void aMessageShowsItsNoticeAndOpensTheSnatches() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		sendSnatch(ann, bob);
		login(bob);
		Robolectric.buildActivity(MainTabView.class).setup();
		runPushService();

		// Tab 3's badge starts GONE, then must show the pushed count "1".
		TextView badge = (TextView) MainTabView.tHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.txtCount);
		assertEquals(View.GONE, badge.getVisibility());
		Intent toSnatchTab = deliver("Ann snatched you", "1", null);
		waitFor(() -> "New Message: Ann snatched you".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		MainTabView snatchTab = open(toSnatchTab);
		assertEquals(3, MainTabView.tHost.getCurrentTab());
		waitFor(() -> content(snatchTab) instanceof Snatch);

		// With a badge extra of "1", the notice opens SnatchDetailView instead of the Snatch list.
		MainTabView detail = open(deliver("Ann snatched you", "1", "1"));
		waitFor(() -> content(detail) instanceof SnatchDetailView);
	}

	/** Delivers a push message as the push service would; returns the notification's intent. */
	private Intent deliver(String message, String count, String badge) throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", message);
		push.putExtra("count", count);
		push.putExtra("badge", badge);
		NotificationManager notes = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notices lets the wait below expect exactly one.
		notes.cancelAll();
		context().sendBroadcast(push);
		// Idling delivers the broadcast, so its receiver has started the service before
		// runPushService takes it.
		shadowOf(Looper.getMainLooper()).idle();
		runPushService();
		waitFor(() -> shadowOf(notes).size() == 1);
		android.app.Notification note = shadowOf(notes).getAllNotifications().get(0);
		assertEquals(message, note.extras.getString(android.app.Notification.EXTRA_TEXT));
		// The PendingIntent's saved intent is what tapping the notice would start.
		return shadowOf(note.contentIntent).getSavedIntent();
	}

	private MainTabView open(Intent intent) {
		assertEquals(MainTabView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabView.class, intent).setup().get();
	}

	private static Fragment content(MainTabView main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Runs the next service started (the app's push service) as Android would. */
	private static void runPushService() {
		Intent intent = shadowOf(context()).getNextStartedService();
		assertNotNull(intent);
		// startCommand gets flags 0 and startId 1, as for a first start.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static Application context() {
		return RuntimeEnvironment.getApplication();
	}
}
