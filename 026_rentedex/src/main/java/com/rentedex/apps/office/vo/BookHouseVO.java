/*
 * Holds one book room's settings: its name, manager ids, range, and the day and count limits for
 * borrowing. The manager display text is either set directly or, when left null, derived on each
 * read from the manager ids through BookHouseUtils.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.util.BookHouseUtils;

public class BookHouseVO {
	private Long id;
	private String houseName;
	private String houseManager;
	private String houseManager_txt;
	private String range;
	private String rangeScope;
	private Integer borrowDays;
	private Integer alertDays;
	private Integer renewTimes;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHouseName() {
		return houseName;
	}
	public String getHouseManager() {
		return houseManager;
	}
	public Integer getBorrowDays() {
		return borrowDays;
	}
	public Integer getAlertDays() {
		return alertDays;
	}
	public Integer getRenewTimes() {
		return renewTimes;
	}
	public void setHouseName(String houseName) {
		// Trims the name, so the argument must not be null.
		this.houseName = houseName.trim();
	}
	public void setHouseManager(String houseManager) {
		this.houseManager = houseManager;
	}
	public void setBorrowDays(Integer borrowDays) {
		this.borrowDays = borrowDays;
	}
	public void setAlertDays(Integer alertDays) {
		this.alertDays = alertDays;
	}
	public void setRenewTimes(Integer renewTimes) {
		this.renewTimes = renewTimes;
	}
	
	public String getRangeScope() {
		return rangeScope;
	}
	public void setRangeScope(String rangeScope) {
		this.rangeScope = rangeScope;
	}
    public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	
    
    public String getHouseManager_txt() {
    	// While the text is null, every call runs BookHouseUtils.IdsToNames again on houseManager;
    	// the result is never stored.
    	return houseManager_txt == null ? BookHouseUtils.IdsToNames(houseManager) : houseManager_txt;
    }
    
    public void setHouseManager_txt(String houseManager_txt) {
        this.houseManager_txt = houseManager_txt;
	}
	@Override
	public String toString() {
		// Prints the raw houseManager_txt field, which may be null even when getHouseManager_txt
		// would return names.
		return "BookHouseVO [id=" + id + ", houseName=" + houseName
				+ ", houseManager=" + houseManager +", houseManager_txt="+houseManager_txt+ ", range=" + range
				+ ", rangeScope=" + rangeScope +", borrowDays=" + borrowDays
				+ ", alertDays=" +alertDays + ", renewTimes=" +  renewTimes + "]";
	}
	
}
