/*
 * Holds process-wide static state for the library: the Android Context, a lazily built database
 * handle, a shared map of Bex entries by string key, and one parser and one instance of each
 * service. setContext has to run before getAssetManager or the first getDataBase call, since both
 * read the stored context. getById only delegates to the shared parser.
 */
package cn.net.melrevik.uorm.context;

import android.content.Context;
import android.content.res.AssetManager;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.database.IDataBase;
import cn.net.melrevik.uorm.database.SqliteDataBase;
import cn.net.melrevik.uorm.log.Logger;
import cn.net.melrevik.uorm.parse.BexParse;
import cn.net.melrevik.uorm.service.bex.BexService;
import cn.net.melrevik.uorm.service.common.CommonService;

import java.util.concurrent.ConcurrentHashMap;

public class UormContext {
	private static Context context;
	private static IDataBase dataBase;
	public static ConcurrentHashMap<String,Bex> bexMap = new ConcurrentHashMap<String,Bex>();
	private static BexParse parser = new BexParse();
	private static BexService bexService = new BexService(); 
	private static CommonService commonService = new CommonService();
	public static AssetManager getAssetManager() {
		return context.getAssets();
	}
	
	public static Logger getLogger(){
		return Logger.getLogger();
	}
	
	public static Bex getById(String bexId){
		return parser.getById(bexId);
	}
	

	
	/**取得数据库管理对象
	 * return IDataBase 返回数据库管理对象接口
	 */
	public static IDataBase getDataBase(){
		if(dataBase == null){
			// Built on first use from the stored context unless setDataBase installed one earlier;
			// a later setDataBase call replaces whatever is held here.
			dataBase = new SqliteDataBase(context, "umf");
		}
		return dataBase;
	}
	/**设置数据库管理对象
	 */
	public static void setDataBase(IDataBase iDataBase){
		dataBase = iDataBase;
	}
	
	public static BexService getBexService(){
		return bexService;
	}
	public static CommonService getCommonService(){
		return commonService;
	}

	/**
	 * Only this setter is synchronized, so reads of the context elsewhere are not ordered against
	 * it.
	 */
	public synchronized static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
