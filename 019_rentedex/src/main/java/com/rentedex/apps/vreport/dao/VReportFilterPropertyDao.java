/*
 * CRUD contract for VReportFilterProperty records keyed by id, plus a bulk delete of every
 * filter-field setting that belongs to one section uuid.
 */
package com.rentedex.apps.vreport.dao;

import com.rentedex.apps.vreport.po.VReportFilterProperty;

public interface VReportFilterPropertyDao {

	public void saveVReportFilterProperty(VReportFilterProperty vReportFilterProperty);
	
	public void updateVReportFilterProperty(VReportFilterProperty vReportFilterProperty);
	
	public void deleteVReportFilterProperty(Long objId);
	
	public VReportFilterProperty getVReportFilterProperty(Long objId);
	
	/**
	 * 根据sectionUuid删除过滤字段配置
	 */
	public void deleteVReportFilterPropertyBySectionUuid(String sectionUuid);
	
}
