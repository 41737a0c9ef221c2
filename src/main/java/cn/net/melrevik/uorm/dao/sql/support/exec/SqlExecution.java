/*
 * Runs prepared SQL for SqlDao. Each method gets a builder from SqlBuilderFactory under the "sql"
 * family, builds the SQL and ordered string bind values from the Bex and the parameter map, logs
 * the SQL text, and hands both to the database held by UormContext. Every call creates its own
 * builder, so bind values never carry over between calls.
 */
package cn.net.melrevik.uorm.dao.sql.support.exec;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.SqlBuilder;
import cn.net.melrevik.uorm.factory.SqlBuilderFactory;

import java.util.List;
import java.util.Map;

/**
 * SQL执行类
 *
 */
public class SqlExecution {

    /**
     * 个体添加方法
     *
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public int insert(Bex bex, Map param) throws Exception {
        return executeUpdate(bex, param, "insert");
    }

    /**
     * 个体修改方法
     *
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public int update(Bex bex, Map param) throws Exception {
        return executeUpdate(bex, param, "update");
    }

    /**
     * 个体增删改方法执行
     *
     * @param bex
     * @param param
     * @param type
     * @return
     * @throws Exception
     */
    private int executeUpdate(Bex bex, Map param, String type) throws Exception {
        // 声明SQL构造器实例
        SqlBuilder sqlBuilder = SqlBuilderFactory.createSqlBuilder("update",
                "sql");

        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        String sql = sqlBuilder.getSql();

        UormContext.getLogger().info("【LOG_SQL】: " + sqlBuilder.getSql());

        int result = -1;
        // The data array keeps the order in which values were bound, which matches the ?N numbers
        // written into the SQL.
        String[] data = sqlBuilder.getData().toArray(new String[0]);

        // Insert and update share the builder requested under "update"; type only decides whether
        // the database's insert or update call runs.
        if ("insert".equals(type)) {
            // 执行SQL语句
            result = UormContext.getDataBase().insert(sql, data);
        } else {
            // 执行SQL语句
            result = UormContext.getDataBase().update(sql, data);
        }

        return result;
    }

    /**
     * 对象获取方法
     *
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public List list(Bex bex, Map param) throws Exception {
        // 声明SQL构造器实例
        SqlBuilder sqlBuilder = SqlBuilderFactory.createSqlBuilder("query",
                "sql");

        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        // Only the SQL text is logged; the bound values are not.
        UormContext.getLogger().info("【LOG_SQL】: " + sqlBuilder.getSql());

        // 执行SQL语句,查询并获取执行结果
        List list = UormContext.getDataBase().queryForList(
                sqlBuilder.getSql(), sqlBuilder.getData().toArray(new String[0]));

        return list;
    }

    /**
     * 记录统计方法
     *
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public long count(Bex bex, Map param) throws Exception {
        // 声明SQL构造器实例
        SqlBuilder sqlBuilder = SqlBuilderFactory.createSqlBuilder("count",
                "sql");

        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        UormContext.getLogger().info("【LOG_SQL】: " + sqlBuilder.getSql());

        // 执行SQL语句,查询并获取执行结果
        int rowCount = UormContext.getDataBase().queryForInt(
                sqlBuilder.getSql(), sqlBuilder.getData().toArray(new String[0]));

        // The int from queryForInt is widened to long for the return type.
        return rowCount;
    }

}
