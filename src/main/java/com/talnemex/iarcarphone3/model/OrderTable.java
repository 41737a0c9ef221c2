/*
 * Carries one service order record: the device and plate it belongs to, the order type and state,
 * the provider name and number, the booked, created and reply times, the owning user, department
 * and login user, and a reason text. It is a plain Serializable bean with no shared instance and
 * no validation. Each setter stores its argument as given, and toString prints all sixteen fields.
 */
package com.talnemex.iarcarphone3.model;

import java.io.Serializable;

public class OrderTable implements Serializable {

	/**
	 * Changing this value makes previously serialized orders fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field name is capitalised. Its accessors are getOrdertable and setOrdertable, and
	 * toString labels it Ordertable.
	 */
	private String Ordertable;
	private String id; // 数据id号
	private String device; // id 设备编号
	private String plateNumber; // 车牌号
	/**
	 * Stored as a primitive, so an order whose type was never set reads 0, which cannot be told
	 * apart from an explicit 0.
	 */
	private int orderType; // 服务类型
	private String orderDescribe; // 描述
	/**
	 * Same as orderType: a primitive that defaults to 0 when not set.
	 */
	private int orderState; // 服务状态
	private String orderFactory; // 服务商名称
	private String orderControl; // 服务商号码
	/**
	 * The booked time is kept as a String with no parsing here, in whatever format the caller
	 * supplies; the create and reply times below work the same way.
	 */
	private String orderTime; // 预约时间
	private String orderCreateTime; // 创建时间
	private String orderReplyTime; // 服务商回复时间
	private String userid;
	private String deptid;
	private String loginuserid;
	private String reason;

	public String getOrdertable() {
		return Ordertable;
	}

	public void setOrdertable(String ordertable) {
		// No this prefix is needed because the parameter differs from the field in case
		// (ordertable versus Ordertable).
		Ordertable = ordertable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getOrderDescribe() {
		return orderDescribe;
	}

	public void setOrderDescribe(String orderDescribe) {
		this.orderDescribe = orderDescribe;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderFactory() {
		return orderFactory;
	}

	public void setOrderFactory(String orderFactory) {
		this.orderFactory = orderFactory;
	}

	public String getOrderControl() {
		return orderControl;
	}

	public void setOrderControl(String orderControl) {
		this.orderControl = orderControl;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public String getOrderReplyTime() {
		return orderReplyTime;
	}

	public void setOrderReplyTime(String orderReplyTime) {
		this.orderReplyTime = orderReplyTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(String loginuserid) {
		this.loginuserid = loginuserid;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		return "OrderTable [Ordertable=" + Ordertable + ", id=" + id
				+ ", device=" + device + ", plateNumber=" + plateNumber
				+ ", orderType=" + orderType + ", orderDescribe="
				+ orderDescribe + ", orderState=" + orderState
				+ ", orderFactory=" + orderFactory + ", orderControl="
				+ orderControl + ", orderTime=" + orderTime
				+ ", orderCreateTime=" + orderCreateTime + ", orderReplyTime="
				+ orderReplyTime + ", userid=" + userid + ", deptid=" + deptid
				+ ", loginuserid=" + loginuserid + ", reason=" + reason + "]";
	}

}
