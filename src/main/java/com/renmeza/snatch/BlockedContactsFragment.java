/*
 * Shows the blocked contacts passed to the constructor as an alphabet-indexed list and unblocks
 * one after a long press and a confirmation. onCreateView collects the names and builds bSections,
 * a string of first letters. The inner adapter uses bSections for its section labels and to find
 * the first row of a section. Confirming the dialog sends that contact's number to DataManager and
 * then asks the host activity, through Callbacks, to refresh its contacts. The host must implement
 * Callbacks or attaching fails; outside the attached period a no-op callback object stands in.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.ui.componants.indexeblelist.IndexableListView;
import com.renmeza.snatch.ui.componants.indexeblelist.StringMatcher;

import java.util.ArrayList;
import java.util.List;

public class BlockedContactsFragment extends Fragment
{
	IndexableListView lv;
	/**
	 * Uppercase first letters joined together, one letter per run of consecutive contacts that
	 * share a first letter, in blockedContacts order.
	 */
	String bSections = "";
	String last_letter = "";
	String last_item = "";
	
	public BlockedContactsFragment(ArrayList<ContactDataEntity> blockedContacts)
	{
		this.blockedContacts = blockedContacts;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		
		View view = layoutinflater.inflate(R.layout.blocked_contacts, null);

		ArrayList<String> contactNames = new ArrayList<String>();
		lv = (IndexableListView) view.findViewById(R.id.listview);
		for(ContactDataEntity contact : blockedContacts) 
		{
			contactNames.add(contact.getName());
			// A letter is appended only when it differs from the previous contact's letter, so
			// Anna, Ben, bob, Carl give "ABC"; a letter that comes back later in the list is
			// appended again.
			if(!(last_letter.equals(contact.getName().substring(0, 1).toUpperCase()))) 
			{
				bSections = bSections + contact.getName().substring(0, 1).toUpperCase();
				last_letter = contact.getName().substring(0, 1).toUpperCase();
			}
		}
		ContentBlockAdapter ca = new ContentBlockAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, contactNames);

		lv.setAdapter(ca);
		lv.setFastScrollEnabled(true);
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) 
			{

				AlertDialog.Builder	builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Are you sure you want to Unblock this Contact?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id)
				           {
				        	   ArrayList<String> contacts = new ArrayList<String>();
				  			   // position indexes blockedContacts directly. This holds because
				  			   // contactNames was filled from it in the same order, one entry per
				  			   // contact.
				  			   contacts.add(blockedContacts.get(position).getNumber());
				  			   // Only the pressed contact's number goes in the list; position
				  			   // indexes blockedContacts because the adapter rows were filled from
				  			   // it one-to-one.
				  			   DataManager.getInstance(getActivity().getApplicationContext()).unBlockContact(contacts,getActivity());
				  			   // Before attach or after detach this is the no-op sCallbacks, so no
				  			   // refresh happens.
				  			   mCallbacks.refreshContacts();
				        	   dialog.dismiss();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id)
				           {
                                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
			
			
		});

		return view;
		
	}
	
	/**
	 * Adapter over the name strings. It draws a letter header above any row whose first letter
	 * differs from the row above, and maps section indexes to positions through bSections.
	 */
	private class ContentBlockAdapter extends ArrayAdapter<String> implements SectionIndexer 
	{
		TextView label;
		List<String> objects;
        View row;
        
		public ContentBlockAdapter(Context context, int textViewResourceId,	List<String> objects) 
		{
			super(context, textViewResourceId, objects);
			this.objects = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Any exception, such as substring on an empty name, is swallowed and whatever the row
			// field holds is returned.
			try
			{
				 row = getActivity().getLayoutInflater().inflate(R.layout.adapter_header, parent, false);
				 TextView header = (TextView)row.findViewById(R.id.header);
				 TextView label=(TextView)row.findViewById(R.id.name);
				 ImageView	view = (ImageView)row.findViewById(R.id.server_contact);     
				
				 // last_item is the first letter of the row above, so headers follow list order.
				 last_item = position == 0 ? "" : objects.get(position - 1).substring(0, 1);
				 System.out.println("LAST : "+last_item);
				 header.setText(last_item);
				
				 label.setText(objects.get(position));
				 label.setPadding(4,4,1,4);
				 Typeface myBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Segoe_UI_bold.ttf");
				 label.setTypeface(myBoldTypeface);
				 label.setTextColor(Color.BLACK);

				 // A header is shown when the first letters differ ignoring case, so "Bob" after
				 // "Anna" gets a "B" header. Position 0 compares against "" and so always gets
				 // one. Header rows are also disabled.
				 if(!objects.get(position).substring(0, 1).equalsIgnoreCase(last_item))
				 {
					 header.setVisibility(View.VISIBLE);
					 System.out.println("ADD :  "+last_item);
				 
					 header.setPadding(4,1,1,1);
					 row.setEnabled(false);
					 header.setTextColor(Color.BLACK);
					 header.setBackgroundColor(Color.GRAY);
				
					 header.setText(objects.get(position).substring(0, 1));
				 }
				 else
				 {
					 System.out.println("REM :  "+last_item);
					 header.setVisibility(View.GONE);
				 }
				 	 // The next call recomputes last_item from position - 1, so rows come out
				 	 // right whatever order the list draws them in.
				 	 last_item = objects.get(position).substring(0, 1);
			}
			catch(Exception e)
			{}
			return(row);
		}
		
		@Override
		public int getPositionForSection(int section)
		{
			// Tries the requested section first, then each earlier one, and returns the first item
			// that matches. For example, if no name starts with the letter at section 3, it
			// searches sections 2 and 1, then the digit case at 0. Returns 0 when nothing matches.
			for(int i = section; i >= 0; i--)
			{
				for(int j = 0; j < getCount(); j++) 
				{
					// section 0 collects the entries starting with a digit
					if(i == 0) 
					{
						for(int k = 0; k <= 9; k++) 
						{
							if(StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
							{
								return j;
							}
						}
					} else 
					{
						// Compares the item's first character with the section's letter from
						// bSections using StringMatcher.match.
						if(StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(bSections.charAt(i))))
						{
							return j;
						}
					}
				}
			}
			return 0;
		}
		@Override
		public int getSectionForPosition(int position)
		{
			// Reports section 0 for every position.
			return 0;
		}
		@Override
		public Object[] getSections()
		{
			// One single-letter string per character of bSections in the same order, so section i
			// is the letter bSections.charAt(i).
			String[] sections = new String[bSections.length()];
			for(int i = 0; i < bSections.length(); i++)
				sections[i] = String.valueOf(bSections.charAt(i));
			return sections;
		
	}
	}
	/**
	 * Starts as the no-op sCallbacks, so a refresh requested before onAttach does nothing.
	 */
	private Callbacks mCallbacks=sCallbacks;
    public static interface Callbacks
    { public void refreshContacts();
	 }
 
	 private static Callbacks sCallbacks = new Callbacks()
	 {
		@Override
		public void refreshContacts() {
			
		}

	 };
	
	@Override
	 public void onAttach(Activity activity) 
	 {
	        super.onAttach(activity);
	      
	        // The host activity has to implement Callbacks; otherwise attaching throws
	        // IllegalStateException.
	        if (!(activity instanceof Callbacks))
	        {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	
	        mCallbacks = (Callbacks) activity;
	 }
	
	 @Override
	 public void onDetach() 
	 {
	        super.onDetach();

	        // Reset the active callbacks interface to the dummy implementation.
	        mCallbacks = sCallbacks;
	 }
	 /**
	  * Replaces the callback directly; a later onAttach or onDetach overwrites it again.
	  */
	 public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}


	/**
	 * Set only by the constructor; onCreateView builds the names from it and the unblock dialog
	 * indexes it by list position.
	 */
	ArrayList<ContactDataEntity> blockedContacts;
}
