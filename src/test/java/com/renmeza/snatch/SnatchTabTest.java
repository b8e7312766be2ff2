/*
 * Plays a snatch round between registered users against the test server and checks what the
 * receiver sees on tab 3 and what the sender then sees under Notifications. Setup goes straight
 * through DataManager: contacts logs one user in and sends the other users' numbers as that
 * phone's contacts, and sendSnatch uploads a tiny generated JPEG. sendSnatch is called right after
 * contacts for the sender, so the upload happens while that user is logged in. The receiver then
 * opens tab 3, taps the row, answers the popup and guesses in GuessSenderListView, with confirm
 * pressing each alert's positive button and result waiting for the answer popup.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.AmongContacts;
import com.renmeza.snatch.entities.UserMessage;
import com.renmeza.snatch.ui.adapters.UserMessageListAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tab 3 ("Snatch me") as B sees a snatch from A, and the Notifications screen A then sees. */
public class SnatchTabTest extends AppTest {

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Logs the user in and imports these users' numbers as the phone's contacts (as Contacts does). */
	private void contacts(User user, User... others) {
		login(user);
		ArrayList<String> numbers = new ArrayList<>();
		for (User other : others) {
			numbers.add(other.number);
		}
		// Each activity() call builds a new plain Activity that serves only as the context and
		// caller for DataManager.
		DataManager.getInstance(activity()).sendContactList(numbers, activity(), new ArrayList<>());
	}

	/** A, logged in, sends a small JPEG to one contact for a 10 minute round (as SendSnatchView does). */
	private void sendSnatch() throws Exception {
		File jpeg = File.createTempFile("snatch", ".jpg");
		// An 8 by 8 RGB image written by ImageIO is enough for a valid JPEG file to upload.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The upload passes "1" and "10 min"; the missed-round test later moves the server clock
		// 11 minutes to pass that round.
		DataManager.getInstance(activity()).uploadFile(jpeg, activity(), "1", "10 min", "", "0");
	}

