/*
 * Runs the app's main screen: a five-tab TabHost whose tabs hold only placeholder content, while
 * the real screens are fragments swapped into one container, topped by a custom action bar whose
 * title and two icon buttons are reset for each screen. onCreate sends a user with no stored user
 * id to the login activity; otherwise it builds the action bar first, because later steps bind
 * listeners to its views, then adds the tabs, picks a start screen from the launch intent's
 * extras, and starts in-app billing and push registration. Fragments call back through their
 * Callbacks interfaces, and the handlers here route them through setFragmentWithActionBar and
 * setFragment. The current tab index, several static fields and shared-preference values such as
 * push_count, store_credits and unread_notification_count are the state these parts share.
 */
package com.renmeza.snatch;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;
import com.renmeza.snatch.inapp.util.IabHelper;
import com.renmeza.snatch.inapp.util.IabResult;
import com.renmeza.snatch.inapp.util.Inventory;
import com.renmeza.snatch.inapp.util.Purchase;
import com.renmeza.snatch.inapp.util.SkuDetails;
import com.renmeza.snatch.ui.adapters.TutorialPageAdapter;
import com.renmeza.snatch.ui.popups.AlertDialogManager;
import com.renmeza.snatch.utils.CommonUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity implements every fragment's Callbacks interface, so each screen changes navigation
 * by calling a method here rather than starting activities.
 */
