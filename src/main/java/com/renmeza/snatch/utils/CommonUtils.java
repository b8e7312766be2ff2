package com.renmeza.snatch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The server's addresses and the app's stored settings. An "@" in an address is replaced by the
 * caller (the token or a snatch id), and some addresses get the token or an id appended.
 */
public class CommonUtils {

	/**
	 * The server's base address, ending in "/". Set it with -Dsnatch.server.url; it points at this
	 * machine by default.
	 */
	public static final String SERVER_URL = System.getProperty("snatch.server.url", "http://localhost:18080/");

	/** The project number that push registration is made with. */
	public static final String SENDER_ID = "310957263401";

	public static final String LOGIN_URL = SERVER_URL + "api/v1/login";
	public static final String REGISTER_URL = SERVER_URL + "api/v1/registrations";
	public static final String FORGOT_PW_URL = SERVER_URL + "api/v1/password/forgot";
	public static final String HOME_URL = SERVER_URL + "api/v1/home";
	public static final String LEADERBOARD_URL = SERVER_URL + "api/v1/leaderboard";
	public static final String FILE_UPLOAD_URL = SERVER_URL + "api/v1/snatches";
	public static final String NOTIFICATIONS = SERVER_URL + "api/v1/snatches/received";
	public static final String NOTIFICATION_MARK_AS_VIEWED = SERVER_URL + "api/v1/snatches/mark_as_viewed";
	public static final String SNATCH_GUESS_PASS = SERVER_URL + "api/v1/snatches/@/guess_pass";
	public static final String SNATCH_GUESS_FAIL = SERVER_URL + "api/v1/snatches/@/guess_fail";
	public static final String DELET_SNATCH = SERVER_URL + "api/v1/snatches/@/delete";
	public static final String MESSAGE = SERVER_URL + "api/v1/snatches/@/message";
	public static final String SNATCH_LIMIT = SERVER_URL + "api/v1/snatch_limit?token=@";
	public static final String CONTACTS_IMPORT_ALL = SERVER_URL + "api/v1/contacts/import_all";
	public static final String SENDER_LIST = SERVER_URL + "api/v1/contacts/senders";
	public static final String BLOCK_CONTACT = SERVER_URL + "api/v1/contacts/block";
	public static final String UNBLOCK_CONTACT = SERVER_URL + "api/v1/contacts/unblock";
	/** "@" is the token; the contact's id is appended. */
	public static final String CONTACT_PROFILE = SERVER_URL + "api/v1/contact_profile?token=@&id=";
	/** The token is appended. */
	public static final String PROFILE = SERVER_URL + "api/v1/profile?token=";
	public static final String PROFILE_UPDATE = SERVER_URL + "api/v1/profile/update";
	public static final String USER_MESSAGES = SERVER_URL + "api/v1/user_messages";
	public static final String DELETE_NOTIFICATION = SERVER_URL + "api/v1/user_messages?token=@";
	public static final String USER_EXTRA_DATA = SERVER_URL + "api/v1/user_extra_data";
	public static final String GET_TC = SERVER_URL + "api/v1/terms";

	public static String getFromSharedPreference(String key, String defaultValue, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	public static void saveInSharedPreference(String key, String value, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putString(key, value).commit();
	}
}
