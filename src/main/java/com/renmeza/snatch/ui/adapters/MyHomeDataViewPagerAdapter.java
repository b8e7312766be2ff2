/*
 * Supplies a three-page pager whose pages are built from three lists handed in at construction:
 * page 0 shows the snatched list, page 1 the guessed list and page 2 the sent list. Each call to
 * getItem creates a new fragment around the stored list, and the count stays 3 whatever the lists
 * contain.
 */
package com.renmeza.snatch.ui.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.FrameLayout;

import com.renmeza.snatch.GuessedFragment;
import com.renmeza.snatch.SentFragment;
import com.renmeza.snatch.SnatchedFragment;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;

import java.util.HashMap;
import java.util.List;

public class MyHomeDataViewPagerAdapter extends FragmentStatePagerAdapter {
	public static FrameLayout snatchedTab;
	public static FrameLayout guessedTab;
	public static FrameLayout sentTab;
	private HashMap<String, Object> data;
	List<Guessed> guessedList;
	List<Sent> sentList;
	List<Snatched> snatchedList;

	public MyHomeDataViewPagerAdapter(FragmentManager fm,List<Snatched> snatchedList, List<Guessed> guessedList, List<Sent> sentList) {
		super(fm);
		this.changeData();
		this.guessedList = guessedList;
		this.sentList = sentList;
		this.snatchedList = snatchedList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		// Positions outside 0 to 2 match no case and return null.
		switch (position) {
		case 0:
			frag = new SnatchedFragment(snatchedList);
			break;
		case 1:
			frag = new GuessedFragment(guessedList);
			break;
		case 2:
			frag = new SentFragment(sentList);
			break;
		}
		return frag;
	}

	@Override
	public int getCount() {
		if (data != null)
			data.size();
		return 3;
	}

	@Override
	public void notifyDataSetChanged() {
		// changeData runs first, then the superclass refresh makes the pager read the adapter
		// again.
		changeData();
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	private void changeData() {
	}

}
