/*
 * Leaderboard screen with two half-width tabs above a ViewPager whose pages come from
 * LeaderBoardViewPagerAdapter through the child fragment manager. Page 0 belongs to the Global
 * Position tab and page 1 to the Among Contacts tab. Tapping a tab jumps to its page without
 * animation, and scrolling the pager changes which tab is selected. On creation the host is asked
 * to set the leaderboard action bar, and on detach it is sent home.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeza.snatch.ui.adapters.LeaderBoardViewPagerAdapter;

public class SnatchLeaderboardView extends Fragment{

	TextView amongContactsTab, globalPositionTab;
	ListView listview;
	/** ProgressBar */
	ProgressBar pw;
	LeaderBoardViewPagerAdapter leaderBoardViewPagerAdapter;
	private ViewPager viewPager;
	
	public interface Callbacks {
    	public void homeBack();
    	public void setActionBarToLeaderboard();
    }
	
	private static Callbacks sCallbacks = new Callbacks() {
    	
    	public void homeBack() {}
    	public void setActionBarToLeaderboard() {}
       	
       	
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
    	// Sends the host home before the callbacks revert to the no-op default.
    	mCallbacks.homeBack();
	    super.onDetach();
	    mCallbacks = sCallbacks;
	}
    
    public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View rootView				= inflater.inflate(R.layout.message, null);
    	pw = (ProgressBar)rootView.findViewById(R.id.progressBar);
    	
    	// The spinner is hidden at once; nothing in this fragment shows it again.
    	pw.setVisibility(View.INVISIBLE);
    	getActivity().getActionBar().show();
    	mCallbacks.setActionBarToLeaderboard();
    	
    	 amongContactsTab 	= (TextView) rootView.findViewById(R.id.tab_blocked);
    	 globalPositionTab	 	= (TextView) rootView.findViewById(R.id.tab_all);
    	 viewPager								= (ViewPager) rootView.findViewById(R.id.my_home_container);
        
         DisplayMetrics displaymetrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         // Each tab gets half the screen width in pixels, e.g. a width of 1080 px gives 540 px per
         // tab.
         int width 	= displaymetrics.widthPixels;
         
         // The same LayoutParams object is applied to both tabs, so they share one width setting.
         ViewGroup.LayoutParams params =  amongContactsTab.getLayoutParams();
         params.width	= (width/2);
         amongContactsTab.setLayoutParams(params);
         globalPositionTab.setLayoutParams(params);
         
         amongContactsTab.setBackgroundResource(R.drawable.contact_tab_button_bg);
		 globalPositionTab.setBackgroundResource(R.drawable.contact_tab_button_bg);
					
		 amongContactsTab.setText("Among Contacts");
		 amongContactsTab.setTextColor(getActivity().getResources().getColor(R.color.white));
		 globalPositionTab.setText("Global Position");
		 globalPositionTab.setTextColor(getActivity().getResources().getColor(R.color.white));
	        
		 viewPager.setClipToPadding(false);
		 // Uses the child fragment manager because the pager's pages are fragments nested inside
		 // this one.
		 leaderBoardViewPagerAdapter = new LeaderBoardViewPagerAdapter(getChildFragmentManager());
		 viewPager.setAdapter(leaderBoardViewPagerAdapter);
		
         viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
		
				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {
					// Selection follows the page being scrolled from: page 0 marks Global Position
					// and page 1 marks Among Contacts.
					switch (position) {
					case 0:
						globalPositionTab.setSelected(true);
						amongContactsTab.setSelected(false);
						break;
					case 1:
						globalPositionTab.setSelected(false);
						amongContactsTab.setSelected(true);
						break;
					default:
						break;
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
	        
	        
			globalPositionTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					globalPositionTab.setSelected(true);
					amongContactsTab.setSelected(false);
					// Passing false jumps straight to page 0 without the scroll animation.
					viewPager.setCurrentItem(0, false);
				}
			});
			
			amongContactsTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					globalPositionTab.setSelected(false);
					amongContactsTab.setSelected(true);
					viewPager.setCurrentItem(1, false);
				}
			});
	    	
	    return rootView;
    }
}
