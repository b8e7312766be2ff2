/*
 * Drives the guess store end to end: Ann sends Bob a snatch, Bob marks it viewed through
 * DataManager so the server credits him, and the main tab activity is then opened to reach the
 * store through its action bar icon. The store's count, the four pack labels and prices, and the
 * stored store_credits value are checked before and after a buy, with the purchase-finished
 * listener called directly to act as a completed payment.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.inapp.util.IabResult;
import com.renmeza.snatch.inapp.util.Purchase;
import com.renmeza.snatch.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuessStoreTest extends AppTest {

	@Test
	public void theStoreShowsTheServersCreditsAndAPaidPackAddsItsGuesses() throws Exception {
		User ann = register("Ann");
		User bob = register("Bob");
		sendSnatch(ann, bob);
		login(bob);
		// Bob opens Ann's snatch in time: the server gives him its points.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Ann's snatch is the only one sent to Bob, so it is the first notification.
		Notification received = DataManager.getInstance(a).getNotificationsMessages(a).get(0);
		DataManager.getInstance(a).snatchMarkAsViewed(a, received);

		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		main.getActionBar().getCustomView().findViewById(R.id.menuItem1).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof GuessStoreView);
		// "2" is the credit count the server gave for the viewed snatch, shown in R.id.count.
		assertEquals("2", text(main, R.id.count));

		main.findViewById(R.id.buy_guesses).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof PurchaseGuessView);
		// Each row pairs a pack's guesses label with its price label; the loop derives the
		// expected text from the index, so i = 1 gives "30 Guesses" and "$2.99".
		int[][] packs = { { R.id.gu20, R.id.pr20 }, { R.id.gu30, R.id.pr30 }, { R.id.gu40, R.id.pr40 },
				{ R.id.gu50, R.id.pr50 } };
		for (int i = 0; i < 4; i++) {
			assertEquals((i + 2) + "0 Guesses", text(main, packs[i][0]));
			assertEquals("$" + (i + 1) + ".99", text(main, packs[i][1]));
		}

		// The billing stand-in answers every buy unpaid: nothing is added.
		main.findViewById(R.id.buy30).performClick();
		// Reading the preference confirms the count is still 2 after the unpaid buy of the 30
		// pack.
		assertEquals("2", CommonUtils.getFromSharedPreference("store_credits", "0", main));

		// As Play would after a paid purchase of vault_30.
		main.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("vault_30"));
		// The 2 existing credits plus the 30 guesses of vault_30 give 32.
		assertEquals("32", CommonUtils.getFromSharedPreference("store_credits", "0", main));
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
