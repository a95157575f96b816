/*
 * Carries a format's id, name, status, range and system flag for display. Its static getInfoScore
 * builds a new InfoFormat from a request parameter map, stamping creator, account and time from
 * AppContext.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class InfoFormatVO {
    private Long id; 
    private String name;
    private String status;
    private Integer status_flag;
    private String range;
    private String rangeIds;
    private Integer isSystem;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(String rangeIds) {
        this.rangeIds = rangeIds;
    }

    

    public Integer getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(Integer status_flag) {
        this.status_flag = status_flag;
    }

	public Integer getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}
	
    /**
     * Every value read from params is cast to String, so a non-String value throws
     * ClassCastException.
     */
    public static InfoFormat getInfoScore(Map params){
        InfoFormat template = new InfoFormat();
        String name=(String)params.get("name");
        String status1=(String)params.get("status1");
        String status2=(String)params.get("status2");
        // status1 is used unless it is blank, in which case status2 is used, e.g. status1 "" and
        // status2 "1" gives 1. If both are null, Integer.valueOf below throws
        // NumberFormatException.
        String status=(Strings.isBlank(status1))?status2:status1;
        String s=(String)params.get("departmentIds");
        
        template.setIdIfNew();
        template.setName(name);
        template.setAppType(ApplicationCategoryEnum.info.key());
        template.setContentType(MainbodyType.WpsWord.getKey());
        template.setCreateTime(new Timestamp(new Date().getTime()));
        // Creator and domain come from the current AppContext, so the call needs a current user.
        template.setCreateUserId(AppContext.getCurrentUser().getId());
        template.setDomainId(AppContext.currentAccountId());
        // Every format built here is non-system, of the info app type, WpsWord body and type 2,
        // whatever the map holds.
        template.setIsSystem(0);
        template.setStatus(Integer.valueOf(status));
        template.setType(2);
        return template;
    }
    
}
