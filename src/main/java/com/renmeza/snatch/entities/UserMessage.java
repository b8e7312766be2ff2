/*
 * Mutable holder for one notification entry, set and read only through its getters and setters.
 * Every field, even the viewed flag and the creation time, is kept as a String exactly as given,
 * with no parsing, conversion or checking.
 */
package com.renmeza.snatch.entities;

/**
 * A message of the user's notification list.
 */
public class UserMessage {

	private String id;
	private String message;
	/**
	 * The creation time is kept as plain text and is never parsed into a date, so any ordering or
	 * formatting is left to the caller.
	 */
	private String created_at;
	private String user_image;
	private String action_image;
	/**
	 * The viewed flag is a String rather than a boolean, so callers compare its text, and a null
	 * is possible until it is set.
	 */
	private String is_viewed;
	private String user_id;
	private String record_id;
	private String record_type;
	private String user;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getAction_image() {
		return action_image;
	}
	public void setAction_image(String action_image) {
		this.action_image = action_image;
	}
	public String getIs_viewed() {
		return is_viewed;
	}
	public void setIs_viewed(String is_viewed) {
		this.is_viewed = is_viewed;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getRecord_type() {
		return record_type;
	}
	public void setRecord_type(String record_type) {
		this.record_type = record_type;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
}
