/*
 * Builds a leaderboard list from every stored GlobleContacts row, using parallel lists of names
 * and points, and scrolls so that the row named "YOU" appears near the top.
 */
package com.renmeza.snatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.renmeza.snatch.entities.GlobleContacts;
import com.renmeza.snatch.ui.adapters.LeaderboardListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GlobleContactsFragment extends Fragment {
	int position;
	int count=0;
	
	@Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.all_contacts, null);
		// Reads all rows from the ActiveAndroid table each time the view is created.
		List<GlobleContacts>	  gbcs = new Select().from(GlobleContacts.class).execute(); 
		// When there are no rows, both lists stay null and the adapter receives null.
		ArrayList<String> nameList = null;
		ArrayList<String> pointsList = null;
		count=0;
		if (!gbcs.isEmpty()) {
			nameList = new ArrayList<String> ();
			pointsList = new ArrayList<String> ();
			for (GlobleContacts gbc : gbcs) {
				nameList.add(gbc.name);
				pointsList.add(gbc.points);
				count++;
				// position is 1-based, because count is incremented first, and the last
				// case-insensitive match wins. If "YOU" is the fourth row, position is 4, and
				// setSelection(2) puts the row just above it at the top.
				if(gbc.name.equalsIgnoreCase("YOU"))
				{
					position = count;
				}
				
			}
		}
		  LeaderboardListAdapter leaderboardListAdapter=new LeaderboardListAdapter(getActivity().getApplicationContext(),
		   pointsList, getActivity(),nameList);
		  ListView contactList=(ListView)view.findViewById(R.id.listview);
		  contactList.setAdapter(leaderboardListAdapter);
		
		if(position>2)
		contactList.setSelection(position-2);
		
		return view;
	}
}
