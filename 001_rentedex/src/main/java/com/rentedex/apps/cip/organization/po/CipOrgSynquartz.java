/*
 * Carries one scheduled-sync setting: the entity ids to sync, a time expression, an enabled flag
 * and an update time, all read and written through plain accessors.
 */
package com.rentedex.apps.cip.organization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/*
 * 
 * 第三方数据源同步定时任务DTO
 */

public class CipOrgSynquartz extends BasePO {

	private static final long serialVersionUID = 2256407078811346629L;
	private Long id;
	private String entityids;//同步实体ID
	private String timeconfig;//同步时间表达式
   /**
    * Defaults to 1, so a new instance counts as enabled until set to 0; being an Integer, it can
    * also be set to null.
    */
   private Integer isenable=1;//是否启用（0停用，1启用）
	private Date updatetime;//更新时间
	
	
	public Long getId() {
		return id;
	}
	public String getEntityids() {
		return entityids;
	}

	public String getTimeconfig() {
		return timeconfig;
	}
	public Integer getIsenable() {
		return isenable;
	}
	public Date getUpdatetime() {
		return updatetime;
	}
	
	
	
	public void setId(Long id) {
		this.id = id;
	}
	public void setEntityids(String entityids) {
		this.entityids = entityids;
	}
	
	public void setTimeconfig(String timeconfig) {
		this.timeconfig = timeconfig;
	}
	public void setIsenable(Integer isenable) {
		this.isenable = isenable;
	}
	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	
}
