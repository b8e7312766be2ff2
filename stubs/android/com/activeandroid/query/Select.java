/*
 * Stand-in for the ActiveAndroid library: new Select().from(Class).execute() loads every row of
 * the class's table.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type);
	}

	public static final class From<T extends Model> {
		private final Class<T> mType;

		From(Class<T> type) {
			mType = type;
		}

		/**
		 * The rows in the order they were inserted; an empty list when the table has none.
		 */
		public List<T> execute() {
			List<T> rows = new ArrayList<T>();
			Cursor cursor = ActiveAndroid.getDatabase(mType).query(
					ActiveAndroid.getTableName(mType), null, null, null, null, null, "Id");
			try {
				while (cursor.moveToNext()) {
					rows.add(Model.load(mType, cursor));
				}
			} finally {
				cursor.close();
			}
			return rows;
		}
	}
}
