/*
 * Drives a first login end to end: with the default preferences cleared, logging in through
 * LoginView must hand MainTabView a "contact" extra of true the first time and false the next
 * time. A MainTabView built from that first intent must show a four-page tutorial instead of the
 * tabs. Paging with the left button, then leaving by either button, must hide the tutorial, show
 * the tab host and action bar, and land on tab 1 holding a Contacts fragment.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TutorialTest extends AppTest {

	@Test
	public void theFirstLoginPagesThroughTheTutorialToTheTabs() throws Exception {
		User ann = register("Ann");
		// A new install: no tutorial shown yet.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		// The first intent is kept because it alone carries contact=true, and both MainTabView
		// builds below start from it.
		Intent first = loginThroughLoginView(ann);
		assertTrue(first.getBooleanExtra("contact", false));
		assertFalse(loginThroughLoginView(ann).getBooleanExtra("contact", false));

		MainTabView main = Robolectric.buildActivity(MainTabView.class, first).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorial_container).getVisibility());
		assertEquals(View.GONE, MainTabView.tHost.getVisibility());
		assertFalse(main.getActionBar().isShowing());
		ViewPager pager = MainTabView.tutorialViewPager;
		assertEquals(4, pager.getAdapter().getCount());
		// On pages 0 to 2 the left button moves one page on, so the current item becomes i + 1.
		for (int i = 0; i < 3; i++) {
			page(pager, i).findViewById(R.id.btn_left).performClick();
			assertEquals(i + 1, pager.getCurrentItem());
		}
		// On the last page the left button is Skip.
		page(pager, 3).findViewById(R.id.btn_left).performClick();
		assertLeftForTheContactsTab(main);

		// Skip on the first page (the right button, End on the last page) leaves it too.
		main = Robolectric.buildActivity(MainTabView.class, first).setup().get();
		// The pager is read again through the static field, not from pager, because building a
		// second MainTabView points tHost and tutorialViewPager at the new activity's views.
		page(MainTabView.tutorialViewPager, 0).findViewById(R.id.btn_right).performClick();
		assertLeftForTheContactsTab(main);
	}

	private Intent loginThroughLoginView(User u) throws Exception {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		((EditText) login.findViewById(R.id.editText_email)).setText(u.email);
		((EditText) login.findViewById(R.id.editText_password)).setText(u.password);
		login.findViewById(R.id.Button_Login).performClick();
		// The next activity is started only after the login call returns, so the test polls until
		// LoginView has started one.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	private static void assertLeftForTheContactsTab(MainTabView main) throws Exception {
		assertEquals(View.GONE, main.findViewById(R.id.tutorial_container).getVisibility());
		assertEquals(View.VISIBLE, MainTabView.tHost.getVisibility());
		assertTrue(main.getActionBar().isShowing());
		assertEquals(1, MainTabView.tHost.getCurrentTab());
		// The fragment in realtabcontent is polled for rather than checked once, so Contacts may
		// still be attached after the tab switch.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Contacts);
	}

	/** The pager's view of the page at this position (its children are not in page order). */
	private static View page(ViewPager pager, int position) throws Exception {
		// position is a private field of ViewPager.LayoutParams, so it is read by reflection; a
		// page that is not among the pager's children fails the test.
		Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
		field.setAccessible(true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (field.getInt(child.getLayoutParams()) == position) {
				return child;
			}
		}
		throw new AssertionError("page " + position + " not shown");
	}
}
