package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 第三方账号相关数据的抽象服务接口，通过此服务接口从第三方数据库表中获取账号数据以及GOVorg_base中的所有机构实体的相关数据
 * 线程安全：多线程调用多个方法的时候，需要额外对该服务加锁
 * */	
public interface CipSynAccountManager {

	/**
	 * 根据同步方案，查询所有的集团。可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效且唯一的同步方案
	 * @return List<ERPOrgUnit>
	 * @throws BusinessException
	 */
	List<ERPOrgUnit> findAllGroup(CipSynScheme scheme) throws BusinessException;
	
	/**
	 * 根据同步方案，查询所有的单位，所有顶级单位的parentId为-1或者为各自的"unitid".
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效且唯一的同步方案
	 * @return List<ERPOrgUnit>
	 * @throws BusinessException
	 */
	List<ERPOrgUnit> findAllCorp(CipSynScheme scheme) throws BusinessException;
	
	/**
	 * 根据同步方案和集团id，查询直属该集团的所有单位记录.
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效的同步方案
	 * @param groupId 中间表存储的第三方集团id, 对应传递给判断标准sql中的
	 * {groupId}
	 * @param unitSql 传递给判断单位的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId
	 * @return List<ERPOrgUnit>
	 * @throws BusinessException
	 */
	List<ERPOrgUnit> findAllCorpByGroupId(CipSynScheme scheme,String groupId, String unitSql) throws BusinessException;	
	
	/**
	 * 根据同步方案和单位id，查询直属该单位的所有部门 
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgDept>
	 * @throws BusinessException
	 * @param scheme 当前有效的同步方案
	 * @param unitId 中间表对应第三方单位id 传递给判断标准sql中的{unitId}
	 * @param deptSql 传递给判断部门的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId
	 */
	List<ERPOrgDept> findAllDeptByUnitId(CipSynScheme scheme, String unitId, String deptSql) throws BusinessException;


	/**
	 * 根据同步方案，查询第三方指定集团id的ERPOrgUnit对象
	 */
	ERPOrgUnit findGroupByGroupId(CipSynScheme scheme,
		String groupId) throws BusinessException;

	/**
	 * 根据同步方案，查询第三方指定单位id的ERPOrgUnit对象.
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 同步方案
	 * @param unitId
	 * @return ERPOrgUnit
	 * @throws BusinessException
	 */
	ERPOrgUnit findCorpByUnitId(CipSynScheme scheme, String unitId) throws BusinessException;

	/**
	 * 根据同步方案，查询第三方指定部门id下的所有层级关系的子部门信息.
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 同步方案
	 * @param departmentId
	 * @return List<ERPOrgDept>
	 * @throws BusinessException
	 */
	List<ERPOrgDept> findAllChildDepts(CipSynScheme scheme, String departmentId) throws BusinessException;
	
	/**
	 * 根据同步方案和集团id，查询属于该集团的员工所在的所有部门.
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效的同步方案
	 * @param groupId 中间表存储的第三方集团id, 对应传递给判断标准sql中的
	 * {groupId}
	 * @param deptSql 传递给判断部门的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId
	 * @return List<ERPOrgDept>
	 * 
	 * @throws BusinessException
	 */
	List<ERPOrgDept> findAllDeptByGroupId(CipSynScheme scheme, String groupId, String deptSql) throws BusinessException;	
	
	
	/**
	 * 根据同步方案和单位id，根据部门筛选写sql查询职务,unitId对应中间表对应第三方单位id 传递给判断标准
     * sql中的{unitId}
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgPost>
	 * @throws BusinessException
	 * @param scheme 当前有效且唯一的同步方案
	 * @param unitId 中间表对应第三方单位id 传递给判断标准sql中的 {unitId}
	 * @param postSql 传递给判断职务的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId
	 */
	List<ERPOrgPost> findAllPostByUnitId(CipSynScheme scheme,String unitId, String postSql) throws BusinessException;


	/**
	 * 根据同步方案和部门id，查询职务
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgPost>
	 * @throws BusinessException
	 * @param scheme 当前有效且唯一的同步方案
	 * @param deptId 第三方部门id
	 */
	List<ERPOrgPost> findAllPostByDeptId(CipSynScheme scheme,String deptId) throws BusinessException;

	
	
	/**
	 * 根据同步方案，查询全部的停用职务id 。可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效且唯一的同步方案
	 * @return List<String>
	 * @throws BusinessException
	 */
	List<String> findAllPostWithStop(CipSynScheme scheme)
			throws BusinessException;

	/**
	 * 根据同步方案和职务主键，查询第三方指定职务下的所有执务等级id.
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 同步方案
	 * @param postId
	 * @param levelAndPostSql
	 * @return List<ERPOrgLevel>
	 * @throws BusinessException
	 */
	List<ERPOrgLevel> findAllLevelByEntityId(CipSynScheme scheme, String postId, String levelAndPostSql)
			throws BusinessException;

