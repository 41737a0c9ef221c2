/*
 * Serializable record for a dealership staff member, with an id, a name and a department id.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

/**
 * 4S店服务人员
 */
public class ESQBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String deptId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/** 下拉列表中显示、选中后填入的文字 */
	@Override
	public String toString() {
		return name;
	}
}
