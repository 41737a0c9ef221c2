/*
 * Runs one configured data operation and logs around it. It puts the current time into the
 * parameters under "g_now", gets a DAO from DaoFactory by the Bex type, logs the parameters, and
 * passes the Bex and parameters to doDataBex. It then logs the outcome and returns the DAO's
 * result as is. Exceptions are not caught here, so they reach the caller.
 */
package cn.net.melrevik.uorm.service.common;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.factory.DaoFactory;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用的业务类
 */
public class CommonService {
    /**
     * 获取数据
     * 
     * @param bex
     *            Bex数据配置项
     * @param params
     *            传入的参数
     * @return 数据操作结果对象
     */
    public DaoResult execute(Bex bex, Map params) {
	// A null map is replaced so the "g_now" put below has a target; a map the caller passes in
	// gets the "g_now" entry added to it.
	if (params == null) {
	    params = new HashMap();
	}
	// 记录系统当前时间
	params.put("g_now", StringUtil.getNowDate());
	// The DAO class is chosen only by the Bex type, so each type needs a matching entry in
	// DaoFactory.
	IDao dao = DaoFactory.createDao(bex.getType());
	printRequestString(params);
	DaoResult daoResult = dao.doDataBex(bex, params);
	printResponseString(daoResult);
	return daoResult;
    }

    /**
     * 打印请求记录
     */
    private void printRequestString(Map param) {
	StringBuffer resultMsg = new StringBuffer();
	resultMsg.append("【LOG_REQUEST】");

	// The keys are copied to an array first and each value is looked up by its key, so the log
	// lists every entry once, in the map's iteration order.
	Object[] keys = param.keySet().toArray();
	for (int i = 0; i < keys.length; i++) {
	    // Keys and values of any type are logged as their text; a null value as "null".
	    String key = String.valueOf(keys[i]);
	    String value = String.valueOf(param.get(keys[i]));
	    // Long values are cut to their first ten characters, e.g. "abcdefghijkl" is logged as
	    // "abcdefghij...".
	    if (value != null && value.length() > 10) {
		value = value.substring(0, 10) + "...";
	    }
	    resultMsg.append(key + ":[" + value + "],");
	}
	// 去掉最后的逗号
	if (resultMsg.charAt(resultMsg.length() - 1) == ',') {
	    // With an empty map nothing was appended, so the last character is the closing bracket of
	    // the tag and is kept.
	    resultMsg = resultMsg.deleteCharAt(resultMsg.length() - 1);
	}
	UormContext.getLogger().info(resultMsg.toString());
    }

    /**
     * 打印响应记录
     */
    private void printResponseString(DaoResult daoResult) {
	String resultMsg = "【LOG_RESPONSE】retCode:[" + daoResult.getRetCode()
		+ "],retMsg:[" + daoResult.getRetMsg() + "]";
	// A result without retData logs only the code and message, without the list sizes.
	if (daoResult.getRetData() != null) {
	    resultMsg += ",retData:[LIST TOTAL=" + daoResult.getTotalLen()
		    + " LEN=" + daoResult.getDataLen() + "]";
	}
	UormContext.getLogger().info(resultMsg);
    }

}
