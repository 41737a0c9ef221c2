/*
 * Runs one or more data requests off the UI thread, with a connectivity check and an optional
 * animated loading dialog shown first. doInBackground checks each request map and starts one
 * DataAsyncThread for every map that passes. Each worker looks up a cached DaoResult for its
 * command and parameters. On a cache miss it calls the bex service and saves the result; on a
 * cache hit the cache mode decides whether to query again now (SYNC) or return the cached data and
 * refresh it in the background (ASYNC). Results go back as Messages to the Handler each map
 * supplies. The shared counter time is guarded by the task's monitor, and the dialog is dismissed
 * once it equals the number of maps.
 */
package com.talnemex.iarcarphone3.http;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.log.Logger;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.async.upload.IUpdate;
import com.talnemex.iarcarphone3.cache.ICache;
import com.talnemex.iarcarphone3.factory.CacheFactory;

import java.util.Map;

/**
 * 
 * <p>
 * Title: 多线程异步任务处理
 * </p>
 * 
 */
public final class MultiThreadDataAsyncTask extends AsyncTask<Map, Void, Object> {

	/**
	 * Used only to log request maps that fail validation in doInBackground.
	 */
	private final Logger log = UormContext.getLogger();

	
	/**
	 * Prefix passed as the tag to every log.info call.
	 */
	private final String TAG = "【MultiThreadDataAsyncTask】";
	
	// Activity上下文
	private Context context;
	
	// 更新 
	private IUpdate update;

	// 加载框
	private Dialog dialog;
	
	//缓存类型
	private String CACHETYPE = SYNC;
	
	/**
	 * This is passed to Dialog.setCancelable.
	 */
	private boolean cancelable = true;
	
	/**
	 * This counts the worker threads that have delivered a result, and the maps skipped as
	 * invalid. The dialog closes when the count equals the number of request maps passed to execute.
	 */
	private int time = 0;
	
	/**
	 * Kept from doInBackground so each worker can compare the shared counter with params.length.
	 */
	private Map[] params;

	/**
	 * When false, onPreExecute creates no dialog, so close() finds it null and does nothing.
	 */
	private boolean loading = true;

	/**
	 * Shared by every worker of this task; doInBackground replaces it with the JSON cache when a
	 * map carries CACHE_JSON.
	 */
	private ICache cache = CacheFactory.createCache(CacheFactory.CACHE_DEFAULT);

	/**
	 * Cleared in onPreExecute when there is no connection; doInBackground then cancels on the
	 * first valid map that carries neither cache key.
	 */
	private boolean isNetWork = true;

	/**
	 * Null or empty keeps the text already in the dialog layout.
	 */
	private String loadingText;

	/**
	 * 同步缓存模式
	 */
	public static final String SYNC = "SYNC";
	
	/**
	 * 异步缓存模式
	 */
	public static final String ASYNC = "ASYNC";
	
	/**
	 * 缓存对象
	 */
	public static final String CACHE = "ASYNCTASK_CACHE";
	
	/**
	 * The presence of this key switches the task to the JSON cache, and its value becomes the
	 * cache mode in the same way as CACHE.
	 */
	public static final String CACHE_JSON = "ASYNCTASK_CACHE_JSON";

	/**
	 * 命令ID
	 */
	public static final String COMMAND = "ASYNCTASK_COMMAND";

	/**
	 * 回调函数
	 */
	public static final String HANDLER = "ASYNCTASK_HANDLER";

	/**
	 * 回调函数ID
	 */
	public static final String WHAT = "ASYNCTASK_WHAT";

