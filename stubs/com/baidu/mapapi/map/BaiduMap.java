/*
 * Plain stand-in for the Baidu map SDK v3 (com.baidu.mapapi.map.BaiduMap), written for this project.
 * There is no map renderer here: a BaiduMap belongs to the view that shows the map, and snapshot()
 * draws that view into a bitmap. The map keeps what it is given (overlays, centre and zoom, the "my
 * location" layer) for its MapView to draw.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	/** Called with the picture of the map. */
	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	/** Told of each change of centre or zoom. */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final View mapView;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(View mapView) {
		this.mapView = mapView;
	}

	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(mapView.getWidth(), 1), Math.max(mapView.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		callback.onSnapshotReady(bitmap);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The configuration is kept but never drawn from: the map always shows a plain blue dot,
	 * unlike the SDK, which shows a given custom marker and direction arrow.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.apply(old);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(old);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
		mapView.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		mapView.invalidate();
	}

	/** The overlays the map shows now, oldest first. */
	public List<OverlayOptions> overlays() {
		return Collections.unmodifiableList(new ArrayList<OverlayOptions>(overlays));
	}

	/** Removes every overlay; the "my location" layer stays, as in the SDK. */
	public void clear() {
		overlays.clear();
		mapView.invalidate();
	}
}
