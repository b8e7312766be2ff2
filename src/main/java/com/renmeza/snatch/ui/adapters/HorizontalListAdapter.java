/*
 * Filter picker strip with 18 fixed entries, each shown with its name and a thumbnail. The
 * thumbnail is made by drawing the filter drawable over the source bitmap. overlay composes the
 * two images, encodes them as JPEG at quality 100, writes them to the external cache directory,
 * and stores that file in the static f. Tapping a cell puts its composite into main and sets
 * picked. Before any tap, binding position 0 puts the NORMAL composite into main.
 */
package com.renmeza.snatch.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeza.snatch.R;
import com.renmeza.snatch.entities.FilterItem;
import com.renmeza.snatch.ui.imagemanager.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HorizontalListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FilterItem> data;
	Activity activity;
	/**
	 * Static and reassigned by every overlay call, so it names whichever composite was written
	 * last, whether from binding a cell or from a tap.
	 */
	public static File f;
	ImageView main;
	/**
	 * Set once the user taps a filter; the NORMAL result is not put into main over it again.
	 */
	boolean picked = false;


	public HorizontalListAdapter(Context context, Bitmap bitmap,
			Activity activity, ImageView main) {
		this.context = context;
		data = new ArrayList<FilterItem>();
		// List order fixes the positions. Position 0, NORMAL, is also put into main when it is
		// bound before a filter is picked.
		data.add(new FilterItem(R.drawable.normal, "NORMAL"));
		data.add(new FilterItem(R.drawable.amaro_filters, "AMARO"));
		data.add(new FilterItem(R.drawable.bnw_filters, "BNW"));
		data.add(new FilterItem(R.drawable.brannan_filters, "BRANNAN"));
		data.add(new FilterItem(R.drawable.earlybird_filters, "EARLYBIRD"));
		data.add(new FilterItem(R.drawable.hefe_filters, "HEFE"));
		data.add(new FilterItem(R.drawable.hudson_filters, "HUDSON"));
		data.add(new FilterItem(R.drawable.kelvin_filters, "KELVIN"));
		data.add(new FilterItem(R.drawable.lo_fi_filters, "LO-FI"));
		data.add(new FilterItem(R.drawable.mayfire_filters, "MAYFIRE"));
		data.add(new FilterItem(R.drawable.rise_filters, "RISE"));
		data.add(new FilterItem(R.drawable.sepia_filters, "SEPIA"));
		data.add(new FilterItem(R.drawable.sierra_filters, "SIERRA"));
		data.add(new FilterItem(R.drawable.t1977_filters, "1977"));
		data.add(new FilterItem(R.drawable.toaster_filters, "TOASTER"));
		data.add(new FilterItem(R.drawable.valencia_filters, "VALENCIA"));
		data.add(new FilterItem(R.drawable.walden_filters, "WALDEN"));
		data.add(new FilterItem(R.drawable.x_pro_flters, "X-PRO"));
		this.image = bitmap;
		this.activity = activity;
		// ImageManager is set up with the application object before any cell is bound.
		ImageManager.init(activity.getApplication());
		this.main = main;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public FilterItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertview = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertview = inflater.inflate(R.layout.filter_item, parent, false);
		ImageView filterImage = (ImageView) convertview
				.findViewById(R.id.filterImage);
		TextView filterName = (TextView) convertview
				.findViewById(R.id.filterName);
		// The typeface is created from assets again on each getView call.
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
		filterName.setTypeface(myTypeface);
		TextView msg = (TextView) convertview
				.findViewById(R.id.message);
		// The caption view from the shared filter_item layout is hidden here; only the filter name
		// is shown.
		msg.setVisibility(View.GONE);
		filterName.setText(data.get(position).getName());
		// If decoding or composing throws, the cell keeps its name but has no image and no click
		// listener.
		try {

			// The drawable is decoded on every call and kept for the click handler.
			final Bitmap filterBitmap = BitmapFactory.decodeResource(
					activity.getResources(), data.get(position).getResourceId());
			// Thumbnails are written as "snatch_" plus the name, for example "snatch_AMARO.jpg".
			filterImage.setImageBitmap(overlay(image, filterBitmap, "snatch_"
					+ data.get(position).getName()));
			// Position 0 can be bound more than once, so main may be replaced several times before
			// the first tap.
			if (position == 0 && !picked) {
				main.setImageBitmap(overlay(image, filterBitmap,
						"snatch_" + data.get(position).getName()));
				
			}
			convertview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap writes under the bare name, for example "AMARO.jpg", a different
					// file from the thumbnail's "snatch_AMARO.jpg". If overlay throws, picked
					// stays unchanged, because it is set only after setImageBitmap.
					try {
						main.setImageBitmap(overlay(image, filterBitmap, data
								.get(position).getName()));
						picked = true;
					} catch (Exception ex) {
					}
				}

			});

		} catch (Exception ex) {
		}
		return convertview;
	}

	/**
	 * Source bitmap from the constructor; every composite takes its size and pixel config from it.
	 */
	Bitmap image;

	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, String name) {
		// The output matches image, not bmp1, and both bitmaps are drawn unscaled at the top left.
		// For example, a 1000 by 800 source with a 200 by 200 drawable has only its top-left 200
		// by 200 area covered.
		Bitmap bmOverlay = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), image.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so any transparency in the composite is lost in the file,
		// though not in the returned bitmap.
		bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, blob);
		byte[] bitmapdata = blob.toByteArray();
		try {
			blob.close();
		} catch (IOException e) {
		}
		// An existing file with the same name is deleted and recreated, so each call replaces the
		// previous composite for that name.
		f = new File(context.getExternalCacheDir(), name + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			f.createNewFile();
		} catch (Exception ex) {
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
		}

		// If the stream cannot be opened or written, the file may be empty or missing, but the
		// composed bitmap is still returned.
		if (fos != null) {
			try {
				fos.write(bitmapdata);
			} catch (IOException e) {
			}
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
		return bmOverlay;
	}
}
