/*
 * Abstract result of getBehavioranalysisAuth: subclasses supply the department and member id
 * lists, an access-nodes string and the top organization entity, and each accessor may throw
 * BusinessException.
 */
package com.rentedex.apps.behavioranalysis.bo;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;

import java.io.Serializable;
import java.util.List;

public abstract class BehaviorAuthBO implements Serializable {
	
	public abstract List<Long> getDepartmentIds() throws BusinessException;
	public abstract List<Long> getMemberIds() throws BusinessException;

	public abstract String getAccessNodes() throws BusinessException;
	public abstract V3xOrgEntity getTopOrgEntity() throws BusinessException;
}
