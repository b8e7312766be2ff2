/*
 * Screen for sending a picked photo: it loads a per-user snatch limit in the background, lets the
 * user choose a snatch count from 1 to that limit and a time from pop-up lists attached to two
 * buttons, then uploads the file with both choices, the message and the recipient. Upload progress
 * from the shared Client fills a bar and percentage label in a modal dialog that is built just
 * before the upload starts. On success a confirmation alert is shown, the host is sent home and,
 * on OK, asked for a reminder with the chosen time. On failure an alert is shown and the screen
 * stays open.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeza.snatch.connection.Client;
import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.ui.popups.SelectDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SendSnatchView extends Fragment{
	
	/**
	 * File, message and recipient are fixed at construction and passed unchanged to the upload.
	 */
	File path;
	String message, recipient;
	TextView pText;
	/**
	 * pd belongs to the upload dialog and stays null until HttpMultipartPost.onPreExecute builds
	 * that dialog; pw is the spinner shown while the limit loads.
	 */
	ProgressBar pd, pw; 
	private DataManager dataManager = null;
	/**
	 * Highest count offered in the count dialog; it stays 0 until GetSize has run.
	 */
	int size;
	Dialog dialog;
	Button selectSnatchTime;
	
	public SendSnatchView(File path, String message, String recipient){
		this.path = path;
		this.message = message;
		this.recipient = recipient;
	}
	
	public interface Callbacks {
        public void homeBack();
        public void actionBarWithBackSettings(String title);
    	public void reminderNotification(String pendingGuessTime);
    }
	
	private static Callbacks sCallbacks = new Callbacks() {
    	public void homeBack() {
    	}
    	public void actionBarWithBackSettings(String title) {
    		
    	}

		public void reminderNotification(String gotTime) {
			
		}
    	
    };
    private Callbacks mCallbacks = sCallbacks;
	
	@Override
	 public void onAttach(Activity activity){
	     super.onAttach(activity);
	     // A host activity without Callbacks is rejected at attach time with
	     // IllegalStateException.
	     if (!(activity instanceof Callbacks))
	         throw new IllegalStateException(
	             "Activity must implement fragment's callbacks.");
	     
	     mCallbacks = (Callbacks) activity;
	 }
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    mCallbacks = sCallbacks;
	}
	
	/**
	 * Replaces the callbacks directly; a later onAttach or onDetach overwrites this choice.
	 */
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView	= inflater.inflate(R.layout.send_snatch_view, null);
		
		pw = (ProgressBar)rootView.findViewById(R.id.progressBar);
		pw.setVisibility(View.VISIBLE);
		dataManager = DataManager.getInstance(this.getActivity().getApplicationContext());
		// Runs alongside the rest of setup; the spinner made visible above is hidden in
		// GetSize.onPostExecute.
		new GetSize().execute("");
		// From API level 10 on, turns off every StrictMode detection for the calling thread, so
		// disk or network work on it is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		
		Client client = this.dataManager.getClient();
		// Progress reports from the shared client go to the upload dialog's bar and label, so they
		// depend on pd and pText set in onPreExecute; only the label update is posted to the UI
		// thread.
		client.setUpdateProgressCallBack(new Client.UpdateProgressCallBack() {

			@Override
			public void onUpdatProgress(final int progress) {
				pd.setProgress(progress);
				getActivity().runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
					    // This code will always run on the UI thread, therefore is safe to modify UI elements.
					  pText.setText(progress+"%");
					  }
					});
			}
			
		});
		
		this.getActivity().getActionBar().show();
		mCallbacks.actionBarWithBackSettings("Snatch");
		
		final Button selectSnatchCount 		= (Button)rootView.findViewById(R.id.selecterCount);
		selectSnatchTime 		= (Button)rootView.findViewById(R.id.selecterTime);
		Button sendSnatch		= (Button)rootView.findViewById(R.id.btnSendSnatch);
		
		sendSnatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two buttons' current text becomes params[0] (count) and params[1] (time) of
				// the upload.
				String[] str = {selectSnatchCount.getText().toString(),selectSnatchTime.getText().toString()};
				new HttpMultipartPost().execute(str);
				
			}
		});
		
		selectSnatchCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> items = new ArrayList<>();
				// Items run from 1 to size, e.g. size 3 gives "1", "2", "3"; while size is still 0
				// the list is empty.
				for(int i=1;i<=size;i++){
					items.add(String.valueOf(i));
				}
				FragmentManager fm = getActivity().getFragmentManager();
			    SelectDialog selectDialog = new SelectDialog(items, selectSnatchCount, "Select Number of Snatches");
			    
			    selectDialog.show(fm, "dialog");
			}
		});
		
		selectSnatchTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Twelve choices in 5-minute steps from "5 min" to "1 hr"; the text on
				// selectSnatchTime is both sent with the upload and passed to
				// reminderNotification.
				ArrayList<String> items = new ArrayList<String>();
				items.add("5 min");
				items.add("10 min");
				items.add("15 min");
				items.add("20 min");
				items.add("25 min");
				items.add("30 min");
				items.add("35 min");
				items.add("40 min");
				items.add("45 min");
				items.add("50 min");
				items.add("55 min");
				items.add("1 hr");
				

				FragmentManager fm = getActivity().getFragmentManager();
			    SelectDialog selectDialog = new SelectDialog(items, selectSnatchTime, "Select Time");
			    
			    selectDialog.show(fm, "dialog");
			}
		});
		return rootView;
	}

	/***
	 * Uploads the snatch file while showing a progress dialog
	 */
	
	
	private class HttpMultipartPost extends AsyncTask<String, Integer, String> {
        
        
        @Override
		protected void onPreExecute() {
			 // setCancelable(false) below stops a back press from closing this dialog, so only
			 // onPostExecute or its timer closes it.
			 dialog = new Dialog(getActivity());
			 dialog.setContentView(R.layout.progress_dialog);
			 pText = (TextView)dialog.findViewById(R.id.progress_text);
			    dialog.setTitle("Uploading Snatch...");
			    dialog.setCancelable(false);
	            pd = (ProgressBar)dialog.findViewById(R.id.pBar);
	            ImageView image = (ImageView) dialog.findViewById(R.id.image);
	            //Picasso to load the image
	            Picasso.with(getActivity().getApplicationContext()).load(path).into(image);
	            dialog.show();
		}
        @Override
        protected String doInBackground(String... params) {
        	
            try {
            	// A failed upload returns null, so onPostExecute does not report "Snatch Sent".
            	return dataManager.uploadFile(path, getActivity(),params[0],params[1],message,recipient);
               
            } catch (Exception e) { }
            // Reached when uploadFile throws; the exception is dropped and null takes the failure
            // branch in onPostExecute.
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        		
        }

        @Override
        protected void onPostExecute(String response) {
           if (response == null) {
               // The user stays on this screen and may send again.
               dialog.dismiss();
               new AlertDialog.Builder(getActivity()).setTitle("Snatch not sent")
                   .setMessage("Please check your connection and try again.")
                   .setPositiveButton("OK", null).show();
               return;
           }
           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the reminder request in the OK handler is reached only through
            // the OK button.
            builder.setTitle("Snatch Sent")
                   .setMessage("Snatch will let you know who recived your photo once the round is over!")
                   .setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                      dialog.dismiss();
                      mCallbacks.reminderNotification(selectSnatchTime.getText().toString());
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
            
            final Timer myTimer = new Timer();
            // Closes the progress dialog 1000 ms after the confirmation alert appears, then ends
            // the timer's thread.
            myTimer.schedule(new TimerTask() {
            	 
                @Override
                public void run() {
                	dialog.dismiss();            
                    myTimer.cancel();
                }

            }, 1000);

            
            // Runs right after the alert is shown, without waiting for OK or for the timer.
            mCallbacks.homeBack();
           
        }
    }
	
	 private class GetSize extends AsyncTask<String, Void ,String> {
	       
	        
	        @Override
	        protected String doInBackground(String... params) {
	        	
	        	// The limit string from DataManager must parse as an int; the returned "Executed"
	        	// only marks completion.
	        	size = Integer.parseInt(dataManager.getSnatchLimit(getActivity()));
	        	
	            return "Executed";
	        }


	       

	        @Override
	        protected void onPostExecute(String result) {
	        	// Hides the spinner once the limit is known.
	        	pw.setVisibility(View.INVISIBLE);
	        }
	    }
	
}
