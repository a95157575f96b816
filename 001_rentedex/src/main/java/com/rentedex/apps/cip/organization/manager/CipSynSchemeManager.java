package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.po.CipFilterConfig;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.organization.po.CipSynSchemeInit;
import com.rentedex.apps.cip.organization.vo.EntityVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Service for sync schemes, scheme initializations and their filter configs.
 * getInterfaceModeScheme may return null, so callers must check before use. getSchemeById and the
 * id-list lookups declare no BusinessException, unlike viewScheme. getAllFilterConfigs is
 * overloaded with different results. With schemeId, entityId and property it returns ERPOrgEntity
 * objects. With schemeId alone it returns CipFilterConfig rows. The delete methods take lists of
 * maps rather than plain ids, so each map must carry whatever key the implementation reads. Like
 * the other managers here, calls from several threads need an outside lock.
 */
public interface CipSynSchemeManager {

	/**
	 * 通过查询条件查询对应的多个同步方案
	 * @param page 分页数据存储
	 * @param params 同步方案条件查询参数
	 * @return FlipInfo
	 * @throws BusinessException 操作中的异常
	 */
	public FlipInfo showSchemes(FlipInfo page, Map<String, Object> params)
			throws BusinessException;

	/**
	 * 通过同步方案Id查看该同步方案信息
	 * 
	 * @param synSchemeId
	 *            同步方案Id
	 * @return CipSynScheme
	 * @throws BusinessException 操作中的异常
	 */
	public CipSynScheme viewScheme(Long synSchemeId) throws BusinessException;

	/**
	 * 保存同步方案
	 * 
	 * @param map
	 *            保存参数
	 * @throws BusinessException
	 *             操作中的异常
	 */
	public void saveScheme(Map<String, Object> map) throws BusinessException;

	/**
	 * 删除同步方案
	 * 
	 * @param idList
	 *            删除列表
	 * @throws BusinessException
	 *             操作中的异常
	 */
	public void deleteSchemes(List<Map<String, Object>> idList) throws BusinessException;

	/**
	 * 通过同步方案Id查该同步方案是否为同步初始化的引用方案
	 * 
	 * @param schemeId 同步方案Id
	 * @return 是否为引用方案
	 * @throws BusinessException
	 *             操作中的异常
	 */
	public boolean isReference(Long schemeId) throws BusinessException;

	/**
	 * 得到所有的同步方案列表
	 * 
	 * @return 所有的同步方案
	 * @throws BusinessException
	 *             发生异常
	 */
	public List<CipSynScheme> getAllSchemeList() throws BusinessException;

	/**
	 * 查询出指定ID的同步方案信息
	 * 
	 * @param id
	 * @return
	 */
	public CipSynScheme getSchemeById(Long id);

	/**
	 * 根据名称查询同步方案
	 */
	public CipSynScheme getSchemeByName(String schemeName)
			throws BusinessException;

	/**
	 * 展示树，同步方案，或者是实体属性
	 * 
	 * @param params 查询参数
	 * @return
	 * @throws BusinessException
	 */
	public List<EntityVO> showEntityTree(
			Map<String, Object> params) throws BusinessException;

	/**
	 * 通过查询条件查询对应的多条同步初始化
	 * 
	 * @param page 分页数据存储
	 * @param params 同步初始化条件查询参数
	 * @return FlipInfo
	 * @throws BusinessException 操作中的异常
	 */
	public FlipInfo showSchemeInits(FlipInfo page, Map<String, Object> params)
			throws BusinessException;

	/**
	 * 通过同步初始化Id查看该同步初始化信息
	 * @param synSchemeInitId
	 * @return CipSynSchemeInit
	 * @throws BusinessException 操作中的异常
	 */
	public CipSynSchemeInit viewSchemeInit(Long synSchemeInitId) throws BusinessException;

	/**
	 * 保存同步初始化
	 * 
	 * @param map 保存参数
	 * @throws BusinessException 操作中的异常
	 */
	public void saveSchemeInit(Map<String, Object> map) throws BusinessException;

	/**
	 * 删除同步初始化
	 * 
	 * @param idList
	 *            删除列表
	 * @throws BusinessException
	 *             操作中的异常
	 */
	public void deleteSchemeInits(List<Map<String, Object>> idList) throws BusinessException;

	/**
	 * 读取第三方数据库的ERPOrgEntity列表
	 * 
	 * @param infoObj
	 *            查询参数
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgEntity> getERPFilterList(Map<String, Object> infoObj)
			throws BusinessException;

	/**
	 * 通过方案id，实体Id来得到对应的实体元素配置
	 * @param schemeId
	 * @param entityId
	 * @param property
	 * @return List<ERPOrgEntity>
	 * @throws BusinessException
	 */
	public List<ERPOrgEntity> getAllFilterConfigs(Long schemeId, Long entityId,
			String property) throws BusinessException;

	/**
	 * 通过filterConfig表id删除对应的实体元素
	 * 
	 * @param id
	 * @throws BusinessException
	 */
	public void deleteFilterConfigs(Long id) throws BusinessException;

	/**
	 * 通过注册系统名称获取同步方案列表
	 * 
	 * @param registerSystem
	 *            注册系统名称
	 * @return 该注册系统的方案列表
	 */
	public List<CipSynScheme> getSchemeListByRegisterSys(String registerSystem);

	/**
	 * 获取对应实体的Key/Value
	 * 
	 * @param id 实体id
	 * @return Map<String, Object>
	 * @throws BusinessException
	 */
	public Map<String, Object> getEntityInfo(Long id)
			throws BusinessException;

	/**
	 * 获取所有同步初始化列表
	 * 
	 * @return List<CipSynSchemeInit>
	 * @throws BusinessException
	 */
	public List<CipSynSchemeInit> getAllSchemeInitList()
			throws BusinessException;

	/**
	 * 根据id获取同步初始化列表
	 * @param syncOrgIds
	 * @return List<CipSynSchemeInit>
	 */
	public List<CipSynSchemeInit> getSchemeInitListByIds(List<Long> syncOrgIds);

	/**
	 * 获取方案对应的同步过滤器列表
	 * @param schemeId 同步方案Id
	 * @return
	 */
	public List<CipFilterConfig> getAllFilterConfigs(Long schemeId);

	/**
	 * 根据同步方案初始化第三方id，查询同步方案初始化信息
	 * @param thirdOrgId
	 * @return
	 */
	public CipSynSchemeInit getSchemeInitByThirdOrgid(String thirdOrgId);
	/**
	 * 获取接口模式的同步方案
	 * @return CipSynScheme对象，有可能为null
	 */
	public CipSynScheme getInterfaceModeScheme();

	/**
	 * 获取中间表模式的同步方案
	 * @param accountId
	 * @param synUserId
	 * @return CipSynScheme对象
	 */
	public CipSynScheme getMidTableModeScheme(Long accountId, Long synUserId);
}
