/*
 * Stand-in for the traffic-violation service client's city record (com.cheshouye.api.client.json),
 * written for this project: one city the service covers, read from ../weizhang.json.
 */
package com.cheshouye.api.client.json;

public class CityInfoJson {

	private int city_id;
	private String city_name;

	public CityInfoJson(int city_id, String city_name) {
		this.city_id = city_id;
		this.city_name = city_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}
}
