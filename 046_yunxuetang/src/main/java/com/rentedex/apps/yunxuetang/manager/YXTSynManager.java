package com.rentedex.apps.yunxuetang.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @Description: 同步数据
 */
public interface YXTSynManager {

	/***
	 * 单点登录
	 * @throws BusinessException
	 */
	public String ssoLogin() throws BusinessException ;

	/***
	 * 组织树
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<WebV3xOrgAccount> showAccountTree(Map<String, Object> params) throws BusinessException;

	/***
	 * 同步对应的直接下级部门
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo showTable(FlipInfo fi , Map<String, Object> params) throws BusinessException;

	/***
	 * 
	 * @param params
	 * @return
	 */
	public String synAll(Map<String, Object> params) throws BusinessException;

	/***
	 * 获取部门下所有的子部门
	 * @param params
	 * @return
	 */
	public String synSelected(Map<String, Object> params) throws BusinessException;

	/***
	 * @param params
	 * 保存配置
	 * @return
	 */
	public String saveSynConfig(Map<String, Object> params) throws BusinessException;

	/***
	 * 保存敏感字段
	 * @param params
	 * @return
	 */
	public String saveApiKey(Map<String, Object> params) throws BusinessException;

	/***
	 * 显示敏感字段
	 * @return
	 * @throws BusinessException
	 */
	public Map<String,String> showApiKey() throws BusinessException;


	/***
	 * 单位同步
	 * @param unit
	 * @return
	 * @throws BusinessException
	 */
	public String synUnit(V3xOrgUnit unit) throws BusinessException ;

	/***
	 * 单位删除同步
	 * @param unit
	 * @return
	 * @throws BusinessException
	 */
	public String synDelUnit(V3xOrgUnit unit) throws BusinessException ;

	/***
	 * 人员新增(编辑)同步
	 * @param member
	 * @return
	 * @throws BusinessException
	 */
	public String synMember(V3xOrgMember member) throws BusinessException ;

	/***
	 * 人员删除(离职)同步
	 * @param member
	 * @return
	 * @throws BusinessException
	 */
	public String synDelMember(V3xOrgMember member) throws BusinessException ;

	/***
	 * 人员启用同步
	 * @param member
	 * @return
	 * @throws BusinessException
	 */
	public String synEnableMember(V3xOrgMember member) throws BusinessException;

	/***
	 * 人员禁用同步
	 * @param member
	 * @return
	 * @throws BusinessException
	 */
	public String synDisableMember(V3xOrgMember member) throws BusinessException;
	
	/***
	 * 清空方法
	 * @return
	 * @throws BusinessException
	 */
	public String synClean() throws BusinessException;
	
	/***
	 * 单位批量删除同步
	 * @param basePartId
	 * @return
	 * @throws BusinessException
	 */
	public String delAccount(Long basePartId) throws BusinessException ;
	
	/***
	 * 部门批量删除同步
	 * @param basePartId
	 * @return
	 * @throws BusinessException
	 */
	public String delDept(Long basePartId) throws BusinessException ;
	
	/***
	 * 测试敏感字段
	 * @param params
	 * @return
	 * @throws JSONException
	 */
	public String checkApikey( Map<String, Object> params) throws JSONException;
	
	/***
	 * 校验是否正在同步
	 * @param params
	 * @return
	 */
	public String checkUsed( Map<String, Object> params);
}
