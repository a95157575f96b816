package com.rentedex.apps.didicar.vo;

/**
 * 用车记录：云端返回的一条订单
 */
public class CarRecordVO {

	/** 订单号 */
	private String orderid;
	/** 乘车人 */
	private String name;
	/** 部门名称 */
	private String deptName;
	/** 手机号 */
	private String mobile;
	/** 上车时间 */
	private String boardingTime;
	/** 起点 */
	private String startAddress;
	/** 终点 */
	private String endAddress;
	/** 费用 */
	private String totalPrice;
	/** 用车模式，RuleEmun的值 */
	private String rule;
	/** 车型，RequireLevelEnum的值 */
	private String requireLevel;
	/** 订单来源，OrderFrom的值 */
	private String orderFrom;
	/** 订单状态 */
	private String status;
	/** 叫车方式：实时或预约 */
	private String type;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBoardingTime() {
		return boardingTime;
	}

	public void setBoardingTime(String boardingTime) {
		this.boardingTime = boardingTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRequireLevel() {
		return requireLevel;
	}

	public void setRequireLevel(String requireLevel) {
		this.requireLevel = requireLevel;
	}

	public String getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
