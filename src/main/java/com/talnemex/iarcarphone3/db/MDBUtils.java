/*
 * Each call builds a new xUtils DbUtils on the application context for the database named "donen",
 * with transactions and debug logging turned on.
 */
package com.talnemex.iarcarphone3.db;

import com.talnemex.iarcarphone3.application.IarcarApplication;
import com.lidroid.xutils.DbUtils;

public class MDBUtils {

	public static DbUtils getDBUtils(){
		DbUtils dbUtils = DbUtils.create(IarcarApplication.getInstance(),"donen");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		return dbUtils;
	}
}
