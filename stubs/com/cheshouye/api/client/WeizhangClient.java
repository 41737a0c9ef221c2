/*
 * Stand-in for the traffic-violation service client (com.cheshouye.api.client.WeizhangClient), written for this
 * project: the provinces and cities the service covers, each city's input rules, the registered cars and their
 * recorded violations all come from the data file weizhang.json beside this class. query() checks the car's
 * numbers against its registration as the city's rules ask and answers with its violations in that city.
 */
package com.cheshouye.api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;
import com.cheshouye.api.client.json.ProvinceInfoJson;
import com.cheshouye.api.client.json.QueryResultJson;
import com.cheshouye.api.client.json.ViolationJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WeizhangClient {

	private static final String DATA = "com/cheshouye/api/client/weizhang.json";

	private static JSONObject data;

	/** Reads stubs/com/cheshouye/api/client/weizhang.json (from the project base dir), else the classpath copy. */
	private static synchronized JSONObject data() {
		if (data == null) {
			File f = new File("stubs/" + DATA);
			try (InputStream in = f.isFile() ? new FileInputStream(f)
					: WeizhangClient.class.getClassLoader().getResourceAsStream(DATA)) {
				if (in == null) throw new IllegalStateException("stubs/" + DATA + " not found");
				data = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	public static List<ProvinceInfoJson> getAllProvince() {
		List<ProvinceInfoJson> list = new ArrayList<ProvinceInfoJson>();
		JSONArray provinces = data().getJSONArray("provinces");
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			list.add(new ProvinceInfoJson(p.getIntValue("province_id"), p.getString("province_name"),
					p.getString("province_short_name")));
		}
		return list;
	}

	/** The cities of a province, in the order of the data file; empty for an unknown province. */
	public static List<CityInfoJson> getCitys(int provinceId) {
		List<CityInfoJson> list = new ArrayList<CityInfoJson>();
		JSONArray provinces = data().getJSONArray("provinces");
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			if (p.getIntValue("province_id") != provinceId) continue;
			JSONArray citys = p.getJSONArray("citys");
			for (int j = 0; j < citys.size(); j++) {
				list.add(new CityInfoJson(citys.getJSONObject(j).getIntValue("city_id"),
						citys.getJSONObject(j).getString("city_name")));
			}
		}
		return list;
	}

	/** The city, or null when the service does not cover it. */
	public static CityInfoJson getCity(int cityId) {
		JSONObject c = city(cityId);
		return c == null ? null : new CityInfoJson(cityId, c.getString("city_name"));
	}

	/** The city's input rules, or null when the service does not cover it. */
	public static InputConfigJson getInputConfig(int cityId) {
		JSONObject c = city(cityId);
		return c == null ? null
				: new InputConfigJson(c.getIntValue("classno"), c.getIntValue("engineno"), c.getIntValue("registno"));
	}

	/**
	 * Looks the car up by its plate; its frame and engine numbers must match the registration as the city's rules
	 * ask (the whole number, or its last n characters). Answers with the car's violations in that city.
	 */
	public static QueryResultJson query(CarInfo car) {
		InputConfigJson config = getInputConfig(car.getCity_id());
		if (config == null) {
			return new QueryResultJson(false, "暂不支持该城市的违章查询", null);
		}
		JSONObject registered = null;
		JSONArray cars = data().getJSONArray("cars");
		for (int i = 0; i < cars.size(); i++) {
			if (cars.getJSONObject(i).getString("chepai_no").equalsIgnoreCase(car.getChepai_no())) {
				registered = cars.getJSONObject(i);
			}
		}
		if (registered == null) {
			return new QueryResultJson(false, "车牌号" + car.getChepai_no() + "没有登记信息", null);
		}
		if (!matches(registered.getString("chejia_no"), car.getChejia_no(), config.getClassno())
				|| !matches(registered.getString("engine_no"), car.getEngine_no(), config.getEngineno())) {
			return new QueryResultJson(false, "车架号或发动机号与登记信息不符", null);
		}
		List<ViolationJson> list = new ArrayList<ViolationJson>();
		JSONArray violations = data().getJSONArray("violations");
		for (int i = 0; i < violations.size(); i++) {
			JSONObject v = violations.getJSONObject(i);
			if (v.getString("chepai_no").equalsIgnoreCase(car.getChepai_no()) && v.getIntValue("city_id") == car.getCity_id()) {
				list.add(new ViolationJson(v.getString("date"), v.getString("area"), v.getString("act"),
						v.getIntValue("money"), v.getIntValue("fen")));
			}
		}
		return new QueryResultJson(true, null, list);
	}

	private static boolean matches(String registered, String given, int rule) {
		if (rule == 0) return true;
		if (given == null || given.length() == 0) return false;
		if (rule < 0) return registered.equalsIgnoreCase(given);
		return given.length() == rule && registered.toUpperCase().endsWith(given.toUpperCase());
	}

	private static JSONObject city(int cityId) {
		JSONArray provinces = data().getJSONArray("provinces");
		for (int i = 0; i < provinces.size(); i++) {
			JSONArray citys = provinces.getJSONObject(i).getJSONArray("citys");
			for (int j = 0; j < citys.size(); j++) {
				if (citys.getJSONObject(j).getIntValue("city_id") == cityId) return citys.getJSONObject(j);
			}
		}
		return null;
	}
}
