package com.renmeza.snatch.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns an image Uri into the path of its file.
 */
public class RealPathUtil {

	/**
	 * A file Uri gives its path. A content Uri is looked up in the DATA column of the media
	 * store; null when the lookup finds no row.
	 */
	public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
		if ("file".equals(contentUri.getScheme()))
			return contentUri.getPath();
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst())
				result = cursor.getString(column_index);
			cursor.close();
		}
		return result;
	}
}
