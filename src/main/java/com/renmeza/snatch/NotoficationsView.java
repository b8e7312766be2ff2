package com.renmeza.snatch;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.UserMessage;
import com.renmeza.snatch.ui.adapters.UserMessageListAdapter;

import java.util.ArrayList;

/**
 * The user's messages. The clear action is offered only when there are messages.
 */
public class NotoficationsView extends Fragment {

	ListView userMessageList;
	/**
	 * Kept from onCreateView so the background task can reach DataManager and the adapter with it.
	 */
	Activity activity;

	public interface Callbacks {
		public void actionBarWithBackNotification(String title, boolean showClear);
	}

	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void actionBarWithBackNotification(String title, boolean showClear) {}
	};
	private Callbacks mCallbacks = sCallbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notifications, null);
		activity = getActivity();
		activity.getActionBar().show();
		mCallbacks.actionBarWithBackNotification("Notifications", false);

		userMessageList = (ListView) rootView.findViewById(R.id.userMessageList);
		// The string argument is not read by the task.
		new GetMessages().execute("");
		return rootView;
	}

	private class GetMessages extends AsyncTask<String, Void, ArrayList<UserMessage>> {
		@Override
		protected ArrayList<UserMessage> doInBackground(String... params) {
			// Runs on a background thread; the result goes to onPostExecute on the main thread.
			return DataManager.getInstance(activity).getNotifications(activity);
		}

		@Override
		protected void onPostExecute(ArrayList<UserMessage> result) {
			// getNotifications returns null when the request fails.
			if (result != null) {
				userMessageList.setAdapter(new UserMessageListAdapter(result, activity));
				// With zero messages the empty adapter is still set, and clear stays hidden.
				if (result.size() > 0)
					mCallbacks.actionBarWithBackNotification("Notifications", true);
			}
		}
	}
}
