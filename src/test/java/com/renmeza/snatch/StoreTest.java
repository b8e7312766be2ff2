/*
 * Checks that the rows saved into the local ActiveAndroid store on login drive Home's counts and
 * its three grid pages, and that deleting from a detail screen removes items both from Home and on
 * the server. bobWithRows builds the data through DataManager, then wipes the local database with
 * freshPhone and logs Bob in again, so Home can show only what comes with that login. counts reads
 * the snatched, guessed and sent counters as one string, grid swipes the ViewPager and collects
 * each item's msg, and delete taps an item and then the delete button.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.Notification;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StoreTest extends AppTest {

	@Test
	public void theRowsLoginSavesAreWhatHomeCountsAndListsAlsoAfterARestart() throws Exception {
		bobWithRows();
		// The second pass runs after a simulated restart and must show the same counts and grids
		// as the first.
		for (int start = 0; start < 2; start++) {
			ActivityController<MainTabView> app = home();
			MainTabView main = app.get();
			// Two snatches received, one guessed and one sent give "2 1 1".
			assertEquals("2 1 1", counts(main));
			assertEquals(Arrays.asList("Guess who", "Guess who"), grid(main, 0, R.id.snatchGrid));
			assertEquals(Arrays.asList("Guess who"), grid(main, 1, R.id.guessedGrid));
			assertEquals(Arrays.asList("mine"), grid(main, 2, R.id.sentGrid));
			// started again: a new process opens the store anew
			app.pause().stop().destroy();
			// The store is initialized again after the activity is destroyed, before newProcess
			// runs.
			ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
			newProcess();
		}
	}

	@Test
	public void deletingOnTheDetailScreenRemovesTheItemOnTheServerAndFromHome() throws Exception {
		User bob = bobWithRows();
		MainTabView main = home().get();
		// Deleting received item 1 drops the first count to 1, then the guessed and sent deletes
		// zero those counts in turn.
		delete(main, 0, R.id.snatchGrid, 1);
		assertEquals("1 1 1", counts(main));
		delete(main, 1, R.id.guessedGrid, 0);
		assertEquals("1 0 1", counts(main));
		delete(main, 2, R.id.sentGrid, 0);
		assertEquals("1 0 0", counts(main));
		// the server gives none of them back to a new login
		freshPhone();
		login(bob);
		// After another wipe and login, all three counters are 0, which shows the deletes reached
		// the server.
		assertEquals("0 0 0", counts(home().get()));
	}

	/**
	 * Ann, who has Bob's number, sends him two snatches; he opens both and guesses the newer one,
	 * and sends one, "mine". Then he logs in on a fresh phone.
	 */
	private User bobWithRows() throws Exception {
		User ann = register("Ann"), bob = register("Bob");
		sendSnatch(ann, bob);
		sendSnatch(ann, bob);
		login(bob);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DataManager data = DataManager.getInstance(a);
		List<Notification> received = data.getNotificationsMessages(a);
		for (Notification n : received) {
			// Marking each received snatch as viewed before guessing reflects opening both of
			// them.
			data.snatchMarkAsViewed(a, n);
		}
		// The guess is made on the first notification in the list the server returned.
		data.passSnatchGuess(received.get(0).getId(), a);
		data.uploadFile(new File("src/main/res/drawable/normal.png"), a, "1", "10 min", "mine", "0");
		freshPhone();
		login(bob);
		return bob;
	}

	private static void freshPhone() {
		Application app = RuntimeEnvironment.getApplication();
		// Deleting snatch.db and initializing again leaves the app with an empty local store, as
		// on a new device.
		app.deleteDatabase("snatch.db");
		ActiveAndroid.initialize(app);
	}

	private static ActivityController<MainTabView> home() throws Exception {
		ActivityController<MainTabView> app = Robolectric.buildActivity(MainTabView.class).setup();
		// setup alone does not mean Home is showing, so the helper waits for it before returning.
		waitFor(() -> app.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		return app;
	}

	private static String counts(MainTabView main) {
		return ((TextView) main.findViewById(R.id.snatchedCount)).getText() + " "
				+ ((TextView) main.findViewById(R.id.guessedCount)).getText() + " "
				+ ((TextView) main.findViewById(R.id.sentCount)).getText();
	}

	/** Swipes Home to the page and returns its grid's messages. */
	private static List<String> grid(MainTabView main, int page, int id) throws Exception {
		((ViewPager) main.findViewById(R.id.my_home_container)).setCurrentItem(page);
		waitFor(() -> main.findViewById(id) != null);
		List<String> messages = new ArrayList<>();
		ListAdapter adapter = ((GridView) main.findViewById(id)).getAdapter();
		// The adapter != null check makes a grid without an adapter give an empty list instead of
		// failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each grid item is a HashMap, and its "msg" value is the text the assertions compare.
			messages.add(((HashMap<?, ?>) adapter.getItem(i)).get("msg").toString());
		}
		return messages;
	}

	/** Taps the item on Home's page, then Delete on its detail screen, which goes back Home. */
	private static void delete(MainTabView main, int page, int id, int position) throws Exception {
		// grid is called first to swipe to the page and wait until the grid view exists.
		grid(main, page, id);
		GridView grid = (GridView) main.findViewById(id);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeImageDetailView);
		main.findViewById(R.id.delete_snatch).performClick();
		// Waiting for Home confirms that delete went back before the caller reads the counts.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
	}
}
