package cn.net.melrevik.uorm.dao;

import cn.net.melrevik.uorm.bean.Bex;

import java.util.Map;

/**IDao
 * 执行数据处理的通用方法
 * 
 */
public interface IDao {
	/**
	 * Constant names for data access kinds. Only their values are defined here.
	 */
	public static final String SQL = "sql";
	public static final String JDBC = "jdbc";
	
	/**
	 * 数据功能，即bex功能的最终执行方法
	 * @param bex Bex 执行的bex实例
	 * @param params Map 执行bex用到的参数列表
	 * @return DaoResult 执行成功后的返回结果
	 */
	DaoResult doDataBex(Bex bex, Map params);
}
