/*
 * Declares the behavior-analysis queries. Department and member data come back as maps built from
 * a paged FlipInfo, template lists as strings built from a parameter map, and details as a
 * FlipInfo page. Implementations may throw number-format, business or SQL exceptions.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.SQLException;
import java.util.Map;

public interface BehaviorWfAnalysisManager {
	
	/**
	 * 流程表单有效数据查询
	 * fp A表分页
	 * user
	 * return 流程表单有效数据 EffectHref 
	 * @throws SQLException 
	 * @throws BusinessException 
	 * @throws NumberFormatException 
	 */
	public Map<String, Object> findBfaDepartmentData(FlipInfo fp, User user) throws NumberFormatException, BusinessException, SQLException;
	
	/**
	 * Takes the same FlipInfo and user as the department query and may throw the same exceptions.
	 */
	public Map<String, Object> findBfaMemberData(FlipInfo fp, User user) throws NumberFormatException, BusinessException, SQLException;

	public String findBfaDepartmentTemplateList(User user, Map<String, Object> map) throws BusinessException;
	
	public String findBfaMemberTemplateList(User user, Map<String, Object> map) throws BusinessException;

	public FlipInfo findBfaDetail(FlipInfo flipInfo, Map<String, Object> params, User user) throws BusinessException, SQLException;
}
