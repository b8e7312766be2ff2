/*
 * Stand-in for the game's server (its state and rules): users, their contacts and blocks,
 * snatches with their rounds, views, guesses and points, the users' messages, and the images
 * sent. Everything lives in memory; each reply is computed from what was sent before.
 */
package snatchserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import snatchserver.SnatchServer.Reply;
import snatchserver.SnatchServer.Request;

class Game {

	/** Points for opening a snatch within its round, and for guessing its sender. */
	static final int SNATCH_POINTS = 2;
	static final int GUESS_POINTS = 4;

	static final String TERMS = "Snatch Terms & Conditions\n\n"
			+ "1. You send snatches only of photos that you own.\n"
			+ "2. A snatch reaches your contacts who use Snatch, and only while its round lasts.\n"
			+ "3. Points are earned by opening snatches in time and by guessing their senders.\n"
			+ "4. Blocked contacts neither send you snatches nor receive yours.";

	static class User {
		int id;
		String firstName;
		String lastName;
		String email;
		String phoneNo;
		String countryCode;
		String phone;
		String password;
		String token;
		String refreshToken;
		String regId;
		int points;
		int passwordResets;
		List<String> contacts = new ArrayList<>();
		Set<String> blocked = new LinkedHashSet<>();

		String fullName() {
			return firstName + " " + lastName;
		}
	}

	static class Delivery {
		User recipient;
		boolean snatched;
		boolean guessedRight;
		int guesses;
		boolean hidden;
	}

	static class Snatch {
		int id;
		User sender;
		String message;
		String messageY;
		long createdAt;
		long expiresAt;
		boolean deleted;
		List<Delivery> deliveries = new ArrayList<>();
	}

	static class Message {
		int id;
		User to;
		User from;
		Snatch snatch;
		String text;
		long createdAt;
		boolean viewed;
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

	private final List<User> users = new ArrayList<>();
	private final List<Snatch> snatches = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int nextUserId = 1;
	private int nextSnatchId = 1;
	private int nextMessageId = 1;
	private long clockOffset;

	synchronized void addMinutes(long minutes) {
		clockOffset += minutes * 60000L;
	}

	synchronized int passwordResets(String email) {
		User user = userByEmail(email);
		return user == null ? 0 : user.passwordResets;
	}

