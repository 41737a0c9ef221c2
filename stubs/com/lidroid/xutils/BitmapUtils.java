/*
 * Replacement for xUtils 2 (com.lidroid.xutils.BitmapUtils), written for this project.
 * Hands the loading on to Picasso 2.5.2: memory cache = Picasso's memory cache, disk cache = the HTTP
 * response cache Picasso installs. Each BitmapUtils tags its requests with itself, so
 * pauseTasks()/resumeTasks() (used by PauseOnScrollListener) act on its own requests only.
 */
package com.lidroid.xutils;

import java.net.ResponseCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BitmapUtils {

	private Context context;
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	/** Loads uri into the view in the background; an empty uri shows the failure image at once. */
	public void display(ImageView container, String uri) {
		if (TextUtils.isEmpty(uri)) {
			if (loadFailedImage != 0) {
				container.setImageResource(loadFailedImage);
			}
			return;
		}
		RequestCreator request = Picasso.with(context).load(uri).tag(this);
		if (loadingImage != 0) {
			request.placeholder(loadingImage);
		}
		if (loadFailedImage != 0) {
			request.error(loadFailedImage);
		}
		// With no config set Picasso decodes as ARGB_8888, whereas xUtils defaults to RGB_565.
		if (bitmapConfig != null) {
			request.config(bitmapConfig);
		}
		if (!memoryCacheEnabled) {
			request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
		}
		if (!diskCacheEnabled) {
			request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
		}
		request.into(container);
	}

	/** Writes the disk cache out, if Picasso has installed one yet. */
	public void flushCache() {
		ResponseCache cache = ResponseCache.getDefault();
		if (cache instanceof HttpResponseCache) {
			((HttpResponseCache) cache).flush();
		}
	}

	public void pauseTasks() {
		Picasso.with(context).pauseTag(this);
	}

	public void resumeTasks() {
		Picasso.with(context).resumeTag(this);
	}
}
