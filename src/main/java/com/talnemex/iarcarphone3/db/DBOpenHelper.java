/*
 * Defines the SQLite schema for a single user table that holds account, vehicle and device fields,
 * all as text columns. SQLiteOpenHelper calls onCreate when the database file is first made. It
 * calls onUpgrade when the stored version is below DATABASEVERSION. The upgrade drops the table
 * and rebuilds it through onCreate, so any version change wipes the saved rows.
 */
package com.talnemex.iarcarphone3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：数据库Helper
 * 
 */

public class DBOpenHelper extends SQLiteOpenHelper {

	// 常量定义
	private static final String DATABASENAME = "iarcar.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every stored user row
	 * instead of migrating it.
	 */
	private static final int DATABASEVERSION = 16;
	/**
	 * The same name is used by the CREATE in onCreate and the DROP in onUpgrade, so the two always
	 * act on one table.
	 */
	public static final String TABBLENAME = "user";
	// 账户ID
	public static final String TABLE_USER_ID = "id";
	// 用户车辆激活时间
	public static final String TABLE_USER_ACTIVATEDDATE = "activatedDate";
	// 用户车辆激活状态
	public static final String TABLE_USER_ACTIVATEDSTATE = "activatedState";
	// 车辆的品牌
	public static final String TABLE_USER_CARFACTORCODE = "carFactoryCode";
	// 车身架号
	public static final String TABLE_USER_CARFRAMENUMBER = "carFrameNumber";
	// 车辆的型号
	public static final String TABLE_USER_CARMODELCODE = "carModelCode";
	// 设备的唯一标识
	public static final String TABLE_USER_DEVICEID = "deviceId";
	// 设备出厂时间
	public static final String TABLE_USER_DEVICEOUPUTDATE = "deviceOuputDate";
	// 个人用户照片的URL
	public static final String TABLE_USER_USERIMG = "userImg";
	// 驾驶证URL
	public static final String TABLE_USER_DRIVINGLICENSE = "drivingLicense";
	// 发动机号
	public static final String TABLE_USER_ENGINENUBMBER = "engineNumber";
	// 到期时间
	public static final String TABLE_USER_EXPIRATIONTIME = "expirationTime";

	// 用户密码
	public static final String TABLE_USER_PW = "passWord";

	// 用户车牌号码
	public static final String TABLE_USER_PLATENUMBER = "plateNumber";

	// 用户登录号
	public static final String TABLE_USER_USERNAME = "loginUserName";

	public static final String TABLE_USER_PHONE = "userPhoneNumber";

	// 车三包卡
	public static final String TABLE_USER_THREECARD = "threeCard";
	//行驶路程
	public static final String TABLE_USER_MILEAGE="mileage";
	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key or uniqueness constraint, so inserting the same id twice
		// gives duplicate rows. SQLite does not enforce the varchar lengths, so longer values are
		// stored whole.
		String dbsql = "CREATE TABLE " + TABBLENAME + " (" + TABLE_USER_ID
				+ "  varchar(20) ," + TABLE_USER_ACTIVATEDDATE
				+ " varchar(20) ," + TABLE_USER_ACTIVATEDSTATE
				+ " varchar(20),"
				+ TABLE_USER_CARFACTORCODE+" varchar(20),"
				+ TABLE_USER_CARFRAMENUMBER+" varchar(20),"
				+ TABLE_USER_CARMODELCODE
				+ " varchar(20)," + TABLE_USER_DEVICEID
				+ " varchar(20),"+TABLE_USER_DEVICEOUPUTDATE+" varchar(20),"
				+ TABLE_USER_USERIMG+" varchar(60),"
				+ TABLE_USER_DRIVINGLICENSE + " varchar(60),"
				+ TABLE_USER_ENGINENUBMBER + " varchar(20) , "
				+ TABLE_USER_EXPIRATIONTIME + " varchar(20), "
				+ TABLE_USER_PW + " varchar(20), "
				+ TABLE_USER_PLATENUMBER + " varchar(20), "
				+ TABLE_USER_THREECARD + " varchar(10), "
				+ TABLE_USER_USERNAME + " varchar(20), "
				+ TABLE_USER_PHONE + " varchar(20),"
				+ TABLE_USER_MILEAGE+" varchar(20) )";
		db.execSQL(dbsql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the upgrade run even when the table is missing; onCreate then builds it
		// fresh.
		db.execSQL("DROP TABLE IF EXISTS " + TABBLENAME);
		onCreate(db);
	}

}
