/*
 * Settings menu: shows six fixed entries in a list and, on a tap, either forwards the position to
 * the host for navigation or, for the Font Color entry, opens a single-choice dialog of five
 * colors. That dialog is given the list adapter together with the color names. The host must
 * implement Callbacks; before attach and after detach a no-op default absorbs calls.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmeza.snatch.ui.adapters.SettingsListAdapter;
import com.renmeza.snatch.ui.popups.SingleSelectDialog;

import java.util.ArrayList;

public class Settings extends Fragment {
	
	ListView settingesLsit;
	SettingsListAdapter settingsListAdapter;
	
	public interface Callbacks {
    	public void hideActionBarIcons(String title);
		public void navigateSettingsViews(int position);
    }

    private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void hideActionBarIcons(String title) {}

		@Override
		public void navigateSettingsViews(int position) {}
		
    	
    };
    private Callbacks mCallbacks = sCallbacks;
	
	@Override
	 public void onAttach(Activity activity){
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
	
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup containers,
			Bundle savedInstanceState) {
		// Shows the action bar and has the host set the "Settings" title and hide icons before the
		// view is inflated.
		this.getActivity().getActionBar().show();
		mCallbacks.hideActionBarIcons("Settings");
		
		View rootView	= inflater.inflate(R.layout.settings, null);
		
		settingesLsit	= (ListView)rootView.findViewById(R.id.settings_list);	
		
		ArrayList<String> itemsList = new ArrayList<String>();
		
		
		// Order matters: the host receives the tapped index (About is 0, Show Default background
		// is 4), and index 5 is handled here as Font Color.
		itemsList.add("About");
		itemsList.add("Terms & Conditions");
		itemsList.add("Profile");
		itemsList.add("Tell a Friend");
		itemsList.add("Show Default background");
		itemsList.add("Font Color");
		
		
		settingsListAdapter = new SettingsListAdapter(itemsList, this.getActivity());
		settingesLsit.setAdapter(settingsListAdapter);
		
		settingesLsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only position 5 stays local, so moving "Font Color" in the list above also
				// requires changing this index.
				if(position != 5){
					mCallbacks.navigateSettingsViews(position);
				}else{
					
					
					ArrayList<String> items = new ArrayList<>();
					items.add("Black");
					items.add("Orenge");
					items.add("Blue");
					items.add("Gray");
					items.add("White");
					
					FragmentManager fm = getActivity().getFragmentManager();
				    // The dialog receives the settings adapter rather than a button, along with
				    // the five color names.
				    SingleSelectDialog selectDialog = new SingleSelectDialog(items, settingsListAdapter);
				    selectDialog.show(fm, "dialog");
				    
				}
				
			}
		});
		
		return rootView;
	}
	
	
	

}
