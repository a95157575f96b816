/*
 * Contract for a user's behaviour-analysis visibility: default role-based rights, per-user rights,
 * and the two combined, each returned as a BehaviorAuthBO.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface BehaviorAuthManager {
	BehaviorAuthBO getBehavioranalysisAuthBO(User user) throws BusinessException;
	BehaviorAuthBO getDefaultBehavioranalysisAuthBO(User user) throws BusinessException;
	BehaviorAuthBO getUserBehavioranalysisAuthBO(User user) throws BusinessException;
}
