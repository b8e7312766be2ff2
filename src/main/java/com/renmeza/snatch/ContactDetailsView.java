/*
 * Shows one contact's name and phone number, styled one way for contacts known to the server and
 * another way for the rest. For a server contact it starts getData to fetch the profile in the
 * background and loads the avatar and background images if that returns a profile. It also colours
 * the name from the contact's own colour code. For other contacts it shows an invite button that
 * opens an SMS to the number, loads the default images, and colours the name from the "fontColor"
 * preference.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.utils.CommonUtils;
import com.squareup.picasso.Picasso;

/**
 * Class for displaying contact details fragment view
 */
public class ContactDetailsView extends Fragment {
	/**
	 * Starts as the no-op sCallbacks; onAttach replaces it with the host before onCreateView calls
	 * it.
	 */
	private Callbacks mCallbacks = sCallbacks;

	public interface Callbacks {
		public void actionBarWithBackSettings(String name);
	}

	private static Callbacks sCallbacks = new Callbacks() {
		@Override
		public void actionBarWithBackSettings(String name) {

		}

	};

	TextView name;
	ImageView proImageView;
	ImageView proBgImageView;
	/**
	 * Set by the constructor; every value shown and the profile request come from it.
	 */
	ContactDataEntity contactDataEntity;
	/**
	 * Application context set in onCreateView; showData uses it, so onCreateView must run first.
	 */
	Context context;

	public ContactDetailsView(ContactDataEntity contactDataEntity) {
		this.contactDataEntity = contactDataEntity;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {

		View view = layoutinflater.inflate(R.layout.contact_detail_view, null);
		getActivity().getActionBar().show();
		// Lets the host set up a back-enabled action bar titled with this contact's name.
		mCallbacks.actionBarWithBackSettings(contactDataEntity.getName());
		context = getActivity().getApplicationContext();

		name = (TextView) view.findViewById(R.id.userName);
		name.setText(contactDataEntity.getName());

		proImageView = (ImageView) view.findViewById(R.id.profileImage);
		proBgImageView = (ImageView) view.findViewById(R.id.profile_bg);

		TextView phoneNo = (TextView) view.findViewById(R.id.phoneNo);
		phoneNo.setText(contactDataEntity.getNumber());

		Button inviteToSnatch = (Button) view.findViewById(R.id.btn_invite_snatch);
		inviteToSnatch.setVisibility(View.GONE);

		if (contactDataEntity.isServerContact()) {
			new getData().execute(contactDataEntity);
			String color = contactDataEntity.getColorChoice();

			// Codes are compared ignoring case and an unknown code keeps the layout's colour; a
			// null code throws inside the try and is swallowed with the same result.
			try {
				if (color.equalsIgnoreCase("B")) {
					name.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (color.equalsIgnoreCase("O")) {
					name.setTextColor(getActivity().getResources().getColor(R.color.orenge));
				} else if (color.equalsIgnoreCase("BL")) {
					name.setTextColor(getActivity().getResources().getColor(R.color.blue_font));
				} else if (color.equalsIgnoreCase("G")) {
					name.setTextColor(getActivity().getResources().getColor(R.color.gray_font));
				} else if (color.equalsIgnoreCase("W")) {
					name.setTextColor(getActivity().getResources().getColor(R.color.white));

				}
			} catch (Exception e) {
			}

		} else {
			inviteToSnatch.setVisibility(View.VISIBLE);

			inviteToSnatch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneNo = contactDataEntity.getNumber();
					String msg = "ghgh";
					// The smsto: URI addresses the contact's number and the "sms_body" extra
					// pre-fills the message in whichever messaging app the system picks.
					Uri uri = Uri.parse("smsto:" + phoneNo);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", msg);
					getActivity().startActivity(it);

				}

			});
			Picasso.with(context).load(R.drawable.no_profile_image).into(proImageView);
			Picasso.with(context).load(R.drawable.profile_bg).into(proBgImageView);

			// "Black" is the default when the preference is unset; values are matched ignoring
			// case, and an unmatched value keeps the layout's colour.
			String color = CommonUtils.getFromSharedPreference("fontColor", "Black", getActivity());

			if (color.equalsIgnoreCase("Black")) {
				name.setTextColor(getActivity().getResources().getColor(R.color.black));
			} else if (color.equalsIgnoreCase("Orenge")) {
				name.setTextColor(getActivity().getResources().getColor(R.color.orenge));
			} else if (color.equalsIgnoreCase("Blue")) {
				name.setTextColor(getActivity().getResources().getColor(R.color.blue_font));
			} else if (color.equalsIgnoreCase("Gray")) {
				name.setTextColor(getActivity().getResources().getColor(R.color.gray_font));
			} else if (color.equalsIgnoreCase("White")) {
				name.setTextColor(getActivity().getResources().getColor(R.color.white));

			}
		}

		return view;
	}

	public class getData extends AsyncTask<ContactDataEntity, Void, ContactDataEntity> {

		@Override
		protected ContactDataEntity doInBackground(ContactDataEntity... contactDataEntity) {
			ContactDataEntity profile = null;
			// Any exception leaves profile null.
			try {
				// Only the first argument is read; onCreateView passes this fragment's contact.
				profile = DataManager.getInstance(getActivity()).getContactPrifileInfo(getActivity(), contactDataEntity[0]);
			} catch (Exception e) {
			}
			return profile;
		}

		@Override
		protected void onPostExecute(ContactDataEntity profile) {
			// the lookup yields null when it failed
			if (profile != null) {
				showData(profile);
			}
		}
	}

	public void showData(ContactDataEntity profile) {
		// Both images show their bundled drawable as a placeholder while the profile URLs load.
		Picasso.with(context).load(profile.getAvatarURL()).placeholder(R.drawable.no_profile_image).into(proImageView);
		Picasso.with(context).load(profile.getBackgroundURL()).placeholder(R.drawable.profile_bg).into(proBgImageView);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity has to implement Callbacks; otherwise attaching throws
		// IllegalStateException.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = sCallbacks;
	}

	/**
	 * Replaces the callback directly; a later onAttach or onDetach overwrites it again.
	 */
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

}
