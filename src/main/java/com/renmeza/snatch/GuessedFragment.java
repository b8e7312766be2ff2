/*
 * Shows the Guessed entries given to the constructor in a grid, or an empty-state layout when
 * there are none, and passes taps on grid items to the host activity. The host must implement
 * Callbacks. onAttach checks this, and onDetach switches to a no-op. Each entry becomes a map with
 * "url" and "msg" keys for HomeViewImageAdapter, and a tapped grid position is mapped back to the
 * same index in guessedList.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.ui.adapters.HomeViewImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuessedFragment extends Fragment {
	/**
	 * Set only by the one-argument constructor. The no-argument constructor leaves it null, but
	 * onCreateView calls isEmpty on it, so a list must be supplied before the view is created.
	 */
	List<Guessed> guessedList;

	public GuessedFragment() {
	};

	public GuessedFragment(List<Guessed> guessedList) {
		this.guessedList = guessedList;
	}

	// Callbacks the host activity must implement.
	public interface Callbacks {

		public void moveToImageDetaileView(Guessed guessed);
	}

	// No-op callbacks used while the fragment is not attached to an activity
	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void moveToImageDetaileView(Guessed guessed) {

		}
	};

	// Hold reference to current activity
	private Callbacks mCallbacks = sCallbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement Callbacks fails here at attach time rather than later on
		// the first tap.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		// Point mCallbacks at the attached activity
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Swaps back to the no-op so that a tap arriving after detach does not call into the old
		// activity.
		mCallbacks = sCallbacks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guessed, null);
		RelativeLayout dataPositive = (RelativeLayout) view
				.findViewById(R.id.positive);
		RelativeLayout dataNegative = (RelativeLayout) view
				.findViewById(R.id.negative);
		GridView guessedGrid = (GridView) view.findViewById(R.id.guessedGrid);
		if (!guessedList.isEmpty()) {
			// The maps are built in guessedList order, so the click handler below can index
			// guessedList directly with the grid position.
			List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
			for (Guessed guessed : guessedList) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", guessed.iphone);
				map.put("msg", guessed.snatch_message);
				aList.add(map);
			}

			// The positive layout holds the grid and the negative one the empty state, so exactly
			// one of them is visible.
			dataPositive.setVisibility(View.VISIBLE);
			dataNegative.setVisibility(View.GONE);

			HomeViewImageAdapter homeViewImageAdapter = new HomeViewImageAdapter(
					getActivity().getApplicationContext(), aList, getActivity());
			guessedGrid.setAdapter(homeViewImageAdapter);
			guessedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mCallbacks.moveToImageDetaileView(guessedList.get(position));
				}
			});
		} else {
			dataPositive.setVisibility(View.GONE);
			dataNegative.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * The value set here lasts only until the next onAttach or onDetach, which both overwrite
	 * mCallbacks.
	 */
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
}
