/*
 * Holds the device, vehicle, owner and driving-statistics profile as one shared User. getUser
 * returns it and creates an empty one on first use, and setInfomation replaces it as a whole. The
 * constructor is private, so code outside the class cannot build an instance with new, but a User
 * obtained another way, such as by Java deserialization, can be installed with setInfomation. Most
 * values are Strings passed through unchanged. id and newsCount are nullable Integer fields, while
 * trackState, fenceState, fourUserId and onlineState are primitive ints that read 0 until set.
 */
package com.talnemex.iarcarphone3.model;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * Fixed at 1L; changing it makes previously serialized User data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer, so it stays null until set, unlike the primitive int fields further down.
	 */
	private Integer id;// 本地数据备份id

	private String deviceId;// 机器编号

	private String threeCard;// 身份证

	private String deviceOuputDate;// 出厂日期

	private String activatedState;// 是否激活

	private String activatedDate;// 激活时间

	private String plateNumber;// 车牌号

	private String carFrameNumber;// 车架号

	private String engineNumber;// 发动机号

	private String drivingLicense;// vin号

	private String userName; // 用户姓名

	private String userPhoneNumber; // 手机号

	private String userImg; // 头像

	private String loginUserName; // 用户登录名称

	private String passWord; // 密码

	private String carFactoryCode; // 车厂编码

	private String carModelCode; // 车型编码

	private String controlUser; // 控制开关

	/**
	 * Kept as a String, unlike the int state fields, so an unset mileage is null rather than 0.
	 */
	private String mileage; // 初始里程表

	/**
	 * Boxed like id, so getNewsCount returns null rather than 0 when nothing has been stored.
	 */
	private Integer newsCount;// 未复消息条数

	/**
	 * Dates and times such as this expiry, the activation date and the next service date are kept
	 * as Strings, with no parsing or format check in this class.
	 */
	private String expirationTime; // Sim 卡 到期时间

	private String simNumber; // Sim 卡 编号

	/**
	 * The counters, durations and speeds from here to hardwareVersion are Strings, so any
	 * arithmetic or comparison needs parsing by the caller, and an unset value is null, not 0.
	 */
	private String fireCount; // 点火次数

	private String drivingTimeCount; // 行车总时长

	private String idleTimeCount; // 怠速总时长

	private String hotCarAverage; // 平均暖车次数

	private String speedTimeAverage; // 平均加速次数

	private String maximumSpeed; // 最高速度

	private String maximumRingSpeed; // 最高转速

	private String totalAddSpeedCounts; // 瞬时加速次数

	private String totalLessSpeedCounts; // 瞬时减速次数

	private String hardwareVersion; // 硬件版本号

	/**
	 * A primitive int behind Integer accessors: it reads 0 until set; see setTrackState for what
	 * happens with null input.
	 */
	private int trackState;

	/**
	 * Uses the same int field with Integer accessors as trackState.
	 */
	private int fenceState; // 电子围栏 判断是否监控状态

	private String bcUpdateTime; // 空调软件 更新时间

	private String nextServiceMileage; // 下次维护公里

	private String maintenancePeriod;// 维护周期

	private String serviceDatePeriod;// 维护周期 时间

	private String nextServiceDate;// 下次维护时间

	/**
	 * A plain int with int accessors, so it reads 0 until set.
	 */
	private int fourUserId;

	/**
	 * Like fourUserId, a primitive that cannot hold null and defaults to 0.
	 */
	private int onlineState;

	private String userId;

	private String deptId;

	/**
	 * Private, so instances come from getUser, from deserialization or from other code inside this
	 * class. With no body, every field starts at null or 0.
	 */
	private User() {
	}

	/**
	 * The shared instance. It is static, so it is not written when a User is serialized, and it
	 * stays null until getUser or setInfomation fills it.
	 */
	private static User user = null;

    /**
     * Creates the shared User lazily on the first call, or after setInfomation(null), and returns
     * the same object on later calls, so getUser never returns null.
     */
    public static User getUser(){
    	if(user == null){
    		user = new User();
    	}
    	return user;
    }
	
	/**
	 * Stores the given object itself as the shared instance, so later changes to that object are
	 * visible through getUser and the previous instance is no longer held here. Passing null
	 * clears it, and the next getUser builds an empty one.
	 */
	public static void setInfomation(User infomation) {
		user = infomation;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getThreeCard() {
		return threeCard;
	}

	public void setThreeCard(String threeCard) {
		this.threeCard = threeCard;
	}

	public String getDeviceOuputDate() {
		return deviceOuputDate;
	}

	public void setDeviceOuputDate(String deviceOuputDate) {
		this.deviceOuputDate = deviceOuputDate;
	}

	public String getActivatedState() {
		return activatedState;
	}

	public void setActivatedState(String activatedState) {
		this.activatedState = activatedState;
	}

	public String getActivatedDate() {
		return activatedDate;
	}

	public void setActivatedDate(String activatedDate) {
		this.activatedDate = activatedDate;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getCarFrameNumber() {
		return carFrameNumber;
	}

	public void setCarFrameNumber(String carFrameNumber) {
		this.carFrameNumber = carFrameNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoneNumber() {
		return userPhoneNumber;
	}

	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getCarFactoryCode() {
		return carFactoryCode;
	}

	public void setCarFactoryCode(String carFactoryCode) {
		this.carFactoryCode = carFactoryCode;
	}

	public String getCarModelCode() {
		return carModelCode;
	}

	public void setCarModelCode(String carModelCode) {
		this.carModelCode = carModelCode;
	}

	public String getControlUser() {
		return controlUser;
	}

	public void setControlUser(String controlUser) {
		this.controlUser = controlUser;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public Integer getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(Integer newsCount) {
		this.newsCount = newsCount;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getSimNumber() {
		return simNumber;
	}

	public void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}

	public String getFireCount() {
		return fireCount;
	}

	public void setFireCount(String fireCount) {
		this.fireCount = fireCount;
	}

	public String getDrivingTimeCount() {
		return drivingTimeCount;
	}

	public void setDrivingTimeCount(String drivingTimeCount) {
		this.drivingTimeCount = drivingTimeCount;
	}

	public String getIdleTimeCount() {
		return idleTimeCount;
	}

	public void setIdleTimeCount(String idleTimeCount) {
		this.idleTimeCount = idleTimeCount;
	}

	public String getHotCarAverage() {
		return hotCarAverage;
	}

	public void setHotCarAverage(String hotCarAverage) {
		this.hotCarAverage = hotCarAverage;
	}

	public String getSpeedTimeAverage() {
		return speedTimeAverage;
	}

	public void setSpeedTimeAverage(String speedTimeAverage) {
		this.speedTimeAverage = speedTimeAverage;
	}

	public String getMaximumSpeed() {
		return maximumSpeed;
	}

	public void setMaximumSpeed(String maximumSpeed) {
		this.maximumSpeed = maximumSpeed;
	}

	public String getMaximumRingSpeed() {
		return maximumRingSpeed;
	}

	public void setMaximumRingSpeed(String maximumRingSpeed) {
		this.maximumRingSpeed = maximumRingSpeed;
	}

	public String getTotalAddSpeedCounts() {
		return totalAddSpeedCounts;
	}

	public void setTotalAddSpeedCounts(String totalAddSpeedCounts) {
		this.totalAddSpeedCounts = totalAddSpeedCounts;
	}

	public String getTotalLessSpeedCounts() {
		return totalLessSpeedCounts;
	}

	public void setTotalLessSpeedCounts(String totalLessSpeedCounts) {
		this.totalLessSpeedCounts = totalLessSpeedCounts;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	/**
	 * Autoboxes the int field, so this never returns null; an unset value comes back as 0.
	 */
	public Integer getTrackState() {
		return trackState;
	}

	/**
	 * Unboxes into the int field, so passing null throws NullPointerException instead of storing
	 * null.
	 */
	public void setTrackState(Integer trackState) {
		this.trackState = trackState;
	}

	public Integer getFenceState() {
		return fenceState;
	}

	/**
	 * Unboxes the same way as setTrackState, so a null argument throws NullPointerException.
	 */
	public void setFenceState(Integer fenceState) {
		this.fenceState = fenceState;
	}

	public String getBcUpdateTime() {
		return bcUpdateTime;
	}

	public void setBcUpdateTime(String bcUpdateTime) {
		this.bcUpdateTime = bcUpdateTime;
	}

	public String getNextServiceMileage() {
		return nextServiceMileage;
	}

	public void setNextServiceMileage(String nextServiceMileage) {
		this.nextServiceMileage = nextServiceMileage;
	}

	public String getMaintenancePeriod() {
		return maintenancePeriod;
	}

	public void setMaintenancePeriod(String maintenancePeriod) {
		this.maintenancePeriod = maintenancePeriod;
	}

	public String getServiceDatePeriod() {
		return serviceDatePeriod;
	}

	public void setServiceDatePeriod(String serviceDatePeriod) {
		this.serviceDatePeriod = serviceDatePeriod;
	}

	public String getNextServiceDate() {
		return nextServiceDate;
	}

	public void setNextServiceDate(String nextServiceDate) {
		this.nextServiceDate = nextServiceDate;
	}

	public int getFourUserId() {
		return fourUserId;
	}

	public void setFourUserId(int fourUserId) {
		this.fourUserId = fourUserId;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * Concatenates every field. Unset String and Integer fields print as null, and the int fields
	 * print as 0.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", deviceId=" + deviceId + ", threeCard="
				+ threeCard + ", deviceOuputDate=" + deviceOuputDate
				+ ", activatedState=" + activatedState + ", activatedDate="
				+ activatedDate + ", plateNumber=" + plateNumber
				+ ", carFrameNumber=" + carFrameNumber + ", engineNumber="
				+ engineNumber + ", drivingLicense=" + drivingLicense
				+ ", userName=" + userName + ", userPhoneNumber="
				+ userPhoneNumber + ", userImg=" + userImg
				+ ", loginUserName=" + loginUserName + ", passWord="
				+ passWord + ", carFactoryCode=" + carFactoryCode
				+ ", carModelCode=" + carModelCode + ", controlUser="
				+ controlUser + ", mileage=" + mileage + ", newsCount="
				+ newsCount + ", expirationTime=" + expirationTime
				+ ", simNumber=" + simNumber + ", fireCount=" + fireCount
				+ ", drivingTimeCount=" + drivingTimeCount + ", idleTimeCount="
				+ idleTimeCount + ", hotCarAverage=" + hotCarAverage
				+ ", speedTimeAverage=" + speedTimeAverage + ", maximumSpeed="
				+ maximumSpeed + ", maximumRingSpeed=" + maximumRingSpeed
				+ ", totalAddSpeedCounts=" + totalAddSpeedCounts
				+ ", totalLessSpeedCounts=" + totalLessSpeedCounts
				+ ", hardwareVersion=" + hardwareVersion + ", trackState="
				+ trackState + ", fenceState=" + fenceState
				+ ", bcUpdateTime=" + bcUpdateTime + ", nextServiceMileage="
				+ nextServiceMileage + ", maintenancePeriod="
				+ maintenancePeriod + ", serviceDatePeriod="
				+ serviceDatePeriod + ", nextServiceDate=" + nextServiceDate
				+ ", fourUserId=" + fourUserId + ", onlineState=" + onlineState
				+ ", userId=" + userId + ", deptId=" + deptId + "]";
	}

}
