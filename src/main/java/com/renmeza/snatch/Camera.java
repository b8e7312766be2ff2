/*
 * Takes a photo with the system camera and shows it with a horizontal strip built by
 * RecyclerAdapter. The user can type a caption over the photo and drag it up and down. On the
 * first visit it launches the capture intent, which writes temp.jpg in the external cache, and
 * CreateView then decodes, downsamples and rotates the result. After that, the static captured
 * flag makes later visits rebuild the strip from the saved file and bitmap in DisplayView instead
 * of shooting again. The use-image button passes the adapter's image file, the caption and the
 * caption's top margin to the host through Callbacks.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeza.snatch.ui.adapters.RecyclerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Camera extends Fragment
{
	/**
	 * The caption's top margin in pixels as text; it is set on every drag move and is null until
	 * the caption has been dragged.
	 */
	String y;
	int finalHeight = 0;
	EditText myEditText;
	TextView myTextView;
	/**
	 * Trimmed caption text, set when editing finishes; null until then.
	 */
	String message;
	/**
	 * Static, so it outlives this fragment instance: once true, onActivityCreated skips the camera
	 * and redisplays f and bitmap.
	 */
	public static boolean captured=false;
	public static File f;
	ProgressBar pw;
	View view;
	RelativeLayout imageContainer;
	//params to the ViewGroup we use in onTouchEvent
	private int _yDelta;
	RecyclerView mRecyclerView ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Hidden while this screen is shown; onDetach shows it again.
		getActivity().getActionBar().hide();
		view = inflater.inflate(R.layout.camera, null);
		pw = (ProgressBar)view.findViewById(R.id.progressBar);
		pw.setVisibility(View.INVISIBLE);
		{
			mRecyclerView  = (RecyclerView)view.findViewById(R.id.recyclerView);
			LinearLayoutManager layoutManager
		    = new LinearLayoutManager(getActivity());
		    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		    mRecyclerView.setLayoutManager(layoutManager);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		{
			imageContainer =(RelativeLayout) view.findViewById(R.id.image_container);
			image = (ImageView)view.findViewById(R.id.image);

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int height = display.getHeight();  // deprecated

			RelativeLayout.LayoutParams mRparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The editor and the caption get this same LayoutParams object, so both start a
			// quarter of the display height down, e.g. 320 px on a 1280 px display. A drag that
			// changes the caption's margins changes this shared object too.
			mRparams.setMargins(0, height/4, 0, 0);

			//setting the editor values
			myEditText = new EditText(getActivity().getApplicationContext());
			myTextView = new TextView(getActivity().getApplicationContext());
			//setting editor properties
			myEditText.setSingleLine();
			myEditText.setGravity(Gravity.CENTER_HORIZONTAL);
			myTextView.setGravity(Gravity.CENTER_HORIZONTAL);


			//adding the editor to the image container
			myEditText.setLayoutParams(mRparams);
			myTextView.setLayoutParams(mRparams);

			imageContainer.addView(myEditText);
			imageContainer.addView(myTextView);



			//making sure the editor is in the front
			myEditText.bringToFront();
			myTextView.bringToFront();

			//setting the visibility to invisible
			myEditText.setVisibility(View.INVISIBLE);
			myTextView.setVisibility(View.INVISIBLE);


			//setting the on touch listener so that the caption can be dragged up and down
			myTextView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View view, MotionEvent event) {
					final int X = (int) event.getRawX();
					final int Y = (int) event.getRawY();

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:

						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
								.getLayoutParams();
						// On press, records how far the finger is below the caption's top: a top
						// margin of 300 and a raw Y of 500 give 200.
						_yDelta = Y - lParams.topMargin;
						break;
					case MotionEvent.ACTION_MOVE:

						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
								.getLayoutParams();
						// The top margin follows the finger and keeps that offset: moving to raw Y
						// 650 gives 650 - 200 = 450.
						layoutParams.topMargin = Y - _yDelta;
						y=String.valueOf(Y - _yDelta);
						layoutParams.bottomMargin = -550;

						view.setLayoutParams(layoutParams);
						break;
					default:
						break;
					}
					imageContainer.invalidate();
					// The touch has to be consumed so the drag keeps receiving its ACTION_MOVE
					// events.
					return true;
				}
			});


			myEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Search, Done or a hardware Enter key-down all end editing the same way. The
					// trimmed text becomes the caption, the editor and keyboard are hidden, and
					// the caption shows white on black.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
						message = myEditText.getText().toString().trim();
						myEditText.setVisibility(View.INVISIBLE);
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.hideSoftInputFromWindow(myEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						myTextView.setVisibility(View.VISIBLE);
						myTextView.setText(message);
						myTextView.setTextColor(Color.WHITE);
						myTextView.setBackgroundColor(Color.BLACK);

						handled = true;
					}
					else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						message = myEditText.getText().toString().trim();
						myEditText.setVisibility(View.INVISIBLE);
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.hideSoftInputFromWindow(myEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						myTextView.setVisibility(View.VISIBLE);
						myTextView.setText(message);
						myTextView.setTextColor(Color.WHITE);
						myTextView.setBackgroundColor(Color.BLACK);

						handled = true;
					}
					return handled;
				}
			});


			//setting the listener on the image so that when touched, a caption can be typed over it.
			image.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Matrix inverse = new Matrix();
					image.getImageMatrix().invert(inverse);
					float[] touchPoint = {event.getX(), event.getY()};
					inverse.mapPoints(touchPoint);
					myEditText.setVisibility(View.VISIBLE);
					// Returns false, so the touch is not consumed; its only effect is making the
					// editor visible.
					return false;
				}
			});

			// First visit: starts the camera with request code 1888, which onActivityResult
			// checks, and asks it to write the photo to f.
			if(!captured)
			{			
				f = new File(getActivity().getExternalCacheDir(), "temp.jpg");
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(cameraIntent, 1888);
			}
			else
			{
				// Later visits reuse the saved photo; the progress bar stays visible until
				// DisplayView finishes.
				pw.setVisibility(View.VISIBLE);
				new DisplayView().execute("");
			}
			
			Button useImage = (Button)view.findViewById(R.id.useImage);
			useImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					// message and y are still null if no caption was entered or dragged; while
					// detached, the no-op callback receives the click.
					mCallbacks.sendImageViewOnClick(RecyclerAdapter.imageFile,message,y);	
					
				}
			});
		}

	}
	/**
	 * Builds the filter adapter in the background from the f and bitmap already captured, then
	 * installs it on the strip on the main thread.
	 */
	private class DisplayView extends AsyncTask<String, Void, String>
	{
		RecyclerAdapter filterAdapter;

		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
				// If construction throws, filterAdapter stays null and onPostExecute still sets it
				// on the strip.
				filterAdapter = new RecyclerAdapter(getActivity().getApplicationContext(), f, getActivity(), image,bitmap);

			}
			catch(Exception e)
			{}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pw.setVisibility(View.INVISIBLE);
			mRecyclerView.setAdapter(filterAdapter);
		} 
	}
	ImageView image;
	public static Bitmap bitmap;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any other request code, and a cancelled capture, is ignored and captured stays false.
		if (requestCode == 1888 && resultCode == Activity.RESULT_OK)
		{
			try
			{
				pw.setVisibility(View.VISIBLE);
				new CreateView().execute("");
			}
			catch (Exception e) {} 
		}
	}
	/**
	 * Decodes the new photo in the background, then builds the adapter on the main thread and
	 * records in captured whether that worked.
	 */
	private class CreateView extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
				int orientation = getOrientationFromExif(f.getAbsolutePath());
				BitmapFactory.Options options = new BitmapFactory.Options();
				Matrix m = new Matrix();
				m.postRotate(orientation);
				InputStream is = new FileInputStream(f.getAbsolutePath());
				// A sample size of 4 keeps a quarter of each dimension: a 4000x3000 photo decodes
				// to 1000x750, one sixteenth of the pixels.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			
				// Rotating by the EXIF angle makes the bitmap upright; a 90-degree turn swaps
				// width and height, and 0 degrees leaves the matrix as the identity.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			catch(Exception e)
			{
				
			}
			// After any failure above, bitmap keeps its earlier value, which is null before the
			// first successful decode.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pw.setVisibility(View.INVISIBLE);
			try
			{
				
				RecyclerAdapter filterAdapter = new RecyclerAdapter(getActivity().getApplicationContext(), f, getActivity(), image,bitmap);
				mRecyclerView.setAdapter(filterAdapter);
				// captured is set only after the adapter is installed, so a failure leaves it
				// false and the next onActivityCreated launches the camera again.
				captured = true;
			}
			catch(Exception e)
			{
				captured = false;
			}
		} 
	}
	/**
	 * Maps the EXIF orientation tag to degrees. A missing tag counts as normal and gives 0, and so
	 * do other tag values and read failures.
	 */
	private int getOrientationFromExif(String imagePath)
	{
		int orientation = 0;
		try
		{
			ExifInterface exif = new ExifInterface(imagePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (exifOrientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;

			case ExifInterface.ORIENTATION_NORMAL:
				orientation = 0;
				break;

			default:
				break;
			}
		}
		catch (Exception e)
		{ }
		return orientation;
	}

	/**
	 * Starts as the no-op sCallbacks, so the button does nothing before attach or after detach.
	 */
	private Callbacks mCallbacks=sCallbacks;
	public static interface Callbacks
	{ public void sendImageViewOnClick(File imageFile, String message,String y);
	 }
	 
	 private static Callbacks sCallbacks = new Callbacks()
	 {
		@Override
		public void sendImageViewOnClick(File imageFile, String message,
				String y) {
			
		}
		
	 	
		 
	 };
	 
	 @Override
	 public void onAttach(Activity activity) 
	 {
	        super.onAttach(activity);
	      
	        // The host activity has to implement Callbacks; otherwise attaching throws
	        // IllegalStateException.
	        if (!(activity instanceof Callbacks))
	        {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	
	        mCallbacks = (Callbacks) activity;
	 }
	
	 @Override
	 public void onDetach() 
	 {	
		    // Restores the action bar hidden in onCreateView; this runs before super.onDetach.
		    getActivity().getActionBar().show();
	        super.onDetach();
	        mCallbacks = sCallbacks;
	 }

	 /**
	  * Replaces the callback directly; a later onAttach or onDetach overwrites it again.
	  */
	 public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
	
}
