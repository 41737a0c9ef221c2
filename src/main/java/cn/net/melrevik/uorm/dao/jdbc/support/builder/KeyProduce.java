/*
 * Builds a primary-key string from a rule made of dash-separated parts, appending each part's
 * value in order and upper-casing the result. A part starting with # takes a request parameter. A
 * part starting with 0 takes the next sequence number for the prefix built so far. A part starting
 * with % formats the current date with the rest of the part as the pattern. Any other part is
 * copied literally.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import android.annotation.SuppressLint;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 该类的作用是用以生成主键字段内容
 *
 */
public class KeyProduce {

	/**
	 * 该方法根据指定的参数、表、主键字段以及配置规则生成这条记录依据的主键的字符串内容
	 */
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	public static String produce(Map param,String table,String column,String rule)
	{
		String[] rules = rule.split("-");
		StringBuffer columnValue = new StringBuffer();
		for(int i=0;i<rules.length;i++)
		{
			String appendValue = "";
			char flag = rules[i].charAt(0);
			if(flag == '#')
			{
				appendValue = param.get(rules[i].substring(1)).toString();
			}else if(flag=='0')
			{
				String sql = "select max("+column+") as maxId from "+table+" where "+column+" like ?";
				// The sequence is scoped to the prefix built so far. For example, with prefix "AB"
				// and part "000", a max id of "AB007" gives 7 + 1, and formatNumberPlace receives
				// the part length 3 and the value 8.
				List rows = UormContext.getDataBase().queryForList(sql, new String[]{columnValue.toString()+"%"});
				String maxId = rows.isEmpty() ? null : (String)((Map)rows.get(0)).get("maxId");
				if(maxId == null)
				{
					// When no id with this prefix exists yet, numbering starts at 1.
					appendValue = StringUtil.formatNumberPlace(rules[i].length(), 1);
				}else
				{
					// Strips the prefix so only the tail is parsed as a number. A tail that is not
					// numeric throws NumberFormatException.
					maxId = maxId.substring(columnValue.length());
					appendValue = StringUtil.formatNumberPlace(rules[i].length(),Integer.parseInt(maxId)+1);
				}
			}else if(flag=='%')
			{
				appendValue = new SimpleDateFormat(rules[i].substring(1)).format(new Date());
			}else{
				appendValue = rules[i];
			}
			columnValue.append(appendValue);
		}
		return columnValue.toString().toUpperCase();
	}
	
}
