/*
 * Feeds a list of leaderboard rows from two parallel string lists, names and points, that share
 * one index per row. getCount follows the names list, so the points list must hold at least as
 * many entries. getView inflates a fresh row on each call, fills in the name, points and rank, and
 * tints the row whose name is "YOU" in any letter case.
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

import java.util.List;

public class LeaderboardListAdapter extends BaseAdapter{
	private Context context;
	private List<String> name;
	private List<String> points;
	Activity activity;
	/**
	 * Note the argument order: points come before names, while names drive the row count.
	 */
	public LeaderboardListAdapter(Context context, List<String> points, Activity activity, List<String> names) {
		this.context = context;
		this.name = names;
		this.points = points;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null names list gives an empty list rather than an exception.
		return (name == null ? 0 : name.size());
	}
	@Override
	public String getItem(int position) {
		return name.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.leaderboard_listview_item,
                parent, false);
		// Both typefaces are loaded from the app assets on every getView call.
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
		Typeface myBoldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI_bold.ttf");
		TextView txtName = (TextView) view.findViewById(R.id.name);
		TextView txtPoints = (TextView) view.findViewById(R.id.points);
		TextView txtPosision = (TextView) view.findViewById(R.id.posision);
		TextView total = (TextView) view.findViewById(R.id.total);
		txtName.setTypeface(myBoldTypeface);
		txtPoints.setTypeface(myBoldTypeface);
		txtPosision.setTypeface(myBoldTypeface);
		total.setTypeface(myTypeface);
		txtName.setText(name.get(position));
		txtPoints.setText(points.get(position));
		// The rank is one-based: the row at position 0 shows 1 and position 4 shows 5.
		txtPosision.setText(String.valueOf(position + 1));
		// Highlight the current user's row
		if(name.get(position).equalsIgnoreCase("YOU")) {
			view.setBackgroundColor(activity.getResources().getColor(R.color.list_highlight));
		}
		return view;
	}
}
