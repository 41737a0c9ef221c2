/*
 * Maps a cache type string to a new ICache: CACHE_DEFAULT gives DefaultCache and CACHE_JSON gives
 * JsonCache. Any other value, null included, gives null, so callers must check the result.
 */
package com.talnemex.iarcarphone3.factory;

import com.talnemex.iarcarphone3.cache.DefaultCache;
import com.talnemex.iarcarphone3.cache.ICache;
import com.talnemex.iarcarphone3.cache.JsonCache;

public class CacheFactory {

	public static final String CACHE_DEFAULT="CACHE_DEFAULT";
	public static final String CACHE_JSON="CACHE_JSON";
	
	
	
	public static ICache createCache(String cacheType){
		ICache cache=null;
		
		// Calling equals on the constant keeps a null cacheType from throwing.
		if (CACHE_DEFAULT.equals(cacheType)) {
			cache=new DefaultCache();
		}else if(CACHE_JSON.equals(cacheType)){
			cache=new JsonCache();
		}
		
		
		
		return cache;
	}
}
