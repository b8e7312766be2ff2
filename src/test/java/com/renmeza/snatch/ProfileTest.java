/*
 * Tests Settings > Profile through MainTabView. Media maps media-store URIs to files on disk,
 * photo writes JPEGs and registers them there, and replace taps an image, picks camera or gallery
 * in the dialog and returns a result intent. openProfile reaches ProfileView through tab 0 and the
 * third settings row. After saving, download fetches the stored images by the URLs kept in shared
 * preferences, so they can be compared with the files.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeza.snatch.utils.CommonUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings > Profile: the server's profile, new images from the camera and the gallery, saving. */
public class ProfileTest extends AppTest {

	/** The phone's media store: content://media/.../N is the file at paths[N]. */
	public static class Media extends PhoneContacts {
		/**
		 * The last path segment of a media URI is an index into this list; the list grows across
		 * tests, so photo takes size - 1 as the new index.
		 */
		static final List<String> paths = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Every URI maps to the path at its last segment; the projection is ignored and DATA
			// is the only column.
			cursor.addRow(new Object[] { paths.get(Integer.parseInt(uri.getLastPathSegment())) });
			return cursor;
		}
	}

	MainTabView main;

	Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** A photo on the phone, in the media store; returns its Uri. */
	static Uri photo(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		// A new BufferedImage starts zeroed, so the file is an all-black JPEG of the given size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		Media.paths.add(file.getPath());
		// With paths empty, the first photo gets ".../media/0" and the second ".../media/1".
		return Uri.parse("content://media/external/images/media/" + (Media.paths.size() - 1));
	}

	/** Taps the image, picks the source in the dialog, and hands the photo back as its app would. */
	void replace(int image, int button, String action, Uri photo) {
		main.findViewById(image).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must ask "Select Image"; in these tests the positive button leads to
		// ACTION_IMAGE_CAPTURE and the negative to ACTION_CHOOSER.
		assertEquals("Select Image", shadowOf(source).getMessage().toString());
		source.getButton(button).performClick();
		// Runs the click's posted work so the activity has started the picker before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		// The result carries the photo URI as its data, which the app resolves through Media.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// A response other than 200 fails with the URL as the message.
		assertEquals(url, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// InputStream.transferTo needs Java 9 or later.
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	void openProfile() throws Exception {
		MainTabView.tHost.getTabWidget().getChildTabViewAt(0).performClick();
		waitFor(() -> current() instanceof Settings);
		ListView list = (ListView) main.findViewById(R.id.settings_list);
		// Measuring and laying out the list creates its child rows; without them getChildAt(2)
		// would be null.
		list.measure(480, 4000);
		list.layout(0, 0, 480, 4000);
		list.performItemClick(list.getChildAt(2), 2, 2);
		waitFor(() -> current() instanceof ProfileView);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheServersDataAndSavesNewNameAndImages() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		User ann = register("Ann");
		login(ann);
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> current() instanceof Home);
		openProfile();
		assertEquals("Profile", text(R.id.title_text));
		assertEquals(ann.first, text(R.id.fname));
		assertEquals(ann.last, text(R.id.lname));
		assertEquals(ann.email, text(R.id.email));
		assertEquals(ann.phone, text(R.id.mobileNo));

		((TextView) main.findViewById(R.id.fname)).setText("Annie");
		replace(R.id.profileImage, DialogInterface.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE, photo(80, 60));
		replace(R.id.backgroundImage, DialogInterface.BUTTON_NEGATIVE, Intent.ACTION_CHOOSER, photo(40, 30));
		// The progress view is taken before saving so that the wait below watches that same view.
		View progress = ((ProfileView) current()).pw;
		main.findViewById(R.id.menuItem2).performClick();
		// Saving has finished once the progress view is no longer VISIBLE.
		waitFor(() -> progress.getVisibility() != View.VISIBLE);

		String avatar = CommonUtils.getFromSharedPreference("user_profile_image", "", main);
		String background = CommonUtils.getFromSharedPreference("user_bg_image", "", main);
		assertTrue(download(avatar).length > 0);
		// The background must match the second photo (40×30, from the gallery) byte for byte; the
		// avatar is only checked for being non-empty.
		assertArrayEquals(Files.readAllBytes(new File(Media.paths.get(1)).toPath()), download(background));

		// Tab 4 returns to Home, which must show the new first name with the surname.
		MainTabView.tHost.getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> current() instanceof Home);
		assertEquals("Annie Tester", text(R.id.userName));
		openProfile();
		assertEquals("Annie", text(R.id.fname));
		ImageView picture = (ImageView) main.findViewById(R.id.profileImage);
		waitFor(() -> picture.getDrawable() != null);
	}

	/** The camera app writes the photo where it was asked to and hands back no data Uri. */
	@Test
	public void aPhotoTheCameraWritesToItsOutputBecomesTheProfileImage() throws Exception {
		login(register("Eve"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> current() instanceof Home);
		openProfile();
		main.findViewById(R.id.profileImage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The camera intent names an EXTRA_OUTPUT file; the photo is written there and the result
		// Intent has no data, so the view has to use that file, which it records in
		// ProfileView.imageFile.
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(output.getPath()));
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(output.getPath(), ProfileView.imageFile.getPath());
		assertTrue(((ImageView) main.findViewById(R.id.profileImage)).getDrawable() != null);
	}
}
