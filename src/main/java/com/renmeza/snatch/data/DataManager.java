/*
 * Connects the app's screens to the server and to local storage, one method per server action.
 * Each method builds an org.json request body or URL, sends it through the shared Client, and
 * takes the reply's "response" value apart. The values end up in shared preferences through
 * CommonUtils, in ActiveAndroid rows (Snatched, Guessed, Sent, GlobleContacts, AmongContacts), or
 * in entities handed back to the caller. Login and registration store the "token" that later
 * methods put into their URLs or bodies; until then those reads fall back to "0". Nearly every
 * method catches its own network and JSON failures, so callers see null, an empty or partial
 * result, or an unchanged argument instead of an exception.
 */
package com.renmeza.snatch.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.renmeza.snatch.connection.Client;
import com.renmeza.snatch.entities.AmongContacts;
import com.renmeza.snatch.entities.ContactDataEntity;
import com.renmeza.snatch.entities.GlobleContacts;
import com.renmeza.snatch.entities.Guessed;
import com.renmeza.snatch.entities.Notification;
import com.renmeza.snatch.entities.Sent;
import com.renmeza.snatch.entities.Snatched;
import com.renmeza.snatch.entities.UserMessage;
import com.renmeza.snatch.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    /**
     * Orders ContactDataEntity items by name without regard to case, so "alice" sorts before
     * "Bob". It is a raw Comparator and casts both arguments, so any other element type throws
     * ClassCastException, and a null name throws NullPointerException. Both sendContactList and
     * getSenderList sort their lists with it.
     */
    public class SortBasedOnName implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            ContactDataEntity c1 = (ContactDataEntity) o1;
            ContactDataEntity c2 = (ContactDataEntity) o2;
            return c1.getName().compareToIgnoreCase(c2.getName());
        }
    }

    /**
     * Created lazily by getInstance and then reused, so the Context it holds is the one from the
     * first call. The field is public, so code elsewhere can replace or clear it.
     */
    public static DataManager instance;
    Client client;
    Context context;


    /**
     * Gets the Client through Client.getInstance with the same context. Calling this constructor
     * directly creates a separate manager that is not stored in the shared instance.
     */
    public DataManager(Context context) {
        this.context = context;
        client = Client.getInstance(context);
    }

    public Client getClient() {
        return client;
    }

    /**
     * Only the first call's context is used; later calls return the cached manager whatever
     * context they pass.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Returns the no_network text, "success", or null when the post returns null or throws
     * IOException, or when its reply lacks any of the login fields.
     */
    public String userLogin(String email, String password, Activity activity) {

        // Stays null unless a no_network reply or a completed save of the login fields sets it.
        String message = null;
        JSONObject object = null;
        JSONObject loginObj = null;
        // The body sent is {"login":{"email":...,"password":...}}; a JSONException from building
        // it is ignored.
        try {
            loginObj = new JSONObject();
            loginObj.put("email", email);
            loginObj.put("password", password);
            object = new JSONObject();
            object.put("login", loginObj);
        } catch (JSONException e) {
        }


        try {
            // Posted with the flag false, while the home and leaderboard requests after it pass
            // true.
            JSONObject response = client.post(CommonUtils.LOGIN_URL, object, false, activity);
            if (response != null) {
                String no_network = null;
                // getString throws when the key is absent, which leaves no_network null and sends
                // control down the normal login path.
                try {
                    no_network = response.getString("no_network");
                } catch (JSONException e) {

                }
                // A no_network reply returns its text as the result, and nothing is saved or
                // fetched.
                if (no_network != null) {
                    message = no_network;
                } else {

                    try {
                        // All nine fields are read before any is saved, so one missing key means
                        // none of them are stored and the login fails.
                        JSONObject responseInfo = (JSONObject) response.get("response");
                        String user_profile_image = responseInfo.getString("user_profile_image");
                        String show_default = responseInfo.getString("show_default");
                        String international_code = responseInfo.getString("international_code");
                        String token = responseInfo.getString("token");
                        String user_bg_image = responseInfo.getString("user_bg_image");
                        String expires_in = responseInfo.getString("expires_in");
                        String user_id = responseInfo.getString("user_id");
                        String refresh_token = responseInfo.getString("refresh_token");
                        String colour_choice = responseInfo.getString("colour_choice");

                        // Each value replaces whatever an earlier session saved under the same
                        // key.
                        CommonUtils.saveInSharedPreference("user_profile_image", user_profile_image, activity);
                        CommonUtils.saveInSharedPreference("show_default", show_default, activity);
                        CommonUtils.saveInSharedPreference("international_code", international_code, activity);
                        CommonUtils.saveInSharedPreference("token", token, activity);
                        CommonUtils.saveInSharedPreference("user_bg_image", user_bg_image, activity);
                        CommonUtils.saveInSharedPreference("expires_in", expires_in, activity);
                        CommonUtils.saveInSharedPreference("user_id", user_id, activity);
                        CommonUtils.saveInSharedPreference("refresh_token", refresh_token, activity);
                        CommonUtils.saveInSharedPreference("colour_choice", colour_choice, activity);
                    } catch (JSONException e) {
                        return null;
                    }

                    // "success" is set once the login fields above are stored.
                    message = "success";
                    // Runs only after the login fields are saved, so the home request can rely on
                    // the stored token. An IOException here skips the leaderboard download and
                    // falls to the outer catch, which still returns "success".
                    String result = client.get(CommonUtils.HOME_URL, true, activity);
                    try {

                        // The reply must be a JSON object holding response.user and response.rows;
                        // any missing key jumps to the log call and skips the rest of the home
                        // data.
                        JSONObject responseInfo = (JSONObject) new JSONObject(result).get("response");
                        JSONObject user = (JSONObject) responseInfo.get("user");
                        // The server's count is stored one higher, so a user_count of "4" is saved
                        // as "5". A value that is not numeric throws NumberFormatException, which
                        // none of this method's catch blocks handle.
                        int user_count = Integer.parseInt(user.getString("user_count"));
                        user_count = user_count + 1;
                        CommonUtils.saveInSharedPreference("user_count", String.valueOf(user_count), activity);
                        // The home reply's image URLs replace the ones just saved from the login
                        // reply.
                        CommonUtils.saveInSharedPreference("position", user.getString("position"), activity);
                        CommonUtils.saveInSharedPreference("user_profile_image", user.getString("user_profile_image"), activity);
                        CommonUtils.saveInSharedPreference("user_bg_image", user.getString("user_bg_image"), activity);
                        CommonUtils.saveInSharedPreference("user_full_name", user.getString("user_full_name"), activity);


                        // All three arrays must be present before any row is written, so a missing
                        // one saves no rows at all.
                        JSONObject rows = (JSONObject) responseInfo.get("rows");
                        JSONArray snatched_rows = rows.getJSONArray("snatched_rows");
                        JSONArray guessed_rows = rows.getJSONArray("guessed_rows");
                        JSONArray sent_rows = rows.getJSONArray("sent_rows");

                        if (snatched_rows.length() != 0) {
                            for (int i = 0; i < snatched_rows.length(); i++) {

                                // Each field is read with get and String.valueOf, so numbers
                                // become text and a JSON null becomes "null". A missing key throws
                                // and stops all remaining rows, but rows saved before it stay in
                                // the table. save() only inserts, so nothing here removes rows
                                // from an earlier login.
                                Snatched snatched = new Snatched();
                                snatched.snatchedId = String.valueOf(((JSONObject) snatched_rows.get(i)).get("id"));
                                snatched.thumb = String.valueOf(((JSONObject) snatched_rows.get(i)).get("thumb"));
                                snatched.user = String.valueOf(((JSONObject) snatched_rows.get(i)).get("user"));
                                snatched.iphone = String.valueOf(((JSONObject) snatched_rows.get(i)).get("iphone"));
                                snatched.created_at = String.valueOf(((JSONObject) snatched_rows.get(i)).get("created_at"));
                                snatched.snatch_message = String.valueOf(((JSONObject) snatched_rows.get(i)).get("snatch_message"));
                                snatched.snatch_message_x = String.valueOf(((JSONObject) snatched_rows.get(i)).get("snatch_message_x"));
                                snatched.snatch_message_y = String.valueOf(((JSONObject) snatched_rows.get(i)).get("snatch_message_y"));
                                snatched.save();
                            }
                        }
                        if (guessed_rows.length() != 0) {
                            for (int i = 0; i < guessed_rows.length(); i++) {
                                // Same shape and same failure behaviour as the snatched rows,
                                // written to the Guessed table.
                                Guessed guessed = new Guessed();

                                guessed.guessedId = String.valueOf(((JSONObject) guessed_rows.get(i)).get("id"));
                                guessed.thumb = String.valueOf(((JSONObject) guessed_rows.get(i)).get("thumb"));
                                guessed.user = String.valueOf(((JSONObject) guessed_rows.get(i)).get("user"));
                                guessed.iphone = String.valueOf(((JSONObject) guessed_rows.get(i)).get("iphone"));
                                guessed.created_at = String.valueOf(((JSONObject) guessed_rows.get(i)).get("created_at"));
                                guessed.snatch_message = String.valueOf(((JSONObject) guessed_rows.get(i)).get("snatch_message"));
                                guessed.snatch_message_x = String.valueOf(((JSONObject) guessed_rows.get(i)).get("snatch_message_x"));
                                guessed.snatch_message_y = String.valueOf(((JSONObject) guessed_rows.get(i)).get("snatch_message_y"));

                                guessed.save();
                            }
                        }
                        if (sent_rows.length() != 0) {
                            for (int i = 0; i < sent_rows.length(); i++) {
                                // Same shape again, written to the Sent table, which uploadFile
                                // also adds to.
                                Sent sent = new Sent();
                                sent.sentId = String.valueOf(((JSONObject) sent_rows.get(i)).get("id"));
                                sent.thumb = String.valueOf(((JSONObject) sent_rows.get(i)).get("thumb"));
                                sent.user = String.valueOf(((JSONObject) sent_rows.get(i)).get("user"));
                                sent.iphone = String.valueOf(((JSONObject) sent_rows.get(i)).get("iphone"));
                                sent.created_at = String.valueOf(((JSONObject) sent_rows.get(i)).get("created_at"));
                                sent.snatch_message = String.valueOf(((JSONObject) sent_rows.get(i)).get("snatch_message"));
                                sent.snatch_message_x = String.valueOf(((JSONObject) sent_rows.get(i)).get("snatch_message_x"));
                                sent.snatch_message_y = String.valueOf(((JSONObject) sent_rows.get(i)).get("snatch_message_y"));
                                sent.save();
                            }
                        }

                    } catch (JSONException e) {

                        // The failure is only logged; message is already "success", so the caller
                        // sees a successful login even if only some of the home data was stored.
                        Log.e("Error", e.getMessage());
                    }

                    try {
                        // Runs after the home data whether or not parsing it succeeded. A
                        // JSONException is ignored; an IOException reaches the outer catch, which
                        // leaves the result "success".
                        downloadLeaderBoard(activity);
                    } catch (JSONException e) {

                    }
                }


            }
        } catch (IOException e) {

        }
        return message;
    }

    /**
     * Fetches the leaderboard and saves one row per entry, global entries first and then
     * among-contacts entries. Existing rows are not cleared. Each entry must itself be a JSON
     * array: position 0 is saved as name and position 3 as points, and positions 1 and 2 are not
     * read. For example ["Ann", a, b, "120"] is saved with name "Ann" and points "120".
     */
    public void downloadLeaderBoard(Activity activity) throws IOException, JSONException {
        String result = client.get(CommonUtils.LEADERBOARD_URL, true, activity);
        // A reply that can't be parsed, or has no response object, throws to the caller.
        JSONObject responseJson = new JSONObject(result).getJSONObject("response");

        JSONArray among_contacts = responseJson.getJSONArray("among_contacts");
        JSONArray global_contacts = responseJson.getJSONArray("global_contacts");

        if (global_contacts.length() != 0) {
            for (int i = 0; i < global_contacts.length(); i++) {
                GlobleContacts globleContacts = new GlobleContacts();
                // An entry that is not a JSONArray throws ClassCastException, which this method
                // does not declare and userLogin does not catch.
                JSONArray gbcnt = (JSONArray) global_contacts.get(i);
                globleContacts.name = gbcnt.getString(0);
                globleContacts.points = gbcnt.getString(3);
                globleContacts.save();
            }
        }
        if (among_contacts.length() != 0) {
            for (int i = 0; i < among_contacts.length(); i++) {
                AmongContacts amongContacts = new AmongContacts();
                JSONArray amcnt = (JSONArray) among_contacts.get(i);
                amongContacts.name = amcnt.getString(0);
                amongContacts.points = amcnt.getString(3);
                amongContacts.save();
            }

        }
    }

    /**
     * The reply is thrown away and IOException is swallowed, so the caller gets no sign of whether
     * the reset request reached the server.
     */
    public void forgotPw(String email, Activity activity) {
        JSONObject object = new JSONObject();

        try {
            object.put("email", email);
        } catch (JSONException e) {
        }
        try {
            client.post(CommonUtils.FORGOT_PW_URL, object, false, activity);
        } catch (IOException e) {

        }
    }

    /**
     * Returns "success" once both token and user_id are saved. Otherwise it returns the server's
     * field errors joined by line breaks, or an empty string when no reply could be read.
     */
    public String registerLogin(String first_name, String last_name, String email, String phone_no, String password, String password_confirmatioin, String region_code, String country_code, Activity activity) {
        JSONObject object = null;
        try {
            JSONObject registerObj = new JSONObject();
            registerObj.put("first_name", first_name);
            registerObj.put("last_name", last_name);
            registerObj.put("email", email);
            registerObj.put("phone_no", phone_no);
            registerObj.put("password", password);
            registerObj.put("password_confirmation", password_confirmatioin);
            registerObj.put("region_code", region_code);
            registerObj.put("country_code", country_code);
            object = new JSONObject();
            object.put("registration", registerObj);
            // A fixed deviceToken value goes with every registration request.
            object.put("deviceToken", "123456");

        } catch (JSONException e) {
        }

        JSONObject response = null;
        // Starts empty so that failure messages can be appended to it and a reply with no error
        // fields yields "".
        String sucess = "";
        try {
            // A null post result makes getJSONObject throw NullPointerException. The general catch
            // handles it, and because response is still null the method returns "".
            response = client.post(CommonUtils.REGISTER_URL, object, false, activity).getJSONObject("response");
            String token = response.getString("token");
            String user_id = response.getString("user_id");
            CommonUtils.saveInSharedPreference("token", token, activity);
            CommonUtils.saveInSharedPreference("user_id", user_id, activity);
            // Set only after both preferences are written; if token or user_id is missing, the
            // catch below collects messages from the same response object instead.
            sucess = "success";

        } catch (Exception e) {
            // Collect the server's validation messages, if a response arrived at all
            if (response != null) {
                try {
                    // Each key is tried on its own and skipped if absent. Only the email message
                    // has no leading separator, so a reply with just a phone_no error gives " \n"
                    // followed by that text.
                    sucess = sucess.concat(response.getString("email"));
                } catch (JSONException e1) {

                }
                try {
                    sucess = sucess.concat(" \n" + response.getString("phone_no"));
                } catch (JSONException e1) {

                }
                try {
                    sucess = sucess.concat(" \n" + response.getString("region_code"));
                } catch (JSONException e1) {

                }
                try {
                    sucess = sucess.concat(" \n" + response.getString("country_code"));
                } catch (JSONException e1) {

                }
                try {
                    sucess = sucess.concat(" \n" + response.getString("password"));
                } catch (JSONException e1) {

                }
            }
        }
        // The server's messages arrive as JSON array text, so ["has already been taken"] becomes
        // has already been taken. Brackets and quotes inside the messages are stripped as well.
        sucess = sucess.replace("[", "").replace("]", "").replace("\"", "");
        return sucess;
    }

    /**
     * The file travels as its path under snatch_image, and xy is sent only under snatch_message_y.
     * Returns "" when the reply was stored as a Sent row and null when it couldn't be read.
     */
    public String uploadFile(File file, Activity activity, String count, String minute, String message, String xy) {
        String result = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("count", count);
        params.put("min", minute);
        params.put("snatch_image", file.getPath());
        params.put("snatch_message", message);
        params.put("snatch_message_y", xy);
        result = client.uploadFile(CommonUtils.FILE_UPLOAD_URL, activity, true, params);

        try {
            // The reply's response object must carry every Sent field. A missing key or an
            // unparsable reply returns null and saves no row.
            JSONObject res = new JSONObject(result);
            JSONObject responseJson = res.getJSONObject("response");
            Sent sent = new Sent();
            sent.sentId = String.valueOf(responseJson.get("id"));
            sent.thumb = String.valueOf(responseJson.get("thumb"));
            sent.user = String.valueOf(responseJson.get("user"));
            sent.iphone = String.valueOf(responseJson.get("iphone"));
            sent.created_at = String.valueOf(responseJson.get("created_at"));
            sent.snatch_message = String.valueOf(responseJson.get("snatch_message"));
            sent.snatch_message_x = String.valueOf(responseJson.get("snatch_message_x"));
            sent.snatch_message_y = String.valueOf(responseJson.get("snatch_message_y"));
            sent.save();
        } catch (JSONException e) {
            return null;
        }

        // Returns "" once the server's reply is kept as a saved Sent row; null when it holds none.
        return "";
    }

    /**
     * Posts the given numbers under "friends". Returns a map whose "active" list holds the
     * server's active contacts plus the leftover device contacts, and whose "blocked" list holds
     * the server's blocked contacts, each sorted by name. deviceContacts is changed in place.
     */
    public HashMap<String, ArrayList<ContactDataEntity>> sendContactList(ArrayList<String> contactArray, Activity activity, ArrayList<ContactDataEntity> deviceContacts) {
        final JSONArray newJArray = new JSONArray(contactArray);
        JSONObject object = new JSONObject();
        try {
            object.put("friends", newJArray);
        } catch (JSONException e) {
        }
        JSONObject response = null;
        HashMap<String, ArrayList<ContactDataEntity>> returningMap = new HashMap<String, ArrayList<ContactDataEntity>>();
        ArrayList<ContactDataEntity> arrayActiveContacts = new ArrayList<ContactDataEntity>();
        ArrayList<ContactDataEntity> arrayBlockedContacts = new ArrayList<ContactDataEntity>();
        try {
            // A null post result throws NullPointerException at the next call, which the general
            // catch handles.
            response = client.post(CommonUtils.CONTACTS_IMPORT_ALL, object, true, activity);
            response = response.getJSONObject("response");
            JSONArray activeArray = response.getJSONArray("active");
            JSONArray blockedArray = response.getJSONArray("blocked");


            if (activeArray.length() != 0) {
                for (int j = 0; j < activeArray.length(); j++) {
                    ContactDataEntity contactDataEntity = new ContactDataEntity();
                    contactDataEntity.setId(activeArray.getJSONObject(j).getString("id"));
                    contactDataEntity.setName(activeArray.getJSONObject(j).getString("first_name") + " " + activeArray.getJSONObject(j).getString("last_name"));
                    contactDataEntity.setNumber(activeArray.getJSONObject(j).getString("phone_with_country_code"));
                    contactDataEntity.setBlocked(false);
                    contactDataEntity.setServerContact(true);
                    arrayActiveContacts.add(contactDataEntity);
                    // Drop device contacts already known to the server
                    if (contactArray.contains(activeArray.getJSONObject(j).getString("phone_with_country_code"))) {
                        for (int k = 0; k < deviceContacts.size(); k++) {
                            if (deviceContacts.get(k).getNumber().equals(activeArray.getJSONObject(j).getString("phone_with_country_code"))) {
                                deviceContacts.remove(k);
                                // Stepping k back re-checks the element that shifted into the
                                // removed slot. With numbers [A, A, B], removing index 0 moves the
                                // second A to index 0, and k returns to 0 to test it.
                                k--;
                            }
                        }

                    }
                }
            }
            if (blockedArray.length() != 0) {
                for (int j = 0; j < blockedArray.length(); j++) {

                    ContactDataEntity contactDataEntity = new ContactDataEntity();
                    contactDataEntity.setName(blockedArray.getJSONObject(j).getString("first_name") + " " + blockedArray.getJSONObject(j).getString("last_name"));
                    contactDataEntity.setId(blockedArray.getJSONObject(j).getString("id"));
                    contactDataEntity.setNumber(blockedArray.getJSONObject(j).getString("phone_with_country_code"));
                    contactDataEntity.setBlocked(true);
                    contactDataEntity.setServerContact(true);
                    arrayBlockedContacts.add(contactDataEntity);
                }
            }
            // The device contacts left after removal are added with whatever blocked and server
            // flags the caller gave them.
            arrayActiveContacts.addAll(deviceContacts);
            Collections.sort(arrayActiveContacts, new SortBasedOnName());
            Collections.sort(arrayBlockedContacts, new SortBasedOnName());

            returningMap.put("active", arrayActiveContacts);
            returningMap.put("blocked", arrayBlockedContacts);

        } catch (IOException | JSONException e) {

        } catch (Exception e) {

        }
        return returningMap;
    }

    /**
     * Returns null when the request or the outer parse fails before the list is created. If one
     * entry fails to parse, the entries read before it are returned.
     */
    public ArrayList<Notification> getNotificationsMessages(Activity activity) {
        ArrayList<Notification> notificationArrayList = null;
        try {
            String response = client.get(CommonUtils.NOTIFICATIONS, true, activity);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray responseArray = jsonObject.getJSONArray("response");
            int push_count = responseArray.length();
            // The count is saved from the array length before any entry is parsed, so three
            // entries store "3" even if parsing the second fails.
            CommonUtils.saveInSharedPreference("push_count", String.valueOf(push_count), activity);
            if (responseArray != null) {
                notificationArrayList = new ArrayList<>();
                for (int i = 0; i < responseArray.length(); i++) {
                    Notification notification = new Notification();
                    notification.setId(responseArray.getJSONObject(i).getString("id"));
                    notification.setSnatch_text(responseArray.getJSONObject(i).getString("snatch_text"));
                    notification.setStatus(responseArray.getJSONObject(i).getString("status"));
                    notification.setExpires_on(responseArray.getJSONObject(i).getString("expires_on"));
                    notification.setCreated_at(responseArray.getJSONObject(i).getString("created_at"));
                    notification.setCan_guess(responseArray.getJSONObject(i).getString("can_guess"));
                    // get throws when "images" is absent, and a value that is not a JSON array
                    // throws ClassCastException, which neither catch handles.
                    JSONArray images = (JSONArray) responseArray.getJSONObject(i).get("images");
                    ArrayList<String> imagesList = new ArrayList<>();
                    if (images != null) {
                        for (int j = 0; j < images.length(); j++)
                            imagesList.add(images.getString(j));
                    }
                    notification.setImages(imagesList);
                    // Every entry must have a snatch_details object and a snatch_parent.user
                    // object with all the keys read here. A single missing key ends parsing at
                    // that entry.
                    notification.setSnatch_details_id(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("id"));
                    notification.setSnatch_details_thumb(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("thumb"));
                    notification.setSnatch_details_iphone(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("iphone"));
                    notification.setSnatch_details_user(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("user"));
                    notification.setSnatch_details_created_at(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("created_at"));
                    notification.setSnatch_details_snatch_message(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("snatch_message"));
                    notification.setSnatch_details_snatch_message_x(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("snatch_message_x"));
                    notification.setSnatch_details_snatch_message_y(responseArray.getJSONObject(i).getJSONObject("snatch_details").getString("snatch_message_y"));
                    notification.setSnatch_parent_user_first_name(responseArray.getJSONObject(i).getJSONObject("snatch_parent").getJSONObject("user").getString("first_name"));
                    notification.setSnatch_parent_user_phone_with_country_code(responseArray.getJSONObject(i).getJSONObject("snatch_parent").getJSONObject("user").getString("phone_with_country_code"));
                    notification.setSnatch_parent_user_guess_store_point(responseArray.getJSONObject(i).getJSONObject("snatch_parent").getJSONObject("user").getString("guess_store_point"));
                    notificationArrayList.add(notification);
                }
            }
        } catch (IOException | JSONException e) {

        }
        return notificationArrayList;
    }

    /**
     * Always returns a list, sorted by name: empty if the request fails, or holding the entries
     * read before a parse failure. Unlike sendContactList, it sets no id on the entities.
     */
    public ArrayList<ContactDataEntity> getSenderList(Activity activity) {

        ArrayList<ContactDataEntity> arrayActiveContacts = new ArrayList<ContactDataEntity>();
        try {
            String response = client.get(CommonUtils.SENDER_LIST, true, activity);
            JSONObject jsonObject = new JSONObject(response);
            JSONObject responseObject = jsonObject.getJSONObject("response");
            JSONArray activeArray = responseObject.getJSONArray("active");
            if (activeArray.length() != 0) {
                for (int j = 0; j < activeArray.length(); j++) {
                    ContactDataEntity contactDataEntity = new ContactDataEntity();
                    contactDataEntity.setName(activeArray.getJSONObject(j).getString("first_name") + " " + activeArray.getJSONObject(j).getString("last_name"));
                    contactDataEntity.setNumber(activeArray.getJSONObject(j).getString("phone_with_country_code"));
                    contactDataEntity.setBlocked(false);
                    contactDataEntity.setServerContact(true);
                    arrayActiveContacts.add(contactDataEntity);
                }
            }
        } catch (Exception e) {

        }
        Collections.sort(arrayActiveContacts, new SortBasedOnName());
        return arrayActiveContacts;
    }

    /**
     * Fills the given contact in place and returns the same object. On a failure it comes back
     * unchanged or only partly updated.
     */
    public ContactDataEntity getContactPrifileInfo(Activity activity, ContactDataEntity contactDataEntity) {
        String token = CommonUtils.getFromSharedPreference("token", "0", activity);
        try {
            // Every "@" in the template is replaced with the stored token ("0" if none is saved),
            // and the contact's id is appended at the end.
            String url = CommonUtils.CONTACT_PROFILE.replace("@", token);
            url = url + contactDataEntity.getId();
            String respones = client.get(url, true, activity);
            JSONObject responseJSOn = new JSONObject(respones);
            responseJSOn = responseJSOn.getJSONObject("response");
            contactDataEntity.setBackgroundURL(responseJSOn.getString("bg_url"));
            contactDataEntity.setAvatarURL(responseJSOn.getString("avatar_url"));
            contactDataEntity.setColorChoice(responseJSOn.getString("color_choice"));
        } catch (Exception e) {
        }
        return contactDataEntity;
    }

    public ArrayList<UserMessage> getNotifications(Activity activity) {
        // Stays null if the request or the outer parse fails. A failure inside the loop returns
        // the messages read so far.
        ArrayList<UserMessage> arrayUserMessage = null;
        String url = null;
        try {
            // Asks for messages with the direction value and both record ids set to zero, written
            // literally into the query string.
            url = CommonUtils.USER_MESSAGES + "?direction='down'" + "&last_record_id=0" + "&first_record_id=0";
            String response = client.get(url, true, activity);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray responseArray = jsonObject.getJSONArray("response");
            arrayUserMessage = new ArrayList<>();
            for (int i = 0; i < responseArray.length(); i++) {
                UserMessage userMessage = new UserMessage();
                userMessage.setId(responseArray.getJSONObject(i).getString("id"));
                userMessage.setMessage(responseArray.getJSONObject(i).getString("message"));
                userMessage.setCreated_at(responseArray.getJSONObject(i).getString("created_at"));
                userMessage.setUser_image(responseArray.getJSONObject(i).getString("user_image"));
                userMessage.setAction_image(responseArray.getJSONObject(i).getString("action_image"));
                userMessage.setIs_viewed(responseArray.getJSONObject(i).getString("is_viewed"));
                userMessage.setUser_id(responseArray.getJSONObject(i).getString("user_id"));
                userMessage.setRecord_id(responseArray.getJSONObject(i).getString("record_id"));
                userMessage.setRecord_type(responseArray.getJSONObject(i).getString("record_type"));
                userMessage.setUser(responseArray.getJSONObject(i).getString("user"));
                arrayUserMessage.add(userMessage);
            }
        } catch (Exception e) {

        }
        return arrayUserMessage;
    }

    /**
     * The stored token is appended directly to the profile URL. The values are saved in order, so
     * a missing key leaves the earlier ones updated and the rest unchanged.
     */
    public void getProfileData(Activity activity) {
        String token = CommonUtils.getFromSharedPreference("token", "0", activity);
        try {
            String url = CommonUtils.PROFILE;
            url = url + token;
            String responseStr = client.get(url, true, activity);
            JSONObject jsonObject = new JSONObject(responseStr);
            jsonObject = jsonObject.getJSONObject("response");
            // avatar_url and bg_url are stored under the same keys the login saves its image URLs
            // to, so they replace those values.
            CommonUtils.saveInSharedPreference("user_profile_image", jsonObject.getString("avatar_url"), activity);
            CommonUtils.saveInSharedPreference("user_bg_image", jsonObject.getString("bg_url"), activity);
            CommonUtils.saveInSharedPreference("first_name", jsonObject.getString("first_name"), activity);
            CommonUtils.saveInSharedPreference("last_name", jsonObject.getString("last_name"), activity);
            CommonUtils.saveInSharedPreference("email", jsonObject.getString("email"), activity);
            CommonUtils.saveInSharedPreference("phone_no", jsonObject.getString("phone_no"), activity);
        } catch (Exception e) {
        }
    }

    public void setProfileData(Activity activity, HashMap<String, String> hashMap) {
        // The map goes to Client.uploadFile with the flag false. Keys are only saved if the reply
        // parses and holds first_name and last_name.
        String responseString = client.uploadFile(CommonUtils.PROFILE_UPDATE, activity, false, hashMap);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            jsonObject = jsonObject.getJSONObject("response");
            String fname = jsonObject.getString("first_name");
            String lname = jsonObject.getString("last_name");
            // The full name is first and last name joined by a space, so "Ann" and "Lee" give "Ann
            // Lee".
            CommonUtils.saveInSharedPreference("user_full_name", fname + " " + lname, activity);
            CommonUtils.saveInSharedPreference("user_full_name", fname + " " + lname, activity);
            CommonUtils.saveInSharedPreference("first_name", fname, activity);
            CommonUtils.saveInSharedPreference("last_name", lname, activity);
            CommonUtils.saveInSharedPreference("email", jsonObject.getString("email"), activity);
            CommonUtils.saveInSharedPreference("phone_no", jsonObject.getString("phone_no"), activity);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the reply's "response" value as text, so a number such as 5 comes back as "5", or
     * null on any failure.
     */
    public String getSnatchLimit(Activity activity) {
        String token = CommonUtils.getFromSharedPreference("token", "0", activity);
        String count = null;
        String url = CommonUtils.SNATCH_LIMIT.replace("@", token);
        try {
            String responce = client.get(url, true, activity);
            JSONObject jsonObject = new JSONObject(responce);
            count = jsonObject.getString("response");
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Sends snatch_id and the token through putJSONFromUrl and copies the reply into the given
     * notification, which is returned even when the call fails part way.
     */
    public Notification snatchMarkAsViewed(Activity activity, Notification notification) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("snatch_id", notification.getId());
        hashMap.put("token", CommonUtils.getFromSharedPreference("token", "0", activity));
        try {
            JSONObject jsonObject = client.putJSONFromUrl(CommonUtils.NOTIFICATION_MARK_AS_VIEWED, hashMap, true, activity);
            jsonObject = jsonObject.getJSONObject("response");
            notification.setSnatched(jsonObject.getString("snatched"));
            notification.setStatus(jsonObject.getString("status"));
            // The reply's expires_at value is stored through setExpires_on.
            notification.setExpires_on(jsonObject.getString("expires_at"));
            notification.setCan_guess(jsonObject.getString("can_guess"));
            notification.setSnatch_details_id(jsonObject.getJSONObject("snatch_details").getString("id"));
            notification.setSnatch_details_thumb(jsonObject.getJSONObject("snatch_details").getString("thumb"));
            notification.setSnatch_details_user(jsonObject.getJSONObject("snatch_details").getString("user"));
            notification.setSnatch_details_snatch_message(jsonObject.getJSONObject("snatch_details").getString("snatch_message"));
            notification.setSnatch_details_snatch_message_x(jsonObject.getJSONObject("snatch_details").getString("snatch_message_x"));
            notification.setSnatch_details_snatch_message_y(jsonObject.getJSONObject("snatch_details").getString("snatch_message_y"));
        } catch (Exception e) {
        }
        return notification;
    }

    /**
     * The id goes both into the URL and into the body. Returns the status text, or null on any
     * failure.
     */
    public String passSnatchGuess(String id, Activity activity) {
        String status = null;
        String url = CommonUtils.SNATCH_GUESS_PASS.replace("@", id);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("id", id);
        } catch (JSONException e) {

        }

        JSONObject jsonObject = null;
        try {
            jsonObject = client.post(url, requestObject, true, activity);
            // getString returns a nested object as its JSON text, so parsing it again works
            // whether the server sends an object or a string holding JSON.
            status = jsonObject.getString("response");
            status = new JSONObject(status).getString("status");
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Same request and status parsing as passSnatchGuess, with the type also sent in the body.
     */
    public String failSnatchGuess(String id, Activity activity, String type) {
        String status = null;
        String url = CommonUtils.SNATCH_GUESS_FAIL.replace("@", id);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("id", id);
            requestObject.put("type", type);
        } catch (JSONException e) {
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = client.post(url, requestObject, true, activity);
            status = jsonObject.getString("response");
            status = new JSONObject(status).getString("status");
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Updates only the local total: the stored value ("0" if unset) plus value. A stored "10" and
     * a value of "5" save and return "15". Text that is not a whole number throws
     * NumberFormatException to the caller.
     */
    public String updateStoreCredits(String value, Activity activity) {
        String StoreCredit = CommonUtils.getFromSharedPreference("store_credits", "0", activity);
        int currentCredits = Integer.parseInt(StoreCredit);
        int addedCredits = Integer.parseInt(value);
        int updatedCredits = currentCredits + addedCredits;
        CommonUtils.saveInSharedPreference("store_credits", String.valueOf(updatedCredits), activity);
        return String.valueOf(updatedCredits);
    }

    /**
     * Replaces the local store_credits total that updateStoreCredits adds to with the server's
     * store_point. The unread count is stored under the key unread_notification_count.
     */
    public void getUserExtraData(Activity activity) {
        try {
            String response = client.get(CommonUtils.USER_EXTRA_DATA, true, activity);
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("response");
            String notificationCount = jsonObject.getString("unread_notifications_count");
            String storeCredits = jsonObject.getString("store_point");
            CommonUtils.saveInSharedPreference("unread_notification_count", notificationCount, activity);
            CommonUtils.saveInSharedPreference("store_credits", storeCredits, activity);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes local rows only after the server answers. The rows removed are those of className
     * whose fieldId column equals the id in the reply, not the id passed in.
     */
    public void deleteSnatch(String id, Activity activity, Class<? extends Model> className, String fieldId) {
        String url = CommonUtils.DELET_SNATCH.replace("@", id);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("id", id);
        } catch (JSONException e) {
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = client.post(url, requestObject, true, activity);
            String seletedId = jsonObject.getJSONObject("response").getString("id");
            // fieldId is concatenated into the where clause, so it must be a column name of that
            // model; the id itself is bound as a parameter.
            new Delete().from(className).where(fieldId + " = ?", seletedId).execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The reply and any failure are ignored, so the caller can't tell whether the contacts were
     * blocked.
     */
    public void blockContact(ArrayList<String> arrayContacts, Activity activity) {
        final JSONArray newJArray = new JSONArray(arrayContacts);
        JSONObject object = new JSONObject();
        try {
            object.put("friends", newJArray);
        } catch (JSONException e) {
        }
        try {
            client.post(CommonUtils.BLOCK_CONTACT, object, true, activity);
        } catch (Exception e) {
        }
    }

    public void unBlockContact(ArrayList<String> arrayContacts, Activity activity) {
        final JSONArray newJArray = new JSONArray(arrayContacts);
        JSONObject object = new JSONObject();
        try {
            // This request sends the numbers under the key "friend", while blockContact uses
            // "friends".
            object.put("friend", newJArray);
        } catch (JSONException e) {
        }
        try {
            client.post(CommonUtils.UNBLOCK_CONTACT, object, true, activity);
        } catch (Exception e) {

        }
    }

    /**
     * The id goes both into the URL and into the body. Returns the reply's "response" value as
     * text, or null on any failure.
     */
    public String sendMessage(String message, String id, Activity activity) {
        String response = null;
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("message", message);
            requestObject.put("id", id);
        } catch (JSONException e) {

        }
        try {
            JSONObject responseObject = client.post(CommonUtils.MESSAGE.replace("@", id), requestObject, true, activity);
            response = responseObject.getString("response");
        } catch (Exception e) {
        }
        return response;
    }

    public void deleteNotifications(Activity activity) {
        try {
            String token = CommonUtils.getFromSharedPreference("token", "0", activity);
            // Every "@" in the template is replaced with the stored token, "0" if none is saved.
            // Only IOException is caught here; other exceptions from the call reach the caller.
            String url = CommonUtils.DELETE_NOTIFICATION.replace("@", token);
            client.delete(url, true, activity);
        } catch (IOException e) {
        }
    }

    /**
     * Returns the text under response.tc, or null if the request fails, the reply does not parse,
     * or response is not a JSON object.
     */
    public String getTermsAndConditions(Activity activity) {
        String response = null;
        String tc = null;
        try {
            response = client.get(CommonUtils.GET_TC, true, activity);
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = (JSONObject) jsonObject.get("response");
            tc = jsonObject.getString("tc");
        } catch (Exception e) {

        }
        return tc;
    }


}
