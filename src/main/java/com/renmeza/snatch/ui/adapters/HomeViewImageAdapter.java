/*
 * Grid adapter that shows each map entry as a square cell one third of the screen wide. Picasso
 * loads the image from the entry's "url" value, and the "msg" value becomes the caption. The
 * screen width is read once, when the adapter is built. Every getView call inflates a new cell.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeza.snatch.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class HomeViewImageAdapter extends BaseAdapter{

	Bitmap bitmap;
	private Context context;
	private List<HashMap<String, String>> data;
	Activity activity;
	int width;

	public HomeViewImageAdapter(Context context,
			List<HashMap<String, String>> data, Activity activity) {
		this.context = context;
		this.data = data;
		this.activity = activity;
		// Width is taken from the activity's default display; for example, a 1080 px wide screen
		// gives 360 by 360 cells in getView.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The passed-in convertView is not reused, so each cell is inflated anew.
		View convertview = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertview = inflater.inflate(R.layout.filter_item, parent, false);
		RelativeLayout relativeLayout = (RelativeLayout) convertview.findViewById(R.id.imageContainer);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width/3, width/3));

		ImageView filterImage = (ImageView) convertview
				.findViewById(R.id.filterImage);
		TextView msg = (TextView) convertview.findViewById(R.id.message);
		// INVISIBLE rather than GONE hides the caption while keeping its space, so cells with and
		// without text keep the same layout.
		if(data.get(position).get("msg").equals("null") || data.get(position).get("msg").equals("")){
			msg.setVisibility(View.INVISIBLE);
		}
		else{
		msg.setText(data.get(position).get("msg"));
		}
		// fit() scales the image to the ImageView's measured size, so Picasso waits until the view
		// has been laid out before decoding.
		Picasso.with(context).load(data.get(position).get("url")).fit().into(filterImage);
		return convertview;
	}

}
