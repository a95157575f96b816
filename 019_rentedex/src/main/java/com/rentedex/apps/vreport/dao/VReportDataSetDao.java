package com.rentedex.apps.vreport.dao;

import com.rentedex.apps.vreport.po.VReportDatasetAuth;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Data access for VReportDatasetAuth rows. In VReportDataSetDaoImpl, a null formType, user or
 * accountId, or a blank orgRoleType, leaves that filter out. findReportDataSetAuthByForm also
 * skips an empty formIds list, so calling it with no filters returns every row.
 */
public interface VReportDataSetDao {

	/**
	 * 根据业务id查询业务权限
	 * @param formId 业务id
	 * @param formType 业务类型
	 * @param orgRoleType 角色类型
	 */
	List<VReportDatasetAuth> findReportDataSetByFormId(List<Long> formId, Integer formType, String orgRoleType) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param dataSetList
	 * @throws BusinessException
	 */
	void deleteReportDataSetBatch(List<VReportDatasetAuth> dataSetList) throws BusinessException;
	
	/**
	 * 批量保存
	 * @param dataSetAuthList
	 * @throws BusinessException
	 */
	void saveReportDataSetAuthBatch(List<VReportDatasetAuth> dataSetAuthList) throws BusinessException;
	
	/**
	 * 删除某个业务的数据源权限
	 * @param formIds
	 * @throws BusinessException
	 */
	void deleteDataSetAuthByFormId(List<Long> formIds) throws BusinessException;
	
	/**
	 * 角色变更更新用户权限
	 * @param memberId
	 * @param roleType
	 * @throws BusinessException
	 */
	void deleteReportDataSet4RoleChg(Long memberId, String roleType) throws BusinessException;
	
	/**
	 * 根据人员类型和人员查询该人员所拥有的业务
	 * @param formType
	 * @param user
	 * @throws BusinessException
	 */
	List<VReportDatasetAuth> findReportDataSetAuthByMember(Integer formType, User user, String orgRoleType) throws BusinessException;
	
	/**
	 * 根据业务id查询业务权限
	 * @param formIds
	 * @param accountId 单位id
	 */
	List<VReportDatasetAuth> findReportDataSetAuthByForm(List<Long> formIds, Long accountId) throws BusinessException;
	
}
