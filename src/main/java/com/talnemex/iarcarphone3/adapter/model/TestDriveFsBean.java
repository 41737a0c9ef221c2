/*
 * fastjson-mapped list item for a dealership or a test-drive model.
 */
package com.talnemex.iarcarphone3.adapter.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 4S店（或试驾车型）列表项。服务器返回的4S店为 {deptName, id}；车型只有名称，id为空串
 */
public class TestDriveFsBean {

	@JSONField(name = "deptName")
	private String fsName = "";

	@JSONField(name = "id")
	private String fsId = "";

	public String getFsName() {
		return fsName;
	}

	public void setFsName(String fsName) {
		this.fsName = fsName;
	}

	public String getFsId() {
		return fsId;
	}

	public void setFsId(String fsId) {
		this.fsId = fsId;
	}
}
