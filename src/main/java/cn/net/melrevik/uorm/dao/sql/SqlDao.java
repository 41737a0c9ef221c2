/*
 * Dispatches one configured SQL operation, read from the Bex "operate" property, to a fresh
 * SqlExecution and wraps the outcome in a DaoResult. Every branch sets retCode and retMsg: a
 * caught exception or an unknown operate value gives -1, insert, update and delete pass through
 * the affected-row count, and a successful query reports 1.
 */
package cn.net.melrevik.uorm.dao.sql;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.dao.sql.support.exec.SqlExecution;

import java.util.List;
import java.util.Map;

/**
 * SQL数据操作类
 *
 */
public class SqlDao implements IDao {

    /**
     * 数据Bex操作方法
     *
     * @param bex
     * @param param
     * @return
     */
    public DaoResult doDataBex(Bex bex, Map param) {

        DaoResult daoResult = new DaoResult();

        SqlExecution sqlExecution = new SqlExecution();

        // 返回代码
        int retCode;
        // 返回信息
        String retMsg;

        String operate = bex.getProperty().get("operate").toString();

        if ("query".equals(operate)) {
            try {
                // The list and the count are built and run as two separate statements, so dataLen
                // is the size of the returned list while totalLen is whatever the count statement
                // returns; the two differ when start and limit page the list.
                List retData = sqlExecution.list(bex, param);

                long totleLen = sqlExecution.count(bex, param);

                retCode = 1; // 执行成功！
                retMsg = "查询成功!";
                daoResult.setRetData(retData);
                daoResult.setDataLen(retData.size());
                daoResult.setTotalLen(totleLen);
            } catch (Exception e) {
                retCode = -1;
                retMsg = "数据库操作异常：" + e.getMessage();
            }
        } else if ("insert".equals(operate)) {
            try {
                retCode = sqlExecution.insert(bex, param);

                // A count of zero, meaning no row was affected, is reported with a failure message
                // while retCode keeps the 0.
                if (retCode > 0) {
                    retMsg = "添加成功！";
                } else {
                    retMsg = "添加失败!";
                }
            } catch (Exception e) {
                retCode = -1;
                retMsg = "数据库操作异常：" + e.getMessage();
            }
        } else if ("update".equals(operate)) {
            try {
                retCode = sqlExecution.update(bex, param);

                if (retCode > 0) {
                    retMsg = "更新成功！";
                } else {
                    retMsg = "更新失败!";
                }
            } catch (Exception e) {
                retCode = -1;
                retMsg = "数据库操作异常：" + e.getMessage();
            }
        } else if ("delete".equals(operate)) {
            try {
                // Delete goes through the same update path as update, since SqlExecution has no
                // delete method, so the configured SQL itself must be the delete statement.
                retCode = sqlExecution.update(bex, param);

                if (retCode > 0) {
                    retMsg = "删除成功！";
                } else {
                    retMsg = "删除失败!";
                }
            } catch (Exception e) {
                retCode = -1;
                retMsg = "数据库操作异常：" + e.getMessage();
            }
        } else {
            retCode = -1;
            retMsg = "在功能号[" + bex.getId() + "]中设置了错误的operate信息，请检查!";
        }

        daoResult.setBex(bex);
        daoResult.setRetCode(retCode);
        daoResult.setRetMsg(retMsg);

        return daoResult;
    }

}
