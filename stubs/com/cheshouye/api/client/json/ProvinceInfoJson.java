/*
 * Stand-in for the traffic-violation service client's province record (com.cheshouye.api.client.json),
 * written for this project: one province the service covers, read from ../weizhang.json.
 */
package com.cheshouye.api.client.json;

public class ProvinceInfoJson {

	private int provinceId;
	private String provinceName;
	private String provinceShortName;

	public ProvinceInfoJson(int provinceId, String provinceName, String provinceShortName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
		this.provinceShortName = provinceShortName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceShortName() {
		return provinceShortName;
	}
}
