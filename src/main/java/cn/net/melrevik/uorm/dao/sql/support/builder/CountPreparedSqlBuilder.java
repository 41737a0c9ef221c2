/*
 * Turns the prepared SQL from PreparedSqlBuilder into a row count by wrapping it as a subquery
 * aliased t_count, leaving the parent's bind values unchanged.
 */
package cn.net.melrevik.uorm.dao.sql.support.builder;

import cn.net.melrevik.uorm.bean.Bex;

import java.util.Map;

/**
 * 预编译统计SQL构造器
 *
 */
public class CountPreparedSqlBuilder extends PreparedSqlBuilder {

    /**
     * SQL语句构造方法
     *
     */
    public void builder(Bex bex, Map param) throws Exception {
        super.builder(bex, param);

        String sql = "select count(*) from (" + super.getSql() + ") t_count";

        super.setSql(sql);
    }

}
