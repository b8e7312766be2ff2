/*
 * Shows the contacts passed to the constructor in an indexable list, with a letter header above
 * each run of names and a mark on contacts registered on the server. A tap hands that contact to
 * the host's navigateContactDetailView. A long press asks for confirmation, then blocks the number
 * through DataManager and asks the host to refreshContacts. The names list is built in the same
 * order as activeContacts, so a row position indexes activeContacts directly. The fast-scroll
 * index comes from the mSections string, one section per character.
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

/**
 * Page 0 of the contacts tab: the phone's contacts and the registered users among them, the
 * latter marked. Twin of BlockedContactsFragment; here a long press blocks.
 */
public class AllContactsFragment extends Fragment
{
	IndexableListView lv;
	/**
	 * One character per section; getSections splits it into one-letter strings, and
	 * getPositionForSection indexes into it.
	 */
	String mSections = "";
	/**
	 * Shared by every getView call and reset at the start of each, so its value only matters
	 * within one call.
	 */
	String last_item = "";
	
	/**
	 * The list and the sections string are kept as given and read later by the row views and the
	 * click handlers.
	 */
	public AllContactsFragment(ArrayList<ContactDataEntity> activeContacts, String sections)
	{
		this.activeContacts = activeContacts;
		this.mSections = sections;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		
		View view = layoutinflater.inflate(R.layout.all_contacts, null);

		// Same order as activeContacts, so row p shows activeContacts.get(p).
		ArrayList<String> contactNames = new ArrayList<String>();
		lv = (IndexableListView) view.findViewById(R.id.listview);
		for(ContactDataEntity contact : activeContacts) 
		{
			contactNames.add(contact.getName());
		}
		ContentAdapter ca = new ContentAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, contactNames);

		lv.setAdapter(ca);
		// Fast scrolling draws its index from the SectionIndexer in ContentAdapter.
		lv.setFastScrollEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The row position is used as the index into activeContacts.
				mCallbacks.navigateContactDetailView(activeContacts.get(position));
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) 
			{

				AlertDialog.Builder	builder = new AlertDialog.Builder(getActivity());
				// Not cancelable, so the dialog can only be left through Yes or No, not the back
				// button.
				builder.setMessage("Are you sure you want to Block this Contact?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id)
				           {
				        	   ArrayList<String> contacts = new ArrayList<String>();
				  			   // Only the pressed contact's number is blocked, wrapped in a
				  			   // one-element list.
				  			   contacts.add(activeContacts.get(position).getNumber());
				  			   // The block runs before refreshContacts, so the host reloads
				  			   // after the change.
				  			   DataManager.getInstance(getActivity().getApplicationContext()).blockContact(contacts,getActivity());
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
				// Consumed, so the press does not also open the contact.
				return true;
			}
			
			
		});

		return view;
		
	}
	
	private class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer 
	{
		List<String> objects;
        View row;
        
		public ContentAdapter(Context context, int textViewResourceId,	List<String> objects) 
		{
			super(context, textViewResourceId, objects);
			this.objects = objects;
		}
		/**
		 * Inflates a new row on every call instead of reusing convertView, then fills in the name,
		 * the server mark and the header. The header shows when this name's first character
		 * differs, ignoring case, from the first character of the name above. For example, with
		 * "Adam", "alex", "Ben", row 1 compares 'a' with 'A' and hides its header, while row 2
		 * compares 'B' with 'a' and shows "B". Row 0 compares against "", so it always shows a
		 * header. If anything throws after inflation, the catch ignores it and the partly filled
		 * row is returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try
			{
				 row = getActivity().getLayoutInflater().inflate(R.layout.adapter_header, parent, false);
				 TextView header = (TextView)row.findViewById(R.id.header);
				 TextView label=(TextView)row.findViewById(R.id.name);
				 ImageView	snatchUser = (ImageView)row.findViewById(R.id.server_contact);     
				
				 // last_item is the first letter of the row above, so headers follow list order.
				 last_item = position == 0 ? "" : objects.get(position - 1).substring(0, 1);
				 header.setText(last_item);
				
				 label.setText(objects.get(position));
				 label.setPadding(4,4,1,4);
				 Typeface myBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Segoe_UI_bold.ttf");
				 label.setTypeface(myBoldTypeface);
				 label.setTextColor(Color.BLACK);

				 // The mark shows the contacts registered on the server.
				 if(activeContacts.get(position).isServerContact())
				 {
					 snatchUser.setVisibility(View.VISIBLE);
				 }
				 else
				 {
					 snatchUser.setVisibility(View.GONE);
				 }

				 if(!objects.get(position).substring(0, 1).equalsIgnoreCase(last_item))
				 {
					 header.setVisibility(View.VISIBLE);
					 header.setPadding(4,1,1,1);
					 // A row that starts a new letter is also set disabled.
					 row.setEnabled(false);
					 header.setTextColor(Color.BLACK);
					 header.setBackgroundColor(Color.GRAY);
				
					 header.setText(objects.get(position).substring(0, 1));
				 }
				 else
				 {
					 header.setVisibility(View.GONE);
				 }
				 	 // Records this row's letter; the next call works it out again from objects.
				 	 last_item = objects.get(position).substring(0, 1);
			}
			catch(Exception e)
			{}
			return(row);
		}
		
		/**
		 * Returns the first position whose first character matches the section's character through
		 * StringMatcher.match. When nothing matches, it tries each earlier section in turn, and
		 * returns 0 if none matches. For example, with mSections "#AB" and no names starting with
		 * B, section 2 falls back to section 1 and returns the first A name. Section 0 matches the
		 * digits 0 to 9 instead of its own character.
		 */
		@Override
		public int getPositionForSection(int section)
		{
			// Same walk as BlockedContactsFragment, over the sections handed in by Contacts.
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
						if(StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(mSections.charAt(i))))
						{
							return j;
						}
					}
				}
			}
			return 0;
		}
		/**
		 * Always 0, whatever the position.
		 */
		@Override
		public int getSectionForPosition(int position)
		{
			return 0;
		}
		/**
		 * Splits mSections into one string per character, in order.
		 */
		@Override
		public Object[] getSections()
		{
			String[] sections = new String[mSections.length()];
			for(int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	private Callbacks mCallbacks=sCallbacks;
    public static interface Callbacks
    {
    	public void navigateContactDetailView(ContactDataEntity contactDataEntity);
    	public void refreshContacts();
	}
 
	 /**
	  * No-op implementation used while detached, so clicks and refreshes then do nothing.
	  */
	 private static Callbacks sCallbacks = new Callbacks()
	 {
		@Override
		public void navigateContactDetailView(ContactDataEntity contactDataEntity) {
			
		}

		@Override
		public void refreshContacts() {
			
		}

	 };
	
	/**
	 * Rejects any host that does not implement Callbacks.
	 */
	@Override
	 public void onAttach(Activity activity) 
	 {
	        super.onAttach(activity);
	      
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
	 * The list that the row clicks, the block action and getView all index by position.
	 */
	ArrayList<ContactDataEntity> activeContacts;
}
