package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AutoApplyPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long startMemberId;
	private Long startDepartmentId;
	private Long starAccountId;
	private Date createDate;
	private Integer state;
	private Long applyUser;
	private Date applyDate;
	private Long applyDept;
	private String applyUserPhone;
	private String applyOrigin;
	private String passenger;
	private Long processId;
	private Integer passengerNum;
	private Date applyOuttime;
	private Date applyBacktime;
	private String applyDep;
	private String applyDes;
	private String applyMemo;
	private String applyDepartType;
	private Long applyAutoId;
	private Boolean selfDriving;
	private Integer msgToPassenger;
	private Integer msgToDriver;
	private Long applyDriver;
	private String applyDriverPhone;
	private String dispatchOpinion;
	private Date realOuttime;
	private Date realBacktime;
	private Integer outmileage;
	private Integer backMileage;
	private Integer travelMileage;
	private Double fuelPrice;
	private Double roadPrice;
	private Double parkingFee;
	private Double cardFee;
	private Double cashFee;
	private Double washesFee;
	private Double otherFee;
	private String backMemo;
	private Long caseId;
	private Long wfTemplateAccountId;
	private Date updateDate;

	/** The flow's values that a page of the apply shows with it (not stored). */
	private transient Map<String, Object> workFlow = new HashMap<String, Object>();

	public Map<String, Object> getWorkFlow() {
		return workFlow;
	}

	public void setWorkFlow(Map<String, Object> workFlow) {
		this.workFlow = workFlow;
	}

	public void addWorkFlowItem(String key, Object value) {
		workFlow.put(key, value);
	}

	/** The trip as the messages name it: from the place of departure to the destination. */
	public String parseDep2Des() {
		return (applyDep == null ? "" : applyDep) + "-" + (applyDes == null ? "" : applyDes);
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public Long getStartDepartmentId() {
		return startDepartmentId;
	}

	public void setStartDepartmentId(Long startDepartmentId) {
		this.startDepartmentId = startDepartmentId;
	}

	public Long getStarAccountId() {
		return starAccountId;
	}

	public void setStarAccountId(Long starAccountId) {
		this.starAccountId = starAccountId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Long getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}

	public String getApplyUserPhone() {
		return applyUserPhone;
	}

	public void setApplyUserPhone(String applyUserPhone) {
		this.applyUserPhone = applyUserPhone;
	}

	public String getApplyOrigin() {
		return applyOrigin;
	}

	public void setApplyOrigin(String applyOrigin) {
		this.applyOrigin = applyOrigin;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public Integer getPassengerNum() {
		return passengerNum;
	}

	public void setPassengerNum(Integer passengerNum) {
		this.passengerNum = passengerNum;
	}

	public Date getApplyOuttime() {
		return applyOuttime;
	}

	public void setApplyOuttime(Date applyOuttime) {
		this.applyOuttime = applyOuttime;
	}

	public Date getApplyBacktime() {
		return applyBacktime;
	}

	public void setApplyBacktime(Date applyBacktime) {
		this.applyBacktime = applyBacktime;
	}

	public String getApplyDep() {
		return applyDep;
	}

	public void setApplyDep(String applyDep) {
		this.applyDep = applyDep;
	}

	public String getApplyDes() {
		return applyDes;
	}

	public void setApplyDes(String applyDes) {
		this.applyDes = applyDes;
	}

	public String getApplyMemo() {
		return applyMemo;
	}

	public void setApplyMemo(String applyMemo) {
		this.applyMemo = applyMemo;
	}

	public String getApplyDepartType() {
		return applyDepartType;
	}

	public void setApplyDepartType(String applyDepartType) {
		this.applyDepartType = applyDepartType;
	}

	public Long getApplyAutoId() {
		return applyAutoId;
	}

	public void setApplyAutoId(Long applyAutoId) {
		this.applyAutoId = applyAutoId;
	}

	public Boolean getSelfDriving() {
		return selfDriving;
	}

	public void setSelfDriving(Boolean selfDriving) {
		this.selfDriving = selfDriving;
	}

	public Integer getMsgToPassenger() {
		return msgToPassenger;
	}

	public void setMsgToPassenger(Integer msgToPassenger) {
		this.msgToPassenger = msgToPassenger;
	}

	public Integer getMsgToDriver() {
		return msgToDriver;
	}

	public void setMsgToDriver(Integer msgToDriver) {
		this.msgToDriver = msgToDriver;
	}

	public Long getApplyDriver() {
		return applyDriver;
	}

	public void setApplyDriver(Long applyDriver) {
		this.applyDriver = applyDriver;
	}

	public String getApplyDriverPhone() {
		return applyDriverPhone;
	}

	public void setApplyDriverPhone(String applyDriverPhone) {
		this.applyDriverPhone = applyDriverPhone;
	}

	public String getDispatchOpinion() {
		return dispatchOpinion;
	}

	public void setDispatchOpinion(String dispatchOpinion) {
		this.dispatchOpinion = dispatchOpinion;
	}

	public Date getRealOuttime() {
		return realOuttime;
	}

	public void setRealOuttime(Date realOuttime) {
		this.realOuttime = realOuttime;
	}

	public Date getRealBacktime() {
		return realBacktime;
	}

	public void setRealBacktime(Date realBacktime) {
		this.realBacktime = realBacktime;
	}

	public Integer getOutmileage() {
		return outmileage;
	}

	public void setOutmileage(Integer outmileage) {
		this.outmileage = outmileage;
	}

	public Integer getBackMileage() {
		return backMileage;
	}

	public void setBackMileage(Integer backMileage) {
		this.backMileage = backMileage;
	}

	public Integer getTravelMileage() {
		return travelMileage;
	}

	public void setTravelMileage(Integer travelMileage) {
		this.travelMileage = travelMileage;
	}

	public Double getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(Double fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public Double getRoadPrice() {
		return roadPrice;
	}

	public void setRoadPrice(Double roadPrice) {
		this.roadPrice = roadPrice;
	}

	public Double getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(Double parkingFee) {
		this.parkingFee = parkingFee;
	}

	public Double getCardFee() {
		return cardFee;
	}

	public void setCardFee(Double cardFee) {
		this.cardFee = cardFee;
	}

	public Double getCashFee() {
		return cashFee;
	}

	public void setCashFee(Double cashFee) {
		this.cashFee = cashFee;
	}

	public Double getWashesFee() {
		return washesFee;
	}

	public void setWashesFee(Double washesFee) {
		this.washesFee = washesFee;
	}

	public Double getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(Double otherFee) {
		this.otherFee = otherFee;
	}

	public String getBackMemo() {
		return backMemo;
	}

	public void setBackMemo(String backMemo) {
		this.backMemo = backMemo;
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public Long getWfTemplateAccountId() {
		return wfTemplateAccountId;
	}

	public void setWfTemplateAccountId(Long wfTemplateAccountId) {
		this.wfTemplateAccountId = wfTemplateAccountId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
