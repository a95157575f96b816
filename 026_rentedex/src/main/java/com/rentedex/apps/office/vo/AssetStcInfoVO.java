package com.rentedex.apps.office.vo;

import java.util.Map;

public class AssetStcInfoVO {

	private String departMentName;
	private String memberName;
	private Map<String, Object> assetCountMap;
	private String applyDate;
	private String assetDesc;
	private String assetPP;
	private String assetXH;
	private String assetNum;
	private String assetName;
	private Long departMentId;
	private String assetCount;
	private Long memberId;

	public String getDepartMentName() {
		return departMentName;
	}

	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Map<String, Object> getAssetCountMap() {
		return assetCountMap;
	}

	public void setAssetCountMap(Map<String, Object> assetCountMap) {
		this.assetCountMap = assetCountMap;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getAssetDesc() {
		return assetDesc;
	}

	public void setAssetDesc(String assetDesc) {
		this.assetDesc = assetDesc;
	}

	public String getAssetPP() {
		return assetPP;
	}

	public void setAssetPP(String assetPP) {
		this.assetPP = assetPP;
	}

	public String getAssetXH() {
		return assetXH;
	}

	public void setAssetXH(String assetXH) {
		this.assetXH = assetXH;
	}

	public String getAssetNum() {
		return assetNum;
	}

	public void setAssetNum(String assetNum) {
		this.assetNum = assetNum;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public Long getDepartMentId() {
		return departMentId;
	}

	public void setDepartMentId(Long departMentId) {
		this.departMentId = departMentId;
	}

	public String getAssetCount() {
		return assetCount;
	}

	public void setAssetCount(String assetCount) {
		this.assetCount = assetCount;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
