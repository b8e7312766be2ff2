/*
 * Two-page leaderboard pager adapter. Page 0 is the global list and page 1 is the among-contacts
 * list. Each getItem call creates a new fragment with no arguments.
 */
package com.renmeza.snatch.ui.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renmeza.snatch.AmongContactsFragment;
import com.renmeza.snatch.GlobleContactsFragment;

import java.util.HashMap;

public class LeaderBoardViewPagerAdapter extends FragmentStatePagerAdapter{

	private HashMap<String, Object> data;
	
	public LeaderBoardViewPagerAdapter(FragmentManager fm) {
		super(fm);
		changeData();
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 return null; getCount limits the pager to those two.
		Fragment frag = null;
		switch (position) {
		case 0:
			frag = new GlobleContactsFragment();
			break;

		case 1:
			frag = new AmongContactsFragment();
			break;
		}
		return frag;
	}

	@Override
	public int getCount() {
		if (data != null) {
			data.size();
		}
		// The page count is always 2, whatever data holds.
		return 2;
	}

	@Override
	public void notifyDataSetChanged() {
		// changeData runs before the base class refresh, the same call the constructor makes.
		changeData();
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	private void changeData() {
	}

}
