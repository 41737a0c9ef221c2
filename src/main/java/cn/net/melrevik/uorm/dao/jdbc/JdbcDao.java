/*
 * Runs one configured data operation, chosen by the bex's "operate" property (insert, update,
 * delete or query, in any case), through a new JdbcExecution and packs the outcome into a
 * DaoResult. Write operations report the affected count as the code. A query also fills the rows,
 * their size and a total from a separate count call. Every path ends by setting the bex, a code
 * and a message, with -1 and the exception text on failure.
 */
package cn.net.melrevik.uorm.dao.jdbc;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.dao.jdbc.support.exec.JdbcExecution;

import java.util.List;
import java.util.Map;

/**
 * Jdbc实现的dao，并不直接面向开发者
 * @see IDao
 * @see DaoResult
 *
 */
public class JdbcDao implements IDao {

	/**
	 * 执行Bex所配置的数据操作，并将数据封装到DaoResult中
	 * @see DaoResult
	 */
	public DaoResult doDataBex(Bex bex,Map param) {
		DaoResult daoResult = new DaoResult();
		JdbcExecution jdbcExecution = new JdbcExecution();
		// A missing operate property throws a NullPointerException here, before any of the try
		// blocks.
		String operate  = bex.getProperty().get("operate").toString();
		int retCode;
		String retMsg;
		if("insert".equalsIgnoreCase(operate))
		{	
			try {
				retCode = jdbcExecution.insert(operate, bex,param);
				// A count of zero, such as an update that matches no rows, keeps code 0 and
				// carries the failure message.
				if(retCode>0){
					retMsg = "新增成功！";
				}else{
					retMsg = "新增失败!";
				}
			} catch (Exception e) {
				retCode = -1;
				retMsg = "数据库操作异常："+e.getMessage();
			}
		}else if("update".equalsIgnoreCase(operate))
		{
			try {
				retCode = jdbcExecution.update(operate, bex,param);
				if(retCode>0){
					retMsg = "修改成功!";
				}else{
					retMsg = "修改失败!";
				}
			} catch (Exception e) {
				retCode = -1;
				retMsg = "数据库操作异常："+e.getMessage();
			}
		}else if("delete".equalsIgnoreCase(operate))
		{
			try {
				retCode = jdbcExecution.delete(bex,param);
				if(retCode>0){
					retMsg = "删除成功!";
				}else{
					retMsg = "删除失败!";
				}
			} catch (Exception e) {
				retCode = -1;
				retMsg = "数据库操作异常："+e.getMessage();
			}
		}else if("query".equalsIgnoreCase(operate))
		{	
			try {
				List retData = jdbcExecution.list(bex,param);
				long totleLen = jdbcExecution.count(bex,param);
				// A successful query always reports code 1, even when no rows come back.
				retCode = 1;
				retMsg = "查询成功!";
				daoResult.setRetData(retData);
				daoResult.setDataLen(retData.size());
				daoResult.setTotalLen(totleLen);
			} catch (Exception e) {
				retCode = -1;
				retMsg = "数据库操作异常："+e.getMessage();
			}
		}else
		{
			// Any other operate value yields -1 with a message naming the bex id.
			retCode = -1;
			retMsg = "在功能号["+bex.getId()+"]中设置了错误的operation信息，请检查!";
		}
		
		daoResult.setBex(bex);
		daoResult.setRetCode(retCode);
		daoResult.setRetMsg(retMsg);
		return daoResult;
	}

}
