/*
 * Stand-in for the traffic-violation service client's query input (com.cheshouye.api.client.json),
 * written for this project: the city to query and the car's plate, frame, engine and register numbers.
 */
package com.cheshouye.api.client.json;

import java.io.Serializable;

public class CarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int city_id;
	private String chepai_no;
	private String chejia_no;
	private String engine_no;
	private String register_no;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getChepai_no() {
		return chepai_no;
	}

	public void setChepai_no(String chepai_no) {
		this.chepai_no = chepai_no;
	}

	public String getChejia_no() {
		return chejia_no;
	}

	public void setChejia_no(String chejia_no) {
		this.chejia_no = chejia_no;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}

	public String getRegister_no() {
		return register_no;
	}
}
