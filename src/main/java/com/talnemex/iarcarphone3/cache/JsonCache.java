/*
 * File-backed form of DefaultCache that reuses its key. Each result is written as UTF-8 JSON to a
 * file in the app's cache directory whose name is the MD5 hex of the key, and it is read back by
 * rebuilding that name. DefaultCache's static in-memory map is not used.
 */
package com.talnemex.iarcarphone3.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.util.EnDeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/**
 * <p>Title: JSON文件缓存</p>
 * <p>Description: 结果以JSON保存在应用缓存目录json_cache下，文件名为键的MD5，应用重启后仍可读取</p>
 */
public class JsonCache extends DefaultCache {

	private File file(String key) {
		File dir = new File(UormContext.getContext().getCacheDir(), "json_cache");
		// Calling mkdirs every time creates the folder when needed and has no effect once it
		// exists.
		dir.mkdirs();
		return new File(dir, new EnDeUtil().encrypt(key) + ".json");
	}

	@Override
	public DaoResult get(String command, Map params) throws Exception {
		File f = file(key(command, params));
		if (!f.isFile()) {
			return new DaoResult();
		}
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int n = 0;
			// A single read may return fewer bytes than asked, so the loop keeps reading until the
			// buffer holds the whole file.
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
		} finally {
			in.close();
		}
		return JSON.parseObject(new String(data, "UTF-8"), DaoResult.class);
	}

	@Override
	public void save(Map params, DaoResult result) throws Exception {
		SimplePropertyPreFilter filter = new SimplePropertyPreFilter(DaoResult.class);
		// The bex property is left out of the JSON, so a result read back from disk does not have
		// it.
		filter.getExcludes().add("bex");
		FileOutputStream out = new FileOutputStream(file(key(String.valueOf(params.get("bexId")), params)));
		try {
			out.write(JSON.toJSONString(result, filter).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
