/*
 * Lets the user guess who sent a notification by choosing from a list of senders. GetSenders loads
 * the candidates into the static activeContacts list and an indexed list. Tapping a row asks for
 * confirmation, then SendGuess compares that contact's number with the notification's parent phone
 * number and reports a pass or a fail through DataManager. A "done" reply opens a result popup.
 * After a right guess it offers to send a message through SendMessage; after a wrong one it
 * returns through messageBack or lets the user guess again, which changes failType.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.ui.componants.indexeblelist.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class GuessSenderListView extends Fragment {
	IndexableListView lv;
	String mSections;
	/**
	 * Callbacks that do nothing, so calls through mCallbacks before attach or after detach are
	 * harmless.
	 */
	private static Callbacks sCallbacks = new Callbacks() {
		@Override
		public void backToDetailsView(Notification notification) {
		}

		@Override
		public void messageBack() {
		}

	};
	private Callbacks mCallbacks = sCallbacks;
	/**
	 * Static, so creating a new instance replaces the notification for every instance; the tasks
	 * and the popup read it from here.
	 */
	static Notification notification;
	/**
	 * Sent with a failed guess: "s" at first, then "p" once the user chooses GUESS AGAIN after a
	 * miss.
	 */
	String failType = "s";
	public GuessSenderListView(Notification notification) {

		GuessSenderListView.notification = notification;

	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
			Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.all_contacts, null);
		getActivity().getActionBar().show();

		// Loosens StrictMode's thread policy on SDK levels above 9, so disk or network work on the
		// main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		lv = (IndexableListView) view.findViewById(R.id.listview);
		// Row clicks read activeContacts, which this task fills when it finishes.
		new GetSenders().execute("");
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Show message
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("Are you sure you want to select this contact?")
						.setTitle("Confirm Guess")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The guess counts as correct only when the chosen
										// contact's number exactly equals the notification's
										// parent phone number with country code, as plain string
										// equality.
										new SendGuess().execute(activeContacts.get(position)
												.getNumber()
												.equals(notification
														.getSnatch_parent_user_phone_with_country_code()));
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// User cancelled the dialog
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		return view;
	}

	/**
	 * Builds the result dialog from result_popup; the image, the text and both buttons change with
	 * correct.
	 */
	public void showResultPopup(final boolean correct) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.result_popup);
		ImageView imageLogo = (ImageView) dialog.findViewById(R.id.popupImage);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		final EditText messageText = (EditText) dialog.findViewById(R.id.message_content);
		Button doneBtn = (Button) dialog.findViewById(R.id.done);
		Button guessAgainBtn = (Button) dialog.findViewById(R.id.guessAgain);

		if (correct) {
			imageLogo.setBackgroundResource(R.drawable.snatch_green_logo);
			SpannableString spannablecontent = new SpannableString(
					"Guess Correctly \n 4 Points Earned \n You have exposed @"
							+ notification.getSnatch_details_user()
							+ " \n Send a message");
			// Offsets index into the fixed text. Positions 0 to 15 cover "Guess Correctly" and 16
			// to 36 cover the points line. The spans from 37 end at 55 plus the length of the user
			// name, so they grow with the name; for example, a five-letter name ends them at 60.
			spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, 0);
			spannablecontent.setSpan(
					new RelativeSizeSpan((float) 0.7000), 16, 36, 0);
			spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), 37,
					55 + notification.getSnatch_details_user().length(), 0);
			spannablecontent
					.setSpan(
							new RelativeSizeSpan((float) 1.0000),
							37,
							55
									+ notification
											.getSnatch_details_user()
											.length(), 0);
			spannablecontent
					.setSpan(
							new RelativeSizeSpan((float) 0.7000),
							55
									+ notification
											.getSnatch_details_user()
											.length(),
							spannablecontent.length(), 0);

			message.setText(spannablecontent);
			doneBtn.setText("SEND");
			guessAgainBtn.setText("CANCEL");
		} else {
			imageLogo.setBackgroundResource(R.drawable.snatch_red_logo);
			message.setText("Incorrect Guess!");
			doneBtn.setText("DONE");
			guessAgainBtn.setText("GUESS AGAIN");

		}

		// On a correct guess, SEND posts the typed message; after a wrong guess, DONE leaves
		// through messageBack.
		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (correct) {
					new SendMessage().execute(messageText.getText().toString());
				} else {
					mCallbacks.messageBack();
				}
			}
		});

		guessAgainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// After a miss, later failures are reported with "p" and the popup just closes,
				// leaving the list open for another pick; after a correct guess this button reads
				// CANCEL and only closes.
				if(!correct)
					failType = "p";
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private class GetSenders extends AsyncTask<String, Void, ArrayList<ContactDataEntity>> {
		/**
		 * The activity is captured when the task is constructed, on the main thread in
		 * onCreateView.
		 */
		Activity activity = getActivity();

		@Override
		protected ArrayList<ContactDataEntity> doInBackground(String... params) {
			return DataManager.getInstance(activity).getSenderList(activity);
		}

		@Override
		protected void onPostExecute(ArrayList<ContactDataEntity> result) {
			// The result is dropped if the fragment is no longer attached.
			if (!isAdded())
				return;
			// contactNames keeps the same order as activeContacts, which getView relies on to look
			// up the server-contact flag by position.
			activeContacts = result;
			ArrayList<String> contactNames = new ArrayList<String>();

			// Adding contact names in Arraylist according to index
			for (ContactDataEntity contact : activeContacts) {
				contactNames.add(contact.getName());
			}
			ContentAdapter ca = new ContentAdapter(activity
					.getApplicationContext(),
					android.R.layout.simple_list_item_1, contactNames);

			lv.setAdapter(ca);
		}
	}

	private class SendGuess extends AsyncTask<Boolean, Void, String> {
		Activity activity = getActivity();
		boolean correct;

		@Override
		protected String doInBackground(Boolean... params) {
			// Stores the guess result for onPostExecute and chooses between the pass call and the
			// fail call.
			correct = params[0];
			if (correct)
				return DataManager.getInstance(activity.getApplicationContext())
						.passSnatchGuess(notification.getId(), activity);
			return DataManager.getInstance(activity.getApplicationContext())
					.failSnatchGuess(notification.getId(), activity, failType);
		}

		@Override
		protected void onPostExecute(String status) {
			// The popup appears only when the reply is "done", compared case-insensitively, and
			// the fragment is still attached; any other status shows nothing.
			if (isAdded() && "done".equalsIgnoreCase(status))
				showResultPopup(correct);
		}
	}

	private class SendMessage extends AsyncTask<String, Void, String> {
		Activity activity = getActivity();

		@Override
		protected String doInBackground(String... params) {
			return DataManager.getInstance(activity.getApplicationContext())
					.sendMessage(params[0], notification.getId(), activity);
		}

		@Override
		protected void onPostExecute(String done) {
			// Any non-null reply shows the "has been notified" alert, and messageBack runs in
			// either case.
			if (done != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Guessed")
						.setMessage(
								"@"
										+ notification
												.getSnatch_details_user()
										+ " has been notified")
						.setCancelable(false)
						.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
			mCallbacks.messageBack();
		}
	}

	/**
	 * Static sender list from the latest GetSenders run, read by position in the click handler and
	 * in getView.
	 */
	static ArrayList<ContactDataEntity> activeContacts;

	/**
	 * Adds a gray letter header to a row whenever its name's first letter differs from the
	 * previous name's.
	 */
	private class ContentAdapter extends ArrayAdapter<String> {

		List<String> objects;
		TextView label;
		View row;
		String last_item = "B";

		public ContentAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
			this.objects = objects;
		}

		/*
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// The header shows when the first letter differs from the row above.
				last_item = position == 0 ? "" : objects.get(position - 1).substring(0, 1);
				row = getActivity().getLayoutInflater().inflate(
						R.layout.adapter_header, parent, false);
				TextView header = (TextView) row.findViewById(R.id.header);
				TextView label = (TextView) row.findViewById(R.id.name);
				ImageView snatchUser = (ImageView)row.findViewById(R.id.server_contact);
				System.out.println("LAST : " + last_item);
				header.setText(last_item);
				label.setText(objects.get(position));
				label.setPadding(4, 16, 1, 16);
				label.setTextColor(Color.BLACK);
				// The server-contact icon is taken from activeContacts at the same position as the
				// name.
				if(activeContacts.get(position).isServerContact() == true){
					snatchUser.setVisibility(View.VISIBLE);
				}
				else{
					snatchUser.setVisibility(View.GONE);
				}

				if (!(objects.get(position).substring(0, 1)
						.equalsIgnoreCase(last_item))) {

					header.setVisibility(View.VISIBLE);

					System.out.println("ADD :  " + last_item);
					header.setPadding(4, 1, 1, 1);
					// A row that starts a new letter group is disabled.
					row.setEnabled(false);
					header.setTextColor(Color.BLACK);
					header.setBackgroundColor(Color.GRAY);
					header.setText(objects.get(position).substring(0, 1));

				} else {

					System.out.println("REM :  " + last_item);
					header.setVisibility(View.GONE);

				}
				
				last_item = objects.get(position).substring(0, 1);

			} catch (Exception e) {

			}

			// If an empty name makes substring throw, the catch returns row as it stands at that
			// point.
			return row;

		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			// Throws if the host does not implement Callbacks, so a wrong host fails as soon as it
			// attaches.
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sCallbacks;
	}

	/**
	 * Lets a caller replace the callbacks; the next onAttach or onDetach overwrites them.
	 */
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	/**
	 * Implemented by the host activity to go back to the details view or back from the message
	 * screen.
	 */
	public interface Callbacks {
		public void backToDetailsView(Notification notification);

		public void messageBack();
	}

}
