/*
 * Builds an alert list from items, titled with title, and on a tap writes the chosen entry onto
 * the given button as its text.
 */
package com.renmeza.snatch.ui.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import java.util.ArrayList;

/**
 * List picker whose chosen entry becomes the text of the given button.
 */
public class SelectDialog extends DialogFragment {

	/**
	 * The list is read both when the dialog is built and when an entry is tapped, so its order
	 * must stay the same in between.
	 */
	ArrayList<String> items;
	Button button;
	String title;

	public SelectDialog(ArrayList<String> items, Button button, String title) {
		this.items = items;
		this.button = button;
		this.title = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The array keeps the list's order, so the index which passed to onClick points at the
		// same entry in items.
		builder.setTitle(title).setItems(items.toArray(new String[items.size()]),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No dismiss call is needed, because an alert built with setItems closes
						// itself after a tap.
						button.setText(items.get(which));
					}
				});
		return builder.create();
	}
}
