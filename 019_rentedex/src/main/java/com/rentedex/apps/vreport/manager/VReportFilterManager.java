/*
 * Declares the operations on report filter settings for space sections: caching and reading
 * section properties per section and user, reading a section's filter property, listing the filter
 * properties a user may use for a form and role, and caching, saving and invalidating these
 * settings.
 */
package com.rentedex.apps.vreport.manager;

import com.rentedex.apps.vreport.bo.SectionProperty;
import com.rentedex.apps.vreport.po.VReportFilterProperty;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface VReportFilterManager {

	@AjaxAccess
	Result cacheSpaceSectionProperties(Map<String, Object> params) throws BusinessException;
	
	List<SectionProperty> findSectionProperty(Long sectionId, Long userId) throws BusinessException;
	
	VReportFilterProperty getVReportFilterProperty(Long sectionId) throws BusinessException;
	
	List<Map<String, Object>> findAvailableFilterProperty(User user, Long formId, String orgRoleType, boolean showHidden)
			throws BusinessException;

	@AjaxAccess
	Result cacheFilterProperties(Map<String, Object> params) throws BusinessException;

	void saveOrUpdateFilterProperty(VReportFilterProperty property, String orgRoleType) throws BusinessException;
	
	void invalidateSpaceSectionProperties(User user, Long spaceId) throws BusinessException;
}
