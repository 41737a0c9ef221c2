package cn.net.melrevik.uorm.service.bex;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.factory.DaoFactory;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务类，执行配置的Bex数据操作
 */
public class BexService {
	
	/**
	 * 根据Bex数据id执行指定Bex的数据操作。
	 * @param bexId Bex数据id
	 * @param params 用于传入参数 ，<key（要传入的属性名），value（要传入的属性值）>
	 * @return 返回数据操作结果对象，其中包含 Bex信息 等
	 */
	public DaoResult execute(String bexId , Map params) {
		// When an exception is caught below, this result is what the caller gets back, with
		// retCode -1 and the exception text.
		DaoResult daoResult = new DaoResult();
		try {
			// A null map is replaced so the keys below can always be added. A non-null map is
			// changed in place, so the caller's own map gains these keys.
			if (params == null) {
				params = new HashMap();
			}
			//记录系统当前时间
			params.put("g_now", StringUtil.getNowDate());
			// The id is copied into the parameters so the data operation can read it like any
			// other parameter.
			params.put("bexId", bexId);
			Bex bex = UormContext.getById(bexId);
			IDao dao = DaoFactory.createDao(bex.getType());
			printRequestString(params);//打印：请求参数
			daoResult = dao.doDataBex(bex, params);
			daoResult.setBex(bex);
			printResponseString(daoResult);//打印：返回结果
		}catch (Exception e) {
			// Every exception, including an unknown bexId or a failure in the data operation, is
			// printed here and returned as a failed result. The method still returns normally.
			e.printStackTrace();
			daoResult.setRetCode(-1);
			daoResult.setRetMsg(e.toString());
		}
		return daoResult;
	}

	/**
	 * 打印请求参数
	 * @param param Bex请求参数
	 */
	@SuppressWarnings("rawtypes")
	private void printRequestString(Map param){
		StringBuffer resultMsg = new StringBuffer();
		resultMsg.append("【LOG_REQUEST】");
		
		Object [] keys = param.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			String key = String.valueOf(keys[i]);
			// String.valueOf turns a null value into the text "null", so the null check below
			// always passes.
			String value = String.valueOf(param.get(key));
			// Long values are cut to their first 10 characters in the log. For example,
			// "abcdefghijkl" is logged as "abcdefghij...".
			if(value != null && value.length() > 10){
				value = value.substring(0, 10) + "...";
			}
			resultMsg.append(key + ":[" + value + "],");
		}
		//去掉最后的逗号
		if(resultMsg.charAt(resultMsg.length()-1)==','){
			resultMsg = resultMsg.deleteCharAt(resultMsg.length()-1);
		}
		UormContext.getLogger().info(resultMsg.toString());
	}

	/**
	 * 打印响应结果
	 * @param daoResult 数据操作结果对象
	 */
	private void printResponseString(DaoResult daoResult){
		String resultMsg = "【LOG_RESPONSE】retCode:[" + daoResult.getRetCode() + "],retMsg:[" + daoResult.getRetMsg() + "]";
		if(daoResult.getRetData()!=null){
			resultMsg += ",retData:[LIST TOTAL=" + daoResult.getTotalLen() + " LEN=" + daoResult.getDataLen() + "]";
		}
		UormContext.getLogger().info(resultMsg);
	}

}