	/**
	 * 根据同步方案和集团id，查询属于该集团的所有人员.unitId值，userId（用户id)
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgPerson>
	 * @throws BusinessException
	 * @param scheme  当前有效且唯一的同步方案
	 * @param groupId 中间表对应第三方集团id 传递给判断标准sql中的 {groupId}
	 * @param personSql 传递给判断人员的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId
	 * 每个员工数据的unitId值，userId（用户id）值要求在兼任表中有对应数据若没有对应值也会重新从兼任表补充对应值
	 * 即主表和兼任表中人员不能多，不能少
	 */
	List<ERPOrgPerson> findAllPersonByGroupId(CipSynScheme scheme, String groupId, String personSql) throws BusinessException;


	/**
	 * 根据同步方案和单位id，查询属于该单位的所有人员
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgPerson>
	 * @throws BusinessException
	 * @param scheme  当前有效且唯一的同步方案
	 * @param unitId 中间表对应第三方单位id 传递给判断标准sql中的 {unitId}
	 * @param personSql 传递给判断人员的sql语句，此语句中的机构选择标准sql中使用到的
	 * corpId值使用sql自带的corpId.
	 * 每个员工数据的unitId值，userId（用户id）值要求在兼任表中有对应数据若没有对应值也会重新从兼任表补充对应值
	 * 即主表和兼任表中人员不能多，不能少
	 */
	List<ERPOrgPerson> findAllPersonByUnitId(CipSynScheme scheme, String unitId , String personSql) throws BusinessException;

	/**
	 * 根据同步方案和部门id，查询属于该部门的所有人员
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @return List<ERPOrgPerson>
	 * @throws BusinessException
	 * @param scheme  当前有效且唯一的同步方案
	 * @param deptId 第三方部门id
	 */
	List<ERPOrgPerson> findAllPersonByDeptId(CipSynScheme scheme, String deptId) throws BusinessException;
	
	/**
	 * 根据同步方案以及各级实体关键信息串，查询第三方的ERPOrgEntity
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 同步方案
	 * @param groupIds 集团中三方id的集合
	 * @param unitIds 单位中三方id的集合
	 * @param deptIds 部门中三方id的集合
	 * @param postIds 职务中三方id的集合
	 * @param personIds 人员中三方id的集合
	 * @return 读取出来的ERPOrgEntity集合
	 * @throws BusinessException 若有异常抛出
	 */
	public List<ERPOrgEntity> getERPOrgEntityListByIds(CipSynScheme scheme,
			List<String> groupIds,
			List<String> unitIds, List<String> deptIds, List<String> postIds, List<String> personIds) throws BusinessException;
	
	/**
	 * 根据同步方案和某一个父节点单位，查询该单位下的所有子单位。
	 * 可能调用第三方接口补充逻辑，需要抛出异常
	 * @param scheme 当前有效且唯一的同步方案
	 * @param id 父节点单位的id
	 * @return List<ERPOrgUnit>
	 * @throws BusinessException
	 */
	List<ERPOrgUnit> findAllChildUnits(CipSynScheme scheme,String id) throws BusinessException;

	/**
	 * Returns person ids as strings, not ERPOrgPerson objects, for the scheme given. postSql is
	 * passed in as SQL text, like the other *Sql parameters in this interface. No group, unit or
	 * dept id is taken, so the result is limited only by the scheme and that SQL.
	 */
	List<String> findAllDepartmentManagerPostPersonIds(CipSynScheme scheme, String postSql) throws BusinessException;

	/**
	 * Unlike the other person queries, this returns untyped rows as maps instead of ERPOrgPerson.
	 * Callers must read each field by key and cast its value. The sql argument is the only filter
	 * besides the scheme.
	 */
	List<Map<String,Object>> findAllPersonByPartTimeAndDeptrespon(CipSynScheme scheme, String sql) throws BusinessException;

	/**
	 * Takes no selection SQL, so only the scheme decides which part-time records come back. The
	 * person queries above require the main table and the part-time table to hold the same
	 * persons. This result is the part-time side of that rule.
	 */
	List<ERPOrgSecondPost> findAllPersonByPartTime(CipSynScheme scheme) throws BusinessException;

	/**
     * 完成第三方接口的执行，且同步方案为接口模式时使用
	 * @param scheme 同步方案
	 * @param types 需要处理的接口类型
	 * @throws BusinessException
	 */
	void triggerInterfaceCall(CipSynScheme scheme,
			CipEnumUtils.CipOrgInterfaceTypeEnum... types) throws BusinessException;
	
}
