/*
 * Shows a strip of eighteen photo filters and drives a main preview image from them. Each card's
 * preview is made by laying the filter drawable at partial opacity over one shared base bitmap.
 * The constructor stores the base file, bitmap and main image view in static fields, so every
 * instance reads the most recently constructed values. Until the user taps a filter, creating
 * holders and binding position 0 keep the main preview on the NORMAL overlay. A tap draws the
 * chosen filter into the main preview, saves it through overlay to the shared image file and sets
 * picked, which stops the NORMAL reset.
 */
package com.renmeza.snatch.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{

	private Context context;
	private ArrayList<FilterItem> data;
	/**
	 * These fields are static, so all instances share them and the constructor overwrites them.
	 */
	public static File imageFile;
	public static Bitmap bitmap;
	public static ImageView main;
	Activity activity; 
	// Set once the user taps a filter; the NORMAL preview is not drawn over it again.
	boolean picked = false;

	public RecyclerAdapter(Context context, File image, Activity activity, ImageView main, Bitmap bitmap){
		this.context = context;
		data = new ArrayList<FilterItem>();
		// The order of this list fixes the adapter positions; index 0 must stay the NORMAL entry
		// because the preview reset code always reads data.get(0).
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
		imageFile = image;
		RecyclerAdapter.bitmap = bitmap;
		this.activity = activity;
		ImageManager.init(activity.getApplication());
		RecyclerAdapter.main = main;
	}

	@Override
	public int getItemCount() {
		return (data == null ? 0 : data.size());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Bitmap dst1 = null;
		// Holders are reused, so the message view is hidden again on each bind.
		holder.message.setVisibility(View.GONE);
		holder.filterName.setText(data.get(position).getName());
		// The first item also sets the main preview, until a filter is picked
		if(position==0 && !picked) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferQualityOverSpeed = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inScaled = true;
				Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), data.get(0).getResourceId(), options);
				// This call passes the bare name without the "snatch_" prefix, so overlay also
				// writes the result to imageFile.
				dst1 = overlay(RecyclerAdapter.bitmap, bitmap1, data.get(0).getName(), RecyclerAdapter.bitmap.getWidth(),RecyclerAdapter.bitmap.getHeight());
				RecyclerAdapter.main.setImageBitmap(dst1);
			} catch (Exception e) {}
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferQualityOverSpeed = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inScaled = true;
			Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), data.get(position).getResourceId(), options);
			// The "snatch_" prefix makes overlay return the thumbnail without touching imageFile;
			// each bind decodes and composes a bitmap at the full size of the base image.
			dst1 = overlay(RecyclerAdapter.bitmap, bitmap1, "snatch_"+data.get(position).getName(), RecyclerAdapter.bitmap.getWidth(), RecyclerAdapter.bitmap.getHeight());
			holder.filterImage.setImageBitmap(dst1);
		} catch (Exception e) {}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		@SuppressWarnings("deprecation")
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent,false);
		ViewHolder viewHolder = new ViewHolder(view);
		if(!picked) {
			try {
				// This decode passes no options, so the filter uses the default config. Until a
				// filter is picked, each new holder resets the main preview to the NORMAL overlay.
				Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), data.get(0).getResourceId());
				Bitmap dst1 = overlay(RecyclerAdapter.bitmap, bitmap1, "snatch_"+data.get(0).getName(), RecyclerAdapter.bitmap.getWidth(), RecyclerAdapter.bitmap.getHeight());
				RecyclerAdapter.main.setImageBitmap(dst1);
			} catch (Exception e) {}
		}
		// The main preview is set to fill its parent and to crop to centre each time a holder is
		// created, whether or not a filter was picked.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		RecyclerAdapter.main.setLayoutParams(lp);
		RecyclerAdapter.main.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return viewHolder;
	}

	/**
	 * Holds one filter card and wires the click that applies its filter. As an inner class it
	 * reads the adapter's data, activity and picked fields.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView filterImage;
		public TextView filterName;
		TextView message;
		public ViewHolder(View itemView) {
			super(itemView);
			filterImage = (ImageView) itemView.findViewById(R.id.filterImage);
			filterName = (TextView) itemView.findViewById(R.id.filterName);
			Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Segoe_UI.ttf");
			filterName.setTypeface(myTypeface);
			message = (TextView) itemView.findViewById(R.id.message);
			message.setVisibility(View.GONE);
			// Tapping a filter applies it to the main preview
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferQualityOverSpeed = true;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						options.inScaled = true;
						// getPosition gives the holder's adapter position at the moment of the
						// tap, so the filter of the card that was tapped is read even after the
						// holder has been rebound.
						Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), data.get(getPosition()).getResourceId(), options);
						// The unprefixed name makes this the saving path: the composed image
						// replaces the file's contents.
						Bitmap dst1 = overlay(RecyclerAdapter.bitmap, bitmap1, data.get(getPosition()).getName(), RecyclerAdapter.bitmap.getWidth(), RecyclerAdapter.bitmap.getHeight());
						RecyclerAdapter.main.setImageBitmap(dst1);
						// picked is set only after the decode and the overlay succeed, so a failed
						// tap leaves the NORMAL reset active.
						picked = true;
					} catch (Exception e) {}
		        }
			});
		}
	}

	// Draws the filter semi-transparently over the image and saves the result to imageFile,
	// unless the name marks a thumbnail ("snatch_")
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, String name, int width, int height) {
		// The result is width by height in the base bitmap's config. The base is drawn at the
		// origin unscaled, which is why callers pass the base's own size.
		Bitmap bmOverlay = Bitmap.createBitmap(width, height, RecyclerAdapter.bitmap.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		Bitmap original = bmp2;
        int w = original.getWidth();
        int h = original.getHeight();
        // The filter is first copied into its own ARGB_8888 bitmap through a paint with alpha 98
        // out of 255, about 38% opacity. That copy is then drawn at the origin, at its natural
        // size, over the base.
        Bitmap transBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas transCanvas = new Canvas(transBitmap);
        Paint paint = new Paint();
        paint.setAlpha(98);
        transCanvas.drawBitmap(original, 0, 0, paint);
        canvas.drawBitmap(transBitmap, new Matrix(), null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so the saved file holds the flattened composite.
		bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		bmOverlay.setHasAlpha(true);
		byte[] byteArray = stream.toByteArray();
		try { stream.close(); } catch (IOException e) { }
		if(name.startsWith("snatch_")) { return bmOverlay; }
		// Any previous file is removed and recreated before writing, and errors in each step are
		// caught separately and ignored.
		if(imageFile.exists()) { imageFile.delete(); }
		try { imageFile.createNewFile(); } catch (Exception e) { }
		FileOutputStream fos = null;
		try { fos = new FileOutputStream(imageFile); } catch (FileNotFoundException e) { }
		try { fos.write(byteArray); } catch (IOException e) { }
		try { fos.close(); } catch (IOException e) { }
		return bmOverlay;
	}
}
