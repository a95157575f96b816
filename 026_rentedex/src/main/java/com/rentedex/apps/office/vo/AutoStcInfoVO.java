package com.rentedex.apps.office.vo;

public class AutoStcInfoVO {

	private Long autoId;
	private String autoNum;
	private Long driverId;
	private String driverName;
	private Long departMentId;
	private String departMentName;
	private Long memberId;
	private String memberName;
	private String roadPrice;
	private String parkingFee;
	private String cardFee;
	private String cashFee;
	private String otherFee;
	private String washesFee;
	private String travelMileage;
	private String applyNum;
	private String illegalNum;
	private String illegalFlagNum;
	private String repairNum;
	private String repairFee;
	private String costs;
	private String allFee;
	private String insureAmount;
	private String inspectionFee;

	public AutoStcInfoVO() {
	}

	/** 按车辆统计的一行 */
	public AutoStcInfoVO(Long autoId, String autoNum, String roadPrice, String parkingFee, String cardFee, String cashFee,
			String otherFee, String travelMileage, String applyNum) {
		this.autoId = autoId;
		this.autoNum = autoNum;
		this.roadPrice = roadPrice;
		this.parkingFee = parkingFee;
		this.cardFee = cardFee;
		this.cashFee = cashFee;
		this.otherFee = otherFee;
		this.travelMileage = travelMileage;
		this.applyNum = applyNum;
	}

	/** 按驾驶员统计的一行 */
	public AutoStcInfoVO(Long driverId, String driverName, String travelMileage, String illegalNum, String applyNum) {
		this.driverId = driverId;
		this.driverName = driverName;
		this.travelMileage = travelMileage;
		this.illegalNum = illegalNum;
		this.applyNum = applyNum;
	}

	/** 按部门（或部门中的人员）统计的一行 */
	public AutoStcInfoVO(Long departMentId, String departMentName, String roadPrice, String parkingFee, String cardFee,
			String cashFee, String otherFee, String travelMileage, String applyNum, String washesFee) {
		this.departMentId = departMentId;
		this.departMentName = departMentName;
		this.roadPrice = roadPrice;
		this.parkingFee = parkingFee;
		this.cardFee = cardFee;
		this.cashFee = cashFee;
		this.otherFee = otherFee;
		this.travelMileage = travelMileage;
		this.applyNum = applyNum;
		this.washesFee = washesFee;
	}

	public Long getAutoId() {
		return autoId;
	}

	public void setAutoId(Long autoId) {
		this.autoId = autoId;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public Long getDriverId() {
		return driverId;
	}

	public void setDriverId(Long driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public Long getDepartMentId() {
		return departMentId;
	}

	public void setDepartMentId(Long departMentId) {
		this.departMentId = departMentId;
	}

	public String getDepartMentName() {
		return departMentName;
	}

	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getRoadPrice() {
		return roadPrice;
	}

	public void setRoadPrice(String roadPrice) {
		this.roadPrice = roadPrice;
	}

	public String getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(String parkingFee) {
		this.parkingFee = parkingFee;
	}

	public String getCardFee() {
		return cardFee;
	}

	public void setCardFee(String cardFee) {
		this.cardFee = cardFee;
	}

	public String getCashFee() {
		return cashFee;
	}

	public void setCashFee(String cashFee) {
		this.cashFee = cashFee;
	}

	public String getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public String getWashesFee() {
		return washesFee;
	}

	public void setWashesFee(String washesFee) {
		this.washesFee = washesFee;
	}

	public String getTravelMileage() {
		return travelMileage;
	}

	public void setTravelMileage(String travelMileage) {
		this.travelMileage = travelMileage;
	}

	public String getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}

	public String getIllegalNum() {
		return illegalNum;
	}

	public void setIllegalNum(String illegalNum) {
		this.illegalNum = illegalNum;
	}

	public String getIllegalFlagNum() {
		return illegalFlagNum;
	}

	public void setIllegalFlagNum(String illegalFlagNum) {
		this.illegalFlagNum = illegalFlagNum;
	}

	public String getRepairNum() {
		return repairNum;
	}

	public void setRepairNum(String repairNum) {
		this.repairNum = repairNum;
	}

	public String getRepairFee() {
		return repairFee;
	}

	public void setRepairFee(String repairFee) {
		this.repairFee = repairFee;
	}

	public String getCosts() {
		return costs;
	}

	public void setCosts(String costs) {
		this.costs = costs;
	}

	public String getAllFee() {
		return allFee;
	}

	public void setAllFee(String allFee) {
		this.allFee = allFee;
	}

	public String getInsureAmount() {
		return insureAmount;
	}

	public void setInsureAmount(String insureAmount) {
		this.insureAmount = insureAmount;
	}

	public String getInspectionFee() {
		return inspectionFee;
	}

	public void setInspectionFee(String inspectionFee) {
		this.inspectionFee = inspectionFee;
	}
}
