package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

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
		DataManager.getInstance(activity()).sendContactList(numbers, activity(), new ArrayList<>());
	}

	/** A, logged in, sends a small JPEG to one contact for a 10 minute round (as SendSnatchView does). */
	private void sendSnatch() throws Exception {
		File jpeg = File.createTempFile("snatch", ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		DataManager.getInstance(activity()).uploadFile(jpeg, activity(), "1", "10 min", "", "0");
	}

	private static Fragment shown(MainTabView main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static ListView snatchList(MainTabView main) throws Exception {
		waitFor(() -> shown(main) instanceof Snatch && ((Snatch) shown(main)).notesList != null);
		return (ListView) shown(main).getView().findViewById(R.id.snatchList);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
		assertEquals(snatch.notesList.get(0).getSnatch_details_created_at().split("T")[0], date.getText().toString());

		// Opened within the round: Nice Snatch; No goes back to the list.
		tap(list, 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		Dialog popup = ShadowDialog.getLatestDialog();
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
		waitFor(() -> shown(main) instanceof GuessSenderListView);
		ListView senders = (ListView) shown(main).getView().findViewById(R.id.listview);
		assertEquals(2, senders.getAdapter().getCount());
		assertEquals(ann.fullName(), senders.getAdapter().getItem(0));
		assertEquals(cal.fullName(), senders.getAdapter().getItem(1));
		tap(senders, 1);
		confirm();
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Incorrect Guess!", text(result, R.id.message));
		result.findViewById(R.id.guessAgain).performClick();
		tap(senders, 0);
		confirm();
		result = ShadowDialog.getLatestDialog();
		assertTrue(text(result, R.id.message), text(result, R.id.message).contains("4 Points Earned"));
		((EditText) result.findViewById(R.id.message_content)).setText("Got you, Ann");
		result.findViewById(R.id.done).performClick();
		assertEquals("@" + ann.fullName() + " has been notified",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		snatchList(main);

		// B's next login: the leaderboard has B's 2 snatch points and 4 guess points.
		login(bob);
		boolean six = false;
		for (AmongContacts row : new Select().from(AmongContacts.class).execute()) {
			six |= "YOU".equals(row.name) && "6".equals(row.points);
		}
		assertTrue(six);

		// A: the bell on Home opens Notifications with B's message; clear removes it after its confirm.
		login(ann);
		MainTabView home = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown(home) instanceof Home);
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
		waitFor(() -> shown(home) != before && shown(home) instanceof NotoficationsView
				&& ((ListView) shown(home).getView().findViewById(R.id.userMessageList)).getAdapter() != null);
		messages = (ListView) shown(home).getView().findViewById(R.id.userMessageList);
		assertEquals(0, messages.getAdapter().getCount());
		assertEquals(View.INVISIBLE, home.menu2.getVisibility());
	}

	@Test
	public void aSnatchOpenedAfterItsRoundIsMissedAndCannotBeGuessed() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		contacts(ann, bob);
		sendSnatch();
		server.addMinutes(11);
		login(bob);

		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(3).performClick();
		ListView list = snatchList(main);
		String expires = ((Snatch) shown(main)).notesList.get(0).getExpires_on();
		tap(list, 0);
		waitFor(() -> shown(main) instanceof SnatchDetailView);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Snatch Missed \nExpired on " + expires.split("T")[0], text(popup, R.id.message));
		assertEquals(View.GONE, shown(main).getView().findViewById(R.id.yes_guess).getVisibility());
		popup.findViewById(R.id.ok).performClick();
		snatchList(main);
	}
}
