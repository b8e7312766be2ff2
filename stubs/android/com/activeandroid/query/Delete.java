/*
 * Stand-in for the ActiveAndroid library: new Delete().from(Class).where(clause, args).execute()
 * removes the matching rows; the args are bound to the clause's "?" marks.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> type) {
		return new From(type);
	}

	public static final class From {
		private final Class<? extends Model> mType;
		private String mWhere;
		private String[] mArgs;

		From(Class<? extends Model> type) {
			mType = type;
		}

		public From where(String clause, Object... args) {
			mWhere = clause;
			mArgs = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				mArgs[i] = String.valueOf(args[i]);
			}
			return this;
		}

		public void execute() {
			ActiveAndroid.getDatabase(mType).delete(ActiveAndroid.getTableName(mType), mWhere,
					mArgs);
		}
	}
}
