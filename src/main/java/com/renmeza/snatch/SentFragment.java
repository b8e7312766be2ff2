/*
 * Grid screen of sent photos: each Sent becomes a map holding its image URL and message for
 * HomeViewImageAdapter, and tapping a cell hands the matching Sent to the host. An empty list
 * hides the grid layout and shows the empty-state layout instead. The host activity must implement
 * Callbacks, which replace a no-op default between attach and detach.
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

import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.ui.adapters.HomeViewImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SentFragment extends Fragment{
	/**
	 * Set by the one-argument constructor and read in onCreateView; the no-argument constructor
	 * leaves it null.
	 */
	List<Sent> sentList;
	
	public SentFragment() {
	}

	public SentFragment(List<Sent> sentList){
		this.sentList	= sentList;
	}
	
	public interface Callbacks {
		public void moveToImageDetaileView(Sent sent);
    }
	
	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void moveToImageDetaileView(Sent sent) {
			
		}
    };
    private Callbacks mCallbacks = sCallbacks;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView			= inflater.inflate(R.layout.sent, null);
		RelativeLayout dataPositive	= (RelativeLayout) rootView.findViewById(R.id.positive);
		RelativeLayout dataNegative	= (RelativeLayout) rootView.findViewById(R.id.negative);
		
		final GridView sentGrid	= (GridView)rootView.findViewById(R.id.sentGrid);
		
			
		if(!sentList.isEmpty()){
			
			List<HashMap<String, String>> imagesOfTheSelectedImage;
			imagesOfTheSelectedImage = new ArrayList<HashMap<String, String>>();
			// Maps are added in list order, so grid position i matches sentList index i, which the
			// click handler relies on.
			for(Sent sent: sentList){
				HashMap<String, String> map;
				map = new HashMap<String, String>();
				// Key "url" takes the iphone field and "msg" the snatch message; these are the
				// keys the adapter receives.
				map.put("url", sent.iphone);
				map.put("msg", sent.snatch_message);
				imagesOfTheSelectedImage.add(map);
			}
			dataPositive.setVisibility(View.VISIBLE);
			dataNegative.setVisibility(View.GONE);
			
			HomeViewImageAdapter homeViewImageAdapter = new HomeViewImageAdapter(this.getActivity().getApplicationContext(), imagesOfTheSelectedImage,getActivity());
			sentGrid.setAdapter(homeViewImageAdapter);
			
			sentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					mCallbacks.moveToImageDetaileView(sentList.get(position));
					
				}
			});
		}else{
			// With an empty list only the empty-state layout shows, and the grid gets no adapter
			// or click handler.
			dataPositive.setVisibility(View.GONE);
			dataNegative.setVisibility(View.VISIBLE);
		}
		
		return rootView;
	}
	
	@Override
	 public void onAttach(Activity activity){
	     super.onAttach(activity);
	     // Throws IllegalStateException when the host does not implement Callbacks.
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
	
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
}
