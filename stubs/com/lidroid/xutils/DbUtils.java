/*
 * Replacement for xUtils 2 (com.lidroid.xutils.DbUtils), written for this project.
 * Only what db.MDBUtils calls: create() opens (or creates) the app's SQLite database of that name;
 * the two config flags are kept with it.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

	private SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Each call opens a new DbUtils, whereas xUtils hands back the one it keeps for each database
	 * name.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}
}
