package com.rentedex.apps.cip.organization.dao;

import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads organization data (groups, units, departments, posts, levels, persons and part-time posts)
 * from the source described by a CipSynScheme. Every method takes the scheme, so each call can
 * resolve its own connection, and failures surface as BusinessException. Most methods return ERP
 * business objects. The exceptions are findAllPostWithStop and
 * findAllDepartmentManagerPostPersonIds, which return plain strings, and
 * findAllPersonByPartTimeAndDeptrespon, which returns raw column maps for the SQL the caller
 * passes in. The find...ById style methods return one object; the findAll methods return lists.
 * Some methods also accept a condition or addSql string alongside the id.
 */
public interface CipOrgSynDao {
	/**
	 * 加载集团信息
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgUnit> findAllGroup(CipSynScheme scheme) throws BusinessException;

	/**
	 * 加载单位信息
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgUnit> findAllCorp(CipSynScheme scheme) throws BusinessException;

	/**
	 * 根据父节点加载所有单位信息
	 * @param scheme
	 * @param fatherCode
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgUnit> findAllCorpByGroupId(CipSynScheme scheme,String fatherCode,String addSql)throws BusinessException;

	/**
	 * 根据单位ID，加载单位下的所有部门
	 * 
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgDept> findAllDeptByUnitId(CipSynScheme scheme,String unitId,String condition) throws BusinessException;


	/**
	 * 根据公司节点编码加载公司信息
	 * @param scheme
	 * @param groupCode
	 * @return
	 * @throws BusinessException
	 */
	public ERPOrgUnit findGroupByGroupId(CipSynScheme scheme,String groupCode)throws BusinessException;

	/**
	 * 根据单位ID，加载单位信息
	 * 
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public ERPOrgUnit findCorpByUnitId(CipSynScheme scheme,String unitId) throws BusinessException;

	/**
	 * 根据部门ID，加载部门信息
	 * @param scheme 
	 * 
	 * @param deptId
	 *            　部门guid
	 * @return ERPOrgDept 部门信息对象
	 * @throws BusinessException
	 */
	public ERPOrgDept findDeptByDeptId(CipSynScheme scheme, String deptId) throws BusinessException;

	/**
	 * 根据部门ID，加载子部门信息
	 * @param scheme
	 * 
	 * @param deptId
	 *            　父部门guid
	 * @return List<ERPOrgDept> 子部门信息对象List
	 * @throws BusinessException
	 */
	public List<ERPOrgDept> findAllChildDepts(CipSynScheme scheme, String deptId) throws BusinessException;

	/**
	 * 根据集团ID，加载部门信息
	 * @param scheme 
	 * 
	 * @param groupId
	 *            　集团ID
	 * @return List<ERPOrgDept> 部门信息对象List
	 * @throws BusinessException
	 */
	public List<ERPOrgDept> findAllDeptByGroupId(CipSynScheme scheme, String groupId,String condition) throws BusinessException;


	/**
	 * 根据单位ID，加载单位下的所有岗位
	 * 
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgPost> findAllPostByUnitId(CipSynScheme scheme,String unitId,String condition) throws BusinessException;

	/**
	 * 根据部门ID，加载部门下的所有岗位
	 * 
	 * @param deptId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgPost> findAllPostByDeptId(CipSynScheme scheme, String deptId) throws BusinessException;

	/**
	 * 加载集团下所有停用岗位
	 * @param scheme
	 * @return
	 * @throws BusinessException 
	 */
	public List<String> findAllPostWithStop(CipSynScheme scheme) throws BusinessException;


	/**
	 * 根据单位ID，加载单位下的所有阶层信息
	 * 
	 * @param groupId
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgLevel> findAllLevelByEntityId(CipSynScheme scheme,String groupId, String unitId)throws BusinessException;

	/**
	 * 根据集团Code，加载集团下的所有员工
	 * @param scheme
	 * 
	 * @param groupCode
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgPerson> findAllPersonByGroupId(CipSynScheme scheme,String groupCode,String condition) throws BusinessException;

	/**
	 * 根据单位ID，加载单位下的所有员工
	 * 
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgPerson> findAllPersonByUnitId(CipSynScheme scheme,String unitId,String condition) throws BusinessException;

	/**
	 * 根据部门ID，加载部门下的所有员工
	 * 
	 * @param deptId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgPerson> findAllPersonByDeptId(CipSynScheme scheme, String deptId) throws BusinessException;


	
	/**
	 * 根据节点ID，加载节点下的所有信息
	 * 
	 * @param entityId
	 * @return
	 * @throws BusinessException
	 */
	public Collection<? extends ERPOrgEntity> findEntityWithSql(CipSynScheme scheme, String entityId, String entityName) throws BusinessException;

	/**
	 * 根据父单位ID，加载所有的子单位信息
	 * 
	 * @param unitId
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgUnit> findAllChildUnits(CipSynScheme scheme,String unitId) throws BusinessException;

	/**
	 * 加载部门下所有负责人信息
	 * @param scheme
	 * @param deptId
	 * @return
	 */
	public List<String> findAllDepartmentManagerPostPersonIds(CipSynScheme scheme, String deptId)throws BusinessException;

	/**
	 * 加载兼职和兼管人员信息
	 * @param scheme
	 * @param sql
	 * @return
	 */
	public List<Map<String, Object>> findAllPersonByPartTimeAndDeptrespon(CipSynScheme scheme, String sql)throws BusinessException;
	
	/**
	 * 加载兼职人员信息
	 * @param scheme
	 * @return
	 * @throws BusinessException
	 */
	public List<ERPOrgSecondPost>findAllPersonByPartTime(CipSynScheme scheme)throws BusinessException;
}
