/*
 * Builds the leaderboard screen. It reads every stored AmongContacts row through ActiveAndroid,
 * splits each row into parallel name and points lists in query order, and hands both lists to
 * LeaderboardListAdapter for the list view. While filling the lists, it records the index of the
 * row named "YOU", compared ignoring case.
 */
package com.renmeza.snatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.renmeza.snatch.entities.AmongContacts;
import com.renmeza.snatch.ui.adapters.LeaderboardListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AmongContactsFragment extends Fragment
{
	int position;
	int count = 0;
	
	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(R.layout.all_contacts, null);

		List<AmongContacts> items = new Select().from(AmongContacts.class).execute();
		List<String>names=null;
		List<String>points=null;
		
	
		// With no stored rows, both lists stay null and are passed to the adapter as null.
		if(items.isEmpty()==false)
		{
			names=new ArrayList<String>();
			points=new ArrayList<String>();
		

			for(AmongContacts amc:items)
			{
				names.add(amc.name);
				points.add(amc.points);
				
				// count goes up before the name check, so position is 1-based: if the third row is
				// named "you", position is 3.
				count++;
				
				if(amc.name.equalsIgnoreCase("YOU"))
					position=count;
			}
		}
		LeaderboardListAdapter leaderboardListAdapter=new LeaderboardListAdapter(getActivity().getApplicationContext(), points, getActivity(),names);

		ListView contactList = (ListView) view.findViewById(R.id.listview);
		contactList.setAdapter(leaderboardListAdapter);	

		return view;
	}
}
