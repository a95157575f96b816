package com.rentedex.ctp.common.template.dao;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateAuth;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.po.template.CtpTemplateConfig;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.vo.CtpTemplateVO;
import com.rentedex.ctp.common.template.vo.SimpleTemplate;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 模板相关信息的Dao方法。
 * 
 */
public interface TemplateDao {
	/**
	 * 保存模版
	 * @param ct 模版对象
	 * @exception BusinessException
	 */
	public void saveTemplete(CtpTemplate ct) throws BusinessException;	
	
	/**
	 * 更新模版信息
	 * @param ct 模版对象
	 * @exception BusinessException
	 */
	public void updateTemplete(CtpTemplate ct) throws BusinessException;	

	/**
	 * 更新模板状态
	 * @param templateIds 
	 * @param state 状态
	 */
	public void updateTemplates(Long templateIds, TemplateEnum.State state);
	
	/**
	 * 通过模版ID获取一个模版对象
	 * @param id 模版ID
	 * @return CtpTemplate 模版对象
	 * @exception BusinessException
	 */
	public CtpTemplate getTemplete(Long id) throws BusinessException ;
	
	/**
	 * 通过模版ID获取一个模版对象
	 * @param id 模版ID
	 * @return CtpTemplate 模版对象
	 * @exception BusinessException
	 */
	public CtpTemplate getCtpTemplateByWorkFlowId(Long id) throws BusinessException ;
	
	/**
	 * 通过模版ID获取一个模版对象 group by id
	 * @param id 模版ID
	 * @return CtpTemplate 模版对象
	 * @exception BusinessException
	 */
	public List<CtpTemplate> getCtpTemplateByWorkFlowIds(List<Long> ids)throws BusinessException;
	
	/**
	 * 通过模版ID删除一个模版对象
	 * @param id
	 * @exception BusinessException
	 */
	public void deleteTemplete(Long id) throws BusinessException ;
	
	
	/**
	 * 通过模版ID数组更新模板状态
	 * @param arrTempleteIds 要更新的模版ID数组
	 * @param state 要更新为的状态
	 * @exception BusinessException
	 */
	public void updateTempleteState(Long[] arrTempleteIds,int state)throws BusinessException;
	
	/**
	 * 通过模版ID数组更新模板所属分类
	 * @param arrTempleteIds 要更新的模版ID数组
	 * @param state 要更新为的状态
	 * @param categoryId 要所属分类ID
	 * @exception BusinessException
	 */
	public void updateTempleteOfCategory(Long[] arrTempleteIds,int state,Long categoryId)throws BusinessException;
		
	/**
	 * 判断模板是否有重名
	 * @param templateName 模板的名字
	 * @return
	 */
	public List checkNameRepeat(String[] templateName);
	
	/**
	 * 从系统模板的表中根据id，类型，分页，查询参数查出系统模板的内容
	 * @param flipInfo 分页对象
	 * @param seachMap 条件 
	 * @return
	 */
	public FlipInfo selectAllSystemTempletes(FlipInfo flipInfo, Map<String, String> seachMap);
	
	/**
	 * @param moduleTypes 模板类型
	 */
	public List<Object[]> getAllSystemTempletesByAclAndSpecialAuthID( List<Long> templeteIds,  List<Integer> moduleTypes,  String specialAuthId);
	
	
	/**
	 * Returns a list, so one user id may yield several templates. It declares no checked
	 * exception, so failures arrive unchecked.
	 */
	public List<CtpTemplate> getTemplateByWorflowUserId(Long userId);

	/*--------------------------------------- 对模板分类的相关操作-保存,修改,查询,删除--------------------------------------------------*/
	/**
	 * 保存模版分类
	 * @param ctc 模版分类对象
	 * @exception BusinessException
	 */
	public void saveTemplateCategory(CtpTemplateCategory ctc) throws BusinessException;	
	
	/**
	 * 更新模版分类信息
	 * @param ctc 模版分类对象
	 * @exception BusinessException
	 */
	public void updateTemplateCategory(CtpTemplateCategory ctc) throws BusinessException;	
	
	/**
	 * 通过模版分类ID获取一个模版分类对象
	 * @param id 模版分类ID
	 * @return CtpTemplateCategory 模版分类对象
	 * @exception BusinessException
	 */
	public CtpTemplateCategory getTemplateCategory(Long id) throws BusinessException ;			
	
	/**
	 * 获取全部模版分类对象,用于构建Map						
	 * @return
	 */
	public List<CtpTemplateCategory> getTemplateCategoryAll();		
	
