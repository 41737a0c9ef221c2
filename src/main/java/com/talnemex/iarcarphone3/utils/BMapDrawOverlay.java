/*
 * Static helpers that add text, polygon, circle, marker and polyline overlays to a BaiduMap and
 * move its center and zoom. Each call builds an options object and passes it to addOverlay or
 * setMapStatus on the given map, and no state is kept between calls. drawLine with isClear set and
 * drawDefaultText call clear() first, which removes every overlay added earlier, so anything still
 * needed must be drawn again afterwards.
 */
package com.talnemex.iarcarphone3.utils;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnemex.iarcarphone3.application.IarcarApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图画覆盖物工具
 * 
 */
public class BMapDrawOverlay {
	/*
	 * 向地图上添加文字
	 */
	public static void drawText(BaiduMap mBaiduMap, LatLng position, String text, int rotate) {
		// Colors are ARGB ints, so the 0xAA alpha byte gives a partly transparent background
		// behind fully opaque text. The font size is converted from 24 sp to pixels through the
		// application context, so the application instance must already exist.
		OverlayOptions ooText = new TextOptions()
									.bgColor(0XAAFFFF00)
									.fontSize(DimenUtils.sp2px(IarcarApplication.getInstance().
																	   getApplicationContext(), 24))
									.fontColor(0XFFFF00FF)
									.text(text)
									.rotate(rotate)
									.position(position);
		mBaiduMap.addOverlay(ooText);
	}

	/*
	 * 画多边形
	 */
	public static void drawPolygon(BaiduMap mBaiduMap, ArrayList<LatLng> positions) {
		OverlayOptions ooPolygon = new PolygonOptions()
									.points(positions)
									.stroke(new Stroke(5, 0Xaa00ff00))
									.fillColor(0Xaaffff00);
		mBaiduMap.addOverlay(ooPolygon);
	}

	/*
	 * 画圆
	 */
	public static void drawCircle(BaiduMap mBaiduMap, LatLng position, int radius) {
		LatLng cenpt = new LatLng(39.90923, 116.447428);
		// The fill's alpha byte is 0x00, so only the 5-pixel stroke of the circle shows. The dot
		// added after it uses the same center and radius.
		OverlayOptions ooCircle = new CircleOptions()
  									.fillColor(0x000000FF)
  									.center(position)
  									.stroke(new Stroke(5, 0xAA000000))
  									.radius(radius);
		mBaiduMap.addOverlay(ooCircle);

		OverlayOptions ooDot = new DotOptions()
									.center(position)
									.radius(radius)
									.color(0xFF0000FF);
		mBaiduMap.addOverlay(ooDot);
	}

	/**
	 * 画精度圆
	 * 
	 * @param mBaiduMap
	 * @param location
	 * @param zoom
	 */
	public static void drawLocationCircle(BaiduMap mBaiduMap, BDLocation location, float zoom) {
		Log.e("Latitude", String.valueOf(location.getLatitude()));
		Log.e("Longitude", String.valueOf(location.getLongitude()));
		Log.e("drawPark", String.valueOf(location.getRadius()));
		// The location's radius becomes the accuracy value of the my-location data. The heading is
		// fixed at 100 degrees and is not taken from the location.
		MyLocationData locData = new MyLocationData.Builder()
									.accuracy(location.getRadius())  //画圆
									// 方向信息，顺时针0-360
									.direction(100)
									.latitude(location.getLatitude())
									.longitude(location.getLongitude()).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 移动地图中心到定位点
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,
				zoom);
		mBaiduMap.setMapStatus(msu);
	}

	/*
	 * 向地图添加Marker点
	 */
	public static void drawMark(BaiduMap mBaiduMap, LatLng position, int bitmapResource, float rotate) {
		// 构建MarkerOption，用于在地图上添加Marker
		BitmapDescriptor bdGround = BitmapDescriptorFactory
				.fromResource(bitmapResource);
		OverlayOptions options = new MarkerOptions().icon(bdGround).position(position).rotate(rotate);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(options);
	}

	/**
	 * With isClear set the map is wiped first. The whole list is then drawn as one 6-pixel line,
	 * and the map centers on its last point. A null list throws NullPointerException, which the
	 * catch swallows, so nothing new is drawn. An empty list throws IndexOutOfBoundsException from
	 * get(-1), which this catch does not cover.
	 */
	public static void drawLine(BaiduMap baiduMap, List<LatLng> point, boolean isClear, float zoom) {
		try {
			if (isClear) {
				baiduMap.clear();
			}
			LatLng latLng = point.get(point.size() - 1);
			OverlayOptions ooPolyline = new PolylineOptions().width(6)
					.color(0Xaa22fc22).points(point);
			baiduMap.addOverlay(ooPolyline);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng,  zoom);
			baiduMap.setMapStatus(msu);
		} catch (NullPointerException e) {
		}
	}
	
	public static void moveCenter(BaiduMap baiduMap, LatLng point, float zoom) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,  zoom);
		baiduMap.setMapStatus(msu);
	}
	
	/**
	 * Fallback view: it wipes the map, centers it on fixed coordinates at zoom 11 and writes the
	 * no-position message there, rotated 315 degrees.
	 */
	public static void drawDefaultText(BaiduMap baiduMap) {
		baiduMap.clear();
		LatLng latLng = new LatLng(39.914935, 116.403119);
		moveCenter(baiduMap, latLng, 11);
		BMapDrawOverlay.drawText(baiduMap, latLng, "无法获取汽车当前位置", 315);
	}
}
