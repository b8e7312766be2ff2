/*
 * Stand-in for the ActiveAndroid library (not served by any registry): a small replacement with
 * only the members the app uses. The rows live in the SQLite database file "snatch.db"; each
 * @Table class gets its table, created on first use from its @Column fields.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Table;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

	private static final String DATABASE_NAME = "snatch.db";

	private static SQLiteDatabase sDatabase;
	private static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/**
	 * Opens (or creates) the database file; run by com.activeandroid.app.Application.onCreate.
	 */
	public static synchronized void initialize(Context context) {
		if (sDatabase != null && sDatabase.isOpen()) {
			sDatabase.close();
		}
		sDatabase = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		sCreatedTables.clear();
	}

	/**
	 * The database, with the table of the given class created if it did not exist yet (used by
	 * Model and the query classes).
	 */
	public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		if (!sCreatedTables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(getTableName(type))
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (String column : Model.getColumns(type).keySet()) {
				sql.append(", ").append(column).append(" TEXT");
			}
			sDatabase.execSQL(sql.append(")").toString());
			sCreatedTables.add(type);
		}
		return sDatabase;
	}

	public static String getTableName(Class<? extends Model> type) {
		return type.getAnnotation(Table.class).name();
	}
}
