package cn.net.melrevik.uorm.dao;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**KeyProduce
 * Bex中生成指定规则字段值的工具类
 * 
 */
public class KeyProduce {
	/**
	 * 根据指定的规则生成对应字段的值
	 * @param params Map 参数列表
	 * @param table String 字段对应表名称
	 * @param column String 字段列名
	 * @param rule String 字段生成规则
	 * @return String 指定字段生成的字符串
	 */
	public static String produce(Map params, String table, String column, String rule){
		// Segments are joined by "-" and each is handled by its first character. "#name" inserts a
		// parameter, a segment starting with "0" is a sequence number, "%pattern" is the current
		// date, and anything else is literal. Empty segments make charAt throw.
		String[] rules = rule.split("-");
		StringBuffer columnValue = new StringBuffer();
		for(int i=0; i<rules.length; i++){
			char flag = rules[i].charAt(0);
			String appendValue;
			if(flag == '#'){
				appendValue = params.get(rules[i].substring(1)).toString();
			} else if(flag == '0'){
				// 前缀作为参数传入，防止参数值破坏SQL语句
				String sql = "select max("+column+") as maxId from "+table+" where "+ column + " like ?";
				// Looks up the largest stored value that begins with the prefix built so far. Only
				// segments before the sequence count as the prefix.
				List rows = UormContext.getDataBase().queryForList(sql, new String[]{columnValue.toString()+"%"});
				String maxId = rows.isEmpty() ? null : (String)((Map)rows.get(0)).get("maxId");
				if(maxId == null){
					// The segment length is passed as the width, so "000" asks for three places.
					appendValue = StringUtil.formatNumberPlace(rules[i].length(), 1);
				} else {
					// The stored value is upper-cased, so the prefix is cut off by its length. The
					// remainder must parse as an int, or parseInt throws.
					maxId = maxId.substring(columnValue.length());
					appendValue = StringUtil.formatNumberPlace(rules[i].length(), Integer.parseInt(maxId) + 1);
				}
			} else if(flag == '%'){
				appendValue = new SimpleDateFormat(rules[i].substring(1)).format(new Date());
			} else {
				appendValue = rules[i];
			}
			columnValue.append(appendValue);
		}
		// The whole value is upper-cased, including parameter values and literal segments.
		return columnValue.toString().toUpperCase();
	}
}
