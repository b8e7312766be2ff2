/*
 * Stand-in for the Facebook Android SDK (sign-in through Facebook can't be had): a plain
 * stand-in with only the constructor the app calls; it never signs anyone in.
 */
package com.facebook.android;

public class Facebook {

	public Facebook(String appId) {
	}
}
