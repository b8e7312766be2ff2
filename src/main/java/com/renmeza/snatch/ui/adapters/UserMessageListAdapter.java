/*
 * Renders one row per user message, inflating a new row on each call and loading the user's
 * picture and the action picture through Picasso, fitted to their image views. The message text
 * and the user name are set directly. The created-at text is parsed and shown as the time passed
 * relative to now.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeza.snatch.R;
import com.renmeza.snatch.entities.UserMessage;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserMessageListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<UserMessage> userMessages;
	public UserMessageListAdapter(ArrayList<UserMessage> userMessages, Activity activity) {
		this.activity = activity;
		this.userMessages = userMessages;
	}
	@Override
	public int getCount() {
		return userMessages.size();
	}
	@Override
	public Object getItem(int position) {
		return userMessages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the row root's layout parameters from XML are not
		// resolved against the list.
		View view = activity.getLayoutInflater().inflate(R.layout.notifications_listview_item, null);
		ImageView userImage = (ImageView)view.findViewById(R.id.userImage);
		ImageView snatchImage = (ImageView)view.findViewById(R.id.snatchImage);
		Picasso.with(activity.getApplicationContext()).load(userMessages.get(position).getUser_image()).fit().into(userImage);
		Picasso.with(activity.getApplicationContext()).load(userMessages.get(position).getAction_image()).fit().into(snatchImage);
		TextView message = (TextView)view.findViewById(R.id.message);
		TextView user = (TextView)view.findViewById(R.id.user);
		TextView time = (TextView)view.findViewById(R.id.time);
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
		message.setTypeface(myTypeface);
		user.setTypeface(myTypeface);
		time.setTypeface(myTypeface);
		message.setText(userMessages.get(position).getMessage());
		user.setText(userMessages.get(position).getUser());
		// Show the creation time relative to now
		String timeString = userMessages.get(position).getCreated_at();
		// The pattern carries no zone, so the parsed instant uses the device's default time zone;
		// parse also ignores any text after the seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = null;
		// A time in any other form is shown as it came.
		try { date = df.parse(timeString); } catch (ParseException e) { time.setText(timeString); return view; }
		long epoch = date.getTime();
		// SECOND_IN_MILLIS as the minimum resolution lets very recent messages show seconds, while
		// a message 90 seconds old reads as one minute ago.
		String timePassedString = (String) DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
		time.setText(timePassedString);
		return view;
	}
}
