/*
 * Mutable holder for one contact, filled and read only through its paired getters and setters,
 * which do no checking, so every field stays null or false until it is set.
 */
package com.renmeza.snatch.entities;

/**
 * A contact of the phone or of the server. Server contacts carry an id and their profile data.
 */
public class ContactDataEntity {

	/**
	 * In the contacts tests, a server contact's avatar and background addresses end in names built
	 * from this id, such as /images/avatar_<id>.jpg.
	 */
	private String id;
	private String name;
	private String number;
	/**
	 * The address is kept as the text it was given and is never parsed or checked here.
	 */
	private String backgroundURL;
	private String avatarURL;
	private String colorChoice;
	private boolean blocked;
	/**
	 * The flag is independent of the other fields; nothing here ties it to id being set.
	 */
	private boolean serverContact;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getBackgroundURL() {
		return backgroundURL;
	}
	public void setBackgroundURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}
	public String getAvatarURL() {
		return avatarURL;
	}
	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}
	public String getColorChoice() {
		return colorChoice;
	}
	public void setColorChoice(String colorChoice) {
		this.colorChoice = colorChoice;
	}
	public boolean isBlocked() {
		return blocked;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	public boolean isServerContact() {
		return serverContact;
	}
	public void setServerContact(boolean serverContact) {
		this.serverContact = serverContact;
	}
}
