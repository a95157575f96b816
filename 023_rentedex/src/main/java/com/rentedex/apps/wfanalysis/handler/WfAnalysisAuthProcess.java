package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程权限处理接口
 *
 */
public interface WfAnalysisAuthProcess {

	/**
	 * 获取模块业务类型
	 * 
	 * @return 模块业务类型的列表
	 */
	List<ModuleType> getModuleTypes();

	/**
	 * 获取TemplateManager接口入口
	 * 
	 * @return 接口入口
	 */
	TemplateManager getTemplateManager();

	/**
	 * 获取OrgManager接口入口
	 * 
	 * @return 接口入口
	 */
	OrgManager getOrgManager();

	/**
	 * 处理所有的权限
	 * 
	 * @param user 操作用户
	 * @return 返回符合权限得模板
	 * @throws BusinessException
	 */
	Collection<CtpTemplate> process(User user) throws BusinessException;

	/**
	 * 分页查询系统授权
	 * 
	 * @param flipInfo 分页信息对象
	 * @param condition 查询条件
	 * @param user 操作用户
	 * @return 分页对象
	 * @throws BusinessException
	 */
	FlipInfo findSystemAuths(FlipInfo flipInfo, Map<String, Object> condition, User user) throws BusinessException;

	/**
	 * 根据单位获取该单位具有这些权限角色的所有人
	 * 
	 * @param accountId 单位ID
	 * @return 所有人的人员ID的列表
	 * @throws BusinessException
	 */
	Set<Long> findMemberIdsByAccountId(Long accountId) throws BusinessException;

	/**
	 * 检查是否具有这些权限
	 * 
	 * @param user 操作用户
	 * @return true、false
	 * @throws BusinessException
	 */
	boolean hasPermission(User user) throws BusinessException;

}
