/*
 * Maps a DAO type name, "jdbc", "sql" or "http", to a new JdbcDao, SqlDao or HttpDao, and returns
 * null for any other name, null included.
 */
package cn.net.melrevik.uorm.factory;

import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.dao.http.HttpDao;
import cn.net.melrevik.uorm.dao.jdbc.JdbcDao;
import cn.net.melrevik.uorm.dao.sql.SqlDao;

public class DaoFactory {
	
	public static IDao createDao(String type){
		IDao dao = null;
		if ("jdbc".equals(type)){
			dao = new JdbcDao();
		} else if ("sql".equals(type)){
			dao = new SqlDao();
		} else if ("http".equals(type)){
			dao = new HttpDao();
		}
		return dao;
	}
}
