/*
 * Pages through the four tutorial images held in mResources, inflating each page from one layout
 * that has two image buttons. The page views themselves are the pager keys: instantiateItem adds
 * the view to the container and returns it. isViewFromObject and destroyItem cast that key back to
 * LinearLayout, so the page layout's root must be a LinearLayout. Leaving the tutorial goes
 * through static views of MainTabView: the tutorial container is hidden, the tab host is shown and
 * the action bar is shown again.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmeza.snatch.MainTabView;
import com.renmeza.snatch.R;
import com.squareup.picasso.Picasso;

public class TutorialPageAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	Activity activity;
	int[] mResources = {
			R.drawable.tutorial_invite,
			R.drawable.tutorial_send,
			R.drawable.tutorial_welcome,
			R.drawable.tutorial_leaderboard
	};
	public TutorialPageAdapter(Context context, Activity activity) {
		this.activity = activity;
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mResources.length;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = mLayoutInflater.inflate(R.layout.tutorial_page_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		final ImageView btnLeft = (ImageView) itemView.findViewById(R.id.btn_left);
		final ImageView btnright = (ImageView) itemView.findViewById(R.id.btn_right);
		// The last page shows skip/end instead of next/skip
		if(position!=3) {
			btnLeft.setImageResource(R.drawable.btn_next);
			btnright.setImageResource(R.drawable.btn_skip);
		} else {
			btnLeft.setImageResource(R.drawable.btn_skip);
			btnright.setImageResource(R.drawable.btn_end);
		}
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position!=3) {
					// On earlier pages the left button moves one page forward with animation, for
					// example from page 1 to page 2.
					MainTabView.tutorialViewPager.setCurrentItem(position+1, true);
				} else {
					MainTabView.titorialContainer.setVisibility(View.GONE);
					MainTabView.tHost.setVisibility(View.VISIBLE);
	    			activity.getActionBar().show();
				}
			}
		});
		btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTabView.titorialContainer.setVisibility(View.GONE);
				MainTabView.tHost.setVisibility(View.VISIBLE);
    			activity.getActionBar().show();
			}
		});
		Picasso.with(mContext).load(mResources[position]).fit().into(imageView);
		container.addView(itemView);
		return itemView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
}
