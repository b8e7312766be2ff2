/*
 * Reads the saved font colour, preselects the entry that matches it, and on a tap saves the new
 * choice, redraws the given settings list and closes.
 */
package com.renmeza.snatch.ui.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renmeza.snatch.ui.adapters.SettingsListAdapter;
import com.renmeza.snatch.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Font colour picker. The chosen name (for example "Orenge") is stored as preference fontColor,
 * and the settings list is redrawn to show it.
 */
public class SingleSelectDialog extends DialogFragment {

	ArrayList<String> items;
	SettingsListAdapter adapter;

	public SingleSelectDialog(ArrayList<String> items, SettingsListAdapter adapter) {
		this.items = items;
		this.adapter = adapter;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no saved preference the colour is taken as "Black".
		String color = CommonUtils.getFromSharedPreference("fontColor", "Black", getActivity());
		// The index stays -1 when no entry matches the saved colour, and then no entry is
		// preselected.
		int checked = -1;
		for (int i = 0; i < items.size(); i++) {
			// The comparison ignores case, so a saved "gray" still selects "Gray"; with duplicate
			// entries, the last match wins.
			if (items.get(i).equalsIgnoreCase(color))
				checked = i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Font Color").setSingleChoiceItems(
				items.toArray(new String[items.size()]), checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value is saved before the adapter is told to redraw, so its rows
						// read the new colour.
						CommonUtils.saveInSharedPreference("fontColor", items.get(which), getActivity());
						adapter.notifyDataSetChanged();
						// A single-choice list does not close on a tap, so the dialog is dismissed
						// here.
						dialog.dismiss();
					}
				});
		return builder.create();
	}
}
