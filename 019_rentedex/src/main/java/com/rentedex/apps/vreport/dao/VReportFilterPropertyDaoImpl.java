/*
 * Implements the filter-property DAO by handing single-record save, update, delete and get to the
 * generic BaseDao for VReportFilterProperty.
 */
package com.rentedex.apps.vreport.dao;

import com.google.common.collect.Maps;
import com.rentedex.apps.vreport.po.VReportFilterProperty;
import com.rentedex.ctp.common.dao.BaseDao;

import java.util.Map;

public class VReportFilterPropertyDaoImpl extends BaseDao<VReportFilterProperty> implements VReportFilterPropertyDao {

	@Override
	public void saveVReportFilterProperty(VReportFilterProperty vReportFilterProperty) {
		super.save(vReportFilterProperty);
	}

	@Override
	public void updateVReportFilterProperty(VReportFilterProperty vReportFilterProperty) {
		super.update(vReportFilterProperty);
	}

	@Override
	public void deleteVReportFilterProperty(Long objId) {
		super.delete(objId);
	}

	@Override
	public VReportFilterProperty getVReportFilterProperty(Long objId) {
		return super.get(objId);
	}

	@Override
	public void deleteVReportFilterPropertyBySectionUuid(String sectionUuid) {
		final Map<String, Object> params = Maps.newHashMap();
		params.put("sectionUuid", sectionUuid);
		// Removes every row with this sectionUuid in one HQL statement, rather than deleting
		// records one at a time by id as deleteVReportFilterProperty does.
		super.bulkUpdate("delete from VReportFilterProperty where sectionUuid = :sectionUuid", params);
	}

}
