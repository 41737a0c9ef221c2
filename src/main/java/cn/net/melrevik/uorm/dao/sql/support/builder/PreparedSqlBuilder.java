/*
 * Turns a Bex's configured SQL text into executable SQL with bind placeholders. Each #name from
 * the param list becomes a numbered ?N placeholder whose value is appended to the inherited data
 * list, empty non-dynamic values fall back to a configured literal, and dynamic fragments are
 * appended only when their value is present. Any order by tail is moved behind those fragments.
 */
package cn.net.melrevik.uorm.dao.sql.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.SqlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 预编译SQL构造器
 *
 */
public class PreparedSqlBuilder extends SqlBuilder {

    /**
     * SQL语句构造方法
     * 
     */
    public void builder(Bex bex, Map param) throws Exception {
        // 原始openData语句，将回车和TAB换成空格.
        String sql = ((String) bex.getProperty().get("sql")).replaceAll("\n",
                " ").replaceAll("\t", " ");

        // 定义orderBy语句
        String order_by = "";

        // 存储动态参数列表
        List<String> dynamicList = new ArrayList<String>();

        for (int i = 0; i < bex.getParamList().size(); i++) {
            Map paramMap = (Map) bex.getParamList().get(i);

            String paramName = paramMap.get("name").toString();
            String paramType = paramMap.get("type").toString();
            String paramValue;

            // Dynamic params with a null or empty value are skipped entirely, so neither their
            // fragment nor a bind value is added.
            if ("dynamic".equals(paramType)
                    && param.get(paramName) != null
                    && param.get(paramName).toString().length() > 0) {
                // 如果是动态参数，并且获取到的值不为空和零长度的字符串
                // 则将其加入到动态参数列表中
                // 参数值作为绑定变量传入，防止字段值破坏SQL语句
                paramValue = param.get(paramName).toString();
                String dynamicSql = paramMap.get("sql").toString();
                dynamicSql = bindValue(dynamicSql, paramName, paramValue);
                dynamicList.add(dynamicSql);
            } else if (!"dynamic".equals(paramType)) {
                // 如果不是动态参数，则进行如下处理
                if (param.get(paramName) != null
                        && param.get(paramName).toString().length() > 0) {
                    // 如果传入的参数不为空，并且不为零长度的字符串
                    // 参数值作为绑定变量传入，防止字段值破坏SQL语句
                    paramValue = param.get(paramName).toString();
                    sql = bindValue(sql, paramName, paramValue);
                } else {
                    // 否则置为空值
                    paramValue = paramMap.get("nullValue").toString();
                    // The nullValue text is inlined literally, with quoteReplacement keeping any $
                    // or \ from being read as group references; no bind value is added for it.
                    sql = sql.replaceAll("#" + paramName,
                            Matcher.quoteReplacement(paramValue));
                }
            }
        }

        // 在sql语句中查询"order by"的字符串，将其从sql中取出
        int orderIndex = sql.indexOf("order by");
        // indexOf finds only the first lowercase "order by" with a single space; tabs and newlines
        // were turned into spaces above, so "order\nby" also matches.
        if (orderIndex != -1) {
            order_by = sql.substring(orderIndex);
            sql = sql.substring(0, orderIndex);
        }

        for (int i = 0; i < dynamicList.size(); i++) {
            sql = sql + " " + dynamicList.get(i);
        }

        // 将OrderBy语句添加到sql的最后面
        if (order_by.length() > 0) {
            sql = sql + " " + order_by;
        }

        // 将SQL语句添加到返回属性中
        setSql(sql);
    }

    /**
     * 将sql中的#参数名换成绑定变量?N，参数值加入到绑定数据中；
     * 位于引号内的参数以字符串拼接的方式接入
     *
     */
    private String bindValue(String sql, String paramName, String paramValue) {
        String name = "#" + paramName;
        int index = sql.indexOf(name);
        if (index == -1) {
            return sql;
        }
        // One value is added per call even when the name occurs several times, so every occurrence
        // shares the same ?N, where N is the value's 1-based position in data.
        getData().add(paramValue);
        String holder = "?" + getData().size();
        StringBuffer result = new StringBuffer();
        int from = 0;
        while (index != -1) {
            // An odd count of single quotes before the match means it sits inside a string
            // literal, so the placeholder is spliced in by concatenation; e.g. "a = #n and b like
            // '%#n%'" with empty data becomes "a = ?1 and b like '%' || ?1 || '%'".
            boolean quoted = sql.substring(0, index).replaceAll("[^']", "")
                    .length() % 2 == 1;
            result.append(sql.substring(from, index)).append(
                    quoted ? "' || " + holder + " || '" : holder);
            from = index + name.length();
            index = sql.indexOf(name, from);
        }
        return result.append(sql.substring(from)).toString();
    }

}
