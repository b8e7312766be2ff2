/*
 * Stand-in for the Facebook Android SDK: the runner of Graph requests for a Facebook object. The
 * stand-in never signs in, so it runs none.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