	synchronized String regId(String email) {
		User user = userByEmail(email);
		return user == null ? null : user.regId;
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	synchronized Reply handle(Request r) {
		String path = r.path.startsWith("/api/v1/") ? r.path.substring("/api/v1/".length()) : r.path;
		String route = r.method + " " + path;
		switch (route) {
			case "POST registrations":
				return register(r);
			case "POST login":
				return login(r);
			case "POST password/forgot":
				return forgotPassword(r);
			case "GET terms":
				JsonObject tc = new JsonObject();
				tc.addProperty("tc", TERMS);
				return ok(tc);
		}
		User user = userByToken(r.token);
		if (user == null) {
			return error(403, "Invalid token");
		}
		switch (route) {
			case "GET home":
				return home(r, user);
			case "GET leaderboard":
				return leaderboard(user);
			case "POST snatches":
				return upload(r, user);
			case "GET snatches/received":
				return received(r, user);
			case "PUT snatches/mark_as_viewed":
				return markAsViewed(r, user);
			case "GET snatch_limit":
				return ok(new JsonPrimitive(Math.max(1, contacts(user).size())));
			case "POST contacts/import_all":
				return importContacts(r, user);
			case "GET contacts/senders":
				JsonObject senders = new JsonObject();
				senders.add("active", contactRows(contacts(user)));
				return ok(senders);
			case "POST contacts/block":
				return block(r, user, "friends", true);
			case "POST contacts/unblock":
				return block(r, user, "friend", false);
			case "GET contact_profile":
				return contactProfile(r);
			case "GET profile":
				return ok(profile(r, user));
			case "POST profile/update":
				return updateProfile(r, user);
			case "GET user_messages":
				return userMessages(r, user);
			case "DELETE user_messages":
				return deleteUserMessages(user);
			case "GET user_extra_data":
				return extraData(user);
			case "POST register_device":
				return registerDevice(r, user);
		}
		String[] parts = path.split("/");
		if (r.method.equals("POST") && parts.length == 3 && parts[0].equals("snatches")) {
			Snatch snatch = snatchById(parts[1]);
			if (snatch == null) {
				return error(404, "No such snatch");
			}
			switch (parts[2]) {
				case "guess_pass":
					return guess(snatch, user, true);
				case "guess_fail":
					return guess(snatch, user, false);
				case "delete":
					return deleteSnatch(snatch, user);
				case "message":
					return message(r, snatch, user);
			}
		}
		return error(404, "No route for " + route);
	}

	private Reply register(Request r) {
		JsonObject reg = r.json.has("registration") ? r.json.getAsJsonObject("registration") : new JsonObject();
		String email = text(reg, "email").trim();
		String phoneNo = text(reg, "phone_no").replace(" ", "");
		String password = text(reg, "password");
		String confirmation = text(reg, "password_confirmation");
		String countryCode = text(reg, "country_code").replace("+", "").replace(" ", "").replaceFirst("^0+", "");
		String phone = "00" + countryCode + phoneNo.replaceFirst("^0+", "");

		JsonObject errors = new JsonObject();
		if (email.isEmpty()) {
			errors.add("email", messages("can't be blank"));
		} else if (userByEmail(email) != null) {
			errors.add("email", messages("has already been taken"));
		}
		if (phoneNo.isEmpty()) {
			errors.add("phone_no", messages("can't be blank"));
		} else if (userByPhone(phone) != null) {
			errors.add("phone_no", messages("has already been taken"));
		}
		if (countryCode.isEmpty()) {
			errors.add("country_code", messages("can't be blank"));
		}
		if (password.isEmpty()) {
			errors.add("password", messages("can't be blank"));
		} else if (!password.equals(confirmation)) {
			errors.add("password", messages("doesn't match Password confirmation"));
		}
		if (errors.size() > 0) {
			return new Reply(422, errors);
		}

		User user = new User();
		user.id = nextUserId++;
		user.firstName = text(reg, "first_name").trim();
		user.lastName = text(reg, "last_name").trim();
		user.email = email;
		user.phoneNo = phoneNo;
		user.countryCode = countryCode;
		user.phone = phone;
		user.password = password;
		user.token = UUID.randomUUID().toString().replace("-", "");
		user.refreshToken = UUID.randomUUID().toString().replace("-", "");
		users.add(user);

		JsonObject reply = new JsonObject();
		reply.addProperty("token", user.token);
		reply.addProperty("user_id", user.id);
		return new Reply(201, reply);
	}

	private Reply login(Request r) {
		JsonObject login = r.json.has("login") ? r.json.getAsJsonObject("login") : new JsonObject();
		User user = userByEmail(text(login, "email").trim());
		if (user == null || !user.password.equals(text(login, "password"))) {
			return error(403, "Invalid email or password.");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("user_profile_image", avatarUrl(r, user));
		reply.addProperty("show_default", String.valueOf(!images.containsKey(bgName(user))));
		reply.addProperty("international_code", "00" + user.countryCode);
		reply.addProperty("token", user.token);
		reply.addProperty("user_bg_image", bgUrl(r, user));
		reply.addProperty("expires_in", 7200);
		reply.addProperty("user_id", user.id);
		reply.addProperty("refresh_token", user.refreshToken);
		reply.addProperty("colour_choice", "B");
		return ok(reply);
	}

	private Reply forgotPassword(Request r) {
		String email = r.param("email");
		User user = email == null ? null : userByEmail(email.trim());
		if (user == null) {
			JsonObject errors = new JsonObject();
			errors.add("email", messages("not found"));
			return new Reply(404, errors);
		}
		user.passwordResets++;
		JsonObject reply = new JsonObject();
		reply.addProperty("message", "Password reset instructions were sent to " + user.email);
		return ok(reply);
	}

	/**
	 * user_count is the number of the other users: the app adds one (the user) before showing
	 * "# position/count".
	 */
	private Reply home(Request r, User user) {
		JsonObject me = new JsonObject();
		me.addProperty("user_count", users.size() - 1);
		me.addProperty("position", position(user));
		me.addProperty("user_profile_image", avatarUrl(r, user));
		me.addProperty("user_bg_image", bgUrl(r, user));
		me.addProperty("user_full_name", user.fullName());

		JsonArray snatched = new JsonArray();
		JsonArray guessed = new JsonArray();
		JsonArray sent = new JsonArray();
		for (int i = snatches.size() - 1; i >= 0; i--) {
			Snatch snatch = snatches.get(i);
			if (snatch.sender == user && !snatch.deleted) {
				sent.add(row(r, snatch));
			}
			Delivery delivery = delivery(snatch, user);
			if (delivery != null && !delivery.hidden) {
				if (delivery.snatched) {
					snatched.add(row(r, snatch));
				}
				if (delivery.guessedRight) {
					guessed.add(row(r, snatch));
				}
			}
		}
		JsonObject rows = new JsonObject();
		rows.add("snatched_rows", snatched);
		rows.add("guessed_rows", guessed);
		rows.add("sent_rows", sent);

		JsonObject reply = new JsonObject();
		reply.add("user", me);
		reply.add("rows", rows);
		return ok(reply);
	}

	/** Rows are [name, user id, rank, points], best first; the caller's own row is named "YOU". */
	private Reply leaderboard(User user) {
		List<User> among = new ArrayList<>(contacts(user));
		among.add(user);
		JsonObject reply = new JsonObject();
		reply.add("among_contacts", board(among, user));
		reply.add("global_contacts", board(new ArrayList<>(users), user));
		return ok(reply);
	}

	private JsonArray board(List<User> list, User me) {
		list.sort(Comparator.comparingInt((User u) -> -u.points).thenComparingInt(u -> u.id));
		JsonArray board = new JsonArray();
		for (int i = 0; i < list.size(); i++) {
			User u = list.get(i);
			JsonArray entry = new JsonArray();
			entry.add(u == me ? "YOU" : u.fullName());
			entry.add(u.id);
			entry.add(i + 1);
			entry.add(u.points);
			board.add(entry);
		}
		return board;
	}

	/**
	 * count ("3") and min ("10 min" or "1 hr", as the pickers show them) pick how many of the
	 * sender's contacts the snatch reaches, and for how long.
	 */
	private Reply upload(Request r, User user) {
		byte[] image = r.files.get("snatch_image");
		if (image == null) {
			JsonObject errors = new JsonObject();
			errors.add("snatch_image", messages("can't be blank"));
			return new Reply(422, errors);
		}
		int count = leadingNumber(r.param("count"), 1);
		String min = r.param("min");
		int minutes = leadingNumber(min, 5) * (min != null && min.contains("hr") ? 60 : 1);

		Snatch snatch = new Snatch();
		snatch.id = nextSnatchId++;
		snatch.sender = user;
		snatch.message = r.param("snatch_message") == null ? "" : r.param("snatch_message");
		snatch.messageY = r.param("snatch_message_y") == null ? "0" : r.param("snatch_message_y");
		snatch.createdAt = now();
		snatch.expiresAt = snatch.createdAt + minutes * 60000L;
		for (User contact : contacts(user)) {
			if (snatch.deliveries.size() >= count) {
				break;
			}
			if (!contact.blocked.contains(user.phone)) {
				Delivery delivery = new Delivery();
				delivery.recipient = contact;
				snatch.deliveries.add(delivery);
			}
		}
		images.put(snatchName(snatch), image);
		snatches.add(snatch);

		JsonObject reply = row(r, snatch);
		reply.addProperty("expires_at", time(snatch.expiresAt));
		reply.addProperty("recipients", snatch.deliveries.size());
		return new Reply(201, reply);
	}

	/** The snatches that reached the user, newest first. */
	private Reply received(Request r, User user) {
		JsonArray list = new JsonArray();
		for (int i = snatches.size() - 1; i >= 0; i--) {
			Snatch snatch = snatches.get(i);
			Delivery delivery = delivery(snatch, user);
			if (delivery == null || delivery.hidden) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", snatch.id);
			item.addProperty("snatch_text", snatch.message);
			item.addProperty("status", status(snatch, delivery));
			item.addProperty("expires_on", time(snatch.expiresAt));
			item.addProperty("created_at", time(snatch.createdAt));
			item.addProperty("can_guess", canGuess(delivery));
			JsonArray pictures = new JsonArray();
			pictures.add(r.imageBase + snatchName(snatch));
			item.add("images", pictures);
			item.add("snatch_details", row(r, snatch));
			JsonObject parentUser = new JsonObject();
			parentUser.addProperty("first_name", snatch.sender.firstName);
			parentUser.addProperty("phone_with_country_code", snatch.sender.phone);
			parentUser.addProperty("guess_store_point", snatch.sender.points);
			JsonObject parent = new JsonObject();
			parent.add("user", parentUser);
			item.add("snatch_parent", parent);
			list.add(item);
		}
		return ok(list);
	}

	/** Opening a snatch within its round snatches it, once, for SNATCH_POINTS. */
	private Reply markAsViewed(Request r, User user) {
		Snatch snatch = snatchById(r.param("snatch_id"));
		Delivery delivery = snatch == null ? null : delivery(snatch, user);
		if (delivery == null) {
			return error(404, "No such snatch");
		}
		if (!delivery.snatched && now() < snatch.expiresAt) {
			delivery.snatched = true;
			user.points += SNATCH_POINTS;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("snatched", String.valueOf(delivery.snatched));
		reply.addProperty("status", status(snatch, delivery));
		reply.addProperty("expires_at", time(snatch.expiresAt));
		reply.addProperty("can_guess", canGuess(delivery));
		reply.add("snatch_details", row(r, snatch));
		return ok(reply);
	}

	/** A guess counts once the snatch is snatched and until its sender is guessed. */
	private Reply guess(Snatch snatch, User user, boolean right) {
		Delivery delivery = delivery(snatch, user);
		JsonObject reply = new JsonObject();
		if (delivery == null || !delivery.snatched || delivery.guessedRight) {
			reply.addProperty("status", "not_allowed");
			return new Reply(422, reply);
		}
		delivery.guesses++;
		if (right) {
			delivery.guessedRight = true;
			user.points += GUESS_POINTS;
		}
		reply.addProperty("status", "done");
		reply.addProperty("guesses", delivery.guesses);
		reply.addProperty("points", user.points);
		return ok(reply);
	}

	/** The sender's delete removes it from the sent rows; a recipient's from that recipient's. */
	private Reply deleteSnatch(Snatch snatch, User user) {
		Delivery delivery = delivery(snatch, user);
		if (snatch.sender == user) {
			snatch.deleted = true;
		} else if (delivery != null) {
			delivery.hidden = true;
		} else {
			return error(404, "No such snatch");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", String.valueOf(snatch.id));
		return ok(reply);
	}

	/** A recipient's message to the snatch's sender, which the sender finds in user_messages. */
	private Reply message(Request r, Snatch snatch, User user) {
		if (delivery(snatch, user) == null) {
			return error(404, "No such snatch");
		}
		Message message = new Message();
		message.id = nextMessageId++;
		message.to = snatch.sender;
		message.from = user;
		message.snatch = snatch;
		message.text = r.param("message") == null ? "" : r.param("message");
		message.createdAt = now();
		messages.add(message);
		JsonObject reply = new JsonObject();
		reply.addProperty("id", message.id);
		reply.addProperty("message", message.text);
		return ok(reply);
	}

	/** The numbers sent become the user's contacts; the registered ones come back. */
	private Reply importContacts(Request r, User user) {
		user.contacts.clear();
		if (r.json.has("friends")) {
			for (JsonElement number : r.json.getAsJsonArray("friends")) {
				if (!user.contacts.contains(number.getAsString())) {
					user.contacts.add(number.getAsString());
				}
			}
		}
		List<User> blocked = new ArrayList<>();
		for (String number : user.blocked) {
			User u = userByPhone(number);
			if (u != null && u != user) {
				blocked.add(u);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("active", contactRows(contacts(user)));
		reply.add("blocked", contactRows(blocked));
		return ok(reply);
	}

	private Reply block(Request r, User user, String key, boolean block) {
		if (r.json.has(key)) {
			for (JsonElement number : r.json.getAsJsonArray(key)) {
				if (block) {
					user.blocked.add(number.getAsString());
				} else {
					user.blocked.remove(number.getAsString());
				}
			}
		}
		JsonArray blocked = new JsonArray();
		for (String number : user.blocked) {
			blocked.add(number);
		}
		JsonObject reply = new JsonObject();
		reply.add("blocked", blocked);
		return ok(reply);
	}

	private Reply contactProfile(Request r) {
		User contact = null;
		for (User u : users) {
			if (String.valueOf(u.id).equals(r.param("id"))) {
				contact = u;
			}
		}
		if (contact == null) {
			return error(404, "No such user");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("bg_url", bgUrl(r, contact));
		reply.addProperty("avatar_url", avatarUrl(r, contact));
		reply.addProperty("color_choice", "B");
		return ok(reply);
	}

	private JsonObject profile(Request r, User user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("avatar_url", avatarUrl(r, user));
		reply.addProperty("bg_url", bgUrl(r, user));
		reply.addProperty("first_name", user.firstName);
		reply.addProperty("last_name", user.lastName);
		reply.addProperty("email", user.email);
		reply.addProperty("phone_no", user.phoneNo);
		return reply;
	}

	/** Fields that are sent replace the stored ones; the images replace the user's images. */
	private Reply updateProfile(Request r, User user) {
		if (r.param("first_name") != null) {
			user.firstName = r.param("first_name").trim();
		}
		if (r.param("last_name") != null) {
			user.lastName = r.param("last_name").trim();
		}
		if (r.param("email") != null && !r.param("email").trim().isEmpty()) {
			user.email = r.param("email").trim();
		}
		if (r.param("phone_no") != null && !r.param("phone_no").trim().isEmpty()) {
			user.phoneNo = r.param("phone_no").replace(" ", "");
			user.phone = "00" + user.countryCode + user.phoneNo.replaceFirst("^0+", "");
		}
		if (r.files.containsKey("user_profile_image")) {
			images.put(avatarName(user), r.files.get("user_profile_image"));
		}
		if (r.files.containsKey("user_bg_image")) {
			images.put(bgName(user), r.files.get("user_bg_image"));
		}
		return ok(profile(r, user));
	}

	/** The user's messages, newest first; listing them marks them viewed. */
	private Reply userMessages(Request r, User user) {
		JsonArray list = new JsonArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message message = messages.get(i);
			if (message.to != user) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", message.id);
			item.addProperty("message", message.text);
			item.addProperty("created_at", time(message.createdAt));
			item.addProperty("user_image", avatarUrl(r, message.from));
			item.addProperty("action_image", r.imageBase + snatchName(message.snatch));
			item.addProperty("is_viewed", String.valueOf(message.viewed));
			item.addProperty("user_id", message.from.id);
			item.addProperty("record_id", message.snatch.id);
			item.addProperty("record_type", "Snatch");
			item.addProperty("user", message.from.fullName());
			list.add(item);
			message.viewed = true;
		}
		return ok(list);
	}

	/** Deletes the user's messages that have been viewed. */
	private Reply deleteUserMessages(User user) {
		int deleted = 0;
		for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
			Message message = it.next();
			if (message.to == user && message.viewed) {
				it.remove();
				deleted++;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("deleted", deleted);
		return ok(reply);
	}

	/** store_point is the user's points. */
	private Reply extraData(User user) {
		int unread = 0;
		for (Message message : messages) {
			if (message.to == user && !message.viewed) {
				unread++;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("unread_notifications_count", unread);
		reply.addProperty("store_point", user.points);
		return ok(reply);
	}

	private Reply registerDevice(Request r, User user) {
		String regId = r.param("regId");
		if (regId == null || regId.isEmpty()) {
			JsonObject errors = new JsonObject();
			errors.add("regId", messages("can't be blank"));
			return new Reply(422, errors);
		}
		user.regId = regId;
		JsonObject reply = new JsonObject();
		reply.addProperty("regId", user.regId);
		reply.addProperty("user_id", user.id);
		return ok(reply);
	}

	/** The user's registered contacts, in the order sent, less those the user blocked. */
	private List<User> contacts(User user) {
		List<User> list = new ArrayList<>();
		for (String number : user.contacts) {
			User contact = userByPhone(number);
			if (contact != null && contact != user && !user.blocked.contains(number) && !list.contains(contact)) {
				list.add(contact);
			}
		}
		return list;
	}

	private JsonArray contactRows(List<User> list) {
		JsonArray rows = new JsonArray();
		for (User u : list) {
			JsonObject row = new JsonObject();
			row.addProperty("id", u.id);
			row.addProperty("first_name", u.firstName);
			row.addProperty("last_name", u.lastName);
			row.addProperty("phone_with_country_code", u.phone);
			rows.add(row);
		}
		return rows;
	}

	/** A home row, also the snatch_details of a received snatch. user is the sender's name. */
	private JsonObject row(Request r, Snatch snatch) {
		JsonObject row = new JsonObject();
		row.addProperty("id", snatch.id);
		row.addProperty("thumb", r.imageBase + snatchName(snatch));
		row.addProperty("user", snatch.sender.fullName());
		row.addProperty("iphone", r.imageBase + snatchName(snatch));
		row.addProperty("created_at", time(snatch.createdAt));
		row.addProperty("snatch_message", snatch.message);
		row.addProperty("snatch_message_x", "0");
		row.addProperty("snatch_message_y", snatch.messageY);
		return row;
	}

	private String status(Snatch snatch, Delivery delivery) {
		if (delivery.snatched) {
			return "snatched";
		}
		return now() < snatch.expiresAt ? "active" : "expired";
	}

	private static String canGuess(Delivery delivery) {
		return String.valueOf(delivery.snatched && !delivery.guessedRight);
	}

	private int position(User user) {
		int position = 1;
		for (User u : users) {
			if (u.points > user.points) {
				position++;
			}
		}
		return position;
	}

	private static Delivery delivery(Snatch snatch, User user) {
		for (Delivery delivery : snatch.deliveries) {
			if (delivery.recipient == user) {
				return delivery;
			}
		}
		return null;
	}

	private Snatch snatchById(String id) {
		for (Snatch snatch : snatches) {
			if (String.valueOf(snatch.id).equals(id)) {
				return snatch;
			}
		}
		return null;
	}

	private User userByToken(String token) {
		for (User u : users) {
			if (u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	private User userByEmail(String email) {
		for (User u : users) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private User userByPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static String snatchName(Snatch snatch) {
		return "snatch_" + snatch.id + ".jpg";
	}

	private static String avatarName(User user) {
		return "avatar_" + user.id + ".jpg";
	}

	private static String bgName(User user) {
		return "bg_" + user.id + ".jpg";
	}

	/** A user's image keeps its address; it answers 404 until an image is sent. */
	private static String avatarUrl(Request r, User user) {
		return r.imageBase + avatarName(user);
	}

	private static String bgUrl(Request r, User user) {
		return r.imageBase + bgName(user);
	}

	private long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private static String time(long millis) {
		return TIME.format(Instant.ofEpochMilli(millis));
	}

	private static int leadingNumber(String text, int otherwise) {
		if (text == null) {
			return otherwise;
		}
		String digits = text.trim().replaceFirst("^(\\d*).*$", "$1");
		return digits.isEmpty() ? otherwise : Integer.parseInt(digits);
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static JsonArray messages(String message) {
		JsonArray array = new JsonArray();
		array.add(message);
		return array;
	}

	private static Reply ok(JsonElement data) {
		return new Reply(200, data);
	}

	/**
	 * Refusals use 403, not 401: Java's HttpURLConnection drops the body of a 401 reply to a
	 * streamed post.
	 */
	private static Reply error(int status, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", message);
		return new Reply(status, reply);
	}
}
