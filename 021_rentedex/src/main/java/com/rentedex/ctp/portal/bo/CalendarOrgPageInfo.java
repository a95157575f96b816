/*
 * Describes one organization-based page of the calendar portal: a display name, an organization
 * reference string, a current-page flag, the member ids it covers, a record count and an
 * organization type.
 */
package com.rentedex.ctp.portal.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 日程通用门户视图
 */
public class CalendarOrgPageInfo implements Serializable {

    private String pageName; // 视图名称
    private String pageOrgId; // 关联组织类型:ID

    /**
     * The getter isCurrent and setter setCurrent follow boolean property naming;
     * CalendarPortalUtil reads this flag into the current key.
     */
    private boolean isCurrent; // 是否为当前视图

    private List<Long> memberIds; // 此视图包含人员IDs
    /**
     * Starts at zero until setCount is called, so a page that is never filled still reports 0.
     */
    private int count = 0; // 存放的数据条数

    private String pageOrgType;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageOrgId() {
        return pageOrgId;
    }

    public void setPageOrgId(String pageOrgId) {
        this.pageOrgId = pageOrgId;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPageOrgType() {
        return pageOrgType;
    }

    public void setPageOrgType(String pageOrgType) {
        this.pageOrgType = pageOrgType;
    }

}