	private static Fragment shown(MainTabView main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static ListView snatchList(MainTabView main) throws Exception {
		// Rows come from Snatch's notesList, so the test waits for it to be non-null as well as
		// for the fragment to show.
		waitFor(() -> shown(main) instanceof Snatch && ((Snatch) shown(main)).notesList != null);
		return (ListView) shown(main).getView().findViewById(R.id.snatchList);
	}

	private static void tap(ListView list, int position) {
		// Each tap builds a fresh row view from the adapter instead of using a laid-out child, so
		// no layout pass is needed.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The list of senders that Yes opens, once it is loaded. */
	private static ListView senders(MainTabView main) throws Exception {
		// The sender list is only ready once its ListView has an adapter, which happens after the
		// contacts load.
		waitFor(() -> shown(main) instanceof GuessSenderListView
				&& ((ListView) shown(main).getView().findViewById(R.id.listview)).getAdapter() != null);
		return (ListView) shown(main).getView().findViewById(R.id.listview);
	}

	/** The popup that a guess's answer opens. */
	private static Dialog result() throws Exception {
		// The answer popup is told apart from the confirm alert by its guessAgain view, so waiting
		// for it skips earlier dialogs.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.guessAgain) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the work that the confirmation posts run before
		// the next wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bOpensGuessesAndMessagesASnatchAndASeesAndClearsTheMessage() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		User cal = register("Cal");
		contacts(ann, bob);
		sendSnatch();
		contacts(bob, ann, cal);

		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(3).performClick();
		ListView list = snatchList(main);
		assertEquals(1, list.getAdapter().getCount());
		Snatch snatch = (Snatch) shown(main);
		TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date);
		// The row's date is the created_at value cut at "T", which keeps only the date part of the
		// timestamp.
		assertEquals(snatch.notesList.get(0).getSnatch_details_created_at().split("T")[0], date.getText().toString());

		// Opened within the round: Nice Snatch; No goes back to the list.
		tap(list, 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		Dialog popup = ShadowDialog.getLatestDialog();
		// Opening the snatch within its round shows a popup whose message starts with "Nice
		// Snatch", and ok closes it on the detail screen.
		assertTrue(text(popup, R.id.message).startsWith("Nice Snatch"));
		popup.findViewById(R.id.ok).performClick();
		assertTrue(shown(main) instanceof SnatchDetailView);
		shown(main).getView().findViewById(R.id.no_guess).performClick();
		list = snatchList(main);

		// Yes lists B's contacts; guessing Cal is wrong, guessing Ann is right.
		tap(list, 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shown(main).getView().findViewById(R.id.yes_guess).performClick();
		ListView senders = senders(main);
		// Bob's contacts are Ann and Cal, and the list shows Ann first and Cal second, so index 1
		// is the wrong guess.
		assertEquals(2, senders.getAdapter().getCount());
		assertEquals(ann.fullName(), senders.getAdapter().getItem(0));
		assertEquals(cal.fullName(), senders.getAdapter().getItem(1));
		tap(senders, 1);
		confirm();
		Dialog result = result();
		assertEquals("Incorrect Guess!", text(result, R.id.message));
		// guessAgain closes the wrong-answer popup and leaves the sender list in place for another
		// try.
		result.findViewById(R.id.guessAgain).performClick();
		tap(senders, 0);
		confirm();
		result = result();
		// The full popup text is passed as the failure message, so a different points figure is
		// visible in the report.
		assertTrue(text(result, R.id.message), text(result, R.id.message).contains("4 Points Earned"));
		((EditText) result.findViewById(R.id.message_content)).setText("Got you, Ann");
		result.findViewById(R.id.done).performClick();
		snatchList(main);
		// Done sends the typed message to the snatch's sender and returns to the snatch list,
		// where an alert names who was notified.
		assertEquals("@" + ann.fullName() + " has been notified",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// B's next login: the leaderboard has B's 2 snatch points and 4 guess points.
		login(bob);
		boolean six = false;
		for (AmongContacts row : new Select().from(AmongContacts.class).execute()) {
			// |= keeps the flag set once any stored leaderboard row is Bob's own "YOU" entry with
			// 6 points.
			six |= "YOU".equals(row.name) && "6".equals(row.points);
		}
		assertTrue(six);

		// A: the bell on Home opens Notifications with B's message; clear removes it after its confirm.
		login(ann);
		MainTabView home = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown(home) instanceof Home);
		// menu2 is the bell on Home, and the same view later serves as the clear button on
		// Notifications.
		home.menu2.performClick();
		waitFor(() -> shown(home) instanceof NotoficationsView
				&& ((ListView) shown(home).getView().findViewById(R.id.userMessageList)).getAdapter() != null);
		ListView messages = (ListView) shown(home).getView().findViewById(R.id.userMessageList);
		assertEquals(1, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("Got you, Ann", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals(bob.fullName(), ((TextView) row.findViewById(R.id.user)).getText().toString());
		assertEquals(View.VISIBLE, home.menu2.getVisibility());
		Fragment before = shown(home);
		home.menu2.performClick();
		confirm();
		// The before check makes the test wait for a new Notifications fragment rather than accept
		// the one that was already showing.
		waitFor(() -> shown(home) != before && shown(home) instanceof NotoficationsView
				&& ((ListView) shown(home).getView().findViewById(R.id.userMessageList)).getAdapter() != null);
		messages = (ListView) shown(home).getView().findViewById(R.id.userMessageList);
		assertEquals(0, messages.getAdapter().getCount());
		// With no messages left, menu2 becomes INVISIBLE, which keeps its space in the layout.
		assertEquals(View.INVISIBLE, home.menu2.getVisibility());
	}

	@Test
	public void aSnatchOpenedAfterItsRoundIsMissedAndCannotBeGuessed() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		contacts(ann, bob);
		sendSnatch();
		// Moving the server clock 11 minutes puts the snatch past its 10 minute round before Bob
		// logs in.
		server.addMinutes(11);
		login(bob);

		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(3).performClick();
		ListView list = snatchList(main);
		String expires = ((Snatch) shown(main)).notesList.get(0).getExpires_on();
		tap(list, 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup message uses expires_on cut at "T", after a newline, and the guess button is
		// GONE for a missed snatch.
		assertEquals("Snatch Missed \nExpired on " + expires.split("T")[0], text(popup, R.id.message));
		assertEquals(View.GONE, shown(main).getView().findViewById(R.id.yes_guess).getVisibility());
		popup.findViewById(R.id.ok).performClick();
		snatchList(main);
	}

	@Test
	public void rowsKeepTheirHeadersAndAWrongGuessIsSentOffTheMainThreadAndDoneGoesBack() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		User amy = register("Amy");
		contacts(ann, bob);
		sendSnatch();
		contacts(bob, ann, amy);

		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(3).performClick();
		tap(snatchList(main), 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shown(main).getView().findViewById(R.id.yes_guess).performClick();
		ListView senders = senders(main);

		// Amy and Ann share the A header: row 0 shows it each time it is drawn, row 1 never.
		for (int i = 0; i < 2; i++) {
			// Drawing row 0 twice checks that its header stays VISIBLE each time the row is
			// rendered, not only the first time.
			assertEquals(View.VISIBLE, senders.getAdapter().getView(0, null, senders).findViewById(R.id.header).getVisibility());
		}
		assertEquals(View.GONE, senders.getAdapter().getView(1, null, senders).findViewById(R.id.header).getVisibility());

		// Guessing Amy: no request leaves on the main thread; DONE closes the popup and goes back.
		List<String> onMain = new ArrayList<>();
		ProxySelector given = ProxySelector.getDefault();
		// Any connection that consults the default ProxySelector passes through select, so calls
		// made on the main looper thread are recorded by path.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					onMain.add(uri.getPath());
				}
				// Returning NO_PROXY keeps every request direct, so the replacement selector only
				// observes traffic and never reroutes it.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		Dialog result;
		try {
			tap(senders, 0);
			confirm();
			result = result();
		} finally {
			// The default selector is restored even if the guess fails, so later tests are not
			// affected by the recording selector.
			ProxySelector.setDefault(given);
		}
		// An empty list prints as "[]", which shows that no request went out on the main thread
		// during the guess.
		assertEquals("[]", onMain.toString());
		assertEquals("Incorrect Guess!", text(result, R.id.message));
		result.findViewById(R.id.done).performClick();
		assertFalse(result.isShowing());
		snatchList(main);
	}

	@Test
	public void aMessageTimeInAnotherFormIsShownAsItCame() {
		UserMessage message = new UserMessage();
		message.setMessage("Hi");
		message.setCreated_at("2024-05-01 10:00");
		// The adapter is given a null parent and a created_at in a different format, which must
		// appear unchanged in the time view.
		View row = new UserMessageListAdapter(new ArrayList<>(Arrays.asList(message)), activity()).getView(0, null, null);
		assertEquals("2024-05-01 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}
}
