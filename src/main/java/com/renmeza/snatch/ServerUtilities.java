package com.renmeza.snatch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import com.renmeza.snatch.connection.Client;
import com.renmeza.snatch.utils.CommonUtils;

/**
 * Talks to the app's server about the push registration.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Gives the push registration id to the server: post {"regId": id} to api/v1/register_device
	 * (Client adds the user's token). Runs on the caller's (background) thread.
	 */
	public static void register(Context context, String regId) {
		JSONObject body = new JSONObject();
		try {
			body.put("regId", regId);
			Client.getInstance(context).post(CommonUtils.SERVER_URL + "api/v1/register_device", body,
					false, context instanceof Activity ? (Activity) context : null);
		} catch (Exception e) {
			Log.e(TAG, "Push id not registered on the server: " + e.getMessage());
		}
	}
}
