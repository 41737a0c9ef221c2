/*
 * Turns one parameter descriptor of a Bex into the string sent for it, chosen by the descriptor's
 * "type": "foreign" gives a subselect SQL fragment, "rule" generates a value through KeyProduce,
 * "encrypt" encrypts the normally resolved value, "session" copies the raw parameter, and any
 * other type uses the normal lookup with defaults. HttpDao calls getValue for each descriptor and
 * drops parameters whose value comes back null.
 */
package cn.net.melrevik.uorm.dao.helper;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.KeyProduce;
import cn.net.melrevik.uorm.util.EnDeUtil;

import java.util.Map;

public class ParamHelper {
	public static String getValue(Map bexParam, Bex bex, Map params){
		String columnName = bexParam.get("name").toString();
		String columnType = bexParam.get("type").toString();
		String columnValue;
		if ("foreign".equals(columnType)) {
			columnValue = executeForeign(bexParam, params);
		} else if ("rule".equals(columnType)) {
			columnValue = executeRule(bexParam, bex, params, columnName);
		} else if ("encrypt".equals(columnType)){
			columnValue = executeEncrypt(bexParam, params, columnName);
		} else if ("session".equals(columnType)){
			columnValue = params.get(columnName).toString();
		} else {
			columnValue = executeNormal(bexParam, params, columnName);
		}
		return columnValue;
	}

	private static String executeRule(Map bexParam, Bex bex, Map params, String columnName) {
		String tableName = bex.getProperty().get("table").toString();
		// For rule columns the "nullValue" entry carries the generation rule, and the Bex "table"
		// property names the table KeyProduce searches.
		String ruleValue = (String) bexParam.get("nullValue");
		String columnValue = KeyProduce.produce(params, tableName,
				columnName, ruleValue);
		return columnValue;
	}

	private static String executeEncrypt(Map bexParam, Map params, String columnName) {
		String columnValue = executeNormal(bexParam, params, columnName);
		if(columnValue != null){
			EnDeUtil deUtil = new EnDeUtil();
			columnValue = deUtil.encrypt(columnValue);
		}
		return columnValue;
	}

	private static String executeNormal(Map bexParam, Map params, String columnName) {
		Object obj = params.get(columnName);
		String columnValue;
		// The text "null" counts as absent, the same as a missing key.
		if(obj == null || "null".equals(obj)){
			columnValue = null;
		} else {
			columnValue = String.valueOf(obj);
		}
		// Trace: value "" with nullValue "" and isNull "true" falls back to "", becomes null at
		// the length check, then turns back into "" at the last step, so it is sent rather than
		// dropped.
		if (columnValue == null || columnValue.length() == 0) {
			columnValue = (String) bexParam.get("nullValue");
		}
		if (columnValue.length() == 0) {
			columnValue = null;
		}
		if(columnValue == null && "true".equals(bexParam.get("isNull"))){
			columnValue = "";
		}
		return columnValue;
	}

	private static String executeForeign(Map bexParam, Map params) {
		// Single quotes in the key value are doubled, so O'Brien is embedded as 'O''Brien' inside
		// the subselect.
		String foreignTable = bexParam.get("foreign").toString();
		String foreignKey = bexParam.get("key").toString();
		String foreignColumn = bexParam.get("column").toString();
		// 单引号转义，防止参数值破坏SQL语句
		String columnValue = "(select " + foreignColumn + " from "
				+ foreignTable + " where " + foreignKey + " = '"
				+ params.get(foreignKey).toString().replace("'", "''") + "')";
		return columnValue;
	}
}
