package com.rentedex.apps.elearning.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 人员同步服务类
 *
 */

public interface SynOrgManager {

	/**
	 * 订阅
	 * @return
	 */
	public boolean subscribe();
	
	/**
	 * 取消订阅
	 * @return
	 */
	public boolean unbscribe();
	
	/**
	 *发送消息 
	 * @param userIds
	 * @param content
	 * @param params
	 * @throws Exception
	 */
	public void sendMessage(List<String> userIds, String content,
			Map params) throws Exception;
	
	/**
	 * 获取日志
	 * @param fi
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public FlipInfo getLogsList(FlipInfo fi, Map<String, Object> params) throws Exception;
	
	/**
	 * 删除日志
	 * @param list
	 * @throws BusinessException
	 */
	public void deleteLogs(List<String> list) throws BusinessException;
	
	/**
	 * 同步初始化
	 * @throws BusinessException
	 */
	public void initSynAllOrg() throws BusinessException;
	
	/**
	 * 新增/更新单位
	 * @param account
	 */
	public void saveOrUpdateSynUnit(V3xOrgUnit account)throws BusinessException;
	
	/**
	 * 保存并更新部门信息
	 * @param department
	 */
	public void saveOrUpdateSynDepartment(V3xOrgDepartment department)throws BusinessException;
	
	/**
	 * 保存并更新岗位信息
	 * @param post
	 */
	public void saveOrUpdateSynPost(V3xOrgPost post)throws BusinessException;
	
	/**
	 * 保存并更新职务信息
	 * @param level
	 */
	public void saveOrUpdateSynLevel(V3xOrgLevel level)throws BusinessException;
	
	/**
	 * 保存或更新人员
	 * @param member
	 */
	public void saveOrUpdateSynMember(V3xOrgMember member)throws BusinessException;
	
	/**
	 * 刪除单位
	 * @param synAccountPO
	 */
	public void deletSynUnit(V3xOrgUnit synAccountPO)throws BusinessException;
	
	/**
	 * 删除部门
	 * @param synDepartment
	 */
	public void deletSynDeptment(V3xOrgDepartment synDepartment)throws BusinessException;
	
	/**
	 * 删除岗位
	 * @param synPost
	 */
	public void deletSynPost(V3xOrgPost synPost)throws BusinessException;
	
	/**
	 * 删除职务
	 * @param synLevel
	 */
	public void deletSynLevel(V3xOrgLevel synLevel)throws BusinessException;
	
	/**
	 * 删除人员
	 * @param synMemberPO
	 */
	public void deletSynMember(V3xOrgMember synMemberPO)throws BusinessException;
	
	/**
	 *系统设置 开启禁用状态查询
	 * @return
	 */
	public boolean isStart();
	
	
	/**
	 * 当前用户是否同步
	 * @param userId
	 */
	public boolean hasDoSyn(Long userId);
	
	/**
	 *是否已同步初始化
	 * @return
	 */
	public boolean hasDoInit();
	
	/**
	 *手工同步
	 * @return
	 */
	public boolean doManualSyn();
}
