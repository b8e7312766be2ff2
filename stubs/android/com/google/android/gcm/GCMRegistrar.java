/*
 * Stand-in for Google's GCM client library (the push service can't be had): a plain stand-in,
 * not a rebuild. register() makes a registration id itself, keeps it, and hands it to the app's
 * GCMIntentService the way the push service would (a REGISTRATION intent with extra
 * "registration_id"). Messages arrive as RECEIVE intents, through GCMBroadcastReceiver or
 * straight to the service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Nothing to check: the stand-in needs no push service on the device. */
	public static void checkDevice(Context context) {
	}

	/** Nothing to check: the stand-in needs no permission of the push service. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when the app has not registered yet. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes a registration id from the sender id and a random UUID, stores it, and delivers it to
	 * the app's GCMIntentService.
	 */
	public static void register(Context context, String senderId) {
		String regId = senderId + ":" + UUID.randomUUID();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		startIntentService(context, intent);
	}

	/** Nothing to release: the stand-in keeps no receiver of its own. */
	public static void onDestroy(Context context) {
	}

	/**
	 * Starts the app's push service, <package>.GCMIntentService, with the given intent.
	 */
	static void startIntentService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
