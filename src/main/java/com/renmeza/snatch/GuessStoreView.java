/*
 * Shows the stored count of guess credits and a button that asks the host to open the purchase
 * screen. The host activity must implement Callbacks. onCreateView asks it for a back-enabled
 * action bar titled "Guess Store", and onDetach calls homeBack before swapping in callbacks that
 * do nothing.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renmeza.snatch.utils.CommonUtils;

public class GuessStoreView extends Fragment {
	
	/**
	 * Callbacks that do nothing, used before attach and after detach, so calls through mCallbacks
	 * never need a null check.
	 */
	private static Callbacks sCallbacks = new Callbacks() {
		@Override
		public void actionBarWithBackSettings(String title) {
	    }
		
		@Override
		public void homeBack() {
    	}
		
		@Override
		public void navigateToPurchase(String title) {
    	}
	};


	private Callbacks mCallbacks = sCallbacks;
	
	
public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		
		View view=layoutinflater.inflate(R.layout.guess_store_view, null);
		getActivity().getActionBar().show();
		
		mCallbacks.actionBarWithBackSettings("Guess Store");
		
		// Credits are read as a string from shared preferences under "store_credits", fall back to
		// "0" when absent, and are shown unchanged.
		String storeCredits=CommonUtils.getFromSharedPreference("store_credits", "0", getActivity());
		TextView count=(TextView)view.findViewById(R.id.count);
		count.setText(storeCredits);
		
		Button buyGuesses=(Button)view.findViewById(R.id.buy_guesses);
		buyGuesses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The host handles navigation, receiving the title for the purchase screen.
				mCallbacks.navigateToPurchase("Purchase Guesses");
				
			}
		});
		
		return view;

	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Throws if the host does not implement Callbacks, so a wrong host fails as soon as it
            // attaches.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        
    }
    
    @Override
    public void onDetach() {
    	
    	// homeBack is called before the reset below, so it reaches the host and not the callbacks
    	// that do nothing.
    	mCallbacks.homeBack();
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }
	
    
    /**
     * Lets a caller replace the callbacks; onDetach calls homeBack on whatever is set at that
     * moment.
     */
    public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	/**
	 * Implemented by the host activity for the action bar, the purchase screen and going back
	 * home.
	 */
	public interface Callbacks {
		public void actionBarWithBackSettings(String title);
		public void navigateToPurchase(String title);
		public void homeBack();
    }
       
}
