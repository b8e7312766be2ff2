package com.renmeza.snatch.ui.imagemanager;

import android.app.Application;

/**
 * Keeps the application for image work done later by the adapters.
 */
public class ImageManager {

	static Application application;

	public static void init(Application app) {
		application = app;
	}
}
