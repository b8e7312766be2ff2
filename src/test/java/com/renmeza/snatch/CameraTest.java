/*
 * Drives the camera tab of MainTabView for a newly registered, logged-in user. Opening the tab
 * fires an image-capture request, and the test writes a real JPEG to the file named in that
 * request before returning the result. It then checks the filter strip, the chosen filter, the
 * caption with its dragging, and the hand-off to SendSnatchView. Every wait goes through waitFor,
 * which runs the main looper, because the screens load asynchronously.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Native graphics: the filters are drawn over the photo's real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {

	/**
	 * Activity of the running test, set by each test before shown and openCamera use it.
	 */
	private MainTabView main;

	/**
	 * The fragment in the tab content container, which is how these tests tell which screen is
	 * showing.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Opens the camera tab and returns the camera app's request. */
	private IntentForResult openCamera() throws Exception {
		// Tab index 2 is the camera tab; clicking it is expected to start the capture activity,
		// which is then read back as the next intent started for a result.
		MainTabView.tHost.getTabWidget().getChildTabViewAt(2).performClick();
		waitFor(() -> shown() instanceof Camera);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void photoShowsWithFiltersAndCaptionAndUseImageOpensSendSnatch() throws Exception {
		login(register("Dan"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown() instanceof Home);
		IntentForResult shot = openCamera();
		File temp = new File(main.getExternalCacheDir(), "temp.jpg");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The capture is told to write into temp.jpg in the external cache dir, and the result
		// delivered below carries null data, so the photo can be found only through this file.
		assertEquals(Uri.fromFile(temp), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		writePhoto(temp);
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Camera camera = (Camera) shown();
		RecyclerView strip = (RecyclerView) main.findViewById(R.id.recyclerView);
		// Strip rows are filled asynchronously, so the test waits for more than two children
		// before it uses child 2.
		waitFor(() -> strip.getChildCount() > 2);
		assertEquals(18, strip.getAdapter().getItemCount());
		assertEquals("NORMAL", ((TextView) strip.getChildAt(0).findViewById(R.id.filterName)).getText().toString());
		Bitmap normal = ((BitmapDrawable) camera.image.getDrawable()).getBitmap();
		// The written photo is 64 by 48 pixels, so a 16-pixel-wide bitmap means the screen shows a
		// scaled-down copy rather than the full photo.
		assertEquals(16, normal.getWidth());

		strip.getChildAt(2).performClick();
		Bitmap bnw = ((BitmapDrawable) camera.image.getDrawable()).getBitmap();
		assertFalse(normal.sameAs(bnw));
		// These bytes are compared again later to show that nothing after the filter pick rewrites
		// the file.
		byte[] chosen = Files.readAllBytes(temp.toPath());

		camera.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, camera.myEditText.getVisibility());
		camera.myEditText.setText("Guess who ");
		// Done on the keyboard moves the text into the caption label with the trailing space
		// trimmed, so "Guess who " becomes "Guess who".
		camera.myEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Guess who", camera.myTextView.getText().toString());
		int top = ((RelativeLayout.LayoutParams) camera.myTextView.getLayoutParams()).topMargin;
		// Dragging from y 200 to y 260 is expected to move the caption down by the 60-pixel
		// difference, so a top margin of 100 would become 160.
		camera.myTextView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
		camera.myTextView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 260, 0));
		assertEquals(top + 60, ((RelativeLayout.LayoutParams) camera.myTextView.getLayoutParams()).topMargin);

		main.findViewById(R.id.useImage).performClick();
		// Waiting until the progress bar is hidden, not just until the screen shows, makes sure
		// the hand-off to SendSnatchView has finished.
		waitFor(() -> shown() instanceof SendSnatchView
				&& main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		SendSnatchView send = (SendSnatchView) shown();
		assertEquals(temp, send.path);
		assertEquals("Guess who", send.message);
		assertEquals(String.valueOf(top + 60), send.recipient);
		// The bytes match the ones read after the filter pick, so Use Image leaves the file as it
		// was.
		assertEquals(true, Arrays.equals(chosen, Files.readAllBytes(temp.toPath())));
	}

	@Test
	public void aCancelledPhotoShowsNoFiltersAndTheCameraStartsAgainNextTime() throws Exception {
		login(register("Dot"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown() instanceof Home);
		IntentForResult shot = openCamera();
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		// A condition that always holds just runs the main looper once for 250 ms, so the
		// cancelled result gets handled.
		waitFor(() -> true);
		assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
		// Tab index 4 leads back to Home here, and reopening the camera tab must fire a fresh
		// capture request.
		MainTabView.tHost.getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> shown() instanceof Home);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, openCamera().intent.getAction());
	}

	@Test
	public void thePickedFilterStaysWhileTheStripScrollsAndFiltersShowAgainAfterBack() throws Exception {
		login(register("Dag"));
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		waitFor(() -> shown() instanceof Home);
		IntentForResult shot = openCamera();
		File temp = writePhoto(new File(main.getExternalCacheDir(), "temp.jpg"));
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Camera camera = (Camera) shown();
		RecyclerView strip = (RecyclerView) main.findViewById(R.id.recyclerView);
		waitFor(() -> strip.getChildCount() > 2);
		strip.getChildAt(1).performClick();
		Bitmap amaro = ((BitmapDrawable) camera.image.getDrawable()).getBitmap();
		byte[] chosen = Files.readAllBytes(temp.toPath());

		// Scrolling to the last of the 18 positions and back makes the strip rebind its rows; the
		// image must still show the filter picked at child 1, and the file must be unchanged.
		strip.scrollToPosition(17);
		waitFor(() -> strip.findViewHolderForAdapterPosition(17) != null);
		strip.scrollToPosition(0);
		waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
		assertTrue(amaro.sameAs(((BitmapDrawable) camera.image.getDrawable()).getBitmap()));
		assertArrayEquals(chosen, Files.readAllBytes(temp.toPath()));

		main.findViewById(R.id.useImage).performClick();
		waitFor(() -> shown() instanceof SendSnatchView);
		main.onBackPressed();
		// Back rebuilds the camera screen with a new view tree, so the test waits for a strip
		// other than the old one before counting its 18 filters.
		waitFor(() -> shown() instanceof Camera && main.findViewById(R.id.recyclerView) != strip);
		RecyclerView again = (RecyclerView) main.findViewById(R.id.recyclerView);
		waitFor(() -> again.getChildCount() > 2);
		assertEquals(18, again.getAdapter().getItemCount());
	}
}
