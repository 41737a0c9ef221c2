/*
 * Holds one data operation definition read from a bex XML element: an id, a type, a raw map of the
 * element's attributes and three lists. The lists have no setters, so callers fill them through
 * the returned references, while the attribute map can be replaced whole.
 */
package cn.net.melrevik.uorm.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条Bex数据操作配置（assets/bex/*.xml 中的一个元素）
 */
public class Bex {
	private String id;
	private String type;
	/** 元素属性：action、method、adapter、operate、table、order、sql */
	private Map property = new HashMap();
	private List paramList = new ArrayList();
	private List outList = new ArrayList();
	private List deleteList = new ArrayList();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Map getProperty() {
		return property;
	}
	public void setProperty(Map property) {
		this.property = property;
	}
	public List getParamList() {
		return paramList;
	}
	public List getOutList() {
		return outList;
	}
	public List getDeleteList() {
		return deleteList;
	}
}
