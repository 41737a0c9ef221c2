/*
 * Stand-in for the traffic-violation service client (com.cheshouye.api.client.json), written for this project:
 * the answer to WeizhangClient.query, either the car's violations in the queried city or a message why not.
 */
package com.cheshouye.api.client.json;

import java.util.List;

public class QueryResultJson {

	private boolean success;
	private String message;
	private List<ViolationJson> violations;

	public QueryResultJson(boolean success, String message, List<ViolationJson> violations) {
		this.success = success;
		this.message = message;
		this.violations = violations;
	}

	public boolean isSuccess() {
		return success;
	}

	/** Why the query failed (null on success). */
	public String getMessage() {
		return message;
	}

	/** The violations found, empty when there are none. */
	public List<ViolationJson> getViolations() {
		return violations;
	}
}
