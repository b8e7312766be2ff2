/*
 * Lists notification entries and inflates a fresh row on each getView call. Each row's name and
 * date views get the asset font, and the date is filled from the notification's created-at text. A
 * null list yields an empty list.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmeza.snatch.R;
import com.renmeza.snatch.entities.Notification;

import java.util.List;

public class SnatchNotificationsListAdapter extends BaseAdapter{
	private Context context;
	private List<Notification> notes;
	Activity activity;
	public SnatchNotificationsListAdapter(Context context, Activity activity, List<Notification> notes) {
		this.context = context;
		this.notes = notes;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return (notes == null ? 0 : notes.size());
	}
	@Override
	public Notification getItem(int position) {
		return notes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.scrum_notificatins_listview_item,
                parent, false);
		TextView txtName = (TextView) view.findViewById(R.id.name);
		TextView txtDate = (TextView) view.findViewById(R.id.date);
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
		txtName.setTypeface(myTypeface);
		txtDate.setTypeface(myTypeface);
		// Show only the date part of the timestamp
		try {
			// Only the text before the first "T" is kept: a value of the form dateTtime shows the
			// date part, and a value without "T" is shown whole. A null value throws inside the
			// try and leaves the date view as inflated.
			txtDate.setText(notes.get(position).getSnatch_details_created_at().split("T")[0]);
		} catch (Exception e) {}
		return view;
	}
}
