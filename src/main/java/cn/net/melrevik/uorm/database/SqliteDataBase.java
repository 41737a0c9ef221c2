/*
 * Implements IDataBase on an Android SQLite database managed by SQLiteOpenHelper. Each public
 * operation except the batch prepared insert holds this object's monitor and opens the database
 * through getReadableDatabase or getWritableDatabase. It then closes the database again in a
 * finally block through close, so no handle outlives a call. Reads turn rows into maps from column
 * name to string value, and writes go through the private executeUpdate overloads, which catch
 * exceptions, log them through UormContext's logger and report failure as 0. onCreate creates
 * nothing.
 */
package cn.net.melrevik.uorm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.uorm.context.UormContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteDataBase extends SQLiteOpenHelper implements IDataBase {
	/**
	 * Schema version used by the two-argument constructor; SQLiteOpenHelper calls onUpgrade when
	 * this is higher than the version stored in the database file.
	 */
	private static final int VERSION = 1;

	public SqliteDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public SqliteDataBase(Context context, String name) {
		this(context, name, VERSION);
	}

	public SqliteDataBase(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades only re-run onCreate, which is empty, so raising the version changes no schema.
		onCreate(db);
	}

	@Override
	public Connection getConnection() {
		return null;
	}

	@Override
	public int queryForInt(String sql) {
		return queryForInt(sql, null);
	}

	@Override
	public int queryForInt(String sql, String[] data) {
		// Locking on this instance serialises database access through this helper, because each
		// call opens and then closes the handle.
		synchronized (SqliteDataBase.this) {
			SQLiteDatabase db = getReadableDatabase();
			String result = null;
			SQLiteStatement stmt = null;
			try {
				stmt = db.compileStatement(sql);
				// Every argument is bound as text in order from index 1; with null data the
				// statement runs with nothing bound.
				if (data != null)
					stmt.bindAllArgsAsStrings(data);
				// simpleQueryForLong reads the first column of the first row, e.g. 'select
				// count(*) from t' over 7 rows yields 7, which passes through a string to the int
				// returned below.
				result = new StringBuilder().append(stmt.simpleQueryForLong())
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
				UormContext.getLogger().error(
						"【SQL_EXCEPTION】" + e.getMessage());
			} finally {
				close(db, stmt, null);
			}
			return Integer.parseInt(result);
		}
	}
	
	@Override
	public List<Map> queryForList(String sql) {
		return queryForList(sql, null);
	}

	@Override
	public List<Map> queryForList(String sql, String[] data) {
		synchronized (SqliteDataBase.this) {
			List<Map> resultList = new ArrayList<Map>();
			Map columnMap;
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = null;
			try {
				// rawQuery binds data to the ? placeholders in order; null means no arguments.
				cursor = db.rawQuery(sql, data);
				int columnCount;
				String columnName, columnValue;
				while (cursor.moveToNext()) {
					columnCount = cursor.getColumnCount();
					columnMap = new HashMap();
					for (int i = 0; i < columnCount; i++) {
						columnName = cursor.getColumnName(i);
						// Values are read with getString whatever the column type, so numbers come
						// back as their text form and SQL NULL as null.
						columnValue = cursor.getString(i);
						columnMap.put(columnName, columnValue);
					}
					resultList.add(columnMap);
				}
			} catch (Exception e) {
				// On failure the rows gathered before the exception are still returned, so an
				// error can look like a short or empty result.
				e.printStackTrace();
				UormContext.getLogger().error(
						"【SQL_EXCEPTION】" + e.getMessage());
			} finally {
				close(db, null, cursor);
			}
			return resultList;
		}
	}

	@Override
	public Map queryForMap(String sql) {
		synchronized (SqliteDataBase.this) {
			Map columnMap = new HashMap();
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				int columnCount;
				String columnName, columnValue;
				// Only the first row is read; with no rows, or when the query fails, the returned
				// map stays empty.
				if (cursor.moveToNext()) {
					columnCount = cursor.getColumnCount();
					for (int i = 0; i < columnCount; i++) {
						columnName = cursor.getColumnName(i);
						columnValue = cursor.getString(i);
						columnMap.put(columnName, columnValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UormContext.getLogger().error(
						"【SQL_EXCEPTION】" + e.getMessage());
			} finally {
				close(db, null, cursor);
			}
			return columnMap;
		}
	}

	@Override
	public int insert(String sql) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(sql);
		}
	}

	@Override
	public int insert(String[] sql) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(sql);
		}
	}
	
	@Override
	public int insert(String psql, String[] data) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(psql, data, "update");
		}
	}

	// Batch prepared statements are not supported.
	@Override
	public int insert(String[] psql, String[][] data) {
		// Returns 0 without taking the lock or opening the database.
		return 0;
	}

	@Override
	public int update(String sql) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(sql);
		}
	}

	@Override
	public int update(String[] sql) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(sql);
		}
	}
	
	@Override
	public int update(String psql, String[] data) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(psql, data, "update");
		}
	}

	@Override
	public int update(String[] psql, String[][] data) {
		synchronized (SqliteDataBase.this) {
			return executeUpdate(psql, data);
		}
	}

	private int executeUpdate(String sql) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Success is reported as 1 rather than as a row count, since execSQL returns nothing.
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			UormContext.getLogger().error(
					"【SQL_EXCEPTION】" + e.getMessage());
			return 0;
		} finally {
			close(db, null, null);
		}
		return 1;
	}

	private int executeUpdate(String[] sql) {
		// Pairs each statement with an empty argument array so the transactional overload can run
		// plain SQL; three statements give new String[3][0].
		return executeUpdate(sql, new String[sql.length][0]);
	}

	private int executeUpdate(String[] sql, String[][] data) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// All statements share one transaction: if any throws, setTransactionSuccessful is
			// skipped, endTransaction rolls back the earlier statements and 0 is returned. data
			// needs at least sql.length entries.
			db.beginTransaction();
			for (int i = 0; i < sql.length; i++){
				db.execSQL(sql[i], data[i]);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			UormContext.getLogger().error(
					"【SQL_EXCEPTION】" + e.getMessage());
			return 0;
		} finally {
			db.endTransaction();
			close(db, null, null);
		}
		return 1;
	}
	
	private int executeUpdate(String psql,String[] data, String type){
		SQLiteDatabase db = getWritableDatabase();
		String reuslt = null;
		SQLiteStatement stmt = null;
		try {
			// The transaction begins before compiling, so endTransaction in finally always has a
			// matching begin, even when compilation throws.
			db.beginTransaction();
			stmt = db.compileStatement(psql);
			// SQLite parameters are 1-based, so placeholder i takes data[i-1]; two values bind to
			// ?1 and ?2.
			for (int i=1;i<=data.length;i++){
				stmt.bindString(i, data[i-1]);
			}
			// For type "insert" the result is the new rowid from executeInsert, turned into an int
			// by the parse below; any other type runs execute and yields 1.
			if ("insert".equals(type)){
				reuslt = new StringBuilder().append(stmt.executeInsert()).toString();
			} else {
				try{
					stmt.execute();
					reuslt = "1";
				}catch (Exception e) {
					// Re-throwing hands the failure to the outer catch, so the transaction is not
					// marked successful and 0 is returned.
					throw new Exception("执行update操作失败!");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			UormContext.getLogger().error(
					"【SQL_EXCEPTION】" + e.getMessage());
			return 0;
		} finally {
			db.endTransaction();
			close(db, stmt, null);
		}
		return Integer.parseInt(reuslt);
	}

	@Override
	public void setProperty(Map<String, String> property) {

	}

	@Override
	public String pagination(String sql, int start, int limit) {
		synchronized (SqliteDataBase.this) {
			// Builds SQLite's "limit offset,count" form: pagination("select * from t", 20, 10)
			// gives "select * from t limit 20,10", skipping 20 rows and returning up to 10.
			return new StringBuilder().append(sql)
					.append(" limit ").append(start).append(",")
					.append(limit).toString();
		}
	}

	private void close(SQLiteDatabase db, SQLiteStatement stmt, Cursor cursor) {
		// Closes the cursor and statement before the database they belong to; any argument may be
		// null.
		if (cursor!=null)
			cursor.close();
		if (stmt!=null)
			stmt.close();
		if (db!=null)
			db.close();
	}
}
