/*
 * ActiveAndroid model stored in the "AmongContacts" table, holding a name and its points, with the
 * points kept as a string rather than a number.
 */
package com.renmeza.snatch.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AmongContacts")
public class AmongContacts extends Model {

	@Column(name = "name")
	public String name;
	@Column(name = "points")
	public String points;

	public AmongContacts() {
		super();
	}

	public AmongContacts(String name, String points) {
		super();
		this.name = name;
		this.points = points;
	}

}
