package cn.net.melrevik.uorm.database;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Storage abstraction over SQL text. The SQLite implementation returns 0 from the batch prepared
 * insert and 1 or 0 from plain writes.
 */
public interface IDataBase {
	public void setProperty(Map<String, String> property);
	public Connection getConnection();
	public int insert(String sql);
	public int update(String sql);
	public int insert(String psql, String[] data);
	public int update(String psql, String[] data);
	public int insert(String[] sql);
	public int update(String[] sql);
	public int insert(String[] psql, String[][] data);
	public int update(String[] psql, String[][] data);
	public int queryForInt(String sql);
	public int queryForInt(String sql, String[] data);
	public List<Map> queryForList(String sql);
	public List<Map> queryForList(String sql, String[] data);
	public Map queryForMap(String sql);
	public String pagination(String sql,int start,int limit);
}
