/*
 * Builds the settings list from a list of labels and picks each row's trailing widget by its
 * index. Rows 0 to 3 show a dropdown arrow and row 4 shows a toggle button. Rows after 4 show a
 * swatch of the font colour saved under the "fontColor" preference, which defaults to Black. Row
 * views are recycled through convertView.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renmeza.snatch.R;
import com.renmeza.snatch.utils.CommonUtils;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<String> names;
	public SettingsListAdapter(ArrayList<String> names, Activity activity) {
		this.activity = activity;
		this.names = names;
	}
	@Override
	public int getCount() {
		return names.size();
	}
	@Override
	public Object getItem(int position) {
		return names.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.settings_listview_item, parent, false);
		}
		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		// Both widgets are hidden first because a recycled row may still show the previous row's
		// arrow or toggle; the branches below then reveal only the one this index needs.
		arrow.setVisibility(View.GONE);
		ToggleButton tb = (ToggleButton) convertView.findViewById(R.id.toggleButton);
		tb.setVisibility(View.GONE);
		if(position != 4) {
			arrow.setVisibility(View.VISIBLE);
			if (position < 4) {
				arrow.setBackgroundResource(R.drawable.dropdown_icon);
			} else {
				// Show the currently selected font colour
				String color = CommonUtils.getFromSharedPreference("fontColor", "Black", activity);
				// For example, row 5 with "Blue" stored gets the blue swatch, while a stored value
				// that matches none of these five names sets no background.
				if (color.equalsIgnoreCase("Black")) {
					arrow.setBackgroundResource(R.drawable.black_font);
				} else if (color.equalsIgnoreCase("Orenge")) {
					arrow.setBackgroundResource(R.drawable.orenge_font);
				} else if (color.equalsIgnoreCase("Blue")) {
					arrow.setBackgroundResource(R.drawable.blue_font);
				} else if (color.equalsIgnoreCase("Gray")) {
					arrow.setBackgroundResource(R.drawable.gray_font);
				} else if (color.equalsIgnoreCase("White")) {
					arrow.setBackgroundResource(R.drawable.white_font);
				}
			}
		} else if(position == 4) {
			tb.setVisibility(View.VISIBLE);
		}
		TextView name = (TextView)convertView.findViewById(R.id.settings_item_name);
		name.setText(String.valueOf(names.get(position)));
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
		name.setTypeface(myTypeface);
		return convertView;
	}
}
