/*
 * Two-page pager adapter. Page 0 shows the active contacts together with the section string, and
 * page 1 shows the blocked contacts. Both lists are read once from the map, under the keys
 * "active" and "blocked", when the adapter is built. Each getItem call creates a new fragment from
 * them.
 */
package com.renmeza.snatch.ui.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renmeza.snatch.AllContactsFragment;
import com.renmeza.snatch.BlockedContactsFragment;
import com.renmeza.snatch.entities.ContactDataEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsViewPagerAdapter extends FragmentStatePagerAdapter {

	private HashMap<String, Object> data;

	ArrayList<ContactDataEntity> activeContacts;
	ArrayList<ContactDataEntity> blockedContacts;
	String mSections;

	public ContactsViewPagerAdapter(FragmentManager fm,
			HashMap<String, ArrayList<ContactDataEntity>> contacts,
			String mSections) {
		super(fm);
		// A map with no "active" or "blocked" key yields null, and that null is passed to the
		// fragment as is.
		activeContacts = contacts.get("active");
		blockedContacts = contacts.get("blocked");
		this.mSections = mSections;
		changeData();
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 returns null; getCount limits the pager to those two
		// positions.
		Fragment frag = null;
		switch (position) {
		case 0:
			frag = new AllContactsFragment(activeContacts, mSections);
			break;

		case 1:
			frag = new BlockedContactsFragment(blockedContacts);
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
