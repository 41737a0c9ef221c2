/*
 * Describes the signed-in account together with its device and vehicle details, such as activation
 * state, SIM number, VIN, plate, engine number and next service mileage and date. One shared
 * instance is reached through the static getLoginUser and can be swapped as a whole with
 * setLoginUser, while the implicit public constructor still allows separate copies. All fields are
 * Strings left null until set, and toString prints each of them, showing "null" for unset ones.
 */
package com.talnemex.iarcarphone3.model;

import java.io.Serializable;

public class LoginUser implements Serializable{
	/**
	 * Shared current instance. Being static, it is not part of the serialized form, so a
	 * deserialized LoginUser is a separate object until it is passed to setLoginUser.
	 */
	private static LoginUser loginUser;
	/**
	 * Fixed so that serialized LoginUser data stays readable. Changing it makes Java
	 * deserialization of previously written data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	private String id;
	private String username;// name 表示用户名称
	private String userpassword;
	private String deviceApi; // 激活码
	private String servicenumber;// sim卡
	private String vinNum; // vin号
	private String firmwareApi;// 软件版本
	private String fullname; // 车主姓名
	private String tel; // 车主电话
	private String usertype;
	private String plateNumber; // 车牌号
	private String activatedState; // 是否激活
	private String userid; // 用户id
	private String deptid;
	private String deviceId; // 设备编号
	private String registertime; // 安装时间
	private String cartypeid; // 类型
	private String engineNumber; // 发动机号
	private String nextServiceMileage; // 下个维护公里数
	private String nextServiceDate; // 下个维护时间

	/**
	 * Returns the shared instance, creating an empty one if none has been stored yet or if
	 * setLoginUser(null) cleared it, so callers never get null here.
	 */
	public static LoginUser getLoginUser() {
		if (loginUser == null) {
			loginUser = new LoginUser();
		}
		return loginUser;
	}

	/**
	 * Stores the given object itself as the shared instance rather than copying its fields, so
	 * later changes to that object show through getLoginUser. Passing null makes the next
	 * getLoginUser start from an empty user.
	 */
	public static void setLoginUser(LoginUser loginUser) {
		LoginUser.loginUser = loginUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The parameter is called name, but it sets username.
	 */
	public void setUsername(String name) {
		this.username = name;
	}

	public String getUserpassword() {
		return userpassword;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	public String getDeviceApi() {
		return deviceApi;
	}

	public void setDeviceApi(String deviceApi) {
		this.deviceApi = deviceApi;
	}

	public String getServicenumber() {
		return servicenumber;
	}

	public void setServicenumber(String servicenumber) {
		this.servicenumber = servicenumber;
	}

	public String getVinNum() {
		return vinNum;
	}

	public void setVinNum(String vinNum) {
		this.vinNum = vinNum;
	}

	public String getFirmwareApi() {
		return firmwareApi;
	}

	public void setFirmwareApi(String firmwareApi) {
		this.firmwareApi = firmwareApi;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getActivatedState() {
		return activatedState;
	}

	public void setActivatedState(String activatedState) {
		this.activatedState = activatedState;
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

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The parameter is spelled deviceid, but it fills deviceId; toString also labels this value
	 * deviceid.
	 */
	public void setDeviceId(String deviceid) {
		this.deviceId = deviceid;
	}

	public String getRegistertime() {
		return registertime;
	}

	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}

	public String getCartypeid() {
		return cartypeid;
	}

	public void setCartypeid(String cartypeid) {
		this.cartypeid = cartypeid;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getNextServiceMileage() {
		return nextServiceMileage;
	}

	public void setNextServiceMileage(String nextServiceMileage) {
		this.nextServiceMileage = nextServiceMileage;
	}

	public String getNextServiceDate() {
		return nextServiceDate;
	}

	public void setNextServiceDate(String nextServiceDate) {
		this.nextServiceDate = nextServiceDate;
	}

	@Override
	public String toString() {
		return "LoginUser [id=" + id + ", username=" + username
				+ ", userpassword=" + userpassword + ", deviceApi=" + deviceApi
				+ ", servicenumber=" + servicenumber + ", vinNum=" + vinNum
				+ ", firmwareApi=" + firmwareApi + ", fullname=" + fullname
				+ ", tel=" + tel + ", usertype=" + usertype + ", plateNumber="
				+ plateNumber + ", activatedState=" + activatedState
				+ ", userid=" + userid + ", deptid=" + deptid + ", deviceid="
				+ deviceId + ", registertime=" + registertime + ", cartypeid="
				+ cartypeid + ", engineNumber=" + engineNumber
				+ ", nextServiceMileage=" + nextServiceMileage
				+ ", nextServiceDate=" + nextServiceDate + "]";
	}

}
