package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;

import java.util.List;

/**
 * 通用的GOVorg组织信息同步接口对象提供者接口
 * 
 * 线程安全：多线程调用多个方法的时候，需要额外对该服务加锁
 * */
public interface CipSynInterfaceProvider {

	/**
	 * 返回集团的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgUnit> getERPOrgGroupList();
	
	/**
	 * 返回单位的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgUnit> getERPOrgUnitList();
	
	/**
	 * 返回部门的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgDept> getERPOrgDeptList();
	
	/**
	 * 返回职务的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgPost> getERPOrgPostList();
	
	/**
	 * 返回职务等级的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgLevel> getERPOrgLevelList();

	/**
	 * 返回人员相关的所有数据
	 * @return 不允许返回null
	 */
	public List<ERPOrgPerson> getERPOrgPersonList();

	/**
	 * 得到所有的员工基础信息列表。
	 */
	List<ERPOrgPersonBase> getERPOrgPersonBaseList();

	/**
	 * 得到员工二次职务信息
	 * @return 员工二次职务列表
	 */
	public List<ERPOrgSecondPost> getERPOrgSecondPostList();

}
