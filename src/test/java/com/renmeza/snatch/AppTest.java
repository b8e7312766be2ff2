package com.renmeza.snatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;

import com.renmeza.snatch.connection.Client;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import snatchserver.SnatchServer;

/**
 * Base of the app's tests: the server stand-in runs in-process on a free port, which
 * snatch.server.url points CommonUtils.SERVER_URL at; users are new in every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static SnatchServer server;
	private static final AtomicInteger users = new AtomicInteger();

	static {
		try (ServerSocket socket = new ServerSocket(0)) {
			int port = socket.getLocalPort();
			socket.close();
			server = SnatchServer.start(port);
			System.setProperty("snatch.server.url", "http://localhost:" + port + "/");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app keeps DataManager and Client for its process; each test is a new process. */
	/** Background work of one test must not reach into the next one's process. */
	@After
	public void endProcess() throws Exception {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
			Thread.sleep(20);
		}
	}

	@Before
	public void newProcess() throws Exception {
		DataManager.instance = null;
		java.lang.reflect.Field client = Client.class.getDeclaredField("instance");
		client.setAccessible(true);
		client.set(null, null);
		PhoneContacts.entries.clear();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** A user that is registered on the server: email, password, phone (as sent), full name. */
	protected static class User {
		String first, last, email, password = "secret12", phone, number, token;

		String fullName() {
			return first + " " + last;
		}
	}

	/** Registers a new user through DataManager (as RegisterView does); nothing stays stored. */
	protected User register(String first) {
		User u = new User();
		int n = users.incrementAndGet();
		u.first = first;
		u.last = "Tester";
		u.email = first.toLowerCase() + n + "@" + "example.com";
		u.phone = "77" + (1000000 + n * 7919 % 9000000);
		u.number = "0094" + u.phone;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String result = DataManager.getInstance(a).registerLogin(u.first, u.last, u.email, u.phone,
				u.password, u.password, "00", "94", a);
		assertTrue(result, "success".equals(result));
		u.token = CommonUtils.getFromSharedPreference("token", null, a);
		clearStore(a);
		return u;
	}

	/** Logs the user in through DataManager, which stores the user and the home rows. */
	protected void login(User u) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		clearStore(a);
		assertTrue("success".equals(DataManager.getInstance(a).userLogin(u.email, u.password, a)));
	}

	/** from (logged in for it) takes to among its contacts and sends a snatch that reaches to. */
	protected void sendSnatch(User from, User to) throws Exception {
		login(from);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DataManager data = DataManager.getInstance(a);
		data.sendContactList(new ArrayList<>(Arrays.asList(to.number)), a, new ArrayList<ContactDataEntity>());
		data.uploadFile(new File("src/main/res/drawable/normal.png"), a, "1", "10 min", "Guess who", "0");
	}

	/** An activity through which DataManager calls are made as the user (its token stored). */
	protected static Activity as(User u) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CommonUtils.saveInSharedPreference("token", u.token, a);
		return a;
	}

	/** Writes a small real JPEG photo, as the camera app would. */
	protected static File writePhoto(File f) throws Exception {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	protected static void clearStore(Activity a) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(a).edit().clear().commit();
		CommonUtils.saveInSharedPreference("tutorial_shown", "1", a);
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
