/*
 * Checks the contacts tab against the server. Each test registers users, fills PhoneContacts with
 * name and number pairs, opens tab 1 of MainTabView, and reads the rows built by the adapters of
 * the All and Blocked pages. Rows of registered users show the server's full name with a mark,
 * which rows renders as a trailing "*". Blocking, tapping, adding a contact and leaving early are
 * each driven through the UI and awaited with waitLoaded or waitFor on the main looper.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renmeza.snatch.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tab 1 (Snatch Tag): the phone's contacts, the registered users among them, blocking. */
public class ContactsTest extends AppTest {

	/**
	 * Activity of the running test, set before current and page are used.
	 */
	private MainTabView main;

	/** Logs a new user in and opens the contacts tab once the phone's contacts are given. */
	private void openContacts() throws Exception {
		login(register("Ann"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> current() instanceof Home);
		MainTabView.tHost.getTabWidget().getChildTabViewAt(1).performClick();
		waitLoaded();
	}

	/**
	 * Loaded means the Contacts fragment is shown, its pager adapter is set and both page lists
	 * are found; it is called again after each action that reloads the tab.
	 */
	private void waitLoaded() throws Exception {
		waitFor(() -> current() instanceof Contacts && ((Contacts) current()).contactsViewPagerAdapter != null
				&& page(0) != null && page(1) != null);
	}

	private Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The list of page 0 (All) or 1 (Blocked) of the contacts now shown. */
	private ListView page(int index) {
		// Only child fragments whose view sits directly in the current pager container count, so
		// fragments that have no view or belong to another container are skipped.
		View pager = current().getView().findViewById(R.id.my_home_container);
		for (Fragment f : current().getChildFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && f.getView().getParent() == pager) {
				if (index == 0 && f instanceof AllContactsFragment) {
					return ((AllContactsFragment) f).lv;
				}
				if (index == 1 && f instanceof BlockedContactsFragment) {
					return ((BlockedContactsFragment) f).lv;
				}
			}
		}
		// The result stays null until both pages exist; waitLoaded polls for this.
		return null;
	}

