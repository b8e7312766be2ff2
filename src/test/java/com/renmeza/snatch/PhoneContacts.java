/*
 * Answers contact queries from the static entries list. A query on the Phone content URI returns
 * the number of the entry whose index is the first selection argument, and any other query lists
 * every entry with its index as _ID and HAS_PHONE_NUMBER "1". Writes change nothing and report no
 * rows.
 */
package com.renmeza.snatch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts provider for the tests: each entry a name and one number. */
public class PhoneContacts extends ContentProvider {

	/**
	 * Each array is {name, number}, and its list index serves as the contact id; the list is
	 * static, so it is shared by every instance.
	 */
	static final List<String[]> entries = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// startsWith also matches paths below CONTENT_URI; args[0] must be an _ID handed out
		// below, so "1" gives entries.get(1)[1], and a non-numeric or out-of-range id throws.
		if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			phones.addRow(new Object[] { entries.get(Integer.parseInt(args[0]))[1] });
			return phones;
		}
		MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
		for (int i = 0; i < entries.size(); i++) {
			contacts.addRow(new Object[] { String.valueOf(i), entries.get(i)[0], "1" });
		}
		return contacts;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
