package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.List;
import java.util.Map;

/**
 * Report administrator operations. Methods marked AjaxAccess are reachable from the browser and
 * are limited by CheckRoleAccess to account administrators. saveReportAdmin, deleteReportAdmin,
 * checkIsReportAdmin and the lookups carry no role annotation here, so their callers decide who
 * may use them. getReportAdmin is overloaded: the FlipInfo form pages the list view, the String
 * form looks up by login name, and the Long form by id. RentedexReportOrgListener calls
 * updateReportAdmin4DeptMove only for members for whom checkIsReportAdmin returned true.
 */
public interface RentedexReportAdminManager {



	/**
	 * 分页查询管理列表.
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public FlipInfo getReportAdmin(FlipInfo fi, Map<String,Object> params) throws BusinessException;



	/**
	 * 查询成员登录名.
	 * @param memberId
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public String getMemberLoginName(String memberId) throws BusinessException;



	/**
	 * 判断是否存在管理员.
	 * @param loginName
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public boolean checkReportAdminExists(String loginName) throws BusinessException;



	/**
	 * 判断文件夹是否存在.
	 * @param loginName
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public boolean checkReportAdminWorkspaceExists(String loginName) throws BusinessException;



	/**
	 * 判断帆软用户是否存在.
	 * @param loginName
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public boolean checkReportAdminDbUserExists(String loginName) throws BusinessException;



	/**
	 * 保存.
	 * @param params
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public void saveReportAdminForAjax(Map<String, Object> params) throws BusinessException;


	/**
	 * 保存.
	 * @param reportAdmin
	 * @param user
	 * @throws BusinessException 
	 */
	public void saveReportAdmin(ReportAdmin reportAdmin, User user) throws BusinessException;


	/**
	 * 检查cpt是否存在.
	 * @param cptList
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public Map<String,String> checkCptExists(List<String> cptList) throws BusinessException;



	/**
	 * 删除管理员.
	 * @param params
	 * @throws BusinessException
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public void deleteReportAdminForAjax(Map<String, Object> params) throws BusinessException;


	/**
	 * 删除管理员.
	 * @param idList
	 * @throws BusinessException
	 */
	public void deleteReportAdmin(List<Long> idList) throws BusinessException;

	/**
	 * 变更业务数据.
	 * @param params
	 * @throws BusinessException
	 */
	@AjaxAccess
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator })
	public void updateReportAdminForAjax(Map<String, Object> params) throws BusinessException;


	/**
	 * 判断是否为管理员.
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkIsReportAdmin(Long memberId) throws BusinessException;


	/**
	 * 查询管理员.
	 * @param loginName
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportAdmin> getReportAdmin(String loginName) throws BusinessException;


	/**
	 * 查询REPORT管理员查询单个REPORT管理员.
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public ReportAdmin getReportAdmin(Long id) throws BusinessException;


	/**
	 * 按人员查询REPORT管理员.
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportAdmin> getReportAdminByMemberId(Long memberId) throws BusinessException;


	/**
	 * 按单位查询REPORT管理员.
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportAdmin> getReportAdminByAccountId(Long accountId) throws BusinessException;


	/**
	 * 变更业务数据.
	 * @param memberId 	人员ID
	 * @throws BusinessException
	 */
	public void updateReportAdmin4DeptMove(Long memberId) throws BusinessException;

	/**
	 * Batch lookup of report administrators for several member ids, where getReportAdminByMemberId
	 * takes one. It is not exposed through AjaxAccess.
	 */
	public List<ReportAdmin> findReportAdminList(List<Long> memberIds) throws BusinessException;


	/**
	 * 转换REPORT管理员业务对象列表.
	 * @param reportAdminList
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportAdminBO> toReportAdminBos(List<ReportAdmin> reportAdminList) throws BusinessException;


	/**
	 * 转换REPORT管理员业务对象.
	 * @param reportAdmin
	 * @return
	 * @throws BusinessException
	 */
	public ReportAdminBO toReportAdminBo(ReportAdmin reportAdmin) throws BusinessException;

}
