/*
 * Holds one logged-in member's token record together with the account flags that are sent back to
 * the supplier platform, as a plain bean on top of BasePO. Each field is a String, Date or boxed
 * number with a getter and setter that store the argument unchanged, so any field may be null and
 * nothing is checked or derived here. The token fields (access token, type, refresh token, expiry,
 * apply and refresh times) are unrelated in this class: nothing computes an expiry from expiresIn
 * and applyTime, so callers must keep them consistent.
 */
package com.rentedex.apps.cloudapp.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CloudAppDatas extends BasePO {
    /**
     * Fixed serialVersionUID: changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9106416852875259L;

    /**
     * 主键
     */
    private Long cid;

    /**
     * 登陆人员ID
     */
    private Long memberId;


    private String mallAccount;//回传供应商平台的人员账号
    /**
     * Boxed Integer, so an unset flag stays null rather than defaulting to 0, and callers testing
     * it must handle null.
     */
    private Integer isAdmin;//回传到供应商平台，是否是管理员：0：不是，1：是，即单位管理员
    private Integer systemadmin;//回传到供应商平台，是否是系统管理员：0：不是，1：是，系统管理员
    private String mallId;//回传到供应商平台的用户单位ID。以免各单位的数据混在一起

    /**
     * Declared before its field; Java lets methods use a field declared later in the class, so
     * this order has no effect.
     */
    public Integer getAdministrator() {
		return administrator;
	}

	public void setAdministrator(Integer administrator) {
		this.administrator = administrator;
	}

	private Integer administrator;//回传到供应商平台，是否是集团管理员
    private String serviceCode;//回传的，0：表示是从EMS主页进入插件。1：表示是登陆后从切换空间的链接进去

    /**
     * 单位ID
     */
    private Long org_account_id;
    /**
     * 授权码（access token）
     */
    private String accessToken;
    private String tokenType;
    private String refreshToken;
    /**
     * Stored exactly as given; no unit is enforced and nothing here adds it to applyTime or
     * refreshTime.
     */
    private Long expiresIn;
    /**
     * The setters below keep the caller's Date reference, so mutating that Date afterwards also
     * changes this record.
     */
    private Date applyTime;
    private Date refreshTime;

    private String ewaccount;//EcologyWeb账号，登录EcologyWeb时的账号

    private String expandS1;//扩展字段S1

    private String expandS2;//扩展字段S2

    private Long expandL1;//扩展字段L1

    private Long expandL2;//扩展字段L2

    /**
     * Every accessor from here down is a bare read or write with no validation or defaulting.
     */
    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public Date getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(Date refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getEwaccount() {
        return ewaccount;
    }

    public void setEwaccount(String ewaccount) {
        this.ewaccount = ewaccount;
    }

    public String getExpandS1() {
        return expandS1;
    }

    public void setExpandS1(String expandS1) {
        this.expandS1 = expandS1;
    }

    public String getExpandS2() {
        return expandS2;
    }

    public void setExpandS2(String expandS2) {
        this.expandS2 = expandS2;
    }

    public Long getExpandL1() {
        return expandL1;
    }

    public void setExpandL1(Long expandL1) {
        this.expandL1 = expandL1;
    }

    public Long getExpandL2() {
        return expandL2;
    }

    public void setExpandL2(Long expandL2) {
        this.expandL2 = expandL2;
    }

	public String getMallAccount() {
		return mallAccount;
	}

	public void setMallAccount(String mallAccount) {
		this.mallAccount = mallAccount;
	}

	public Integer getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Integer isAdmin) {
		this.isAdmin = isAdmin;
	}
	public Integer getSystemadmin() {
		return systemadmin;
	}

	public void setSystemadmin(Integer systemadmin) {
		this.systemadmin = systemadmin;
	}

	/**
	 * The underscore is kept in the accessor names, so the bean property is org_account_id; any
	 * mapping by property name must use that spelling.
	 */
	public Long getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(Long org_account_id) {
		this.org_account_id = org_account_id;
	}



	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}



}
