package com.renmeza.snatch;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.ui.adapters.SnatchNotificationsListAdapter;

import java.util.ArrayList;

/**
 * Tab 3, "Snatch me": the snatches received. A tap marks the snatch viewed and opens it.
 */
public class Snatch extends Fragment {

	ListView snatchList;
	/**
	 * Null until GetSnatches finishes; it is set in the same step as the adapter, so any row that
	 * can be tapped is in it.
	 */
	ArrayList<Notification> notesList;
	Activity activity;

	public interface Callbacks {
		public void onDetailViewClick(Notification notification);
		public void hideActionBarItems(String title);
	}

	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void onDetailViewClick(Notification notification) {}

		@Override
		public void hideActionBarItems(String title) {}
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
		View rootView = inflater.inflate(R.layout.snatch, null);
		activity = getActivity();
		activity.getActionBar().show();
		mCallbacks.hideActionBarItems("Snatch me");

		snatchList = (ListView) rootView.findViewById(R.id.snatchList);
		snatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap starts its own background task.
				new MarkAsViewed().execute(notesList.get(position));
			}
		});

		new GetSnatches().execute("");
		return rootView;
	}

	private class GetSnatches extends AsyncTask<String, Void, ArrayList<Notification>> {
		@Override
		protected ArrayList<Notification> doInBackground(String... params) {
			return DataManager.getInstance(activity).getNotificationsMessages(activity);
		}

		@Override
		protected void onPostExecute(ArrayList<Notification> result) {
			// Assigned before the adapter is set, so taps index the list that is shown.
			notesList = result;
			snatchList.setAdapter(new SnatchNotificationsListAdapter(activity, activity, notesList));
		}
	}

	private class MarkAsViewed extends AsyncTask<Notification, Void, Notification> {
		@Override
		protected Notification doInBackground(Notification... params) {
			// The host receives the value returned by snatchMarkAsViewed, not necessarily the
			// tapped object.
			return DataManager.getInstance(activity).snatchMarkAsViewed(activity, params[0]);
		}

		@Override
		protected void onPostExecute(Notification notification) {
			mCallbacks.onDetailViewClick(notification);
		}
	}
}
