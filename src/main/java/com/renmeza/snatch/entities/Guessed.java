/*
 * ActiveAndroid model for the "Guessed" table. Each row holds an id, a thumbnail, a user, an image
 * reference in iphone, a creation time, and a message with x and y values. Every column is a
 * string, so numeric positions and times are stored as text.
 */
package com.renmeza.snatch.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Guessed")
public class Guessed extends Model  {

	@Column(name = "guessedId")
	public String guessedId;
	@Column(name = "thumb")
	public String thumb;
	@Column(name = "user")
	public String user;
	@Column(name = "iphone")
	public String iphone;
	@Column(name = "created_at")
	public String created_at;
	@Column(name = "snatch_message")
	public String snatch_message;
	@Column(name = "snatch_message_x")
	public String snatch_message_x;
	@Column(name = "snatch_message_y")
	public String snatch_message_y;

	public Guessed() {
		super();
	}

	/**
	 * The id argument is stored in guessedId, a column of its own, separate from the row id that
	 * Model manages.
	 */
	public Guessed(String id, String thumb, String user, String iphone,
			String created_at, String snatch_message, String snatch_message_x,
			String snatch_message_y) {
		this.guessedId = id;
		this.thumb = thumb;
		this.user = user;
		this.iphone = iphone;
		this.created_at = created_at;
		this.snatch_message = snatch_message;
		this.snatch_message_x = snatch_message_x;
		this.snatch_message_y = snatch_message_y;
	}

}
