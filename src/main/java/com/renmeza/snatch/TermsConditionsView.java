package com.renmeza.snatch;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmeza.snatch.data.DataManager;

/**
 * Settings entry "Terms & Conditions": the server's terms text shown as HTML.
 */
public class TermsConditionsView extends Fragment {

	WebView webContent;
	/**
	 * Kept from onCreateView for the background fetch.
	 */
	Activity activity;

	public interface Callbacks {
		public void actionBarWithBackSettings(String title);
	}

	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void actionBarWithBackSettings(String title) {}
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
		View rootView = inflater.inflate(R.layout.terms_conditions_view, null);
		activity = getActivity();
		activity.getActionBar().show();
		mCallbacks.actionBarWithBackSettings("Terms & Conditions");

		webContent = (WebView) rootView.findViewById(R.id.webContent);
		// The string argument is not read by the task.
		new GetTerms().execute("");
		return rootView;
	}

	private class GetTerms extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return DataManager.getInstance(activity).getTermsAndConditions(activity);
		}

		@Override
		protected void onPostExecute(String tc) {
			// getTermsAndConditions returns null when the request fails.
			if (tc != null)
				webContent.loadDataWithBaseURL(null, tc, "text/html", "UTF-8", null);
		}
	}
}
