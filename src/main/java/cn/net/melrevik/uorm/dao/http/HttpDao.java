/*
 * Runs a Bex as an HTTP call: builds a GET or POST from the Bex "action" property and its
 * parameter list, attaches a JSESSIONID cookie taken from a static field or from a properties file
 * in the app files directory, executes it through the shared client, saves any new session id, and
 * hands the response to an adapter class named by the Bex "adapter" property. Any exception while
 * executing or adapting becomes a DaoResult with code -1 and the exception text.
 */
package cn.net.melrevik.uorm.dao.http;

import android.os.Environment;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.IDao;
import cn.net.melrevik.uorm.dao.helper.ParamHelper;
import cn.net.melrevik.uorm.dao.http.support.IHttpResAdapter;
import cn.net.melrevik.uorm.dao.http.support.UormHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**HttpDao
 * 基于URL的远程接口数访问
 * 
 */
public class HttpDao implements IDao {
	public static final String ENCODE = "UTF-8";
	/**
	 * Static, so every HttpDao instance sends and updates the same session id.
	 */
	private static String sessionId;
	private final String CACHDIR = "weixiaoyuan/cash";

	/* (non-Javadoc)
	 * @see cn.net.melrevik.uorm.dao.IDao#doDataBex(cn.net.melrevik.uorm.bean.Bex, java.util.Map)
	 */
	public DaoResult doDataBex(Bex bex, Map params) {
		HttpClient httpClient = UormHttpClient.getHttpClient();
		String method = (String) bex.getProperty().get("method");
		String adapter = (String) bex.getProperty().get("adapter");
		// A missing or "default" adapter means the default adapter; a named class needs a public
		// no-argument constructor and must implement IHttpResAdapter.
		if(adapter == null || "default".equals(adapter)){
			adapter = "cn.net.melrevik.uorm.dao.http.support.adapter.DefaultHttpResAdapter";
		}
		HttpRequestBase request;
		// Only the exact string "post" selects POST; null, "POST" or anything else gives GET.
		if (method != null && "post".equals(method)) {
			request = initPost(bex, params);
		} else {
			request = initGet(bex, params);
		}
		InputStream is = null;
		Properties propties = new Properties();
		String path = getDirectory() +"/"+"cookie.dat";
		// The in-memory id wins; the file is read only while none is held, and is created empty
		// first so load finds no key.
		if (sessionId != null) {
			request.setHeader("Cookie", "JSESSIONID=" + sessionId);
		} else {
			try {

				File file = new File(path);
				if (!file.exists())
					file.createNewFile();

				is = new FileInputStream(file);

				propties.load(is);
				String savedSessionId="";
				if (propties.get("sessionId") == null)
					savedSessionId = "";
				else
					savedSessionId = propties.get("sessionId").toString();

				if (savedSessionId != null && !"".equals(savedSessionId)) {
					request.setHeader("Cookie", "JSESSIONID=" + savedSessionId);
					
				}

				UormContext.getLogger().info("JSESSIONID loaded");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 设置session
		IHttpResAdapter httpResAdapter;
		DaoResult daoResult = null;
		try {
			HttpResponse response = httpClient.execute(request);
			String newSessionId = getSessionId(response);
			// The whole properties set is stored over the file; when the in-memory id was used it
			// was never loaded, so the file then holds only the new id.
			if (newSessionId != null && !newSessionId.equals(sessionId)) {
				try {
					propties.put("sessionId", newSessionId);
					try {
						FileOutputStream os = new FileOutputStream(path, false);
						propties.store(os, "");
						os.close();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				UormContext.getLogger().info("JSESSIONID updated");
				// Memory is updated even when the file write failed, so the current process keeps
				// the new id.
				sessionId = newSessionId;
			}
			
			// The adapter is instantiated by reflection on every call.
			httpResAdapter = (IHttpResAdapter) Class.forName(adapter).newInstance();
			daoResult = httpResAdapter.analyze(response);
		} catch (Exception e) {
			e.printStackTrace();
			daoResult = new DaoResult();
			daoResult.setRetCode(-1);
			daoResult.setRetMsg(e.toString());
		}finally {
			// The stream exists only on the file-reading branch, hence the null check.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return daoResult;
	}

	private HttpRequestBase initGet(Bex bex, Map params) {
		String action = bex.getProperty().get("action").toString().trim();
		
		String paramName;
		String paramValue;
		Map bexParam;
		// Values are URL-encoded as UTF-8; the first joins with "?" unless action already has one.
		// Example: action "/list", k = "a b", p = "2" gives "/list?k=a+b&p=2".
		for(int i=0; i<bex.getParamList().size(); i++){
			bexParam = (Map)bex.getParamList().get(i);
			paramName = bexParam.get("name").toString();
			paramValue = ParamHelper.getValue(bexParam, bex, params);
			// Null values drop the parameter entirely, while "" is kept and yields "k=".
			if(paramValue == null) continue;
			try {
				paramValue = URLEncoder.encode(paramValue, ENCODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(action.indexOf("?")==-1){
				action += "?" + paramName + "=" + paramValue;
			}else{
				action += "&" + paramName + "=" + paramValue;	
			}
		}
		UormContext.getLogger().info("【" + bex.getId() + "】", action);
		return new HttpGet(action);
	}

	private HttpRequestBase initPost(Bex bex, Map params) {
		String action = bex.getProperty().get("action").toString().trim();
		HttpPost request = new HttpPost(action);
		request.setHeader("ContentType",
				"application/x-www-form-urlencoded;charset=UTF-8");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		String paramName;
		String paramValue;
		Map bexParam;
		
		// The request was built from the original action, so the query appended here only feeds
		// the log line; the values travel in the form entity.
		for(int i=0, size=bex.getParamList().size(); i<size; i++){
			bexParam = (Map)bex.getParamList().get(i);
			paramName = bexParam.get("name").toString();
			paramValue = ParamHelper.getValue(bexParam, bex, params);
			if(paramValue == null) continue;
			nvps.add(new BasicNameValuePair(paramName, paramValue));
			if(action.indexOf("?")==-1){
				action += "?" + paramName + "=" + paramValue;
			}else{
				action += "&" + paramName + "=" + paramValue;	
			}
		}
		UormContext.getLogger().info("【" + bex.getId() + "】", action);
		try {
			// The form body is encoded as UTF-8.
			request.setEntity(new UrlEncodedFormEntity(nvps, ENCODE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}
	
	private String getSessionId(HttpResponse response) {

		String id = null;
		// Only the first Set-Cookie header is read; 11 is the length of "JSESSIONID=". Example:
		// "JSESSIONID=abc; Path=/" gives start 0, end 14, id "abc"; without ";" the id runs to the
		// end.
		Header[] headers = response.getHeaders("Set-Cookie");
		if (headers.length > 0) {

			String cookie = headers[0].getValue();
			int startIndex = cookie.indexOf("JSESSIONID=");
			if (startIndex != -1) {
				int endIndex = cookie.indexOf(";",
						startIndex);
				if (endIndex == -1)
					endIndex = cookie.length();
				id = cookie.substring(startIndex + 11, endIndex);
			}
			
		}

		return id;
	}

	/**存放配置文件路径获取 *
	 */
	private String getDirectory() {
		// Sits under the app's internal files directory and is created with its parents if
		// missing; failures are printed and the path is returned anyway.
		String dir = UormContext.getContext().getFilesDir() + "/" + CACHDIR;

		try {
			File file = new File(dir);

			if (!file.exists())
				file.mkdirs();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;

	}
	/**
	 * Gives the external storage root only when its state is MEDIA_MOUNTED, otherwise an empty
	 * string.
	 */
	public  String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if   (sdCardExist)   
        {                               
          sdDir = Environment.getExternalStorageDirectory();//获取根目录
       }   
        return sdDir != null ? sdDir.toString() : "";
       
	}
}