	/** Each row's name as the list shows it, with "*" when it bears the registered mark. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asking the adapter for a new view at each position reads every row, even ones that
			// are not laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText()
					+ (row.findViewById(R.id.server_contact).getVisibility() == View.VISIBLE ? "*" : ""));
		}
		return rows;
	}

	private static View row(ListView list, String name) {
		// A ListView creates children only for the rows it lays out, so a 4000-pixel-high layout
		// leaves room for the few rows these tests use.
		list.measure(480, 4000);
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// This is a prefix match, so "Bob" finds the row "Bob Tester".
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		// The error lists every row so a failure shows what the list held.
		throw new AssertionError(name + " not in " + rows(list));
	}

	@Test
	public void registeredUsersShowMarkedAmongTheOthersByName() throws Exception {
		User bob = register("Bob"), cid = register("Cid"), dan = register("Dan"), eve = register("Eve");
		// the numbers as phones keep them: 00 with spaces, 0 and the local number, +, the plain local number
		PhoneContacts.entries.add(new String[] { "Zoe", "011 234 5678" });
		PhoneContacts.entries.add(new String[] { "Evie", eve.phone });
		PhoneContacts.entries.add(new String[] { "Ada", "0094 11 999 8888" });
		PhoneContacts.entries.add(new String[] { "Danny", "+94 " + dan.phone });
		PhoneContacts.entries.add(new String[] { "Bobby", "0094 " + bob.phone });
		PhoneContacts.entries.add(new String[] { "Cidney", "0" + cid.phone });
		openContacts();
		// Rows are sorted by name. Phone names such as Evie and Bobby are replaced by the server's
		// full names with the mark, while the unregistered Zoe and Ada keep their phone names.
		assertEquals("[Ada, Bob Tester*, Cid Tester*, Dan Tester*, Eve Tester*, Zoe]", rows(page(0)).toString());
		assertEquals("[]", rows(page(1)).toString());
	}

	@Test
	public void longPressBlocksAndUnblocksOnTheServer() throws Exception {
		User bob = register("Bob");
		PhoneContacts.entries.add(new String[] { "Bob", bob.number });
		PhoneContacts.entries.add(new String[] { "Ada", "011 234 5678" });
		openContacts();
		// A long press asks first; confirming blocks Bob on the server, and after the reload he
		// appears only on the Blocked page.
		row(page(0), "Bob").performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Block this Contact?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded();
		assertEquals("[Bob Tester*]", rows(page(1)).toString());
		assertTrue(rows(page(0)).toString(), !rows(page(0)).contains("Bob Tester*"));

		// A long press on the blocked row asks to unblock, and Bob then returns to the All page in
		// name order after Ada.
		row(page(1), "Bob").performLongClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Unblock this Contact?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded();
		assertEquals("[]", rows(page(1)).toString());
		assertEquals("[Ada, Bob Tester*]", rows(page(0)).toString());
	}

	@Test
	public void tapOpensTheDetailsOfARegisteredUserAndInvitesTheOthers() throws Exception {
		User bob = register("Bob");
		PhoneContacts.entries.add(new String[] { "Bob", bob.number });
		PhoneContacts.entries.add(new String[] { "Ada", "011 234 5678" });
		openContacts();
		// The colour is saved after the list has loaded and is checked on Ada's screen below.
		CommonUtils.saveInSharedPreference("fontColor", "Gray", main);
		ListView all = page(0);
		// Ada sorts before Bob, so Bob is at position 1.
		all.performItemClick(row(all, "Bob"), 1, 1);
		// The test waits for the avatar address, which the details screen fills only after it
		// opens.
		waitFor(() -> current() instanceof ContactDetailsView
				&& ((ContactDetailsView) current()).contactDataEntity.getAvatarURL() != null);
		ContactDetailsView details = (ContactDetailsView) current();
		String id = details.contactDataEntity.getId();
		assertTrue(details.contactDataEntity.getAvatarURL().endsWith("/images/avatar_" + id + ".jpg"));
		assertTrue(details.contactDataEntity.getBackgroundURL().endsWith("/images/bg_" + id + ".jpg"));
		assertEquals("Bob Tester", ((TextView) main.findViewById(R.id.userName)).getText().toString());
		// A registered user gets no invite button.
		assertEquals(View.GONE, main.findViewById(R.id.btn_invite_snatch).getVisibility());

		// menuItem1 leads back to the list, which loads again, so the test waits and looks up the
		// All page anew.
		main.findViewById(R.id.menuItem1).performClick();
		waitLoaded();
		all = page(0);
		all.performItemClick(row(all, "Ada"), 0, 0);
		// Idling the looper lets the details screen for a phone-only contact show.
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) main.findViewById(R.id.userName);
		assertEquals("Ada", name.getText().toString());
		assertEquals(main.getResources().getColor(R.color.gray_font), name.getCurrentTextColor());
		main.findViewById(R.id.btn_invite_snatch).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The test expects "011 234 5678" to become "0094112345678": the spaces are dropped and
		// the leading 0 is replaced by 0094, the same 00 and 94 that register passes for the test
		// users.
		assertEquals("smsto:0094112345678", sms.getDataString());
		assertTrue(sms.hasExtra("sms_body"));
	}

	@Test
	public void plusOpensTheNewContactScreenAndComingBackReloads() throws Exception {
		User bob = register("Bob");
		PhoneContacts.entries.add(new String[] { "Ada", "011 234 5678" });
		openContacts();
		// menuItem2, the plus, is expected to start the phone's new-contact screen with the
		// PICK_CONTACT request code.
		main.findViewById(R.id.menuItem2).performClick();
		ShadowActivity.IntentForResult insert = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.intent.getData());
		assertEquals(MainTabView.PICK_CONTACT, insert.requestCode);

		// The contact is added before the result comes back, as if the contacts app had saved it.
		PhoneContacts.entries.add(new String[] { "Bob", bob.number });
		Fragment before = current();
		shadowOf(main).receiveResult(insert.intent, Activity.RESULT_OK, null);
		// The returning result replaces the Contacts fragment with a new one, and only then do the
		// pages load again.
		waitFor(() -> current() != before);
		waitLoaded();
		assertEquals("[Ada, Bob Tester*]", rows(page(0)).toString());
	}

	/** The phone's contacts, keeping each cursor they hand out. */
	public static class KeptCursors extends PhoneContacts {
		/**
		 * The list is static because the provider instance is created by Robolectric, so the test
		 * can reach the cursors only this way; it survives across tests and must be cleared.
		 */
		static final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void theIndexBeginsWithAAndThePhonesContactsAreClosedAgain() throws Exception {
		KeptCursors.cursors.clear();
		// This replaces the provider that newProcess registered, so the queries made while the tab
		// opens go through KeptCursors.
		Robolectric.setupContentProvider(KeptCursors.class, ContactsContract.AUTHORITY);
		PhoneContacts.entries.add(new String[] { "Ada", "011 234 5678" });
		PhoneContacts.entries.add(new String[] { "Cy", "011 234 5679" });
		openContacts();
		// Sections come from the names' first letters, so Ada and Cy give A and C, with no empty
		// B.
		assertEquals("[A, C]", Arrays.toString(((SectionIndexer) page(0).getAdapter()).getSections()));
		// The test expects exactly three queries while the tab loads, and every cursor they return
		// must be closed.
		assertEquals(3, KeptCursors.cursors.size());
		for (Cursor cursor : KeptCursors.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void leavingTheTabBeforeItsContactsLoadKeepsTheAppRunning() throws Exception {
		login(register("Ann"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> current() instanceof Home);
		MainTabView.tHost.getTabWidget().getChildTabViewAt(1).performClick();
		// Running the pending transactions makes the Contacts fragment current before the test
		// leaves it.
		main.getSupportFragmentManager().executePendingTransactions();
		Contacts left = (Contacts) current();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(4).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The test waits for the left fragment to finish loading, then idles the looper so any
		// work it posted runs; Home must still be showing.
		waitFor(() -> left.contacts != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current() instanceof Home);
	}
}
