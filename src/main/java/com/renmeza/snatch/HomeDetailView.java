/*
 * Shows three tabs (snatched, guessed, sent) above a ViewPager, each tab showing how many rows its
 * table holds. onCreateView inflates the layout and stores the three tab frames in static fields
 * of MyHomeDataViewPagerAdapter, sizing each to a third of the screen width. It then loads every
 * row of the Sent, Snatched and Guessed tables through ActiveAndroid, shows the counts and hands
 * the same lists to the adapter. Swipe scrolling recolours the tabs, and tab clicks go to the host
 * activity through Callbacks. The start page comes from selected, so it must be set (constructor
 * or setSelectedFrgment) before the view is created.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;
import com.renmeza.snatch.ui.adapters.MyHomeDataViewPagerAdapter;

import java.util.List;

public class HomeDetailView extends Fragment{
	
	  
	 
	  /**
	   * Page index used by setSelected: 0 snatched, 1 guessed, 2 sent; any other value leaves the
	   * pager on its default page.
	   */
	  private int selected = 0;
	  private ViewPager viewPager;
	  private HorizontalScrollView tabScroller = null;
	  private List<View> topTabList;
	  private TextView snatchedCount, snatchedTitle ;
	  private TextView guessedCount, guessedTitle ;
	  private TextView sentCount, sentTitle ;
	  MyHomeDataViewPagerAdapter myHomeDataViewPagerAdapter;

		/**
		 * The host activity must implement this, because onAttach rejects any other activity.
		 */
		public interface Callbacks{
			public void snatchedTabOnClick();
			public void guessedTabOnClick();
			public void sentTabOnClick();
			public void homeBack();
		}

		/**
		 * A shared do-nothing instance, so the click listeners and onDetach never call through a
		 * null reference before attach or after detach.
		 */
		private static Callbacks sCallbacks = new Callbacks() {

			public void snatchedTabOnClick() {
			}
			public void guessedTabOnClick() {
			}
			public void sentTabOnClick() {
			}
			public void homeBack() {
			}
		};

		private Callbacks mCallbacks = sCallbacks;


		
		/**
		 * Builds the fragment with the page to open first, using the same indexes as setSelected.
		 */
		public HomeDetailView(int s){
			selected = s;
		}
		
		public HomeDetailView(){
		}
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View myView = inflater.inflate(R.layout.home_detail_view, container, false);
			getActivity().getActionBar().show();
			// Every later tab reference in this class goes through these static adapter fields,
			// and each run of onCreateView replaces them with the newly inflated frames.
			MyHomeDataViewPagerAdapter.snatchedTab = (FrameLayout)myView.findViewById(R.id.tab_snatched);
			MyHomeDataViewPagerAdapter.guessedTab = (FrameLayout)myView.findViewById(R.id.tab_guessed);
			MyHomeDataViewPagerAdapter.sentTab = (FrameLayout)myView.findViewById(R.id.tab_sent);
			// get the height and width of the screen
			    DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;
				// setting the width of the tab to be 1/3 of the screen
				ViewGroup.LayoutParams params = MyHomeDataViewPagerAdapter.snatchedTab.getLayoutParams();
				// Integer division drops the remainder: a width of 1080 gives 360 px per tab, and
				// 1081 also gives 360.
				params.width = width/3;
				// One params object is applied to all three tabs, so they share snatchedTab's
				// layout values with the new width.
				MyHomeDataViewPagerAdapter.snatchedTab.setLayoutParams(params);
				MyHomeDataViewPagerAdapter.guessedTab.setLayoutParams(params);
				MyHomeDataViewPagerAdapter.sentTab.setLayoutParams(params);
				MyHomeDataViewPagerAdapter.snatchedTab.setBackgroundResource(R.drawable.tab_button_bg);
				MyHomeDataViewPagerAdapter.guessedTab.setBackgroundResource(R.drawable.tab_button_bg);
				MyHomeDataViewPagerAdapter.sentTab.setBackgroundResource(R.drawable.tab_button_bg);
			snatchedCount = (TextView)myView.findViewById(R.id.snatchedCount);
			snatchedTitle = (TextView)myView.findViewById(R.id.snatchedTitle);
			guessedCount = (TextView)myView.findViewById(R.id.guessedCount);
			guessedTitle = (TextView)myView.findViewById(R.id.guessedTitle);
			sentCount = (TextView)myView.findViewById(R.id.sentCount);
			sentTitle = (TextView)myView.findViewById(R.id.sentTitle);
			
			// Titles use the regular face and counts the bold one, both read from the app's assets
			// folder.
			Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Segoe_UI.ttf");
			snatchedTitle.setTypeface(myTypeface);
			guessedTitle.setTypeface(myTypeface);
			sentTitle.setTypeface(myTypeface);
			
			myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Segoe_UI_bold.ttf");
			snatchedCount.setTypeface(myTypeface);
			guessedCount.setTypeface(myTypeface);
			sentCount.setTypeface(myTypeface);
		
		    // Each query returns the whole table, so the count is just the list size; an empty
		    // table shows 0. The adapter gets these same lists, so counts and pages match as of
		    // this call.
		    List<Sent> sent = getAllSent();
			sentCount.setText(String.valueOf(sent.size()));
			
			List<Snatched> snatched = getAllSnatched();
			snatchedCount.setText(String.valueOf(snatched.size()));
			
			List<Guessed> guessed = getAllGuessed();
			guessedCount.setText(String.valueOf(guessed.size()));
			
			tabScroller = (HorizontalScrollView) myView.getParent();
			
			
			viewPager = (ViewPager) myView.findViewById(R.id.my_home_container);
			// Lets pages draw into the pager's padding instead of being clipped at it.
			viewPager.setClipToPadding(false);

			// setting up the adapter
			myHomeDataViewPagerAdapter = new MyHomeDataViewPagerAdapter(getChildFragmentManager(), snatched, guessed, sent);
			// The adapter is built on the child fragment manager, so its page fragments are nested
			// inside this fragment.
			viewPager.setAdapter(myHomeDataViewPagerAdapter);

			// define change listner when page is changes by swiping
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
				
				public void onPageSelected(int arg0) {
				}
				
				
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the first visible page while scrolling, so dragging from page 0 toward 1
				// keeps the snatched tab lit until page 1 fully settles. The chosen tab gets white
				// count and title; the other two get a black count and an orenge title.
				switch (arg0) {
					//// case 0 for snatched tab
					case 0:
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(true);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(false);
					
					snatchedCount.setTextColor(getActivity().getResources().getColor(R.color.white));
					snatchedTitle.setTextColor(getActivity().getResources().getColor(R.color.white));
					guessedCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					guessedTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					sentCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					sentTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					break;
					
					//// case 1 for guessed tab
					case 1:
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(true);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(false);
					
					snatchedCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					snatchedTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					guessedCount.setTextColor(getActivity().getResources().getColor(R.color.white));
					guessedTitle.setTextColor(getActivity().getResources().getColor(R.color.white));
					sentCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					sentTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					break;
					
					//// case 2 for sent tab
					case 2:
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(true);
					
					snatchedCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					snatchedTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					guessedCount.setTextColor(getActivity().getResources().getColor(R.color.black));
					guessedTitle.setTextColor(getActivity().getResources().getColor(R.color.orenge));
					sentCount.setTextColor(getActivity().getResources().getColor(R.color.white));
					sentTitle.setTextColor(getActivity().getResources().getColor(R.color.white));
					break;
				}

				}
			});
				
			// set the selected fragment
			setSelected();
			
			// listner for snatched tab onclick
			MyHomeDataViewPagerAdapter.snatchedTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The click is only passed to the host; the pager page is not changed here.
					mCallbacks.snatchedTabOnClick();
				}
			});
			
			// listner for guessed tab onclick
			MyHomeDataViewPagerAdapter.guessedTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				mCallbacks.guessedTabOnClick();
				}
			});
			
			// listner for sent tab onclick 
			MyHomeDataViewPagerAdapter.sentTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				mCallbacks.sentTabOnClick();
				}
			});
			
			return myView;
		}
		
		/**
		 * Only stores the index; it takes effect when setSelected runs in the next onCreateView.
		 */
		public void setSelectedFrgment(int n){
			selected = n;
		}
		
		public void setSelected(){
			// Marks only the chosen tab selected and moves the pager there; text colours are left
			// to the onPageScrolled listener.
			switch (selected) {
			case 0:
				MyHomeDataViewPagerAdapter.snatchedTab.setSelected(true);
				viewPager.setCurrentItem(0);
				break;
			case 1:
				MyHomeDataViewPagerAdapter.guessedTab.setSelected(true);
				viewPager.setCurrentItem(1);
				break;
			case 2:
				MyHomeDataViewPagerAdapter.sentTab.setSelected(true);
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			if (!(activity instanceof Callbacks)) {
				// Attach fails at once rather than later with a ClassCastException at the cast
				// below.
				throw new IllegalStateException("Activity must implement fragment's callbacks.");
			}

			mCallbacks = (Callbacks) activity;
		}

		@Override
		public void onDetach() {
			// homeBack reaches the real host here, before the reset below swaps in the do-nothing
			// callbacks.
			mCallbacks.homeBack();
			super.onDetach();
			mCallbacks = sCallbacks;
		}
		
		public void setmCallbacks(Callbacks callbacks) {
			// Replaces the callbacks directly; onAttach later overwrites them with the activity,
			// and onDetach resets them to sCallbacks.
			mCallbacks = callbacks;
		}
		
		public static List<Sent> getAllSent() {
	         // ActiveAndroid select of every Sent row; static, so no fragment instance is needed.
	         return new Select()
	                 .from(Sent.class)
	              .execute();
		}
		
		public static List<Snatched> getAllSnatched() {
	         // Same full-table query for Snatched rows.
	         return new Select()
	                 .from(Snatched.class)
	              .execute();
		}
		
		public static List<Guessed> getAllGuessed() {
	         // Same full-table query for Guessed rows.
	         return new Select()
	                 .from(Guessed.class)
	              .execute();
		}

}
