/*
 * Serializable bean that carries registration input between the two registration pages. Each field
 * is set on its own; nothing here checks the values or keeps related fields in step.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 注册信息，在注册的两个页面之间传递
 */
public class RegisterBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps copies passed between pages readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String vinNum; // 车架号或设备号
	private String fstelNum; // 服务电话
	private int type; // 1车架号注册，2设备号注册
	private String carTypeId;
	/**
	 * The staff list travels with the bean; ESQBean is Serializable, and the list serializes when
	 * the list object itself does, as an ArrayList does.
	 */
	private List<ESQBean> ESQList;
	private String loginName;
	private String loginPwd;
	private String userName;
	private String userTel;
	/**
	 * ESQName, ESQId and deptId are separate strings; setting one does not update the others or
	 * ESQList.
	 */
	private String ESQName;
	private String ESQId;
	private String deptId;
	private String plateNumber;
	private String engineNumber;

	public String getVinNum() {
		return vinNum;
	}

	public void setVinNum(String vinNum) {
		this.vinNum = vinNum;
	}

	public String getFstelNum() {
		return fstelNum;
	}

	public void setFstelNum(String fstelNum) {
		this.fstelNum = fstelNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public List<ESQBean> getESQList() {
		return ESQList;
	}

	public void setESQList(List<ESQBean> ESQList) {
		this.ESQList = ESQList;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getESQName() {
		return ESQName;
	}

	public void setESQName(String ESQName) {
		this.ESQName = ESQName;
	}

	public String getESQId() {
		return ESQId;
	}

	public void setESQId(String ESQId) {
		this.ESQId = ESQId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
}