	/**
	 * 通过模版分类ID删除一个模版分类对象
	 * @param ctcId
	 * @exception BusinessException
	 */
	public void deleteTemplateCategory(Long ctcId) throws BusinessException;
	
	/**
	 * Returns a primitive int, so an implementation must turn a template with no configs into some
	 * number rather than null.
	 */
	public int getCtpTemplateConfigMaxSort(Long templateId);
	
	/*--------------------------------------- 对模板管理权限的相关操作-保存,修改,查询,删除--------------------------------------------------*/						
	/**
	 * 保存模版授权
	 * @param ca 模版授权对象
	 * @exception BusinessException
	 */
	public void saveTemplateAuth(CtpTemplateAuth ca) throws BusinessException;	
	
	/**
	 * 更新模版授权信息
	 * @param ca 模版授权信息
	 * @exception BusinessException
	 */
	public void updateTemplateAuth(CtpTemplateAuth ca) throws BusinessException;	
	
	/**
	 * 通过权限对象ID获取一个模版授权对象
	 * @param taId 权限对象ID
	 * @return CtpTemplateAuth 模版授权对象
	 * @exception BusinessException
	 */
	public CtpTemplateAuth getTemplateAuth(Long taId) throws BusinessException ;			
	
	/**
	 * 删除权限对象
	 * @param ca 权限对象
	 * @exception BusinessException
	 */
	public void deleteTemplateAuth(CtpTemplateAuth ca) throws BusinessException;
	
	
	
	/**
	 * 根据条件获取模版授权对象
	 * moduleId 指定模块ID(当moduleId为-1时取类型的默认权限设置值)
	 * moduleType 模块类型
	 * @return
	 */
	public List<CtpTemplateAuth> getCtpTemplateAuths(Long moduleId,Integer moduleType)throws BusinessException; 
	
	/**
	 * 根据条件获取模版授权对象
	 * moduleId 指定模块ID(当moduleId为-1时取类型的默认权限设置值)
	 * moduleType 模块类型
	 * userId 授权用户
	 * @return
	 */
	public List<CtpTemplateAuth> getCtpTemplateAuths(Long moduleId,Integer moduleType,Long userId)throws BusinessException; 
	
	/**
	 * 删除模板授权的对象根据模板ID
	 * @param moduleType 模块类型
	 * @param moduleId 指定模块的ID(-1为默认权限设置)
	 * @return
	 */
	public void deleteCtpTemplateAuths(Long moduleId,Integer moduleType)throws BusinessException;
	

	/**
	 * 批量删除模板授权的对象根据模板ID集合
	 * @param moduleType 模块类型
	 * @param moduleIds 指定模块的ID集合
	 * @return
	 */
	public void deleteCtpTemplateAuths(Long[] moduleIds,Integer moduleType)throws BusinessException;

	/*--------------------------------------- 对模版配置信息的相关操作-保存,修改,查询,删除--------------------------------------------------*/									
	/**
	 * 保存模版配置信息
	 * @param ctc 模版配置信息
	 * @exception BusinessException
	 */
	public void saveCtpTemplateConfig(CtpTemplateConfig ctc) throws BusinessException;	
	
	/**
	 * 保存模版配置信息
	 * @param ctcs 模版配置信息列表
	 * @exception BusinessException
	 */
	public void saveCtpTemplateConfig(List<CtpTemplateConfig> ctcs) throws BusinessException;	
	
	
	/**
	 * 更新模版配置信息
	 * @param ctc 模版配置信息
	 * @exception BusinessException
	 */
	public void updateCtpTemplateConfig(CtpTemplateConfig ctc) throws BusinessException;	
	
	/**
	 * 批量更新模版配置信息
	 * @param ctcLst 模版配置信息列表
	 * @exception BusinessException
	 */
	public void updateCtpTemplateConfig(List<CtpTemplateConfig> ctcLst) throws BusinessException;

	
	/**
	 * 获取模版配置对象
	 * @param ctcId 模版配置对象ID
	 * @return CtpTemplateConfig 模版配置对象
	 * @exception BusinessException
	 */
	public CtpTemplateConfig getCtpTemplateConfig(Long ctcId) throws BusinessException ;			

	
	/**
	 * 获取指定用户下指定分类的模版配置信息(用来处理个人模板和授权模板)
	 * @param userId 处理的人员ID
	 * @param category 分类
	 * @return
	 */
	public List<CtpTemplateConfig> getCtpTemplateConfig(Long userId,Long category) throws BusinessException;
	
