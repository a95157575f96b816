package com.rentedex.apps.office.vo;

import java.util.Comparator;

public class AutoChackVO implements Comparator<AutoChackVO> {

	private String autoType;
	private Long id;
	private String autoNum;
	private String category;
	private String autoBrand;
	private String autoModel;
	private Long autoImage;
	private Long accountId;
	private Integer autoPernum;
	private Integer memberType;
	private Long memberId;
	private String memberName;
	private String phoneNumber;
	private Integer state;

	/** 排序：先按使用状态（空闲在前），再按车牌号 */
	@Override
	public int compare(AutoChackVO a, AutoChackVO b) {
		int x = a.state == null ? Integer.MAX_VALUE : a.state;
		int y = b.state == null ? Integer.MAX_VALUE : b.state;
		if (x != y) {
			return x < y ? -1 : 1;
		}
		return String.valueOf(a.autoNum).compareTo(String.valueOf(b.autoNum));
	}

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAutoBrand() {
		return autoBrand;
	}

	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}

	public String getAutoModel() {
		return autoModel;
	}

	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getAutoPernum() {
		return autoPernum;
	}

	public void setAutoPernum(Integer autoPernum) {
		this.autoPernum = autoPernum;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
