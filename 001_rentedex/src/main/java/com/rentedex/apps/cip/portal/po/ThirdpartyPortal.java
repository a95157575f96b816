/*
 * Carries one third-party entry's data: its registration and interface ids, authentication mode,
 * sign-on URL, PC and mobile entry URLs, start command, enable flag, login access setting,
 * timestamps, mobile display type, report settings and two spare text fields. The class has no
 * behaviour beyond getters, setters and value equality. equals and hashCode both start from the
 * BasePO result and then take in the same sixteen of the seventeen instance fields. Only extAttr2
 * is left out of both, so the two methods stay consistent with each other.
 */
package com.rentedex.apps.cip.portal.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ThirdpartyPortal extends BasePO{
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * getId and setId override BasePO's accessors and read and write this field, so any BasePO
	 * code that calls them sees this value; id also takes part in equals and hashCode.
	 */
	private Long id;
	private Long registerId;//系统注册id
    private String authenticationMode;//身份认证方法 
    private String ssoLoginUrl;//免登录url 
    private String pcPageUrl;//pc入口url 
    private String h5PageUrl;//移动入口url
    private String startCommand;//启动命令
    /**
     * This is a primitive int, so an entry whose flag was never set reads as 0, not null; equals
     * compares it with != and hashCode adds it unchanged.
     */
    private int isEnable;//是否启用
    private Date createDate;
    private Date updateDate;
   
    
    private String loginAcl;//登录后校验中登录人是否具备访问权限。
    private String extAttr1;// 扩展字段
    
    private Long interfaceId;// 单点登录唯一标识
    private Integer portalShowType; // 在移动端portal展现类型
    private Integer reportType; // 报表类型
    private Integer reportShowType; // 报表展现类型
    /**
     * extAttr2 is the one instance field that neither equals nor hashCode reads, so two entries
     * that differ only here compare equal and hash alike.
     */
    private String extAttr2;
    
    /**
     * reportType, reportShowType, portalShowType and interfaceId are boxed, unlike isEnable, so
     * these getters return null until a value is set.
     */
    public Integer getReportType() {
		return reportType;
	}

	public void setReportType(Integer reportType) {
		this.reportType = reportType;
	}

	public Integer getReportShowType() {
		return reportShowType;
	}

	public void setReportShowType(Integer reportShowType) {
		this.reportShowType = reportShowType;
	}

	/**
	 * These override the BasePO id accessors, so code typed against BasePO goes through this
	 * class's own id field.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getRegisterId() {
		return registerId;
	}

	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}

	public String getAuthenticationMode() {
		return authenticationMode;
	}

	public void setAuthenticationMode(String authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public String getSsoLoginUrl() {
		return ssoLoginUrl;
	}

	public void setSsoLoginUrl(String ssoLoginUrl) {
		this.ssoLoginUrl = ssoLoginUrl;
	}

	public String getPcPageUrl() {
		return pcPageUrl;
	}

	public void setPcPageUrl(String pcPageUrl) {
		this.pcPageUrl = pcPageUrl;
	}

	public String getH5PageUrl() {
		return h5PageUrl;
	}

	public void setH5PageUrl(String h5PageUrl) {
		this.h5PageUrl = h5PageUrl;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getStartCommand() {
		return startCommand;
	}

	public void setStartCommand(String startCommand) {
		this.startCommand = startCommand;
	}
	
	/**
	 * Uses the usual 31-multiplier chain: each step computes result = 31 * result + fieldHash,
	 * with 0 for a null field. With every field null and isEnable 0, the result is the super hash
	 * multiplied by 31 sixteen times, wrapping in int arithmetic.
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        // Seeding with super.hashCode() brings BasePO's own state into the hash, which matches
        // equals first requiring super.equals to succeed; without it, equal objects could hash
        // differently.
        int result = super.hashCode();
        result = prime
                * result
                + ((authenticationMode == null) ? 0 : authenticationMode
                        .hashCode());
        result = prime * result
                + ((createDate == null) ? 0 : createDate.hashCode());
        result = prime * result + ((extAttr1 == null) ? 0 : extAttr1.hashCode());
        result = prime * result
                + ((h5PageUrl == null) ? 0 : h5PageUrl.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result
                + ((interfaceId == null) ? 0 : interfaceId.hashCode());
        // isEnable is already an int, so it is added directly with no null check.
        result = prime * result + isEnable;
        result = prime * result + ((loginAcl == null) ? 0 : loginAcl.hashCode());
        result = prime * result
                + ((pcPageUrl == null) ? 0 : pcPageUrl.hashCode());
        result = prime * result
                + ((portalShowType == null) ? 0 : portalShowType.hashCode());
        result = prime * result
                + ((registerId == null) ? 0 : registerId.hashCode());
        result = prime * result
                + ((reportShowType == null) ? 0 : reportShowType.hashCode());
        result = prime * result
                + ((reportType == null) ? 0 : reportType.hashCode());
        result = prime * result
                + ((ssoLoginUrl == null) ? 0 : ssoLoginUrl.hashCode());
        result = prime * result
                + ((startCommand == null) ? 0 : startCommand.hashCode());
        result = prime * result
                + ((updateDate == null) ? 0 : updateDate.hashCode());
        return result;
    }

    /**
     * Equality needs BasePO equality, an identical runtime class, and a match on every field that
     * hashCode reads, compared in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The BasePO check runs before the class check, so base-class state can reject a match
        // before any field here is compared.
        if (!super.equals(obj))
            return false;
        // getClass rather than instanceof, so a subclass instance never equals a ThirdpartyPortal,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        ThirdpartyPortal other = (ThirdpartyPortal) obj;
        // Each object field follows the same null-safe pattern: null matches only null, and
        // otherwise the field's own equals decides.
        if (authenticationMode == null) {
            if (other.authenticationMode != null)
                return false;
        } else if (!authenticationMode.equals(other.authenticationMode))
            return false;
        if (createDate == null) {
            if (other.createDate != null)
                return false;
        } else if (!createDate.equals(other.createDate))
            return false;
        if (extAttr1 == null) {
            if (other.extAttr1 != null)
                return false;
        } else if (!extAttr1.equals(other.extAttr1))
            return false;
        if (h5PageUrl == null) {
            if (other.h5PageUrl != null)
                return false;
        } else if (!h5PageUrl.equals(other.h5PageUrl))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (interfaceId == null) {
            if (other.interfaceId != null)
                return false;
        } else if (!interfaceId.equals(other.interfaceId))
            return false;
        // A primitive comparison, since isEnable cannot be null.
        if (isEnable != other.isEnable)
            return false;
        if (loginAcl == null) {
            if (other.loginAcl != null)
                return false;
        } else if (!loginAcl.equals(other.loginAcl))
            return false;
        if (pcPageUrl == null) {
            if (other.pcPageUrl != null)
                return false;
        } else if (!pcPageUrl.equals(other.pcPageUrl))
            return false;
        if (portalShowType == null) {
            if (other.portalShowType != null)
                return false;
        } else if (!portalShowType.equals(other.portalShowType))
            return false;
        if (registerId == null) {
            if (other.registerId != null)
                return false;
        } else if (!registerId.equals(other.registerId))
            return false;
        if (reportShowType == null) {
            if (other.reportShowType != null)
                return false;
        } else if (!reportShowType.equals(other.reportShowType))
            return false;
        if (reportType == null) {
            if (other.reportType != null)
                return false;
        } else if (!reportType.equals(other.reportType))
            return false;
        if (ssoLoginUrl == null) {
            if (other.ssoLoginUrl != null)
                return false;
        } else if (!ssoLoginUrl.equals(other.ssoLoginUrl))
            return false;
        if (startCommand == null) {
            if (other.startCommand != null)
                return false;
        } else if (!startCommand.equals(other.startCommand))
            return false;
        if (updateDate == null) {
            if (other.updateDate != null)
                return false;
        } else if (!updateDate.equals(other.updateDate))
            return false;
        // This is reached only when every compared field matched; extAttr2 is never looked at.
        return true;
    }

    public String getLoginAcl() {
		return loginAcl;
	}

	public void setLoginAcl(String loginAcl) {
		this.loginAcl = loginAcl;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}
	
	public Long getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(Long interfaceId) {
		this.interfaceId = interfaceId;
	}

	public Integer getPortalShowType() {
		return portalShowType;
	}

	public void setPortalShowType(Integer portalShowType) {
		this.portalShowType = portalShowType;
	}

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}
}
