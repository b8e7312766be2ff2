package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void withNoUserItOpensLogin() {
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withAUserItShowsTheTabsAndHome() throws Exception {
		User ann = register("Ann");
		login(ann);
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		assertEquals(5, MainTabView.tHost.getTabWidget().getTabCount());
		TextView name = (TextView) main.findViewById(R.id.userName);
		assertEquals(ann.fullName(), name.getText().toString());
		for (int i = 0; i < 5; i++) {
			MainTabView.tHost.getTabWidget().getChildTabViewAt(i).performClick();
			waitFor(() -> {
				View progress = main.findViewById(R.id.progressBar);
				return progress == null || progress.getVisibility() != View.VISIBLE;
			});
			assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		}
	}
}