@SuppressLint("NewApi")
public class MainTabView extends FragmentActivity implements
		Home.Callbacks, Snatch.Callbacks, Camera.Callbacks,
		Contacts.Callbacks, Settings.Callbacks,
		ViewPager.OnPageChangeListener, HomeDetailView.Callbacks,
		AboutView.Callbacks, TermsConditionsView.Callbacks,
		ProfileView.Callbacks, SendSnatchView.Callbacks,
		NotoficationsView.Callbacks, GuessStoreView.Callbacks,
		SnatchLeaderboardView.Callbacks, SnatchedFragment.Callbacks,
		SnatchDetailView.Callbacks, GuessedFragment.Callbacks,
		HomeImageDetailView.Callbacks, SentFragment.Callbacks,
		AllContactsFragment.Callbacks, ContactDetailsView.Callbacks,
		PurchaseGuessView.Callbacks, GuessSenderListView.Callbacks,
		BlockedContactsFragment.Callbacks {
	/**
	 * Static so other classes can reach it; tabs are added in onCreate in the order settings,
	 * contacts, camera, snatch, home, so indices 0 to 4 map to those ids and a check such as
	 * getCurrentTab() == 4 means the home tab.
	 */
	public static TabHost tHost;

	/**
	 * Title and the two icon buttons live in the custom action-bar view and are null until
	 * showActionBar inflates it.
	 */
	TextView actionBarTitle;
	ImageView menu1, menu2;
	/**
	 * Launch flags read from the intent extras in onCreate; they choose between the notification,
	 * contacts-tutorial and home start screens and stay false when the extras are absent.
	 */
	boolean notify = false;
	boolean contact = false;
	boolean badge = false;

	/**
	 * Static handles on the tutorial pager layout; onCreate shows it only for the contacts start
	 * path and hides the tab host while it is shown.
	 */
	public static LinearLayout titorialContainer;
	public static ViewPager tutorialViewPager;
	public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";

	ConnectionDetector cd;

	public static Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Request code passed to startActivityForResult for the add-contact screen and matched again
	 * in onActivityResult.
	 */
	public static int PICK_CONTACT = 4400;

	/**
	 * Shared billing helper, created in onCreate and used later by buyGuesses to launch purchases.
	 */
	public static IabHelper mHelper;
	/**
	 * Filled by the inventory query in SKU order vault_20, vault_30, vault_40, vault_50 (indices 0
	 * to 3); each entry stays null until that query succeeds, and PurchaseGuessView receives this
	 * same array.
	 */
	public static SkuDetails[] skuDetails = new SkuDetails[4];
	/**
	 * Badge on the snatch tab's indicator; static so the static sendPushRecieve can update it.
	 */
	static TextView pushCount;
	/**
	 * The running activity, kept statically so sendPushRecieve can read preferences and post to
	 * the UI thread without an instance.
	 */
	public static Activity baseContext;

	/**
	 * Set only when the Profile entry is chosen in navigateSettingsViews; the profile save button
	 * and SendData read it, so they assume the profile screen was opened that way first.
	 */
	private ProfileView profileViewFragment = null;

	/**
	 * Runs after queryInventoryAsync completes; on failure it logs and leaves skuDetails
	 * unchanged, otherwise it copies the details for the four SKUs into their fixed slots.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv) {
			if (result.isFailure()) {
				Log.d(TAG, "Querying Inventory Failed: " + result);
			} else {
				skuDetails[0] = inv.getSkuDetails("vault_20");
				skuDetails[1] = inv.getSkuDetails("vault_30");
				skuDetails[2] = inv.getSkuDetails("vault_40");
				skuDetails[3] = inv.getSkuDetails("vault_50");
			}

		}
	};
	public static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	// Asyntask
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Counter badges beside menu1 and menu2, showing store credits and unread notifications
	 * respectively.
	 */
	TextView m1Count, m2Count;

	// In-APP Billing Code
	private static final String TAG = "com.renmeza.snatch.inappbilling";
	// End In-APP Billing Code

	List<String> skuList;

	/**
	 * Anything that touches menu1, menu2 or actionBarTitle has to run after showActionBar, which
	 * is why that call comes first in the logged-in branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The tabs make their own fragments, which take their data in constructors, so none is restored.
		super.onCreate(null);
		setContentView(R.layout.main);

		baseContext = this;

		// A stored id equal to the default "0" means nobody is logged in; the login activity is
		// started and none of the tab, billing or push setup below runs.
		String user = CommonUtils.getFromSharedPreference("user_id", "0", this);
		if ("0".equals(user)) {
			Intent LoginIntent = new Intent(getApplicationContext(),
					LoginView.class);
			startActivity(LoginIntent);
		} else {
			showActionBar("Snatch");

			tHost = (TabHost) findViewById(android.R.id.tabhost);
			titorialContainer = (LinearLayout) findViewById(R.id.tutorial_container);
			tHost.setup();
			facebook = new Facebook(FACEBOOK_APP_ID);
			mAsyncRunner = new AsyncFacebookRunner(facebook);

			// Each tab switch clears Camera.captured and replaces the content fragment with that
			// tab's screen while setting the action-bar icons for it.
			TabHost.OnTabChangeListener ontabchangelistener = new TabHost.OnTabChangeListener() {

				public void onTabChanged(String tabId) {
					setSelectedTabColor();
					Camera.captured = false;

					if (tabId.equalsIgnoreCase("home")) {
						setFragmentWithActionBar(new Home(), "home", "Snatch",
								true, true, R.drawable.vault_action_icon, true,
								R.drawable.notification_action_icon, false);
						// The home tab re-binds both icon listeners because other screens replace
						// them, and setFragmentWithActionBar only changes icons and visibility,
						// never listeners.
						menu2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (tHost.getCurrentTab() == 4) {
									setFragment(new NotoficationsView(),
											"Notifications", true);
								}
							}
						});

						menu1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {

								if (tHost.getCurrentTab() == 4) {
									setFragment(new GuessStoreView(),
											"Guess Store", true);
								}
							}
						});
					} else if (tabId.equalsIgnoreCase("snatch")) {

						setFragmentWithActionBar(new Snatch(), "snatch",
								"Snatch me", true, false,
								R.drawable.vault_action_icon, false,
								R.drawable.notification_action_icon, false);
					} else if (tabId.equalsIgnoreCase("camera")) {

						setFragmentWithActionBar(new Camera(), "camera",
								"Camera", true, true,
								R.drawable.vault_action_icon, true,
								R.drawable.notification_action_icon, false);
					} else if (tabId.equalsIgnoreCase("contacts")) {

						setFragmentWithActionBar(new Contacts(), "contacts",
								"Snatch Tag", true, false,
								R.drawable.vault_action_icon, true,
								R.drawable.notification_action_icon, false);
					} else if (tabId.equalsIgnoreCase("settings")) {

						setFragmentWithActionBar(new Settings(), "settings",
								"Settings", true, false,
								R.drawable.vault_action_icon, false,
								R.drawable.notification_action_icon, false);
					} else if (tabId.equalsIgnoreCase("home_details")) {

						setFragment(new HomeDetailView(0), "home_details",
								false);
					} else if (tabId.equalsIgnoreCase("snatch_leaderboard")) {

						setFragment(new SnatchLeaderboardView(),
								"snatch_leaderboard", false);
					}
				}
			};

			// Each tab gets an empty DummyTabContent, since the visible screen is always the
			// fragment placed in realtabcontent.
			TabHost.TabSpec tabspec;

			tabspec = tHost.newTabSpec("settings");
			tabspec.setIndicator("", getResources().getDrawable(
					R.drawable.settings_tab_selector));
			tabspec.setContent(new DummyTabContent(getBaseContext()));
			tHost.addTab(tabspec);

			tabspec = tHost.newTabSpec("contacts");
			tabspec.setIndicator("", getResources().getDrawable(
					R.drawable.snatch_tab_selector));
			tabspec.setContent(new DummyTabContent(getBaseContext()));
			tHost.addTab(tabspec);

			tabspec = tHost.newTabSpec("camera");
			tabspec.setIndicator("", getResources().getDrawable(
					R.drawable.camera_tab_selector));
			tabspec.setContent(new DummyTabContent(getBaseContext()));
			tHost.addTab(tabspec);

			tabspec = tHost.newTabSpec("snatch");
			LayoutInflater inflater = LayoutInflater.from(this);
			// The snatch tab uses an inflated layout instead of a plain icon so it can carry the
			// pushCount badge.
			View v = inflater.inflate(R.layout.tab_icon, null);
			pushCount = (TextView) v.findViewById(R.id.txtCount);
			pushCount.setVisibility(View.GONE);
			// The badge text comes from the stored push_count; sendPushRecieve, called a few lines
			// below, then sets the badge's final visibility.
			if (!CommonUtils.getFromSharedPreference("push_count", "0", this)
					.equals("0")) {
				pushCount.setVisibility(View.INVISIBLE);
				pushCount.setText(CommonUtils.getFromSharedPreference(
						"push_count", "0", this));
			} else {
				pushCount.setVisibility(View.GONE);
			}
			tabspec.setIndicator(v);
			tabspec.setContent(new DummyTabContent(getBaseContext()));
			tHost.addTab(tabspec);

			tabspec = tHost.newTabSpec("home");
			tabspec.setIndicator("", getResources().getDrawable(
					R.drawable.home_tab_selector));
			tabspec.setContent(new DummyTabContent(getBaseContext()));
			tHost.addTab(tabspec);

			// If the intent has no extras, getExtras() returns null and the call throws; the catch
			// absorbs it, so the flag keeps its false default.
			try {
				notify = getIntent().getExtras().getBoolean("notify");
			} catch (Exception e) {
			}

			try {
				contact = getIntent().getExtras().getBoolean("contact");
			} catch (Exception e) {
			}

			try {
				badge = getIntent().getExtras().getBoolean("badge");
			} catch (Exception e) {
			}

			sendPushRecieve();
			// The tab-change listener is attached only after this start-screen choice, so the
			// setCurrentTab calls here do not trigger it, and each branch sets its fragment
			// explicitly.
			if (notify) {
				// -- Notification Redirect
				titorialContainer.setVisibility(View.GONE);
				tHost.setVisibility(View.VISIBLE);
				// Index 3 is the snatch tab.
				tHost.setCurrentTab(3);

				// Opens the newest notification directly: the first entry of the list is marked
				// viewed and its detail screen is shown; this needs at least one stored
				// notification, because get(0) on an empty list throws IndexOutOfBoundsException.
				if (badge) {
					// FOR BADGE COUNT
					ArrayList<Notification> notesList = DataManager.getInstance(this).getNotificationsMessages(this);
					Notification notification = DataManager.getInstance(this).
							snatchMarkAsViewed(this,notesList.get(0));
					onDetailViewClick(notification);
					// FOR BADGE COUNT
				} else {
					setFragmentWithActionBar(new Snatch(), "snatch",
							"Snatch me", true, false,
							R.drawable.vault_action_icon, false,
							R.drawable.notification_action_icon, false);
				}
			} else if (contact) {
				// -- Contacts Redirect
				tHost.setVisibility(View.GONE);
				titorialContainer.setVisibility(View.VISIBLE);
				getActionBar().hide();

				TutorialPageAdapter tutorialPageAdapter = new TutorialPageAdapter(
						getApplicationContext(), this);
				tutorialViewPager = ((ViewPager) findViewById(R.id.tutorial_view));
				tutorialViewPager.setAdapter(tutorialPageAdapter);

				tHost.setCurrentTab(1);
				setFragmentWithActionBar(new Contacts(false), "contacts",
						"Snatch Tag", true, false,
						R.drawable.vault_action_icon, true,
						R.drawable.notification_action_icon, false);
				// Runs after setFragmentWithActionBar so its plus icon and add-contact listener
				// override that call's icon settings.
				setActionBarToContacts();

			} else {
				// -- Home Page Default
				titorialContainer.setVisibility(View.GONE);
				tHost.setVisibility(View.VISIBLE);
				// Tab 4 is home; the fragment is added without a back-stack entry so Back does not
				// return to an empty container.
				tHost.setCurrentTab(4);
				setFragment(new Home(), "Snatch", false);
			}
			tHost.setOnTabChangedListener(ontabchangelistener);

			// Default icon actions: on the home tab (4) the right icon opens notifications, and on
			// the settings tab (0) it reloads Settings; the left icon opens the guess store only
			// from home.
			menu2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (tHost.getCurrentTab() == 4) {
						setFragment(new NotoficationsView(), "Notifications",
								true);
					} else if (tHost.getCurrentTab() == 0) {
						setFragmentWithActionBar(new Settings(), "settings",
								"Settings", true, false,
								R.drawable.vault_action_icon, false,
								R.drawable.notification_action_icon, false);
					}
				}
			});

			menu1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					if (tHost.getCurrentTab() == 4) {
						setFragment(new GuessStoreView(), "Guess Store", false);
					}
				}
			});
			// Tab indicator backgrounds are reset once the start tab has been chosen.
			setSelectedTabColor();

			// //In-APP Billing..
			skuList = new ArrayList<String>();
			skuList.add("vault_20");
			skuList.add("vault_30");
			skuList.add("vault_40");
			skuList.add("vault_50");

			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

			// Create the helper, passing it our context and the public key to
			// verify signatures with
			mHelper = new IabHelper(this, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.d(TAG, "In-app Billing setup failed: " + result);
					} else {
						// Hooray, IAB is fully set up. Now, let's get an
						// inventory of stuff we own.
						Log.d(TAG, "In-app Billing is set up OK");
						mHelper.queryInventoryAsync(true, skuList, mQueryFinishedListener);
					}
				}
			});

			// //End In-APP Billing..
			cd = new ConnectionDetector(getApplicationContext());

			// Check if Internet present
			if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				AlertDialogManager alert = new AlertDialogManager();
				alert.showAlertDialog(this, "Internet Connection Error",
						"Please connect to working Internet connection", false);
			} else if (CommonUtils.SERVER_URL == null
					|| CommonUtils.SENDER_ID == null
					|| CommonUtils.SERVER_URL.length() == 0
					|| CommonUtils.SENDER_ID.length() == 0) {
				AlertDialogManager alert = new AlertDialogManager();
				// Sender ID is not set
				alert.showAlertDialog(this, "Configuration Error!",
						"Please set your Server URL and GCM Sender ID", false);
			} else {

				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(this);

				// Make sure the manifest was properly set.
				GCMRegistrar.checkManifest(this);

				// Registered only in this branch; onDestroy unregisters it inside a try, because
				// unregisterReceiver throws IllegalArgumentException for a receiver that was never
				// registered.
				registerReceiver(
						mHandleMessageReceiver,
						new IntentFilter("com.renmeza.snatch.DISPLAY_MESSAGE"));

				// Get GCM registration id
				final String regId = GCMRegistrar.getRegistrationId(this);

				// Check if regid already presents
				if (regId.equals("")) {
					// Registration is not present, register now with GCM
					GCMRegistrar.register(this, CommonUtils.SENDER_ID);
				} else {
					// Device is already registered on GCM; register it on our
					// server, but not on the UI thread.
					// It's also necessary to cancel the thread onDestroy(),
					// hence the use of AsyncTask instead of a raw thread.
					final MainTabView activity = this;
					// Held in a field so onDestroy can cancel it while it runs; onPostExecute
					// clears it once it finishes.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						protected Void doInBackground(Void... params) {
							// Register on our server
							// On server creates a new user
							ServerUtilities.register(activity, regId);
							return null;
						}

						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	/**
	 * Walks the tab widget's children, whose order matches the tab indices, resetting each
	 * background before setting the current tab's.
	 */
	private void setSelectedTabColor() {
		int colorWhite = getResources().getColor(R.color.tab_bg);

		for (int i = 0; i < tHost.getTabWidget().getChildCount(); i++) {
			tHost.getTabWidget().getChildAt(i).setBackgroundColor(colorWhite); // unselected
		}
		tHost.getTabWidget()
				.getChildAt(tHost.getCurrentTab())
				.setBackgroundColor(colorWhite); // selected
	}

	/**
	 * Builds the custom action-bar view and binds actionBarTitle, menu1, menu2, m1Count and
	 * m2Count; every later action-bar method relies on these fields, so this must run once before
	 * them.
	 */
	@SuppressLint("NewApi")
	public void showActionBar(String title) {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		actionBarTitle = (TextView) mCustomView.findViewById(R.id.title_text);
		actionBarTitle.setText(title);
		Typeface myBoldTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Segoe_UI_bold.ttf");
		actionBarTitle.setTypeface(myBoldTypeface);

		menu1 = (ImageView) mCustomView.findViewById(R.id.menuItem1);
		menu2 = (ImageView) mCustomView.findViewById(R.id.menuItem2);

		m1Count = (TextView) mCustomView.findViewById(R.id.txtCountM1);
		m2Count = (TextView) mCustomView.findViewById(R.id.txtCountM2);

		// Starts a background fetch of the counter values; the badges update once it completes.
		setHeaderCount(true);
		menu1.setBackgroundResource(R.drawable.vault_action_icon);
		menu2.setBackgroundResource(R.drawable.notification_action_icon);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mActionBar.setCustomView(mCustomView, lp);
	}

	/**
	 * flag decides whether the counters may be shown at all: with false both badges end up
	 * invisible whatever the stored values, and with true each one appears only when its stored
	 * value is not "0".
	 */
	public void setHeaderCount(final boolean flag) {
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The server's counts are fetched in the background; the badges follow when they are in.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; the stored-preference values read in onPostExecute are
				// expected to reflect whatever this fetch saved.
				DataManager.getInstance(getApplicationContext()).getUserExtraData(
						MainTabView.this);
				return null;
			}

			protected void onPostExecute(Void result) {
				boolean show1 = false;
				boolean show2 = false;

				String storeCredits = CommonUtils.getFromSharedPreference(
						"store_credits", "0", MainTabView.this);
				String notificationCount = CommonUtils.getFromSharedPreference(
						"unread_notification_count", "0", MainTabView.this);

				// Example: store_credits "5" and unread_notification_count "0" with flag true give
				// show1 true and show2 false, so only the credits badge appears.
				if (flag) {
					if (!storeCredits.equals("0"))
						show1 = true;
					if (!notificationCount.equals("0"))
						show2 = true;
				}

				setHeaderCountIcons(show1, show2, storeCredits, notificationCount);
			}
		}.execute();
	}

	/**
	 * Both texts are always set; only visibility depends on the flags, and INVISIBLE keeps the
	 * badges' layout space.
	 */
	public void setHeaderCountIcons(boolean show1, boolean show2, String storeCredits,
			String notificationCount) {
		m1Count.setText(storeCredits);
		m2Count.setText(notificationCount);
		if (show1)
			m1Count.setVisibility(View.VISIBLE);
		else
			m1Count.setVisibility(View.INVISIBLE);

		if (show2)
			m2Count.setVisibility(View.VISIBLE);
		else
			m2Count.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * HomeDetailView takes an index: snatchedTabOnClick passes 0, this passes 1 and sentTabOnClick
	 * passes 2; each is pushed on the back stack.
	 */
	@Override
	public void guessedTabOnClick() {

		setFragment(new HomeDetailView(1), "home_details", true);
		actionBarWithBack();
	}

	@Override
	public void sentTabOnClick() {
		setFragment(new HomeDetailView(2), "home_details", true);
		actionBarWithBack();
	}

	/**
	 * Turns the left icon into a back button and hides the right one and both counters; the back
	 * action only acts on the home tab.
	 */
	public void actionBarWithBack() {
		setHeaderCount(false);

		menu2.setVisibility(View.GONE);
		menu2.setBackgroundResource(R.drawable.notification_action_icon);
		menu1.setBackgroundResource(R.drawable.back);

		menu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Going back rebuilds Home, shows the counters again and re-binds both icons,
				// since the left icon still has the back listener from this method.
				if (tHost.getCurrentTab() == 4) {
					tHost.setCurrentTab(4);
					tHost.onTouchModeChanged(true);
					setFragmentWithActionBar(new Home(), "home", "Snatch", true,
							true, R.drawable.vault_action_icon, true,
							R.drawable.notification_action_icon, false);
					setHeaderCount(true);
					menu2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (tHost.getCurrentTab() == 4) {
								setFragment(new NotoficationsView(),
										"Notifications", true);
								setHeaderCount(false);
							}
						}
					});

					menu1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

							if (tHost.getCurrentTab() == 4) {
								setFragment(new GuessStoreView(),
										"Guess Store", true);
								setHeaderCount(false);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Strips the action bar down to a title with no icons or counters.
	 */
	@Override
	public void hideActionBarItems(String title) {

		menu1.setVisibility(View.GONE);
		menu2.setVisibility(View.GONE);
		actionBarTitle.setText(title);
		setHeaderCount(false);
	}

	/**
	 * Sets the contacts layout: left icon hidden, right icon a plus that opens the system
	 * new-contact screen; the result comes back through onActivityResult with PICK_CONTACT.
	 */
	@Override
	public void setActionBarToContacts() {

		menu1.setVisibility(View.GONE);
		menu2.setBackgroundResource(R.drawable.plus);
		setHeaderCount(false);

		menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				// Extra named after the contacts editor's finish-on-save option, sent along with
				// the insert intent.
				intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED,
						true);

				startActivityForResult(intent, PICK_CONTACT);
			}
		});
		actionBarTitle.setText("Snatch Tag");
	}

	/**
	 * Shows the left icon and puts the plus image on the right one without touching either
	 * listener, so both keep whatever actions they had before.
	 */
	@Override
	public void setActionBarToLeaderboard() {

		menu1.setVisibility(View.VISIBLE);
		menu2.setBackgroundResource(R.drawable.plus);
		actionBarTitle.setText("Snatch Leaderboard");
		setHeaderCount(false);
	}

	@Override
	public void hideActionBarIcons(String title) {

		menu1.setVisibility(View.GONE);
		menu2.setVisibility(View.GONE);
		actionBarTitle.setText(title);
		setHeaderCount(false);
	}

	/**
	 * Returns to the home screen on tab 4 and restores the counters and the home actions of both
	 * icons; the fragment is added without a back-stack entry.
	 */
	@Override
	public void homeBack() {

		setFragmentWithActionBar(new Home(), "home", "Snatch", true, true,
				R.drawable.vault_action_icon, true,
				R.drawable.notification_action_icon, false);
		setHeaderCount(true);
		tHost.setCurrentTab(4);
		tHost.onTouchModeChanged(true);

		menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tHost.getCurrentTab() == 4) {
					setFragment(new NotoficationsView(), "Notifications", true);
					setHeaderCount(false);
				}
			}
		});

		menu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (tHost.getCurrentTab() == 4) {
					setFragment(new GuessStoreView(), "Guess Store", true);
					setHeaderCount(false);
				}
			}
		});
	}

	/**
	 * Positions 0 to 2 open About, Terms & Conditions and Profile, position 3 opens the share
	 * popup for text sharing, and any other value does nothing.
	 */
	@Override
	public void navigateSettingsViews(int position) {
		switch (position) {
		case 0:
			setFragment(new AboutView(), "About", false);
			break;
		case 1:
			setFragment(new TermsConditionsView(), "Terms & Conditions", false);
			break;
		case 2:
			// Keeps a reference to the profile fragment so the save action in
			// actionBarWithBackProfile can read its data.
			profileViewFragment = new ProfileView();
			setFragment(profileViewFragment, "Profile", false);
			break;
		case 3:
			showSocialSharePopup(false);
			break;
		}
	}

	/**
	 * With isFileAvailable true, each button shares the image screen.jpg from the external cache
	 * directory; otherwise each shares a text from string resources.
	 */
	public void showSocialSharePopup(final boolean isFileAvailable) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.social_service_popup);

		Uri uri = null;
		ImageView message = (ImageView) dialog.findViewById(R.id.btnMessage);
		// The uri stays null when no file is shared, and the buttons then use text extras instead
		// of EXTRA_STREAM.
		if (isFileAvailable) {
			File filename = new File(getExternalCacheDir(), "screen.jpg");
			uri = Uri.fromFile(filename);
		}
		final Uri content = uri;
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent iShare = null;
				// Image sharing goes through ACTION_SEND with the file uri; text goes to the
				// messaging app through ACTION_VIEW with an sms_body extra.
				if (isFileAvailable) {
					iShare = new Intent(android.content.Intent.ACTION_SEND);
					iShare.setType("image/png");
					iShare.putExtra(Intent.EXTRA_STREAM, content);
				} else {
					iShare = new Intent(Intent.ACTION_VIEW);
					iShare.setType("vnd.android-dir/mms-sms");
					iShare.putExtra("sms_body",
							getResources().getString(R.string.send_message));
				}
				startActivity(iShare);
			}
		});

		ImageView fbShare = (ImageView) dialog.findViewById(R.id.fbShare);
		fbShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same intent is sent straight to one chosen handler instead of opening the
				// system chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				if (isFileAvailable) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, content);
				} else {
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
							.getString(R.string.send_fb));
				}

				// Send directly to the first Facebook activity that handles the share
	            List<ResolveInfo> activityList = v.getContext().getPackageManager()
	            .queryIntentActivities(shareIntent, 0);
	            // The first activity whose class name contains "facebook" is started; if none
	            // matches, the click does nothing.
	            for (final ResolveInfo app : activityList) {
	            	if (app.activityInfo.name.contains("facebook")) {
	                    final ActivityInfo activity = app.activityInfo;
	                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    shareIntent.setComponent(name);
	                    v.getContext().startActivity(shareIntent);
	                    break;
	                }
	            }

			}
		});

		ImageView tweeterShare = (ImageView) dialog
				.findViewById(R.id.tweeterShare);
		tweeterShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				if (isFileAvailable) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, content);
				} else {
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
							.getString(R.string.send_twi));
				}
				 
	            List<ResolveInfo> activityList = v.getContext().getPackageManager()
	            .queryIntentActivities(shareIntent, 0);
	            // Only an activity whose class name is exactly com.twitter.android.PostActivity is
	            // used; if none matches, nothing is started.
	            for (final ResolveInfo app : activityList) {
	                if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
	                    final ActivityInfo activity = app.activityInfo;
	                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    shareIntent.setComponent(name);
	                    v.getContext().startActivity(shareIntent);
	                    break;
	                }
	            }

			}
		});

		ImageView insterShare = (ImageView) dialog
				.findViewById(R.id.insterShare);
		insterShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				if (isFileAvailable) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, content);
				} else {
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
							.getString(R.string.send_message));
				}
				 
	            List<ResolveInfo> activityList = v.getContext().getPackageManager()
	            .queryIntentActivities(shareIntent, 0);
	            // An activity is started only when its class name equals this string exactly;
	            // otherwise the click does nothing.
	            for (final ResolveInfo app : activityList) {
	            	if ("com.instagram.android".equals(app.activityInfo.name)) {
	                    final ActivityInfo activity = app.activityInfo;
	                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    shareIntent.setComponent(name);
	                    v.getContext().startActivity(shareIntent);
	                    break;
	                }
	            }

			}
		});
		dialog.show();
	}

	/**
	 * Back button used by the settings sub-screens and others; where it returns is decided from
	 * the current tab at click time, not from where the screen was opened.
	 */
	@Override
	public void actionBarWithBackSettings(String title) {
		setHeaderCount(false);
		menu2.setVisibility(View.GONE);
		menu2.setBackgroundResource(R.drawable.notification_action_icon);
		menu1.setBackgroundResource(R.drawable.back);
		menu1.setVisibility(View.VISIBLE);

		actionBarTitle.setText(title);
		menu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Settings tab: show Settings, then on a later main-thread message pop every
				// back-stack entry so Back cannot return to the screens that led here.
				if (tHost.getCurrentTab() == 0) {
					setFragment(new Settings(), "Settings", false);

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							FragmentManager fm = getSupportFragmentManager();
							while (fm.getBackStackEntryCount() > 0) {
								fm.popBackStackImmediate();
							}
						}
					});
				} else if (tHost.getCurrentTab() == 2) {
					setFragmentWithActionBar(new Camera(), "camera", "Camera",
							true, true, R.drawable.vault_action_icon, true,
							R.drawable.notification_action_icon, false);
				} else if (tHost.getCurrentTab() == 3) {
					setFragmentWithActionBar(new Snatch(), "snatch",
							"Snatch me", true, false,
							R.drawable.vault_action_icon, false,
							R.drawable.notification_action_icon, false);
				} else if (tHost.getCurrentTab() == 1) {
					setFragmentWithActionBar(new Contacts(), "contacts",
							"Snatch Tag", true, false,
							R.drawable.vault_action_icon, true,
							R.drawable.notification_action_icon, false);
				} else if (title.equalsIgnoreCase("Purchase Guesses")) {
					setFragment(new GuessStoreView(), "Guess Store", true);
				} else {
					setFragmentWithActionBar(new Home(), "Home", "Snatch",
							true, true, R.drawable.vault_action_icon, true,
							R.drawable.notification_action_icon, false);
					// Home is rebuilt here as in homeBack, with the counters turned back on and
					// both home icon actions bound again.
					setHeaderCount(true);
					tHost.setCurrentTab(4);

					menu2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (tHost.getCurrentTab() == 4) {
								setFragment(new NotoficationsView(),
										"Notifications", true);
							}
						}
					});

					menu1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

							if (tHost.getCurrentTab() == 4) {
								setFragment(new GuessStoreView(),
										"Guess Store", true);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void sendImageViewOnClick(File path, String message, String detail) {
		// The send screen hides the title, uses back and camera images for the icons and is pushed
		// on the back stack.
		setFragmentWithActionBar(new SendSnatchView(path, message, detail),
				"SendSnatch", "SendSnatch", false, true, R.drawable.back, true,
				R.drawable.camera_btn_normal, true);

	}

	/**
	 * Sets icon visibility and images and the title before swapping the fragment; the images are
	 * applied only when an icon is visible, and the fragment's tag is titleName.
	 */
	public void setFragmentWithActionBar(Fragment fragment, String fragmentName,
			String titleName, boolean titleVisibility, boolean menu1Visibility,
			int menu1Resource, boolean menu2Visibility, int menu2Resource,
			boolean backstack) {

		if (menu1Visibility) {
			menu1.setVisibility(View.VISIBLE);
			menu1.setBackgroundResource(menu1Resource);
		} else
			menu1.setVisibility(View.GONE);

		if (menu2Visibility) {
			menu2.setVisibility(View.VISIBLE);
			menu2.setBackgroundResource(menu2Resource);
		} else
			menu2.setVisibility(View.GONE);

		if (titleVisibility) {
			actionBarTitle.setVisibility(View.VISIBLE);
			actionBarTitle.setText(titleName);
		} else
			actionBarTitle.setVisibility(View.GONE);

		setFragment(fragment, titleName, backstack);
	}

	/**
	 * Replaces whatever fragment is in realtabcontent; with backstack true the transaction is
	 * saved under the name "detail" so system Back reverses it, and with false the previous screen
	 * is discarded.
	 */
	public void setFragment(Fragment fragment, String tag, boolean backstack) {
		FragmentManager fragmentmanager = getSupportFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentmanager
				.beginTransaction();
		fragmenttransaction.replace(R.id.realtabcontent, fragment, tag);
		if (backstack)
			fragmenttransaction.addToBackStack("detail");
		// commit() is asynchronous, so the new fragment is not yet attached when this method
		// returns.
		fragmenttransaction.commit();
	}

	@Override
	public void rankOnClick() {

		setFragment(new SnatchLeaderboardView(), "snatch_leaderboard", true);
		actionBarWithBack();
	}

	@Override
	public void snatchedTabOnClick() {
		setFragment(new HomeDetailView(0), "home_details", true);
		actionBarWithBack();
	}

	/**
	 * Any return from the add-contact screen reloads the Contacts fragment, whatever the result
	 * code, so a newly saved contact appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CONTACT) {
			setFragment(new Contacts(), "Snatch Tag", false);
		}
	}

	@Override
	public void moveToImageDetaileView(Snatched snatched) {
		setFragment(new HomeImageDetailView(snatched), "SNATCHED", true);
	}

	/**
	 * The registration task is cancelled before the receiver is unregistered; an exception during
	 * unregistering is logged so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Handles the "com.renmeza.snatch.DISPLAY_MESSAGE" broadcast by waking the device and showing
	 * the "data" extra as a long toast; the wake lock is released right after the toast is queued.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("data");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Display message on the screen
			Toast.makeText(getApplicationContext(),
					"New Message: " + newMessage, Toast.LENGTH_LONG).show();
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * The true argument separates this entry to SnatchDetailView from backToDetailsView, which
	 * passes false.
	 */
	@Override
	public void onDetailViewClick(Notification notification) {
		setFragment(new SnatchDetailView(notification, true), "snatch_details",
				true);
	}

	@Override
	public void guessYesButtonOnClick(Notification notification) {
		setFragment(new GuessSenderListView(notification), "snatch_details",
				true);
	}

	@Override
	public void moveToImageDetaileView(Guessed guessed) {
		setFragment(new HomeImageDetailView(guessed), "GUESSED", true);
	}

	@Override
	public void moveToImageDetaileView(Sent sent) {
		setFragment(new HomeImageDetailView(sent), "SENT", true);
	}

	@Override
	public void navigateContactDetailView(ContactDataEntity contactDataEntity) {
		// Not added to the back stack, so Back skips the contact details screen.
		setFragment(new ContactDetailsView(contactDataEntity), "", false);
	}

	/**
	 * Profile layout: back on the left returns to Settings and empties the back stack, save on the
	 * right uploads the profile data.
	 */
	@Override
	public void actionBarWithBackProfile(String title) {
		menu2.setVisibility(View.VISIBLE);
		menu2.setBackgroundResource(R.drawable.save_btn);
		menu1.setBackgroundResource(R.drawable.back);
		menu1.setVisibility(View.VISIBLE);
		actionBarTitle.setText(title);
		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFragment(new Settings(), "Settings", false);

				new Handler().post(new Runnable() {
					@Override
					public void run() {
						FragmentManager fm = getSupportFragmentManager();
						while (fm.getBackStackEntryCount() > 0) {
							fm.popBackStackImmediate();
						}
					}
				});
			}
		});
		menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows pw, then saves on a background task that hides it again when finished.
				profileViewFragment.pw.setVisibility(View.VISIBLE);
				SendData sd = new SendData();
				sd.execute("");
			}
		});
	}

	/**
	 * Reads the profile fields and sends them through DataManager off the main thread; an
	 * exception ends the save early but onPostExecute still runs, so pw is always hidden
	 * afterwards.
	 */
	public class SendData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				HashMap<String, String> hashmapData = profileViewFragment
						.getProfileData();
				DataManager.getInstance(getApplicationContext())
						.setProfileData(MainTabView.this, hashmapData);

			} catch (Exception e) {
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			profileViewFragment.pw.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Slots of skuDetails whose inventory query has not succeeded are still null when the array is
	 * passed on.
	 */
	@Override
	public void navigateToPurchase(String title) {
		setFragment(new PurchaseGuessView(skuDetails), "Purchase Guesses", true);
	}

	/**
	 * A failed purchase credits nothing; a success maps the SKU to a credit amount, for example
	 * vault_30 adds "30", and an SKU outside the four known ones adds nothing.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {

			if (result.isFailure()) {
				return;
			}

			String amount;

			if (info.getSku().equals("vault_20")) {
				amount = "20";
				DataManager.getInstance(getApplicationContext())
						.updateStoreCredits(amount, MainTabView.this);
			} else if (info.getSku().equals("vault_30")) {
				amount = "30";
				DataManager.getInstance(getApplicationContext())
						.updateStoreCredits(amount, MainTabView.this);
			} else if (info.getSku().equals("vault_40")) {
				amount = "40";
				DataManager.getInstance(getApplicationContext())
						.updateStoreCredits(amount, MainTabView.this);
			} else if (info.getSku().equals("vault_50")) {
				amount = "50";
				DataManager.getInstance(getApplicationContext())
						.updateStoreCredits(amount, MainTabView.this);
			}
		}
	};

	/**
	 * requestCode identifies the purchase flow's activity result, and the outcome is reported to
	 * mPurchaseFinishedListener.
	 */
	@Override
	public void buyGuesses(String sku, int requestCode) {
		mHelper.launchPurchaseFlow(MainTabView.this, sku, requestCode,
				mPurchaseFinishedListener);
	}

	@Override
	public void popupSocialShare(boolean isFileAvailable) {
		showSocialSharePopup(isFileAvailable);
	}

	/**
	 * Callable from outside the activity: the badge changes are posted to the UI thread through
	 * baseContext, and if baseContext or pushCount is still null the exception is caught and
	 * nothing changes.
	 */
	public static void sendPushRecieve() {
		try {

			String pCount = CommonUtils.getFromSharedPreference("push_count",
					"0", baseContext);
			// Any stored count other than "0" shows the badge with that text; "0" removes the
			// badge from the layout.
			if (!pCount.equals("0")) {
				baseContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pushCount.setVisibility(View.VISIBLE);
						pushCount.setText(CommonUtils.getFromSharedPreference(
								"push_count", "0", baseContext));
					}
				});
			} else {
				baseContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pushCount.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns to the snatch screen with both action-bar icons hidden.
	 */
	@Override
	public void messageBack() {

		setFragmentWithActionBar(new Snatch(), "snatch", "Snatch me", true,
				false, R.drawable.vault_action_icon, false,
				R.drawable.notification_action_icon, false);
	}

	@Override
	public void backToDetailsView(Notification notification) {
		setFragment(new SnatchDetailView(notification, false), "snatch_details",
				true);
	}

	/**
	 * Rebuilds Contacts with false, as the contacts start path in onCreate does.
	 */
	@Override
	public void refreshContacts() {
		setFragmentWithActionBar(new Contacts(false), "contacts",
				"Snatch Tag", true, false,
				R.drawable.vault_action_icon, true,
				R.drawable.notification_action_icon, false);
	}

	/**
	 * Turns a spoken duration into milliseconds and posts a local notification when it elapses;
	 * text that does not start with a number throws, is caught, and no timer is set.
	 */
	@Override
	public void reminderNotification(String timerTime) {
		try {
			String[] time = timerTime.split(" ");
			long timer;
			
			// "1 hr" is matched by itself, giving 60 * 60 * 1000 = 3,600,000 ms; any other value
			// takes its first word as minutes, so "15 min" gives 60 * 15 * 1000 = 900,000 ms.
			if(timerTime.equalsIgnoreCase("1 hr")){
				timer = 60 * 60 * 1000;
			}else{
				timer = (60 * Integer.parseInt(time[0])) * 1000;
			}
			// A new Timer is made for each call and cancelled once its one task has run, so its
			// thread ends after the notification is posted.
			final Timer myTimer = new Timer();
			myTimer.schedule(new TimerTask() {
				public void run() {
					GCMIntentService.generateNotification(
							getApplicationContext(),
							"Your Snatch round is over", "0", "0");
					myTimer.cancel();
				}
			}, timer);
		} catch (Exception e) {

		}
	}

	/**
	 * showClear decides whether the right icon appears as a clear-all button; INVISIBLE keeps its
	 * layout space without showing it.
	 */
	@Override
	public void actionBarWithBackNotification(String title, boolean showClear) {
		if (showClear) {
			menu2.setVisibility(View.VISIBLE);
			menu2.setBackgroundResource(R.drawable.clear_all);
		} else {
			menu2.setVisibility(View.INVISIBLE);
		}
		menu1.setBackgroundResource(R.drawable.back);
		menu1.setVisibility(View.VISIBLE);

		actionBarTitle.setText(title);
		setHeaderCount(false);
		// Back returns to the home screen on tab 4, with the counters and the home icon actions
		// restored.
		menu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFragmentWithActionBar(new Home(), "Home", "Snatch", true,
						true, R.drawable.vault_action_icon, true,
						R.drawable.notification_action_icon, false);
				setHeaderCount(true);
				tHost.setCurrentTab(4);

				menu2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tHost.getCurrentTab() == 4) {
							setFragment(new NotoficationsView(),
									"Notifications", true);
						}
					}
				});

				menu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (tHost.getCurrentTab() == 4) {
							setFragment(new GuessStoreView(), "Guess Store",
									true);
						}
					}
				});
			}
		});
		// Clear-all asks for confirmation; Yes deletes the stored notifications through
		// DataManager and reloads the notifications screen, and No just closes the dialog.
		menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainTabView.this);
				builder.setMessage(
						"Are you sure you remove all viewed notifications?")
						.setTitle("Clear Notifications").setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										DataManager
												.getInstance(getApplicationContext())
												.deleteNotifications(
														MainTabView.this);
										setFragment(new NotoficationsView(),
												"Notifications", true);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

}
