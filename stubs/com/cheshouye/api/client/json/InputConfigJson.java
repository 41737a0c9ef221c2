/*
 * Stand-in for the traffic-violation service client's input rules of a city (com.cheshouye.api.client.json),
 * written for this project. For each number: 0 = not asked, -1 = the whole number, n > 0 = its last n characters.
 */
package com.cheshouye.api.client.json;

public class InputConfigJson {

	private int classno;
	private int engineno;
	private int registno;

	public InputConfigJson(int classno, int engineno, int registno) {
		this.classno = classno;
		this.engineno = engineno;
		this.registno = registno;
	}

	/** Frame (VIN) number rule. */
	public int getClassno() {
		return classno;
	}

	/** Engine number rule. */
	public int getEngineno() {
		return engineno;
	}

	/** Registration certificate number rule. */
	public int getRegistno() {
		return registno;
	}
}
