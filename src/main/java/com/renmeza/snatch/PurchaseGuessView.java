/*
 * Lists four in-app guess packs with titles and prices taken from skuDetails. A tap on a buy
 * button goes to the host activity through Callbacks.buyGuesses with a fixed item id and request
 * code. onAttach checks that the host implements Callbacks. skuDetails is set only by the
 * one-argument constructor and must be in place before onCreateView runs.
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

import com.renmeza.snatch.inapp.util.SkuDetails;

public class PurchaseGuessView extends Fragment {
	public interface Callbacks {
        public void actionBarWithBackSettings(String title);
        public void buyGuesses(String itemId,int requestCode);
    }
	/**
	 * No-op implementation used while detached, so button taps after detach reach no activity.
	 */
	private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void actionBarWithBackSettings(String title) {
        }
        @Override
        public void buyGuesses(String itemId,int requestCode) {
        } 
    };
  private Callbacks mCallbacks = sCallbacks;
  /**
   * Read by position: entries 0 to 3 fill the 20, 30, 40 and 50 rows, so it needs at least four
   * entries.
   */
  SkuDetails[] skuDetails;
  public PurchaseGuessView() {}
  /**
   * Only this constructor supplies the store details that onCreateView shows.
   */
  public PurchaseGuessView(SkuDetails[] skuDetails) {
	  this.skuDetails = skuDetails;
  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.purchase_guesses, null);
		getActivity().getActionBar().show();		
		mCallbacks.actionBarWithBackSettings("Purchase Guesses");
		TextView gu20 = (TextView) view.findViewById(R.id.gu20);
		TextView gu30 = (TextView) view.findViewById(R.id.gu30);
		TextView gu40 = (TextView) view.findViewById(R.id.gu40);
		TextView gu50 = (TextView) view.findViewById(R.id.gu50);
		
		
		TextView pr20 = (TextView) view.findViewById(R.id.pr20);
		TextView pr30 = (TextView) view.findViewById(R.id.pr30);
		TextView pr40 = (TextView) view.findViewById(R.id.pr40);
		TextView pr50 = (TextView) view.findViewById(R.id.pr50);
		
		// Removes every occurrence of "Snatch" from the store title, so "20 Guesses (Snatch)"
		// shows as "20 Guesses ()".
		gu20.setText(skuDetails[0].getTitle().replace("Snatch", ""));
		pr20.setText(skuDetails[0].getPrice());
		
		gu30.setText(skuDetails[1].getTitle().replace("Snatch", ""));
		pr30.setText(skuDetails[1].getPrice());
		
		gu40.setText(skuDetails[2].getTitle().replace("Snatch", ""));
		pr40.setText(skuDetails[2].getPrice());
		
		gu50.setText(skuDetails[3].getTitle().replace("Snatch", ""));
		pr50.setText(skuDetails[3].getPrice());
		
		Button buy20 = (Button) view.findViewById(R.id.buy20);
		Button buy30 = (Button) view.findViewById(R.id.buy30);
		Button buy40 = (Button) view.findViewById(R.id.buy40);
		Button buy50 = (Button) view.findViewById(R.id.buy50);
		
		buy20.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Item ids and request codes are fixed here, not read from skuDetails, so entry
				// order in skuDetails must match the rows. Each code repeats the pack size, so 20
				// becomes 2020.
				mCallbacks.buyGuesses("vault_20",2020);
			}
		});
		buy30.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.buyGuesses("vault_30",3030);
			}
		});
		buy40.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.buyGuesses("vault_40",4040);
			}
		});
		buy50.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.buyGuesses("vault_50",5050);
			}
		});
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 
		// Attaching to an activity without Callbacks throws at once.
		if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
 
        mCallbacks = (Callbacks) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the no-op callbacks so that nothing calls into the detached activity.
		mCallbacks = sCallbacks;
	}
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

}
