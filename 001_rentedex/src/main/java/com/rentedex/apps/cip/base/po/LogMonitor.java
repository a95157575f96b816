/*
 * Holds one log record for storage: the application and action that produced it, its detail and
 * message text, the acting member or a third party, related links, and its create and update
 * times. Most members are plain accessors. Only getMemberName does any work: it resolves the
 * member's display name through the organization manager, fetched from the application context on
 * each call. It falls back to the third-party name when no member lookup can be made.
 */
package com.rentedex.apps.cip.base.po;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 类描述：日志监控
 */
public class LogMonitor extends BasePO {

	private static final long serialVersionUID = 1371218408381L;
	
	private Integer logApplication;
	private String logAction;
	private String logDetail;
	/**
	 * Identifies the acting member; when it is null, getMemberName reports thirdParty instead.
	 */
	private Long memberId;
	private String thirdParty;
	private String param0;
	private Date createDate;
	private Date updateDate;
	/**
	 * Filled in by getMemberName when a member lookup succeeds. A value given to setMemberName is
	 * not what that getter returns.
	 */
	private String memberName;
	private String message;
	private String messageInfo;
    private String isMessage;
    private String relatedLink;
    private String relatedLog;
    
    /**
     * Resolves the name on every call rather than reading the stored field. If a manager and
     * memberId are both present, a found member's name is stored and returned. A missing member,
     * or a BusinessException, yields an empty string without consulting thirdParty. If either the
     * manager or memberId is absent, a non-blank thirdParty is returned, otherwise an empty
     * string.
     */
    public String getMemberName() {
        OrgManager orgManager = (OrgManager)(AppContext.getBean("orgManager"));
        if (orgManager != null && memberId != null) {
        	V3xOrgMember member=null;
			try {
				member = orgManager.getMemberById(this.memberId);
			} catch (BusinessException e) {
			}
	        // member is still null here if the lookup threw or found nobody, and both cases end in
	        // the empty-string return.
	        if (member != null) {
	            this.memberName = member.getName();
	            return memberName;
	        }
            return "";
        } else {
            if(StringUtils.isNotBlank(thirdParty)){
                return thirdParty;
            }
            return "";
        }
    }
	public Integer getLogApplication() {
		return logApplication;
	}

	public void setLogApplication(Integer logApplication) {
		this.logApplication = logApplication;
	}

	public String getLogAction() {
		return logAction;
	}

	public void setLogAction(String logAction) {
		this.logAction = logAction;
	}

	public String getLogDetail() {
		return logDetail;
	}

	public void setLogDetail(String logDetail) {
		this.logDetail = logDetail;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getParam0() {
		return param0;
	}

	public void setParam0(String param0) {
		this.param0 = param0;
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


	public String getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

    public String getRelatedLink() {
        return relatedLink;
    }

    public void setRelatedLink(String relatedLink) {
        this.relatedLink = relatedLink;
    }
    public String getRelatedLog() {
        return relatedLog;
    }

    public void setRelatedLog(String relatedLog) {
        this.relatedLog = relatedLog;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessageInfo() {
        return messageInfo;
    }
    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }
    public String getIsMessage() {
        return isMessage;
    }
    public void setIsMessage(String isMessage) {
        this.isMessage = isMessage;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
