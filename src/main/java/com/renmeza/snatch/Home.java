/*
 * Builds the home screen. The user's name, its colour, the rank text and the image URLs come from
 * shared preferences. The profile picture is downloaded and rounded off the main thread, and
 * Picasso loads the background. Three tab counters show the sizes of full-table database queries
 * for Snatched, Guessed and Sent, and the same lists feed the ViewPager adapter. The tab views are
 * kept in static fields of MyHomeDataViewPagerAdapter, which are assigned first thing in
 * onCreateView. Paging recolours the tabs, while taps on the tabs and the rank area go to the host
 * activity through Callbacks, which onAttach requires and onDetach resets to a no-op.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;
import com.renmeza.snatch.ui.adapters.MyHomeDataViewPagerAdapter;
import com.renmeza.snatch.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Home extends Fragment {
	private int id;
	private TextView userName;
	private ViewPager viewPager;
	public MyHomeDataViewPagerAdapter myHomeDataViewPagerAdapter;
	/**
	 * Changed only when the fragment arguments hold the key (see the read below).
	 */
	private int bottomTabId = R.id.tab_snatched;
	private ViewGroup viewtopTabContainer = null;
	private HorizontalScrollView tabScroller = null;
	private TextView snatchedCount, snatchedTitle, guessedCount, guessedTitle,
			sentCount, sentTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home, container, false);
		getActivity().getActionBar().show();
		viewtopTabContainer = (ViewGroup)view.findViewById(R.id.top_tab_container);
		Bundle args = getArguments();
		// These static tab fields are shared with MyHomeDataViewPagerAdapter and are used later in
		// this method for sizing, selection and click listeners, so they must be assigned before
		// anything else in the method uses them.
		MyHomeDataViewPagerAdapter.snatchedTab = (FrameLayout) viewtopTabContainer
				.findViewById(R.id.tab_snatched);

		MyHomeDataViewPagerAdapter.guessedTab = (FrameLayout) viewtopTabContainer
				.findViewById(R.id.tab_guessed);

		MyHomeDataViewPagerAdapter.sentTab = (FrameLayout) viewtopTabContainer
				.findViewById(R.id.tab_sent);

		// home page layout
		userName = (TextView) view.findViewById(R.id.userName);
		// user_full_name user real name
		userName.setText(CommonUtils.getFromSharedPreference("user_full_name",
				"fName Lname", getActivity()));
		// The stored colour name picks a colour resource. Matching ignores case and uses the names
		// exactly as spelled here, including "Orenge". Any other name leaves the colour from the
		// layout.
		String color = CommonUtils.getFromSharedPreference("fontColor",
				"Black", getActivity());

		if (color.equalsIgnoreCase("Black")) {
			userName.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		} else if (color.equalsIgnoreCase("Orenge")) {
			userName.setTextColor(getActivity().getResources().getColor(
					R.color.orenge));
		} else if (color.equalsIgnoreCase("Blue")) {
			userName.setTextColor(getActivity().getResources().getColor(
					R.color.blue_font));
		} else if (color.equalsIgnoreCase("Gray")) {
			userName.setTextColor(getActivity().getResources().getColor(
					R.color.gray_font));
		} else if (color.equalsIgnoreCase("White")) {
			userName.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		}
		// top tabs
		snatchedCount = (TextView) viewtopTabContainer
				.findViewById(R.id.snatchedCount);
		snatchedTitle = (TextView) viewtopTabContainer
				.findViewById(R.id.snatchedTitle);

		guessedCount = (TextView) viewtopTabContainer
				.findViewById(R.id.guessedCount);
		guessedTitle = (TextView) viewtopTabContainer
				.findViewById(R.id.guessedTitle);

		sentCount = (TextView) viewtopTabContainer.findViewById(R.id.sentCount);
		sentTitle = (TextView) viewtopTabContainer.findViewById(R.id.sentTitle);

		// One regular font is used for the titles and the name, and a bold font for the three
		// counters.
		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Segoe_UI.ttf");
		snatchedTitle.setTypeface(myTypeface);
		guessedTitle.setTypeface(myTypeface);
		sentTitle.setTypeface(myTypeface);
		userName.setTypeface(myTypeface);

		Typeface myBoldTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Segoe_UI_bold.ttf");
		snatchedCount.setTypeface(myBoldTypeface);
		guessedCount.setTypeface(myBoldTypeface);
		sentCount.setTypeface(myBoldTypeface);
		ImageView profileBg = (ImageView) view.findViewById(R.id.profile_bg);
		profileBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageView profileImage = (ImageView) view
				.findViewById(R.id.profileImage);
		Display mDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		mDisplay.getSize(size);
		int width = size.x;
		// The profile image is a square one third of the screen width, centred horizontally. For
		// example, a 1080 px wide display gives a 360 x 360 view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 3, width / 3);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		profileImage.setLayoutParams(lp);
		// Downloads in the background and shows the image when it is done. A bad URL or I/O
		// failure yields null, so no bitmap is shown.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// Runs on a worker thread because getRoundedCornerBitmap does network I/O. The
				// corner radius is 10 px.
				return getRoundedCornerBitmap(params[0], 10);
			}

			@Override
			protected void onPostExecute(Bitmap bp) {
				// Runs on the UI thread. A null result from a failed download clears the image.
				profileImage.setImageBitmap(bp);
			}
		}.execute(CommonUtils.getFromSharedPreference("user_profile_image", "0",
				getActivity()));
		// Removes the cached copy of the background URL, so the load below fetches it again each
		// time the view is created.
		Picasso.with(getActivity()).invalidate(
				CommonUtils.getFromSharedPreference("user_bg_image", "0",
						getActivity()));
		Picasso.with(getActivity().getApplicationContext())
				.load(CommonUtils.getFromSharedPreference("user_bg_image", "0",
						getActivity())).into(profileBg);

		RelativeLayout rank = (RelativeLayout) view.findViewById(R.id.rank);
		rank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallbacks.rankOnClick();
			}
		});
		TextView amongPosition = (TextView) view
				.findViewById(R.id.amongPosition);
		// Produces text such as "# 5/120". With neither preference stored it reads "# 0/0".
		amongPosition.setText("# "
				+ CommonUtils.getFromSharedPreference("position", "0",
						getActivity())
				+ "/"
				+ CommonUtils.getFromSharedPreference("user_count", "0",
						getActivity()));

		// Each counter is the row count of a full-table query. These same list instances are then
		// given to the pager adapter.
		List<Sent> sentList = getAllSent();
		sentCount.setText(String.valueOf(sentList.size()));
		List<Snatched> snatchedList = getAllSnatched();
		snatchedCount.setText(String.valueOf(snatchedList.size()));
		List<Guessed> guessedList = getAllGuessed();
		guessedCount.setText(String.valueOf(guessedList.size()));

		// One LayoutParams object is shared by all three tabs, each one third of the screen width
		// so together they span it (e.g. 360 px each on a 1080 px screen). A later change to
		// params affects all three.
		ViewGroup.LayoutParams params = MyHomeDataViewPagerAdapter.snatchedTab
				.getLayoutParams();
		params.width = width/3;
		
		MyHomeDataViewPagerAdapter.snatchedTab.setLayoutParams(params);
		MyHomeDataViewPagerAdapter.guessedTab.setLayoutParams(params);
		MyHomeDataViewPagerAdapter.sentTab.setLayoutParams(params);
		
		
		MyHomeDataViewPagerAdapter.snatchedTab
				.setBackgroundResource(R.drawable.tab_button_bg);
		MyHomeDataViewPagerAdapter.guessedTab
				.setBackgroundResource(R.drawable.tab_button_bg);
		MyHomeDataViewPagerAdapter.sentTab
				.setBackgroundResource(R.drawable.tab_button_bg);

		try {

			// Bundle.getInt returns 0 for a missing key, so bottomTabId keeps R.id.tab_snatched
			// only when args is null and the resulting exception is swallowed.
			bottomTabId = args.getInt("bottomTabId");

		} catch (Exception e1) {

		}
		// The cast requires the tab container's parent in the layout to be a HorizontalScrollView.
		tabScroller = (HorizontalScrollView) viewtopTabContainer.getParent();

		viewPager = (ViewPager) view.findViewById(R.id.my_home_container);
		viewPager.setClipToPadding(false);
		myHomeDataViewPagerAdapter = new MyHomeDataViewPagerAdapter(getChildFragmentManager(),snatchedList,guessedList,sentList);
		viewPager.setAdapter(myHomeDataViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only logs. All tab highlighting is driven from onPageScrolled.
				Log.e("view page position", String.valueOf(position));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// During a drag, position is the leftmost visible page, so the highlight changes
				// as soon as an earlier page starts to show. For example, dragging from page 1
				// toward page 0 reports position 0 and highlights Snatched at once. Positions
				// above 2 change nothing.
				switch (position) {

				case 0:
					// User is on 'Snatched' tab
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(true);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(false);
					snatchedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					snatchedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					guessedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					guessedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));
					sentCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					sentTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));

					break;

				case 1:
					// User is on 'Guessed' tab
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(true);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(false);
					snatchedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					snatchedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));
					guessedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					guessedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					sentCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					sentTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));
					break;

				case 2:
					// User is on 'Sent' tab
					MyHomeDataViewPagerAdapter.snatchedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.guessedTab.setSelected(false);
					MyHomeDataViewPagerAdapter.sentTab.setSelected(true);
					snatchedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					snatchedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));
					guessedCount.setTextColor(getActivity().getResources()
							.getColor(R.color.black));
					guessedTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.orenge));
					sentCount.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					sentTitle.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Sets the initial selection to match page 0 before any scroll callback has fired.
		MyHomeDataViewPagerAdapter.snatchedTab.setSelected(true);
		MyHomeDataViewPagerAdapter.snatchedTab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tab taps do not move the pager here. The host activity decides what
						// happens.
						mCallbacks.snatchedTabOnClick();

					}
				});

		MyHomeDataViewPagerAdapter.guessedTab
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbacks.guessedTabOnClick();

					}
				});
		MyHomeDataViewPagerAdapter.sentTab
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbacks.sentTabOnClick();

					}
				});

		return view;
	}

	// callbacks: it is an interface to get call from activity/
	// fragments/etc...
	public interface Callbacks {
		public void snatchedTabOnClick();

		public void guessedTabOnClick();

		public void sentTabOnClick();

		public void rankOnClick();
	}

	// No-op callbacks used while the fragment is not attached to an activity
	private static Callbacks sCallbacks = new Callbacks() {

		@Override
		public void snatchedTabOnClick() {

		}

		@Override
		public void guessedTabOnClick() {

		}

		@Override
		public void sentTabOnClick() {

		}

		@Override
		public void rankOnClick() {

		}
	};

	/**
	 * Starts as the no-op, so taps before onAttach are ignored.
	 */
	private Callbacks mCallbacks = sCallbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time when the host activity does not implement Callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		// Point mCallbacks at the attached activity
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resets to the no-op so a tap after detach does not reach the old activity.
		mCallbacks = sCallbacks;
	}

	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	/**
	 * Downloads the image at imagePath and returns a same-sized copy clipped to a rounded
	 * rectangle with corner radius `pixels`. The area outside it is transparent. Returns null on a
	 * malformed URL, an I/O error or data that is no image.
	 */
	public Bitmap getRoundedCornerBitmap(String imagePath, final int pixels) {
		// Only the alpha of this paint matters: SRC_IN later keeps image pixels wherever this
		// opaque shape was drawn.
		final int color = 0xffffffff;
		Bitmap rounded = null;
		try {
			URL url;
			url = new URL(imagePath);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			// decodeStream gives null for data it cannot decode, so nothing is drawn in that case.
			if (myBitmap == null) {
				return null;
			}

			// ARGB_8888 keeps an alpha channel, so the corners outside the shape can stay
			// transparent.
			rounded = Bitmap.createBitmap(myBitmap.getWidth(),
					myBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rounded);

			final Paint paint = new Paint();
			// The rectangle is inset 2 px on every side. A 200 x 200 image gives a mask from 2 to
			// 198, leaving a 2 px transparent border.
			final Rect rect = new Rect(2, 2, myBitmap.getWidth() - 2,
					myBitmap.getHeight() - 2);
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// Keep only the part of the image inside the rounded rectangle
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Using the same source and destination rect copies the pixels 1:1, aligned with the
			// mask, with no scaling.
			canvas.drawBitmap(myBitmap, rect, rect, paint);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}

		// Null unless every step succeeded, since the catches leave rounded unset.
		return rounded;
	}

	/**
	 * These ActiveAndroid queries load every row of the table on the calling thread. onCreateView
	 * calls them on the main thread.
	 */
	public static List<Sent> getAllSent() {
		return new Select().from(Sent.class).execute();
	}

	public static List<Snatched> getAllSnatched() {
		return new Select().from(Snatched.class).execute();
	}

	public static List<Guessed> getAllGuessed() {
		return new Select().from(Guessed.class).execute();
	}
}
