/*
 * Stand-in for the ActiveAndroid library: base class of the stored entities. Public fields marked
 * @Column are the columns of the class's @Table; every value is kept as text.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Model {

	/** Row id in the table; null until the first save. */
	private Long mId;

	public Model() {
	}

	/**
	 * Inserts the row, or updates it when this object was saved or loaded before.
	 */
	public final void save() {
		SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
		String table = ActiveAndroid.getTableName(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> column : getColumns(getClass()).entrySet()) {
				Object value = column.getValue().get(this);
				values.put(column.getKey(), value == null ? null : String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (mId == null) {
			mId = db.insertOrThrow(table, null, values);
		} else {
			db.update(table, values, "Id = ?", new String[] { String.valueOf(mId) });
		}
	}

	/**
	 * Fills a new object of the given class from the cursor's current row (used by Select).
	 */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			T model = type.newInstance();
			((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Map.Entry<String, Field> column : getColumns(type).entrySet()) {
				column.getValue().set(model,
						cursor.getString(cursor.getColumnIndexOrThrow(column.getKey())));
			}
			return model;
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Column name to field, for the @Column fields of the class and its superclasses.
	 */
	static Map<String, Field> getColumns(Class<?> type) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					columns.put(column.name(), field);
				}
			}
		}
		return columns;
	}
}
