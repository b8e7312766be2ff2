/*
 * Shows one stored record (a Snatched, Guessed or Sent entity) full screen: its image loaded by
 * Picasso, a formatted date, a "… by user" line and an optional message drawn over the image. Each
 * constructor fills one entity field, and onCreateView tries all three in turn; only the one that
 * is not null gets past its first line. That block also records the id, entity class and id field
 * name that the delete button later passes to DataManager. Eight seconds after creation the image
 * container is rendered to screen.jpg, and screenSaved tells the share callback whether that file
 * exists.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.Model;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HomeImageDetailView extends Fragment{
	
	
	/**
	 * These three fields are set by whichever entity block in onCreateView runs; the delete button
	 * uses all three. If no block reaches them, they stay null.
	 */
	Class<? extends Model> className;
	String fieldName;
	
	private Guessed guessed;
	private Sent sent;
	private Snatched snatched;
	String snatchId;
	RelativeLayout imageContainer;
	/**
	 * False until getDrawingBitmap has written screen.jpg; the share button passes this value to
	 * the host.
	 */
	boolean screenSaved;
	
	public interface Callbacks{
		public void actionBarWithBackSettings(String title);
		public void homeBack();
		public void popupSocialShare(boolean isFileAvailable);
	}

	/**
	 * Do-nothing callbacks used before attach and after detach.
	 */
	private static Callbacks sCallbacks = new Callbacks() {

		public void popupSocialShare(boolean isFileAvailable) {
			
		}
		public void actionBarWithBackSettings(String title) {
		}
		public void homeBack() {
		}
	};

	private Callbacks mCallbacks = sCallbacks;
	
	
	
	/**
	 * Each constructor sets one entity and leaves the other two null; that null is what decides
	 * which block in onCreateView completes.
	 */
	public HomeImageDetailView(Guessed g){
		guessed = g;
	}
	
	public HomeImageDetailView(Sent s){
		sent = s;
	}
	
	public HomeImageDetailView(Snatched s){
		snatched = s;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View myView = inflater.inflate(R.layout.home_image_detail_view,
				null);
		getActivity().getActionBar().show();
		imageContainer = (RelativeLayout) myView.findViewById(R.id.image_container);
		ImageView image = (ImageView) myView.findViewById(R.id.image);
		TextView date = (TextView) myView.findViewById(R.id.date);
		
		TextView desc = (TextView) myView.findViewById(R.id.desc);

		
		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Segoe_UI_bold.ttf");
		date.setTypeface(myTypeface);
		desc.setTypeface(myTypeface);
		
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		Button share = (Button) myView.findViewById(R.id.share);
		
		share.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The screen is offered only once this view has written screen.jpg.
				mCallbacks.popupSocialShare(screenSaved);
			}
		});
		
		// One overlay TextView for the message, full width and wrap-content height; it is added to
		// the container only when the entity has a message.
		RelativeLayout.LayoutParams mRparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView myTextView = new TextView(getActivity().getApplicationContext());
        myTextView.setBackgroundColor(Color.BLACK);
        myTextView.setTextColor(Color.WHITE);
        myTextView.setGravity(Gravity.CENTER);
		
		// setting the details of the snatch on home page
		try {
			// The two null entities throw NullPointerException here and their blocks are skipped.
			// The trailing Z is removed and the text split at T, so a value shaped dayTtimeZ shows
			// as "day @ time"; a value without T throws and skips the rest of the block.
			date.setText(snatched.created_at.replace("Z", "").split("T")[0] +" @ "+snatched.created_at.replace("Z", "").split("T")[1]);
			Picasso.with(getActivity().getApplicationContext()).load(String.valueOf(snatched.iphone)).fit().into(image);
			snatchId = snatched.snatchedId;
			className = Snatched.class;
			fieldName = "snatchedId";
		    mCallbacks.actionBarWithBackSettings("Snatched");
		    
		    // Both the literal text "null" and an empty string count as no message.
		    if(!(snatched.snatch_message).equals("null") && !(snatched.snatch_message).equals("")){
		        // snatch_message_y is parsed as a top margin in pixels, so "120" puts the message
		        // 120 px below the container top. A value that is not a number throws
		        // NumberFormatException, and the catch skips the desc line.
		        mRparams.setMargins(0, Integer.parseInt(snatched.snatch_message_y),0,0);
				myTextView.setLayoutParams(mRparams);
				myTextView.setText(snatched.snatch_message);
				imageContainer.addView(myTextView);
		    }
			
			desc.setText("Snatched by " + snatched.user);
		} catch (Exception e) {}
		try {
			date.setText(guessed.created_at.replace("Z", "").split("T")[0] +" @ "+guessed.created_at.replace("Z", "").split("T")[1]);
			Picasso.with(getActivity().getApplicationContext()).load(String.valueOf(guessed.iphone)).fit().into(image);
			snatchId = guessed.guessedId;
			className = Guessed.class;
			fieldName = "guessedId";
		    mCallbacks.actionBarWithBackSettings("Guessed");
		    
		    if(!(guessed.snatch_message).equals("null") && !(guessed.snatch_message).equals("")){
			        mRparams.setMargins(0, Integer.parseInt(guessed.snatch_message_y),0,0);
					myTextView.setText(guessed.snatch_message);
					myTextView.setLayoutParams(mRparams);
					imageContainer.addView(myTextView);
			    }
			desc.setText("Guessed by " + guessed.user);
		} catch (Exception e) {}
		try {
			date.setText(sent.created_at.replace("Z", "").split("T")[0] +" @ "+sent.created_at.replace("Z", "").split("T")[1]);
			Picasso.with(getActivity().getApplicationContext()).load(String.valueOf(sent.iphone)).fit().into(image);
			snatchId = sent.sentId;
			className = Sent.class;
			fieldName = "sentId";
			mCallbacks.actionBarWithBackSettings("Sent");
			
			if(!(sent.snatch_message).equals("null") && !(sent.snatch_message).equals("")){
			        mRparams.setMargins(0, Integer.parseInt(sent.snatch_message_y),0,0);
					myTextView.setText(sent.snatch_message);
					myTextView.setLayoutParams(mRparams);
					imageContainer.addView(myTextView);
			    }
			desc.setText("Sent by " + sent.user);
		} catch (Exception e) {}
		
        // Reset on every view creation, so a new view cannot share a stale file before it has
        // captured its own.
        screenSaved = false;
        // The handler is created on the UI thread here, so the capture also runs on it.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
            	// the fragment may have been left before the delay ran out
            	if (isAdded()) {
            		getDrawingBitmap();
            	}
            }
        };

        // The capture runs 8000 ms after the view is built; a share click before then passes
        // false.
        handler.postDelayed(r, 8000);

		
			Button delete = (Button) myView.findViewById(R.id.delete_snatch);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The id, class and field name come from the entity block that ran. After the
					// delete, homeBack is sent to the host.
					DataManager.getInstance(getActivity().getApplicationContext()).deleteSnatch(snatchId, getActivity(),className, fieldName);
					mCallbacks.homeBack();
				}
			});

		return myView;
	}
	
	/**
	 * Renders the image container, including any message overlay, to a JPEG at quality 100. It is
	 * saved as screen.jpg in the external cache directory, and any earlier file is deleted first.
	 * Write failures are only printed; screenSaved is set once the file is written.
	 */
	public void getDrawingBitmap(){

		
		// get the bitmap of the container view
		imageContainer.setDrawingCacheEnabled(true);
		// The container's drawing cache already includes the overlay TextView if one was added.
		imageContainer.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(imageContainer.getDrawingCache());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The JPEG is built in memory first and then written to the file in one call below.
		b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		
		File myPath = new File(getActivity().getExternalCacheDir(),"screen.jpg");
		if(myPath.exists()){
			myPath.delete();
		}
		
		try {
			myPath.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try (FileOutputStream fo = new FileOutputStream(myPath)) {
		    // write the bytes in file
		    fo.write(bytes.toByteArray());
		    // Set only after write returns without an exception; on failure the flag stays false.
		    screenSaved = true;
		    
		}catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof Callbacks)) {
			// Attach fails at once when the activity does not implement Callbacks.
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		// The real host gets homeBack before the reset below.
		mCallbacks.homeBack();
		super.onDetach();
		mCallbacks = sCallbacks;
	}
	
	public void setmCallbacks(Callbacks callbacks) {
		// A later onAttach replaces these with the activity, and onDetach resets them to
		// sCallbacks.
		mCallbacks = callbacks;
	}

}
