package com.rentedex.apps.cip.portal.suite.po;

import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.List;

/**
 * A suite of third-party applications shown in the portal.
 */
public class Suite extends BasePO {

	private static final long serialVersionUID = 1L;

	private String suiteName;
	private String suiteCode;
	private String suiteApp;
	private String suiteIcon;
	private String suiteLabel;
	private Boolean isEnable;
	private Date updateDate;

	/** The enabled state as 1 or 0 for the list view; not stored. */
	private int enable;
	/** Names of the suite's apps for the list view; not stored. */
	private String suiteAppName;
	/** The suite's enabled apps; not stored. */
	private List<ThirdpartyPortalVo> thirdlist;

	public String getSuiteName() {
		return suiteName;
	}

	public void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

	public String getSuiteCode() {
		return suiteCode;
	}

	public void setSuiteCode(String suiteCode) {
		this.suiteCode = suiteCode;
	}

	public String getSuiteApp() {
		return suiteApp;
	}

	public void setSuiteApp(String suiteApp) {
		this.suiteApp = suiteApp;
	}

	public String getSuiteLabel() {
		return suiteLabel;
	}

	public void setSuiteLabel(String suiteLabel) {
		this.suiteLabel = suiteLabel;
	}

	public String getSuiteIcon() {
		return suiteIcon;
	}

	public void setSuiteIcon(String suiteIcon) {
		this.suiteIcon = suiteIcon;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getSuiteAppName() {
		return suiteAppName;
	}

	public void setSuiteAppName(String suiteAppName) {
		this.suiteAppName = suiteAppName;
	}

	public List<ThirdpartyPortalVo> getThirdlist() {
		return thirdlist;
	}

	public void setThirdlist(List<ThirdpartyPortalVo> thirdlist) {
		this.thirdlist = thirdlist;
	}
}
