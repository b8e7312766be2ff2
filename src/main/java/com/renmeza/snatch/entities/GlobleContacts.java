/*
 * ActiveAndroid model stored in the "GlobleContacts" table, holding a name and its points, with
 * the points kept as a string rather than a number.
 */
package com.renmeza.snatch.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "GlobleContacts")
public class GlobleContacts extends Model {

	@Column(name = "name")
	public String name;
	@Column(name = "points")
	public String points;

	public GlobleContacts() {
		super();
	}

	public GlobleContacts(String name, String points) {
		super();
		this.name = name;
		this.points = points;
	}
}