	/**
	 * 删除模版配置对象
	 * @param ca 模版配置对象
	 * @exception BusinessException
	 */
	public void deleteCtpTemplateConfig(CtpTemplateConfig ca) throws BusinessException;
	
	
	/**
	 * 删除模版配置对象
	 * @param boundIds 模版配置ID
	 * @param templateId 模版ID
	 * @exception BusinessException
	 */
	public void deleteCtpTemplateConfig(Long[] boundIds,Long templateId)throws BusinessException;
	
	
	/**
	 * 删除模版配置对象
	 * @param configId 模版配置ID
	 * @exception BusinessException
	 */
	public void deleteCtpTemplateConfig(Long configId)throws BusinessException;
	
	/**
	 * Takes a raw Map with no typed keys. The entries read from it are set by the implementation,
	 * not by this signature, and the method declares no checked exception.
	 */
	public CtpTemplate getTemplateByNameAndCateGoryId(Map params) ;
	// 删除某一模板的权限
	public void deleteAuthsByModuleId(Long moduleId);

	/**
	 *查询模板信息
	 *信息内容 模板id 模板名称  模板类型
	 * @return Map<Long,SimpleTemplate>
	 */
	public Map<Long,SimpleTemplate> getSystemTempleteSimpleInfo();

	/**
	 * 个人模板查询
	 * @param memberId  登陆用户id
	 * @param flipInfo  分页对象
	 * @param params map key templeteName 模板名称 key templeteCatId 模板分类id
	 * @return
	 * @throws BusinessException 
	 */
	public FlipInfo getPersonalTemplete(Long memberId, FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

	/**
	 * The ids list goes first and a boxed Integer second. The compiler accepts null for that
	 * Integer, so callers cannot rely on the type alone to require a value.
	 */
	public List<CtpTemplate> getAllSystemTemplatesByIds(List<Long> idList,Integer integer);

	/**
	 * 查询当前用户的个人模板
	 * @param currentUserId  登陆用户id
	 * @param categoryCode 
	 * @return
	 * @throws BusinessException 
	 */
	public List<CtpTemplate> getPersonalTemplete(Long currentUserId, String categoryCode, int type) throws BusinessException;
	
	/**
	 * 根据departmentId查找此处室下的所有模板
	 * @param departmentIds
	 * @param states
	 * @return
	 */
	public List<CtpTemplate> getTempleteOfDepartment(List<Long> departmentIds, Integer... states);
	
	/**
	 * 保存模板历史记录
	 * @param ctc 模板历史记录
	 * @exception BusinessException
	 */
	public void saveCtpTemplateHistory(CtpTemplateHistory ctc) throws BusinessException;	
	
	
	
	/**
	 * Takes the history records themselves rather than ids, as a whole list in one call.
	 */
	public void deleteCtpTemplateHistory(List<CtpTemplateHistory> historys)  throws BusinessException;	
	/**
	 * 根据模板id，获得模板执行后保存的最新模板，模板去重，生成模板内容，不生成pending待定状态的
	 * @param templateId
	 * @return 模板列表
	 * @throws BusinessException 
	 */
	public List<CtpTemplate>getCtpTemplateHistory(Long templateId,String categoryId,int num)  throws BusinessException;	
	/**
	 * 根据模板id，获得模板执行后保存的最新模板，模板去重，生成模板内容
	 * @param templateId
	 * @param categoryId null时查，其它条件查询
	 * @param num 查询条数
	 * @param isCreate true去除pending待定状态的模板，其它一律不去除
	 * @return 模板列表
	 * @throws BusinessException 
	 */
	public List<CtpTemplate>getCtpTemplateHistory(Long templateId,String categoryId,int num,boolean isCreate)  throws BusinessException;	
	
	/**
	 * This two-argument overload returns CtpTemplateHistory records, while the three- and
	 * four-argument ones return CtpTemplate. Dropping num therefore changes the element type as
	 * well as the result size.
	 */
	public List<CtpTemplateHistory>getCtpTemplateHistory(Long templateId,String categoryId)  throws BusinessException;	
	/**
	 * 根据条件，查询模板历史记录
	 * @param params affair_id 和memberId 不能同时为null
	 * @return
	 */
	public List<CtpTemplateHistory> getCtpTemplateHistory(Map<String,Object> params) throws BusinessException;
	/**
	 * 查询所有当前登陆人员分类下个人模板
	 * @return
	 */
	public List<CtpTemplate> getPersonalTemplete() throws BusinessException;
	/**
	 * Has the same no-argument signature and return type as getPersonalTemplete(). It is a
	 * separate contract method, so the implementation decides whether the two give the same list.
	 */
	public List<CtpTemplate> getPersonalTemplete_old() throws BusinessException;
	
	/**
	 * A third no-argument variant returning CtpTemplate. Callers choose among
	 * getPersonalTemplete(), getPersonalTemplete_old() and this one by name alone, since the
	 * signatures match.
	 */
	public List<CtpTemplate> getPersonalTempleteByHql() throws BusinessException;
	
	/**
	 * 通过类型过滤个人模板,使用数据库进行过滤适用于存在大量权限模板情况
	 * @param types
	 * @return
	 * @throws BusinessException
	 */
	public List<CtpTemplate> getPersonalTemplete(Integer[] types) throws BusinessException;

	/**
	 * A raw List overload next to getPersonalTemplete(Integer[]). A bare null argument matches
	 * both and will not compile, so such a call needs a cast.
	 */
	public List<CtpTemplate> getPersonalTemplete(List types) throws BusinessException;

	/**
	 * Declares no checked exception, unlike most lookups here. The module and state are passed as
	 * the ModuleType and StateEnum enums, not as int codes.
	 */
	public List<CtpTemplate> getTemplatesByAffair(Long memberId, ModuleType type, StateEnum stateEnum);
	
	/**
	 * 根据map条件查询出FlipInfo里的模板
	 * @param flipInfo
	 * @param mapParam
	 * @return
	 * @throws BusinessException
	 */
	public List<CtpTemplate> getCtpTemplate(FlipInfo flipInfo, Map<String,String> mapParam) throws BusinessException;
	
	/**
	 * 通过模板编号获取到模板
	 * @param identifier
	 * @return
	 */
	public CtpTemplate getTempleteByTemplateNumber(String identifier);
	/**
	 * 根据map查询模板配置
	 * @param flipInfo
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public List<CtpTemplateConfig>getCtpTemplateConfig(FlipInfo flipInfo,Map<String, Object> map) throws BusinessException;

	/**
	 * 函数说明：通过用户ID和模板类型，删除模板的权限。
	 * @param memberIds
	 * @param ctpTemplateAuthType
	 * @throws BusinessException
	 */
	public void deleteCtpTemplatetAuthsByMemberIdsAndModuleType(
			List<Long> memberIds, Integer ctpTemplateAuthType)
			throws BusinessException;

	/**
	 * 根据ID或者phraseTemplateId查询模板
	 * @param workFlowId 可以是ID,也可以是phraseTemplateId
	 * @param flag 为true，为ID为参数，为false，作为phraseTemplateId作为参数
	 * @return
	 */
	public CtpTemplate getCtpTemplateByWorkFlowId(Long workFlowId ,boolean flag);
	
	/**
	 * 根据表单或者模板权限进行查询名字
	 * @param key
	 * @return
	 */
	public List<CtpTemplate> getCtpTemplateBySummary(String key);
	
	/**
	 * 根据模板或者表单权限，模糊查询
	 * @param key
	 * @return
	 */
	public List<CtpTemplate> getCtpTemplateWithoutDeletedBySummary(String key);
	/**
	 * 获取列表(需要获取分类名称与发起权限字符串)
	 * 不需要判断hasPaiIng()和hasTaoHong()
	 * 使用真实的人员ID与组织机构ID进行查询--不使用概念岗处理(且只查询个人模版)
	 * @param userId 人员ID
	 * @param currentAccountId
	 * @param orgIdList
	 * @param categoryEnums
	 * @return
	 */
	 public List<CtpTemplateVO> getCtpTemplateByOrgIdsAndCategory(Long userId,Long currentAccountId,List<String> orgIdList,
				ApplicationCategoryEnum... categoryEnums)throws BusinessException;
	 
	/**
	 * 获取列表(需要获取分类名称与发起权限字符串)
	 * 不需要判断hasPaiIng()和hasTaoHong()
	 * 使用真实的人员ID与组织机构ID进行查询--不使用概念岗处理(且只查询个人模版)
	 * @param currentUserId 人员ID
	 * @param currentAccountId
	 * @param orgIdList
	 * @param extraValid 是否额外添加单独模版判读
	 * @param categoryEnums
	 * @return
	 */
	public List<CtpTemplateVO> getCtpTemplateByOrgIdsAndCategory(Long currentUserId,Long currentAccountId,
			List<String> orgIdList,boolean extraValid,
			ApplicationCategoryEnum... categoryEnums) throws BusinessException;


	/**
	 * 个人模板查询，查询所有分类的个人模板（不区分公用，不分页）
	 * @return
	 * @throws BusinessException 
	 */
	public List getPersonalTempleteAll() throws BusinessException;
}
