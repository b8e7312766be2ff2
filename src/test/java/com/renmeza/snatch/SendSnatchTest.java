/*
 * Tests sending a snatch. sendImageViewOnClick opens SendSnatchView for a photo, caption and
 * height, pick chooses the count and the time in their picker dialogs, and the send button
 * uploads, after which a dialog reports whether it was sent. After OK, the reminder is found as
 * the one new Timer thread; its task's time is read and, through Unsafe, moved to now so the
 * round-over notice fires without waiting an hour. The recipients' snatches are then read back
 * through DataManager.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sun.misc.Unsafe;

public class SendSnatchTest extends AppTest {

	private MainTabView main;

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens a picker button's list and returns its entries after choosing the one given. */
	private List<CharSequence> pick(int button, String choice) throws Exception {
		main.findViewById(button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(picker).getItems());
		assertTrue(items + "", items.contains(choice));
		shadowOf(picker).clickOnItem(items.indexOf(choice));
		// Clearing the latest dialog makes the next wait see only a newly shown one.
		ShadowAlertDialog.reset();
		return items;
	}

	/** The Timer threads that run now (java.util.Timer keeps its queue to itself). */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// TimerThread is package-private in java.util, so it is matched by class name.
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void sendReachesTheChosenCountWithCaptionAndHeightAndRemindsAfterTheHour() throws Exception {
		User eve = register("Eve"), fay = register("Fay"), gus = register("Gus");
		Activity a = as(eve);
		// Eve lists two contacts; the count picker then offers "1" and "2".
		DataManager.getInstance(a).sendContactList(new ArrayList<>(Arrays.asList(fay.number, gus.number)), a,
				new ArrayList<ContactDataEntity>());
		login(eve);
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> main.findViewById(R.id.sentCount) != null);
		assertEquals("0", text(R.id.sentCount));
		File photo = writePhoto(new File(main.getExternalCacheDir(), "temp.jpg"));
		main.sendImageViewOnClick(photo, "Guess who", "140");
		waitFor(() -> main.findViewById(R.id.btnSendSnatch) != null
				&& main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);

		assertEquals(Arrays.asList("1", "2"), pick(R.id.selecterCount, "2"));
		List<CharSequence> times = pick(R.id.selecterTime, "1 hr");
		// Time entries start at "5 min", and entries 10 and 11 are "55 min" and "1 hr", which fits
		// steps of 5 minutes.
		assertEquals(Arrays.asList("5 min", "55 min", "1 hr"), Arrays.asList(times.get(0), times.get(10), times.get(11)));
		SendSnatchView send = (SendSnatchView) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		main.findViewById(R.id.btnSendSnatch).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Snatch Sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The upload's progress dialog must read "100%" once the result shows.
		assertEquals("100%", ((TextView) send.dialog.findViewById(R.id.progress_text)).getText().toString());
		waitFor(() -> main.findViewById(R.id.sentCount) != null);
		assertEquals("1", text(R.id.sentCount));

		// Timer threads are sampled before and after OK, so the one new thread is the reminder.
		Set<Thread> before = timers();
		long sent = System.currentTimeMillis();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Set<Thread> reminders = timers();
		reminders.removeAll(before);
		assertEquals(1, reminders.size());
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Thread timer = reminders.iterator().next();
		Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(timer.getClass().getDeclaredField("queue")));
		// Timer's queue is a heap array with index 0 unused, so element 1 is the earliest task.
		TimerTask task = ((TimerTask[]) unsafe.getObject(queue,
				unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue"))))[1];
		long delay = task.scheduledExecutionTime() - sent;
		// The delay must be within 30 seconds of 60 × 60000 ms, the "1 hr" chosen.
		assertTrue(delay + " ms", Math.abs(delay - 60 * 60000) < 30000);
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notices).size());
		// The timer thread waits on the queue's monitor; setting nextExecutionTime to now and
		// notifying under that monitor makes it run the task at once.
		synchronized (queue) {
			// the hour has passed
			unsafe.putLong(task, unsafe.objectFieldOffset(TimerTask.class.getDeclaredField("nextExecutionTime")),
					System.currentTimeMillis());
			queue.notify();
		}
		waitFor(() -> shadowOf(notices).size() == 1);
		assertEquals("Your Snatch round is over",
				shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		for (User recipient : Arrays.asList(fay, gus)) {
			a = as(recipient);
			com.renmeza.snatch.entities.Notification snatch = DataManager.getInstance(a).getNotificationsMessages(a).get(0);
			assertEquals("Guess who", snatch.getSnatch_text());
			assertEquals("140", snatch.getSnatch_details_snatch_message_y());
			// Each recipient's image URL must serve the same bytes as the photo sent.
			try (InputStream in = new URL(snatch.getImages().get(0)).openStream()) {
				assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
			}
		}
	}

	@Test
	public void aSnatchTheServerRefusesIsNotReportedSent() throws Exception {
		login(register("Hal"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		File photo = writePhoto(new File(main.getExternalCacheDir(), "temp.jpg"));
		main.sendImageViewOnClick(photo, "Guess who", "140");
		waitFor(() -> main.findViewById(R.id.btnSendSnatch) != null
				&& main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		// A token the server no longer takes: the upload is refused.
		CommonUtils.saveInSharedPreference("token", "expired", main);
		main.findViewById(R.id.btnSendSnatch).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Snatch not sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A refused send must leave SendSnatchView on screen.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof SendSnatchView);
	}
}
