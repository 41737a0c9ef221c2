/*
 * Plain stand-in for the Baidu map SDK v3 (com.baidu.mapapi.map.BaiduMap), written for this project.
 * There is no map renderer here: a BaiduMap belongs to the view that shows the map, and snapshot()
 * draws that view into a bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BaiduMap {

	/** Called with the picture of the map. */
	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final View mapView;

	BaiduMap(View mapView) {
		this.mapView = mapView;
	}

	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(mapView.getWidth(), 1), Math.max(mapView.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		callback.onSnapshotReady(bitmap);
	}
}
