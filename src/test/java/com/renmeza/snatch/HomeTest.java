/*
 * Checks MainTabView's home screen and the screens reached from it: counts, grids, detail pages,
 * the leaderboard, the action bar badges and sharing. Most tests first build server state through
 * DataManager with annAndBen, log in as Ann and call start, which builds the activity and waits
 * for Home in the tab content. The helpers shown, text, grid and page read or move what that
 * content holds. Two tests check timing and memory: one holds a monitor on the server's game field
 * while the activity is created, and one opens the leaderboard twice and counts its pages.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.entities.GlobleContacts;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.utils.CommonUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	/**
	 * annAndBen sets the users and start sets main; JUnit makes a new instance for each test
	 * method, so nothing carries over between tests.
	 */
	private User ann, ben;
	private MainTabView main;

	/**
	 * Ann and Ben have each other's numbers and each sends a snatch, which the other snatches;
	 * only Ann guesses its sender. Ann's phone keeps none of this: she logs in afterwards.
	 */
	private void annAndBen() throws Exception {
		ann = register("Ann");
		ben = register("Ben");
		// The same DataManager is reused for both users; each call below is passed the activity
		// from as() for whichever user acts at that point.
		DataManager dm = DataManager.getInstance(as(ann));
		File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"));
		Activity a = as(ann);
		dm.sendContactList(new ArrayList<>(Arrays.asList(ben.number)), a, new ArrayList<ContactDataEntity>());
		// The last argument becomes the caption's vertical position: Ben's "80" below is read back
		// as the caption's top margin in gridItemOpensItsDetailAndShareOffersTheSavedScreen.
		dm.uploadFile(photo, a, "1", "5 min", "Hi Ben", "120");
		a = as(ben);
		dm.sendContactList(new ArrayList<>(Arrays.asList(ann.number)), a, new ArrayList<ContactDataEntity>());
		dm.uploadFile(photo, a, "1", "5 min", "Hi Ann", "80");
		// Ben marks every snatch he received as viewed; Ann then does the same and guesses, which
		// leaves her with one snatched, one guessed and one sent.
		for (Notification n : dm.getNotificationsMessages(a)) {
			dm.snatchMarkAsViewed(a, n);
		}
		a = as(ann);
		for (Notification n : dm.getNotificationsMessages(a)) {
			dm.snatchMarkAsViewed(a, n);
			// The setup fails here unless the server accepts each guess with "done".
			assertEquals("done", dm.passSnatchGuess(n.getId(), a));
		}
		// Clearing the local Sent table means the sent grid can later only be filled from the
		// server's reply.
		new Delete().from(Sent.class).execute();
	}

	private void start() throws Exception {
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown() instanceof Home);
	}

	/**
	 * Returns the fragment the tab host placed in R.id.realtabcontent; it is null until one is
	 * attached.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The captions a home grid shows, in order. */
	@SuppressWarnings("unchecked")
	private List<String> grid(int id) {
		// Each adapter item is a HashMap whose "msg" entry is the caption; the cast is unchecked,
		// hence the suppression.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(id);
		List<String> msgs = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			msgs.add(((HashMap<String, String>) grid.getAdapter().getItem(i)).get("msg"));
		}
		return msgs;
	}

	private void page(int page) throws Exception {
		((ViewPager) shown().getView().findViewById(R.id.my_home_container)).setCurrentItem(page);
		waitFor(() -> true);
	}

	@Test
	public void homeShowsNameColourRankCountsAndGrids() throws Exception {
		annAndBen();
		login(ann);
		// Saved before start, so the Home that start builds applies it; "Blue" must give
		// R.color.blue_font.
		CommonUtils.saveInSharedPreference("fontColor", "Blue", RuntimeEnvironment.getApplication());
		start();
		TextView name = (TextView) main.findViewById(R.id.userName);
		assertEquals("Ann Tester", name.getText().toString());
		assertEquals(main.getResources().getColor(R.color.blue_font), name.getCurrentTextColor());
		List<GlobleContacts> global = new Select().from(GlobleContacts.class).execute();
		// Expected rank is 1 plus the number of global users with more than 6 points, 6 being
		// Ann's points as the leaderboard test reads them; for example users with 9, 6 and 2
		// points give "# 2/3".
		int position = 1;
		for (GlobleContacts g : global) {
			position += Integer.parseInt(g.points) > 6 ? 1 : 0;
		}
		assertEquals("# " + position + "/" + global.size(), text(R.id.amongPosition));
		assertEquals("1", text(R.id.snatchedCount));
		assertEquals("1", text(R.id.guessedCount));
		assertEquals("1", text(R.id.sentCount));
		assertEquals(Arrays.asList("Hi Ann"), grid(R.id.snatchGrid));
		assertEquals(Arrays.asList("Hi Ann"), grid(R.id.guessedGrid));
		// The sent grid is on page 2, so the pager is moved there before it is read.
		page(2);
		assertEquals(Arrays.asList("Hi Ben"), grid(R.id.sentGrid));
	}

	@Test
	public void countTabsOpenTheirPageAndBackReturnsHome() throws Exception {
		annAndBen();
		login(ann);
		start();
		// Each count tab opens HomeDetailView with its pager on the matching page: sent goes to 2
		// and guessed to 1.
		main.findViewById(R.id.tab_sent).performClick();
		waitFor(() -> shown() instanceof HomeDetailView);
		ViewPager pager = (ViewPager) shown().getView().findViewById(R.id.my_home_container);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Arrays.asList("Hi Ben"), grid(R.id.sentGrid));
		// menu1 tapped on a detail page returns to Home here, while tapped on Home it opens the
		// store, as the badges test shows.
		main.menu1.performClick();
		waitFor(() -> shown() instanceof Home);

		main.findViewById(R.id.tab_guessed).performClick();
		waitFor(() -> shown() instanceof HomeDetailView);
		assertEquals(1, ((ViewPager) shown().getView().findViewById(R.id.my_home_container)).getCurrentItem());
		// Back also returns to Home, and the guessed count is rebuilt as 1.
		main.onBackPressed();
		waitFor(() -> shown() instanceof Home);
		assertEquals("1", text(R.id.guessedCount));
	}

	@Test
	public void gridItemOpensItsDetailAndShareOffersTheSavedScreen() throws Exception {
		annAndBen();
		login(ann);
		start();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.snatchGrid);
		// Item 0 of the snatched grid is Ben's "Hi Ann"; a null view and id 0 are enough for
		// performItemClick to reach the click listener.
		grid.performItemClick(null, 0, 0);
		waitFor(() -> shown() instanceof HomeImageDetailView);
		// The date must read like "yyyy-MM-dd @ HH:mm:ss"; the text itself is the failure message.
		assertTrue(text(R.id.date), text(R.id.date).matches("\\d{4}-\\d\\d-\\d\\d @ \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Snatched by Ben Tester", text(R.id.desc));
		RelativeLayout image = (RelativeLayout) main.findViewById(R.id.image_container);
		// The caption is the last child added to image_container, and its topMargin of 80 is the
		// value Ben gave when uploading.
		TextView caption = (TextView) image.getChildAt(image.getChildCount() - 1);
		assertEquals("Hi Ann", caption.getText().toString());
		assertEquals(80, ((RelativeLayout.LayoutParams) caption.getLayoutParams()).topMargin);

		// Advances the main looper's clock 8 seconds so delayed work runs; afterwards screen.jpg
		// in the external cache must be non-empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		File screen = new File(main.getExternalCacheDir(), "screen.jpg");
		assertTrue(screen.length() > 0);
		main.findViewById(R.id.share).performClick();
		// btnMessage in the share dialog must start an ACTION_SEND carrying the saved file as
		// EXTRA_STREAM.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMessage).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(screen), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void actionBarBadgesComeFromTheServerAndItsIconsOpenStoreAndNotifications() throws Exception {
		annAndBen();
		Activity a = as(ben);
		DataManager dm = DataManager.getInstance(a);
		// Ben sends a message on the snatch he got from Ann, which gives Ann the one notification
		// counted by m2Count.
		dm.sendMessage("Nice one", dm.getNotificationsMessages(a).get(0).getId(), a);
		login(ann);
		start();
		assertEquals(View.VISIBLE, main.m1Count.getVisibility());
		assertEquals(View.VISIBLE, main.m2Count.getVisibility());
		// m1Count must show the same store_credits value that the store reads.
		assertEquals(CommonUtils.getFromSharedPreference("store_credits", "", main), main.m1Count.getText().toString());
		assertEquals("1", main.m2Count.getText().toString());
		main.menu1.performClick();
		waitFor(() -> shown() instanceof GuessStoreView);
		main.menu1.performClick();
		waitFor(() -> shown() instanceof Home);
		main.menu2.performClick();
		// The notifications list must also hold exactly Ben's one message.
		waitFor(() -> shown() instanceof NotoficationsView
				&& ((ListView) main.findViewById(R.id.userMessageList)).getCount() == 1);
	}

	@Test
	public void rankOpensTheLeaderboardWithTheUsersRowHighlighted() throws Exception {
		annAndBen();
		login(ann);
		start();
		main.findViewById(R.id.rank).performClick();
		waitFor(() -> shown() instanceof SnatchLeaderboardView);
		assertEquals("Global Position", text(R.id.tab_all));
		assertEquals("Among Contacts", text(R.id.tab_blocked));
		ListView global = null, among = null;
		// The leaderboard's two pages are child fragments; each is found by its type and its list
		// taken.
		for (Fragment f : shown().getChildFragmentManager().getFragments()) {
			if (f instanceof GlobleContactsFragment) {
				global = (ListView) f.getView().findViewById(R.id.listview);
			} else if (f instanceof AmongContactsFragment) {
				among = (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		assertEquals(2, among.getCount());
		// Adapter items are names, with the logged-in user shown as "YOU"; among contacts holds
		// only Ann and Ben.
		assertEquals("YOU", among.getItemAtPosition(0));
		assertEquals("Ben Tester", among.getItemAtPosition(1));
		int you = -1, benRow = -1;
		for (int i = 0; i < global.getCount(); i++) {
			you = "YOU".equals(global.getItemAtPosition(i)) ? i : you;
			// benRow keeps the first "Ben Tester" row and you keeps the last "YOU" row; Ann's row
			// must come before Ben's.
			benRow = "Ben Tester".equals(global.getItemAtPosition(i)) && benRow < 0 ? i : benRow;
		}
		assertTrue(you >= 0 && you < benRow);
		int highlight = main.getResources().getColor(R.color.list_highlight);
		// getView with a null convertView builds a fresh row, so the background checked is the one
		// the adapter sets: the highlight for YOU and none for Ben among contacts.
		View youRow = global.getAdapter().getView(you, null, global);
		assertEquals(highlight, ((ColorDrawable) youRow.getBackground()).getColor());
		assertEquals("6", ((TextView) youRow.findViewById(R.id.points)).getText().toString());
		assertEquals(null, among.getAdapter().getView(1, null, among).getBackground());
		// Tapping the among tab moves the pager to page 1.
		main.findViewById(R.id.tab_blocked).performClick();
		assertEquals(1, ((ViewPager) shown().getView().findViewById(R.id.my_home_container)).getCurrentItem());
	}

	@Test
	public void aNewUserSeesTheEmptyLayouts() throws Exception {
		login(register("Cid"));
		start();
		assertEquals("0", text(R.id.snatchedCount));
		assertEquals("0", text(R.id.sentCount));
		// With no credits and no messages, both action bar badges stay INVISIBLE.
		assertEquals(View.INVISIBLE, main.m1Count.getVisibility());
		assertEquals(View.INVISIBLE, main.m2Count.getVisibility());
		// Each page's fragment is looked up among the shown fragment's children and must show its
		// negative layout, not its positive one.
		Class<?>[] pages = { SnatchedFragment.class, GuessedFragment.class, SentFragment.class };
		for (int p = 0; p < 3; p++) {
			page(p);
			View view = null;
			for (Fragment f : shown().getChildFragmentManager().getFragments()) {
				// A fragment of the right type whose view is not yet built is skipped; if none
				// qualifies, view stays null and the check below fails with a
				// NullPointerException.
				view = pages[p].isInstance(f) && f.getView() != null ? f.getView() : view;
			}
			assertEquals(View.VISIBLE, view.findViewById(R.id.negative).getVisibility());
			assertEquals(View.GONE, view.findViewById(R.id.positive).getVisibility());
		}
	}

	/** The server holds its replies while the home screen opens; the avatar follows later. */
	@Test
	public void homeOpensWithoutWaitingForTheServer() throws Exception {
		User dot = register("Dot");
		HashMap<String, String> avatar = new HashMap<>();
		avatar.put("user_profile_image", writePhoto(File.createTempFile("avatar", ".jpg")).getPath());
		DataManager.getInstance(as(dot)).setProfileData(as(dot), avatar);
		login(dot);
		// The server's private "game" field is read by reflection and used as the monitor that
		// busy holds.
		java.lang.reflect.Field game = server.getClass().getDeclaredField("game");
		game.setAccessible(true);
		Object lock = game.get(server);
		CountDownLatch held = new CountDownLatch(1), opened = new CountDownLatch(1);
		boolean[] waited = new boolean[1];
		// busy holds the monitor until the activity is built or 15 seconds pass; waited is true
		// only if that wait timed out, which means building the activity blocked on the server.
		Thread busy = new Thread(() -> {
			synchronized (lock) {
				held.countDown();
				try {
					waited[0] = !opened.await(15, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		busy.start();
		// Waiting on held ensures the monitor is taken before the activity is built.
		held.await();
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		// Releases busy once setup has returned; had setup blocked on the monitor, busy would
		// already have timed out.
		opened.countDown();
		busy.join();
		assertFalse("the screen waited for the server", waited[0]);
		ImageView picture = (ImageView) main.findViewById(R.id.profileImage);
		// Once the monitor is free, the avatar saved through setProfileData must load into
		// profileImage.
		waitFor(() -> shown() instanceof Home && picture.getDrawable() != null);
	}

	@Test
	public void shareBeforeTheScreenIsSavedOffersTheText() throws Exception {
		User eve = register("Eve");
		sendSnatch(eve, register("Fay"));
		start();
		// The sent grid is on page 2 of the home pager.
		page(2);
		((AdapterView<?>) main.findViewById(R.id.sentGrid)).performItemClick(null, 0, 0);
		waitFor(() -> shown() instanceof HomeImageDetailView);
		// Share is tapped at once, before the looper has run the delayed save of the screen, so
		// the share must fall back to ACTION_VIEW with no stream.
		main.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMessage).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** An address that answers with a page, not an image, gives no bitmap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aProfileImageAddressServingNoImageGivesNoBitmap() throws Exception {
		// Native graphics mode decodes real bitmaps, so a response that is not an image yields
		// null.
		assertNull(new Home().getRoundedCornerBitmap(CommonUtils.GET_TC, 10));
	}

	@Test
	public void theLeaderboardOpenedAgainKeepsNoPagesOfTheFirst() throws Exception {
		login(register("Cid"));
		start();
		main.findViewById(R.id.rank).performClick();
		waitFor(() -> shown() instanceof SnatchLeaderboardView);
		main.menu1.performClick();
		waitFor(() -> shown() instanceof Home);
		main.findViewById(R.id.rank).performClick();
		waitFor(() -> shown() instanceof SnatchLeaderboardView);
		View pager = shown().getView().findViewById(R.id.my_home_container);
		// The pages held by the activity and by the leaderboard shown: only the two in its pager.
		List<Fragment> pages = new ArrayList<>(main.getSupportFragmentManager().getFragments());
		if (shown().getChildFragmentManager().getFragments() != null) {
			pages.addAll(shown().getChildFragmentManager().getFragments());
		}
		int shownPages = 0;
		for (Fragment f : pages) {
			if (f instanceof GlobleContactsFragment || f instanceof AmongContactsFragment) {
				// Every leaderboard page found must sit in the second leaderboard's pager; one
				// left from the first visit fails here, either by a different parent or by a null
				// view.
				assertTrue(f.getView().getParent() == pager);
				shownPages++;
			}
		}
		assertEquals(2, shownPages);
	}
}
