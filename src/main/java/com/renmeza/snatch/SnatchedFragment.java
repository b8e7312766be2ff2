/*
 * Shows a grid of Snatched records and forwards taps on them to the hosting activity. onCreateView
 * turns each record into a map with "url" and "msg" keys for HomeViewImageAdapter. It then shows
 * the positive or the negative layout, depending on whether the list is empty. The host's
 * Callbacks is installed in onAttach and replaced by a no-op in onDetach, so a tap after detach
 * does nothing. onCreateView reads snatchedList directly, so the list must come through the
 * one-argument constructor.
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

import com.renmeza.snatch.entities.Snatched;
import com.renmeza.snatch.ui.adapters.HomeViewImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnatchedFragment extends Fragment {

	/**
	 * Grid positions match the indices of this list, which lets the click handler look up the
	 * tapped record by position.
	 */
	List<Snatched> snatchedList;

	public SnatchedFragment(List<Snatched> list) {
		snatchedList = list;
	}

	public SnatchedFragment() {

	}

	/**
	 * No-op callbacks used while no activity is attached, so mCallbacks is never null.
	 */
	private static Callbacks sCallbacks = new Callbacks() {
		@Override
		public void moveToImageDetaileView(Snatched data) {
		}
	};
	private Callbacks mCallbacks = sCallbacks;

	public interface Callbacks {
		public void moveToImageDetaileView(Snatched data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.snatched, null);
		RelativeLayout dataPositive = (RelativeLayout) view
				.findViewById(R.id.positive);
		RelativeLayout dataNegative = (RelativeLayout) view
				.findViewById(R.id.negative);
		GridView snatchedGrid = (GridView) view.findViewById(R.id.snatchGrid);
		// An empty list shows the negative layout and leaves the grid without an adapter or click
		// listener.
		if (!snatchedList.isEmpty()) {
			final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (Snatched snatched : snatchedList) {
				HashMap<String, String> item = new HashMap<String, String>();
				// The adapter loads the image from "url", and it hides the caption when "msg" is
				// the text "null" or is empty.
				item.put("url", snatched.iphone);
				item.put("msg", snatched.snatch_message);
				list.add(item);
			}
			dataPositive.setVisibility(View.VISIBLE);
			dataNegative.setVisibility(View.GONE);
			HomeViewImageAdapter homeViewImageAdapter = new HomeViewImageAdapter(
					getActivity().getApplicationContext(), list, getActivity());
			snatchedGrid.setAdapter(homeViewImageAdapter);
			snatchedGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mCallbacks.moveToImageDetaileView(snatchedList
									.get(position));
						}
					});
		} else {
			dataPositive.setVisibility(View.GONE);
			dataNegative.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that lacks Callbacks fails here, before any tap could reach it.
		if (!(activity instanceof Callbacks)) {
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
	 * Sets the callbacks directly; a later onAttach or onDetach overwrites this value.
	 */
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

}
