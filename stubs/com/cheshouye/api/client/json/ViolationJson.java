/*
 * Stand-in for the traffic-violation service client (com.cheshouye.api.client.json), written for this project:
 * one recorded violation of a car, read from ../weizhang.json.
 */
package com.cheshouye.api.client.json;

public class ViolationJson {

	private String date;
	private String area;
	private String act;
	private int money;
	private int fen;

	public ViolationJson(String date, String area, String act, int money, int fen) {
		this.date = date;
		this.area = area;
		this.act = act;
		this.money = money;
		this.fen = fen;
	}

	/** When, as "yyyy-MM-dd HH:mm". */
	public String getDate() {
		return date;
	}

	/** Where. */
	public String getArea() {
		return area;
	}

	/** What the driver did. */
	public String getAct() {
		return act;
	}

	/** Fine in yuan. */
	public int getMoney() {
		return money;
	}

	/** Penalty points. */
	public int getFen() {
		return fen;
	}
}
