package com.renmeza.snatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Settings entry "About". Contact Us opens a mail app.
 */
public class AboutView extends Fragment {

	public interface Callbacks {
		public void actionBarWithBackSettings(String title);
	}

	/**
	 * No-op implementation that takes the callback calls while no activity is attached.
	 */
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
		View rootView = inflater.inflate(R.layout.about_view, null);
		getActivity().getActionBar().show();
		mCallbacks.actionBarWithBackSettings("About");

		TextView contactUs = (TextView) rootView.findViewById(R.id.contactUs);
		TextView about = (TextView) rootView.findViewById(R.id.l1);
		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Segoe_UI.ttf");
		contactUs.setTypeface(myTypeface);
		about.setTypeface(myTypeface);

		contactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a bare "mailto:" uri lets only mail apps answer and leaves
				// the recipient empty for the user to fill in.
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				mail.putExtra(Intent.EXTRA_SUBJECT, "Snatch");
				// The chooser asks every time, even when a default mail app is set.
				startActivity(Intent.createChooser(mail, "Contact Us"));
			}
		});
		return rootView;
	}
}
