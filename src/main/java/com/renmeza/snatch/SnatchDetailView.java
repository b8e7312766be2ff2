/*
 * Detail screen for one received snatch notification: it shows the notification's first image and,
 * when the snatch is marked "true", the guess Yes/No and delete buttons. An optional popup on open
 * reports either the points earned or when a missed snatch expired. Yes hands the notification to
 * the host, while No and the missed popup's OK call messageBack. Detaching sends the host home
 * before the callbacks are reset.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeza.snatch.entities.Notification;
import com.squareup.picasso.Picasso;

public class SnatchDetailView extends Fragment{

	private Notification notification;
	/**
	 * When true, onCreateView opens the result popup each time the view is created.
	 */
	boolean showPopup;
	
	public SnatchDetailView(Notification notification, boolean showPopup){
		this.notification=notification;
		this.showPopup = showPopup;
	}
	public interface Callbacks {
    	public void homeBack();
    	public void actionBarWithBackSettings(String title);
		public void guessYesButtonOnClick(Notification notification);
		public void messageBack();
    }
	
	private static Callbacks sCallbacks = new Callbacks() {
    	
    	public void homeBack() {}
    	public void actionBarWithBackSettings(String title) {}
    	public void messageBack() {}
    	public void guessYesButtonOnClick(Notification notification) {}
    };
    private Callbacks mCallbacks = sCallbacks;
	
    @Override
	 public void onAttach(Activity activity){
    	
	     super.onAttach(activity);
	     if (activity instanceof Callbacks);
	     
	     // Casts the host without a prior check, so a host that lacks Callbacks throws
	     // ClassCastException here.
	     mCallbacks = (Callbacks) activity;
	 }
    ;
	
	@Override
	public void onDetach() {
		// homeBack runs before the callbacks revert to the no-op default; in the reverse order the
		// host would not be told.
		mCallbacks.homeBack();
	    super.onDetach();
	    mCallbacks = sCallbacks;
	}
	
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView				= inflater.inflate(R.layout.snatch_detail_view, null);
		this.getActivity().getActionBar().show();
		mCallbacks.actionBarWithBackSettings("New Snatch");
		
		if(showPopup)
		showPopup();
		ImageView image			= (ImageView)rootView.findViewById(R.id.image);
		
		//Showing a image from onlie url
        Picasso.with(getActivity().getApplicationContext()).load(String.valueOf(notification.getImages().get(0))).fit().into(image);
        Button btnYes = (Button) rootView.findViewById(R.id.yes_guess);
        Button btnNo = (Button) rootView.findViewById(R.id.no_guess);
        Button btnDelet = (Button) rootView.findViewById(R.id.delete_snatch);
        btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.guessYesButtonOnClick(notification);
			}
		});
        
        btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.messageBack();
			}
		});
        
        // The comparison ignores case, so "TRUE" also counts; all three buttons are shown or
        // hidden together.
        if(notification.getSnatched().equalsIgnoreCase("true")){
        	btnYes.setVisibility(View.VISIBLE);
        	btnNo.setVisibility(View.VISIBLE);
        	btnDelet.setVisibility(View.VISIBLE);
        }else{
        	btnYes.setVisibility(View.GONE);
        	btnNo.setVisibility(View.GONE);
        	btnDelet.setVisibility(View.GONE);
        }
		return rootView;
	}
	
	public void showPopup(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.snatch_popup);
		TextView message	= (TextView)dialog.findViewById(R.id.message);
		
		Button okBtn		= (Button)dialog.findViewById(R.id.ok);
		ImageView imageLogo	 = (ImageView)dialog.findViewById(R.id.popupImage);
		
		if(notification.getSnatched().equalsIgnoreCase("true")){
			imageLogo.setBackgroundResource(R.drawable.snatch_green_logo);
			// Bold covers indices 0 to 12, "Nice Snatch " plus the newline; the 0.70 size starts
			// at index 14, "2 Snatch points earned".
			Spannable spannablecontent=new SpannableString("Nice Snatch \n 2 Snatch points earned");
			spannablecontent.setSpan(new StyleSpan(Typeface.BOLD),0,13,0);
			spannablecontent.setSpan(new RelativeSizeSpan(0.70f),14,spannablecontent.length(),0);
			message.setText(spannablecontent);
		}else{
			imageLogo.setBackgroundResource(R.drawable.snatch_red_logo);
			// Removing "Z" and keeping the part before "T" turns a timestamp of the form
			// dateTtimeZ into just the date; bold covers "Snatch Missed " (indices 0 to 13) and
			// the 0.70 size covers the newline and the expiry text.
			Spannable spannablecontent=new SpannableString("Snatch Missed \nExpired on "+notification.getExpires_on().replace("Z", "").split("T")[0]);
			spannablecontent.setSpan(new StyleSpan(Typeface.BOLD),0,14,0);
			spannablecontent.setSpan(new RelativeSizeSpan(0.70f),14,spannablecontent.length(),0);
			message.setText(spannablecontent);
		}
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// After a missed snatch, OK also goes back through messageBack; after a successful
				// one the user stays here to answer.
				if(!notification.getSnatched().equalsIgnoreCase("true"))
					mCallbacks.messageBack();
			}
		});
		
		

		dialog.show();
	}
}
