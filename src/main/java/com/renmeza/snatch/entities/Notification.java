/*
 * Plain data holder for one notification, with a getter and setter pair for each field and no
 * other logic. It does not extend Model, so unlike the entities beside it, it is not stored in a
 * table. The fields group into three sets. The first is the notification's own values. The second,
 * under snatch_details_, repeats the columns of a Snatched row. The third, under
 * snatch_parent_user_, holds values about another user. Nothing is validated or converted; each
 * setter stores exactly what it is given.
 */
package com.renmeza.snatch.entities;

import java.util.ArrayList;

public class Notification {
	
	/**
	 * Every field except images is a String, including flag-like ones such as status and
	 * can_guess. All fields are null until their setter is called.
	 */
	private String id;
	private String snatch_text;
	private String status;
	private String expires_on;
	private String created_at;
	private String can_guess;
	private String snatch_details_id;
	/**
	 * The snatch_details_ fields cover the same set of values as a Snatched row: id, thumb,
	 * iphone, user, created_at, snatch_message and its x and y. They are flattened here under
	 * prefixed names.
	 */
	private String snatch_details_thumb;
	private String snatch_details_iphone;
	private String snatch_details_user;
	private String snatch_details_created_at;
	private String snatch_details_snatch_message;
	private String snatch_details_snatch_message_x;
	private String snatch_details_snatch_message_y;
	/**
	 * The snatch_parent_user_ fields are stored flat on this object rather than in a nested type,
	 * and the point value is a string, like the points in the leaderboard entities.
	 */
	private String snatch_parent_user_first_name;
	private String snatch_parent_user_phone_with_country_code;
	private String snatch_parent_user_guess_store_point;
	/**
	 * A String value, not a Snatched entity, despite sharing that type's name.
	 */
	private String snatched;
	/**
	 * Only this field is a collection. setImages keeps the caller's list and getImages hands back
	 * that same list, so a change made through either side is seen by both.
	 */
	private ArrayList<String> images;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSnatch_text() {
		return snatch_text;
	}
	public void setSnatch_text(String snatch_text) {
		this.snatch_text = snatch_text;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getExpires_on() {
		return expires_on;
	}
	public void setExpires_on(String expires_on) {
		this.expires_on = expires_on;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public String getCan_guess() {
		return can_guess;
	}
	public void setCan_guess(String can_guess) {
		this.can_guess = can_guess;
	}
	public String getSnatch_details_id() {
		return snatch_details_id;
	}
	public void setSnatch_details_id(String snatch_details_id) {
		this.snatch_details_id = snatch_details_id;
	}
	public String getSnatch_details_thumb() {
		return snatch_details_thumb;
	}
	public void setSnatch_details_thumb(String snatch_details_thumb) {
		this.snatch_details_thumb = snatch_details_thumb;
	}
	public String getSnatch_details_iphone() {
		return snatch_details_iphone;
	}
	public void setSnatch_details_iphone(String snatch_details_iphone) {
		this.snatch_details_iphone = snatch_details_iphone;
	}
	public String getSnatch_details_user() {
		return snatch_details_user;
	}
	public void setSnatch_details_user(String snatch_details_user) {
		this.snatch_details_user = snatch_details_user;
	}
	public String getSnatch_details_created_at() {
		return snatch_details_created_at;
	}
	public void setSnatch_details_created_at(String snatch_details_created_at) {
		this.snatch_details_created_at = snatch_details_created_at;
	}
	public String getSnatch_details_snatch_message() {
		return snatch_details_snatch_message;
	}
	public void setSnatch_details_snatch_message(
			String snatch_details_snatch_message) {
		this.snatch_details_snatch_message = snatch_details_snatch_message;
	}
	public String getSnatch_details_snatch_message_x() {
		return snatch_details_snatch_message_x;
	}
	public void setSnatch_details_snatch_message_x(
			String snatch_details_snatch_message_x) {
		this.snatch_details_snatch_message_x = snatch_details_snatch_message_x;
	}
	public String getSnatch_details_snatch_message_y() {
		return snatch_details_snatch_message_y;
	}
	public void setSnatch_details_snatch_message_y(
			String snatch_details_snatch_message_y) {
		this.snatch_details_snatch_message_y = snatch_details_snatch_message_y;
	}
	public String getSnatch_parent_user_first_name() {
		return snatch_parent_user_first_name;
	}
	public void setSnatch_parent_user_first_name(
			String snatch_parent_user_first_name) {
		this.snatch_parent_user_first_name = snatch_parent_user_first_name;
	}
	public String getSnatch_parent_user_phone_with_country_code() {
		return snatch_parent_user_phone_with_country_code;
	}
	public void setSnatch_parent_user_phone_with_country_code(
			String snatch_parent_user_phone_with_country_code) {
		this.snatch_parent_user_phone_with_country_code = snatch_parent_user_phone_with_country_code;
	}
	public String getSnatch_parent_user_guess_store_point() {
		return snatch_parent_user_guess_store_point;
	}
	public void setSnatch_parent_user_guess_store_point(
			String snatch_parent_user_guess_store_point) {
		this.snatch_parent_user_guess_store_point = snatch_parent_user_guess_store_point;
	}
	public String getSnatched() {
		return snatched;
	}
	public void setSnatched(String snatched) {
		this.snatched = snatched;
	}
}
