package com.renmeza.snatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.renmeza.snatch.utils.CommonUtils;

/**
 * The push service: receives the registration id and the push messages. A message carries the
 * extras "message" (the text), "count" (the number of snatches waiting, a whole number) and,
 * optionally, "badge" ("1" when the notification should open the first snatch's detail).
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private static final String CHANNEL_ID = "snatch";

	public GCMIntentService() {
		super(CommonUtils.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String count = intent.getStringExtra("count");
		CommonUtils.saveInSharedPreference("push_count", count, context);
		MainTabView.sendPushRecieve();

		Intent display = new Intent("com.renmeza.snatch.DISPLAY_MESSAGE");
		display.setPackage(context.getPackageName());
		display.putExtra("data", message);
		context.sendBroadcast(display);

		generateNotification(context, message, count, intent.getStringExtra("badge"));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	/**
	 * Posts a notification with the message that opens MainTabView on the Snatch tab (extra
	 * "notify"). count: the number of snatches waiting, shown on the notification ("0" shows
	 * none). badge: "1" opens the first snatch's detail instead (extra "badge"). The round
	 * reminder passes "0", "0".
	 */
	public static void generateNotification(Context context, String message, String count,
			String badge) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainTabView.class);
		notificationIntent.putExtra("notify", true);
		notificationIntent.putExtra("badge", "1".equals(badge));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, flags);

		String title = context.getString(R.string.app_name);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.notification_action_icon)
				.setContentTitle(title)
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setNumber(Integer.parseInt(count))
				.setContentIntent(intent)
				.setAutoCancel(true);
		notificationManager.notify(0, builder.build());
	}
}
