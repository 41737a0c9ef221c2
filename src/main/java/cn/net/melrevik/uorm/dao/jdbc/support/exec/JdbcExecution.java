/*
 * Runs single-statement inserts, updates, queries and counts for the jdbc builder family. Each
 * public method asks SqlBuilderFactory for a builder, lets it fill SQL text and an ordered list of
 * string bind values from a Bex and the caller's parameter map, logs the SQL, and passes both to
 * the database held by UormContext. Deletes also remove rows in related tables named by the Bex
 * delete list, sending those statements together with the main delete to the database in a single
 * update call. No state is kept between calls, since every call creates its own builder.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.exec;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.SqlBuilder;
import cn.net.melrevik.uorm.factory.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JDBC驱动类
 *
 */
public class JdbcExecution {

    /**
     * 个体添加方法
     *
     * @param operate
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public int insert(String operate, Bex bex, Map param) throws Exception {
        return executeUpdate(operate, bex, param, "insert");
    }

    /**
     * 个体修改方法
     *
     * @param operate
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public int update(String operate, Bex bex, Map param) throws Exception {
        return executeUpdate(operate, bex, param, "update");
    }

    /**
     * 个体增删改方法执行
     *
     * @param operate
     * @param bex
     * @param param
     * @param type
     * @return
     * @throws Exception
     */
    private int executeUpdate(String operate, Bex bex, Map param, String type)
            throws Exception {
        // 声明SQL构造器实例
        SqlBuilder sqlBuilder = SqlBuilderFactory.createSqlBuilder(operate,
                "jdbc");
        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        String sql = sqlBuilder.getSql();

        UormContext.getLogger().info("【LOG_SQL】: " + sql);

        int resultInt = -1;
        List<String> data = sqlBuilder.getData();
        // Here type, not operate, picks the database call: operate only picks which builder is
        // created, so the SQL shape and the choice between the insert and update calls are made
        // independently.
        if ("insert".equals(type)) {
            // 执行SQL语句
            resultInt = UormContext.getDataBase().insert(sql,
                    data.toArray(new String[data.size()]));
        } else {
            // 执行SQL语句
            resultInt = UormContext.getDataBase().update(sql,
                    data.toArray(new String[data.size()]));
        }

        return resultInt;
    }

    /**
     * 个体删除方法
     *
     * @param bex
     * @param param
     * @return
     * @throws Exception
     */
    public int delete(Bex bex, Map param) throws Exception {
        // The two lists are kept index-aligned: entry n of deleteDataList holds the bind values
        // for statement n of deleteSqlList.
        List<String> deleteSqlList = new ArrayList<String>();
        List<String[]> deleteDataList = new ArrayList<String[]>();

        // Each delete-list entry names a related table (foreign), its key column (key) and the
        // param entry holding the value (column); e.g. foreign order_item, key order_id, column id
        // with param id=7 gives "delete from order_item where order_id = ?" bound to {"7"}.
        for (int i = 0; i < bex.getDeleteList().size(); i++) {
            Map deleteRel = (Map) bex.getDeleteList().get(i);
            // 获取外键表名称
            String foreign = deleteRel.get("foreign").toString();
            // 获取外键字段名称
            String key = deleteRel.get("key").toString();
            // 获取数据项字段名称
            String columnName = deleteRel.get("column").toString();
            // 根据字段名称获取对应的字段值
            String columnValue = param.get(columnName) == null ? null : param
                    .get(columnName).toString();

            // 如果外键值为空,则抛出错误异常
            if (columnValue == null || columnValue.length() == 0) {
                // This is thrown while statements are only being collected, so a missing or empty
                // value stops the call before any SQL, related or main, reaches the database.
                throw new Exception("外键项:" + columnName + "必须存在并且不能为空，请核实!");
            }

            // 字段值作为参数传入，防止字段值破坏SQL语句
            String sql = "delete from " + foreign + " where " + key + " = ?";

            deleteSqlList.add(sql);
            deleteDataList.add(new String[] { columnValue });

            UormContext.getLogger().info("【LOG_SQL】: " + sql);
        }

        // 声明SQL构造器实例
        SqlBuilder sqlBuilder = SqlBuilderFactory.createSqlBuilder("delete",
                "jdbc");
        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        String sql = sqlBuilder.getSql();
        // The main delete is appended last, so it comes after every related-table delete in the
        // batch.
        deleteSqlList.add(sql);

        UormContext.getLogger().info("【LOG_SQL】: " + sql);

        deleteDataList.add(sqlBuilder.getData().toArray(new String[0]));
        // One String[] per statement: statements from the loop carry exactly one value each, and
        // the last carries whatever values the builder collected.
        String[][] data = deleteDataList.toArray(new String[0][]);
        // 执行SQL语句,得到执行结果
        int resultInt = UormContext.getDataBase().update(
                deleteSqlList.toArray(new String[deleteSqlList.size()]), data);

        return resultInt;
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
                "jdbc");
        // 构造SQL语句
        sqlBuilder.builder(bex, param);

        UormContext.getLogger().info("【LOG_SQL】: " + sqlBuilder.getSql());

        // 执行SQL语句,查询并获取执行结果
        List list = UormContext.getDataBase().queryForList(sqlBuilder.getSql(),
                sqlBuilder.getData().toArray(new String[0]));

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
                "jdbc");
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
