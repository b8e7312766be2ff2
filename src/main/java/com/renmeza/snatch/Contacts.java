/*
 * Shows the phone's contacts in a two-page pager, "All Contacts" and "Blocked Contacts", with two
 * equal-width tab buttons above it. onCreateView shows a spinner and starts a background task.
 * That task reads every visible contact with a phone number, rewrites each number into a
 * 00-prefixed international form using the stored country code, and passes the result to
 * DataManager.sendContactList, whose returned map feeds the pager adapter. onAttach must run
 * first, because it stores the activity that getContacts reads and requires that activity to
 * implement Callbacks. onDetach swaps in a callback that does nothing.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.ui.adapters.ContactsViewPagerAdapter;
import com.renmeza.snatch.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Contacts extends Fragment{
	ListView listview;
	TextView allContacts,blockedContacts;
    /**
     * Callbacks that do nothing, used before attach and after detach, so calls through mCallbacks
     * never need a null check.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void setActionBarToContacts() {
        }

    };
    /**
     * When true, onCreateView shows the host's action bar and asks the host to set it up for
     * contacts; the no-argument constructor keeps it true.
     */
    boolean actionBar = true ;
    private Callbacks mCallbacks = sCallbacks;

    private ViewPager viewPager;

    ContactsViewPagerAdapter contactsViewPagerAdapter ;

    /**
     * Map returned by sendContactList; it is written on the background thread and read in
     * onPostExecute on the main thread.
     */
    HashMap<String, ArrayList<ContactDataEntity>> contacts;


    /**
     * Both lists are rebuilt by getContacts: nameList gets a name for every phone row reached,
     * while numberList gets only the rows whose number was rewritten, so the two can differ in
     * length.
     */
    ArrayList<String> nameList,numberList ;

    ArrayList<ContactDataEntity> contactsList ;

    // The activity getContacts reads from, which stays set if the tab is left while they load.
    Activity activity;

    /**
     * Empty constructor as per the Fragment documentation
     */
    public Contacts() {actionBar = true;}

    /**
     * Passing false leaves the action bar as it is and skips the setActionBarToContacts callback.
     */
    public Contacts(boolean actionBar) {
         this.actionBar = actionBar;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.message, null);

        // The spinner stays visible until the task's onPostExecute hides it.
        pw = (ProgressBar)view.findViewById(R.id.progressBar);
        pw.setVisibility(View.VISIBLE);

        if (actionBar) {
			getActivity().getActionBar().show();
			mCallbacks.setActionBarToContacts();
		}
		
		blockedContacts = (TextView)view.findViewById(R.id.tab_blocked);
        allContacts = (TextView)view.findViewById(R.id.tab_all);

       // Each tab is given half the screen width; for example, a 1080-pixel display gives each tab
       // 540. Both tabs share one LayoutParams object.
       DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;

		ViewGroup.LayoutParams params = blockedContacts.getLayoutParams();
		params.width = width/2;

		blockedContacts.setLayoutParams(params);
		allContacts.setLayoutParams(params);
		blockedContacts.setBackgroundResource(R.drawable.contact_tab_button_bg);
		allContacts.setBackgroundResource(R.drawable.contact_tab_button_bg);
		blockedContacts.setText("Blocked Contacts");
		blockedContacts.setTextColor(getActivity().getResources().getColor(R.color.white));
		allContacts.setText("All Contacts");
        allContacts.setTextColor(getActivity().getResources().getColor(R.color.white));
		// The task starts before viewPager is assigned below; onPostExecute is posted to the main
		// thread and so runs only after onCreateView returns and viewPager is set.
		new getContactsToUser().execute("");

        viewPager = (ViewPager) view.findViewById(R.id.my_home_container);
        viewPager.setClipToPadding(false);

        // Tab clicks jump to a page without animation: "all" is page 0 and "blocked" is page 1.
        allContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allContacts.setSelected(true);
                blockedContacts.setSelected(false);
                viewPager.setCurrentItem(0,false);
            }
        });

        blockedContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allContacts.setSelected(false);
                blockedContacts.setSelected(true);
                viewPager.setCurrentItem(1, false);
            }
        });




        return view;
    }
    ProgressBar pw ;
    /**
     * Section initials built by getContacts; for example, names Amy, Ann and Bob give "AB".
     */
    String mSections ="";
    /**
     * doInBackground runs getContacts off the main thread; its "Executed" result is ignored by
     * onPostExecute.
     */
    private class getContactsToUser extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            contacts =   getContacts();
            return "Executed";
        }

        protected void onPostExecute(String result) {

            pw.setVisibility(View.INVISIBLE);

            // Uses the child fragment manager because the pager's pages are nested inside this
            // fragment.
            contactsViewPagerAdapter = new ContactsViewPagerAdapter(getChildFragmentManager(),contacts,mSections);
            viewPager.setAdapter(contactsViewPagerAdapter);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Keeps the tab highlight in step while swiping; positions other than 0 and 1
                    // leave the highlight unchanged.
                    switch (position) {
                        case 0://we're at 0, so select tab 0
                            allContacts.setSelected(true);
                            blockedContacts.setSelected(false);
                            break;
                        case 1://we're at 1, so select tab 1
                            allContacts.setSelected(false);
                            blockedContacts.setSelected(true);
                            break;
                    }
                }

                @Override
                public void onPageSelected(int page) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


        }
    }

	/**
	 * Runs on the background thread and reads activity, so onAttach must have run first. Every
	 * call resets mSections and all three lists.
	 */
	public HashMap<String, ArrayList<ContactDataEntity>> getContacts() {

        TelephonyManager phoneMgr=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode="";
        // Stored country code, defaulting to "0", forced to start with "00": "+44" becomes "0044",
        // "44" becomes "0044", and the default "0" becomes "000".
        countryCode =  CommonUtils.getFromSharedPreference("international_code", "0", activity);

        if(!countryCode.startsWith("00"))
        {
            countryCode = "00"+countryCode.replace("+","");
        }

        ContentResolver cr = activity.getContentResolver();
        String phoneNumber = "";
        
        mSections="";
        String last_Letter="";
        contactsList = new ArrayList<ContactDataEntity>();
        nameList = new ArrayList<String>() ;
        numberList = new ArrayList<String>() ;
        // Sorting by display name groups names by first letter, so mSections gains each letter
        // once for each run of names that start with it.
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'";
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, selection, null, sortOrder);
        // With no rows the loop is skipped, and the cursor is still closed below.
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));

                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // Only contacts flagged as having a phone number get a second query for their
                // phone rows, matched by contact id.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // One ContactDataEntity is made per phone row, so a contact with two numbers
                    // is listed twice.
                    while (pCur.moveToNext()) {

                        phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        ContactDataEntity contact = new ContactDataEntity();
                        contact.setName(name);

                        // A new initial is appended only when it differs from the last one
                        // recorded at the end of a successful row.
                        if( !last_Letter.equals(name.substring(0,1).toUpperCase())){
                            mSections = mSections.concat(name.substring(0,1).toUpperCase());
                        }

                        nameList.add(name) ;

                        // Rewrites numbers with spaces removed: "00 44 20" becomes "004420"; "020
                        // 79" becomes countryCode plus "2079"; "+44 20" becomes "004420"; "79 46"
                        // becomes countryCode plus "7946". A one-character number makes
                        // substring(0,2) throw, and the catch then drops that row from
                        // contactsList, although its name is already in nameList.
                        try{
                            // An empty number skips rewriting, but the contact is still added
                            // below without setNumber being called.
                            if(phoneNumber.equals(null) || phoneNumber.equals("")) {
                                // no number to normalise
                             }

                            else if(phoneNumber.substring(0,2).equals("00")) {

                                numberList.add(phoneNumber.replaceAll(" ","")) ;
                                contact.setNumber(phoneNumber.replaceAll(" ","")) ;
                            }
                            else    if(phoneNumber.substring(0,1).equals("0")) {

                                numberList.add(countryCode+phoneNumber.substring(1,phoneNumber.length()).replace(" ","")) ;
                                contact.setNumber(countryCode+phoneNumber.substring(1,phoneNumber.length()).replace(" ","")) ;
                            }
                            else if(phoneNumber.substring(0,1).equals("+")) {

                                numberList.add(phoneNumber.replace("+","00").replace(" ","")) ;
                                contact.setNumber(phoneNumber.replace("+","00").replace(" ","")) ;
                            }

                            else {
                                numberList.add(countryCode+phoneNumber.replaceAll(" ","")) ;
                                contact.setNumber(countryCode + phoneNumber.replaceAll(" ", "")) ;

                            }
                            // Every device contact starts out as not blocked and not a server
                            // contact.
                            contact.setBlocked(false);
                            contact.setServerContact(false);
                            contactsList.add(contact) ;

                            last_Letter = name.substring(0,1).toUpperCase();

                        }catch(Exception e){

                        }

                    }

                    pCur.close();
                }
            }
        }
        cur.close();

        // The rewritten numbers and the entities go to DataManager, whose returned map becomes
        // contacts.
        return DataManager.getInstance(activity).sendContactList(numberList, activity,contactsList);

    }


    /**
     * Throws if the host does not implement Callbacks, so a wrong host fails as soon as it
     * attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
        this.activity = activity;


    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }

    /**
     * Lets a caller replace the callbacks; the next onAttach or onDetach overwrites them.
     */
    public void setmCallbacks(Callbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    /**
     * Implemented by the host activity, which sets up the action bar for this screen.
     */
    public interface Callbacks {
        public void setActionBarToContacts();
    }
}