	/**
	 * 请求参数 可选
	 */
	public static final String PARAMS = "ASYNCTASK_PARAMS";

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 */
	public MultiThreadDataAsyncTask(Context context) {
		// Defaults: loading dialog shown, cancelable, SYNC cache mode, default cache, no IUpdate
		// callback.
		super();
		this.context = context;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 */
	public MultiThreadDataAsyncTask(Context context, IUpdate update) {
		// The IUpdate is called only by the ASYNC background refresh, after a fresh result is
		// saved.
		super();
		this.context = context;
		this.update = update;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 */
	public MultiThreadDataAsyncTask(Context context, IUpdate update, boolean loading) {
		super();
		this.context = context;
		this.update = update;
		this.loading = loading;
	}
	
	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 * @param loading
	 */
	public MultiThreadDataAsyncTask(Context context, boolean loading) {
		// Passing false hides the dialog but keeps the network check and its toast.
		super();
		this.context = context;
		this.loading = loading;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 * @param loadingText
	 */
	public MultiThreadDataAsyncTask(Context context, String loadingText) {
		super();
		this.context = context;
		this.loadingText = loadingText;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param context
	 * @param loadingText
	 * @param cancelable
	 */
	public MultiThreadDataAsyncTask(Context context, String loadingText,
			boolean cancelable) {
		super();
		this.context = context;
		this.loadingText = loadingText;
		// Passing false stops the dialog from being dismissed with the back key.
		this.cancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		// With no network only a toast is shown, and no dialog, whatever loading says.
		if (!networkAvailable(context)) {
			Toast.makeText(context, context.getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			this.isNetWork = false;
		}else if (loading) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_warning_layout, null);
			// 提示文字
			if ((loadingText != null) && (!("".equals(loadingText)))) {
				TextView loadingTextView = (TextView) v
						.findViewById(R.id.loadingText);
				loadingTextView.setText(loadingText);
			}
			// The dialog_view container, not the inflated root, becomes the dialog content below.
			LinearLayout diaload = (LinearLayout) v.findViewById(R.id.dialog_view);
			
			 
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img); 
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.drawable.animation); 
			spaceshipImage.startAnimation(hyperspaceJumpAnimation); 
			
			dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(cancelable);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// The content view is set after show(), on the dialog that is already displayed.
			dialog.setContentView(diaload, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected Object doInBackground(Map... params) {
		// A null array dismisses the dialog at once and starts no worker.
		if(params != null){
			this.params = params; 
			// Counts the workers started, so the maps that were skipped can be added to the
			// counter after the loop.
			int thread = 0;
			for(int i=0;i<params.length;i++){
				// A map is used only if it has COMMAND, a Handler under HANDLER, an Integer under
				// WHAT and a Map under PARAMS; the first check that fails logs a message and skips
				// the map.
				Map param=params[i];
				// 命令ID
				if (param.get(COMMAND) != null) {
					// 回调函数
					if ((param.get(HANDLER) != null) && (param.get(HANDLER) instanceof Handler)) {
						// 回调函数ID
						if ((param.get(WHAT) != null) && (param.get(WHAT) instanceof Integer)) {
							// 请求参数
							if ((param.get(PARAMS) != null) && (param.get(PARAMS) instanceof Map)) {
						        // 缓存类型
						        if(param.get(CACHE) != null){
									try{
										// The mode is one field for the whole task, so a later
										// map's value overwrites an earlier one.
										CACHETYPE = param.get(CACHE).toString();
									}catch(Exception e){
										e.printStackTrace();
									}
						        }
						        if(param.get(CACHE_JSON) != null){
									try{
										// When a map has both keys, CACHE_JSON wins because it is
										// read second.
										CACHETYPE = param.get(CACHE_JSON).toString();
										cache = CacheFactory.createCache(CacheFactory.CACHE_JSON);
									}catch(Exception e){
										e.printStackTrace();
									}
						        }
								// Offline, a map without either cache key cancels the task and
								// returns, so the maps after it are not examined.
								if (!isNetWork && param.get(CACHE) == null && param.get(CACHE_JSON) == null) {
									// 没有网络也不存在起动模块需要的缓存文件。
									cancel(true);
									return null;
								}
								
								String command = String.valueOf(param.get(COMMAND));
								Handler handler =(Handler) param.get(HANDLER);
								// WHAT is turned into a String and parsed back to an int; for
								// example, Integer 5 becomes "5" and then 5.
								int what = Integer.valueOf(String.valueOf(param.get(WHAT))).intValue();
								Map paramsMap =(Map) param.get(PARAMS);
								// The count goes up before start(), so a worker that fails to
								// start is still counted as started.
								thread++;
								try{                        
				                    new DataAsyncThread(command,handler,what,paramsMap).start() ;
				                }catch (Exception e) {                                                                                      
				                	e.printStackTrace();
				                	close();
				                }
							} else {
								log.info(TAG, "PARAMS不能为空或类型不匹配!");
							}
						} else {
							log.info(TAG, "WHAT不能为空或类型不匹配!");
						}
					} else {
						log.info(TAG, "HANDLER不能为空或类型不匹配!");
					}
				} else {
					log.info(TAG, "COMMAND不能为空!");
				}
			}
			// Skipped maps start no worker, so they are counted here as delivered.
			synchronized (this) {
				// Synchronized because workers may already be incrementing time. Example: 4 maps,
				// 1 skipped, gives thread=3 and adds 1, and the 3 workers add the rest. If every
				// map was skipped, the count reaches length here and the dialog closes.
				time += params.length - thread;
				if(time == params.length){
					close();
				}
			}
		}else{
			close();
		}
		return null;
	}
	
	/**
	 * <p>Title:模块数据查询线程 </p>
	 */
	final class DataAsyncThread extends Thread{
		private String command;
		private Handler handler;
		private int what;
		private Map paramsMap;
	      public DataAsyncThread(String command,Handler handler,int what,Map paramsMap){
	    	   this.handler = handler;
	    	   this.command = command;
	    	   this.what = what;
	    	   this.paramsMap = paramsMap;
	      } 
	      /**
	       * Flow: try the cache, fall back to the service on a miss, maybe refresh in the
	       * background, then send the result to the handler and count the delivery.
	       */
	      public void run(){ 
	    	  DaoResult result = new DaoResult();
			  //获取缓存结果
	    	  boolean isNull = false;
	    	  try{
	    		  // If the lookup throws, result stays the new empty DaoResult, which counts as a
	    		  // miss below.
	    		  result = cache.get(command, paramsMap);
			  	}catch(Exception e){
			  		e.printStackTrace();
			  	}
			  	
				// A hit means a non-empty retData list or a non-empty retMsg. On a miss the
				// service result is sent, isNull marks the miss, and the result is saved unless
				// retCode is -1.
				if(!((result.getRetData() != null && result.getRetData().size() >= 1) || (result.getRetMsg() != null && (result.getRetMsg().length() >= 1)))){
					result = UormContext.getBexService().execute(command, paramsMap);
					isNull = true;
					try{
						if(result.getRetCode() != -1){
							cache.save(paramsMap,result);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					// On a hit in SYNC mode the fresh service result replaces the cached one and
					// is not saved. In ASYNC mode the cached result is kept.
					if(SYNC.equals(CACHETYPE)){
						result = UormContext.getBexService().execute(command, paramsMap);
					}
				}
	    		// Only a cache hit in ASYNC mode starts the background refresh. A miss has just
	    		// been fetched, so no refresh runs.
	    		if(ASYNC.equals(CACHETYPE) && !isNull){
	    			new Thread(){
	  					public void run(){
	  						DaoResult asyncResult = UormContext.getBexService().execute(command, paramsMap);
	  						try{
	  							if(asyncResult.getRetCode() != -1){
	  								// Wakes any threads waiting on the cache object's monitor
	  								// before the new result is saved.
	  								synchronized(cache){
	  									cache.notifyAll();
	  								}
	  								cache.save(paramsMap,asyncResult);
									if(update != null){
										update.update(asyncResult);
									}
	  							}
	  						}catch(Exception e){
	  							e.printStackTrace();
	  						}
	  					}
	  				}.start();
				}
	    		
			  	//将结果打包为Message对象，并将其顺利地发给客户端
			  	Message msg = handler.obtainMessage(what);
			  	// The DaoResult travels in obj, and the map's what value is the message code for
			  	// the receiving handler.
			  	msg.obj = result;
			  	handler.sendMessage(msg);
	    	 // 关闭加载框
				// The dialog closes once the count reaches params.length. For example, with 3 maps
				// it closes after the third delivery.
				synchronized (MultiThreadDataAsyncTask.this) {
					// Shares the counter with doInBackground under the same lock, so the dialog
					// closes on exactly one path.
					time++;
					if(time == params.length){
						close();
					}
				}
			// No Runnable was given to this Thread, so Thread.run does nothing here.
			super.run(); 
		} 
	}

	/**
	 * <p>Title: networkAvailable</p>
	 * <p>Description: 判断网络是否存在</p>
	 * 
	 * @param context
	 * @return
	 */
	private final boolean networkAvailable(Context context) {
		// True only when a ConnectivityManager exists and its active network reports connected; a
		// missing manager or network gives false.
		boolean networkConnectivity = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if ((netinfo != null) && netinfo.isConnected()) {
				networkConnectivity = true;
			}
		}
		return networkConnectivity;
	}

	/**
	 * <p>Title: close</p>
	 * <p>Description: 关闭加载框</p>
	 */
	private void close(){
		// The dialog is null when loading was false or there was no network.
		if ((dialog != null)) {
			dialog.dismiss();
		}
	}
}
