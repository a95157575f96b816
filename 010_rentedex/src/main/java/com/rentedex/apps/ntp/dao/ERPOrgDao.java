/*
 * Declares the lookups that read organization data: companies, departments, posts, duties and
 * ranks, persons, users and concurrent posts. AbstractERPOrgDao is the implementation shown. Many
 * methods take a company key and a lastts timestamp; in the implemented lookups, lastts is a lower
 * bound on each row's ts column. Depending on the method, results come back as base entities, raw
 * Object[] rows, a String[][] table, entity arrays or ERPOrgEntityVO wrappers.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ERPOrgDao {
	public List<ERPOrgCorp> findAllCorp(String ts) throws BusinessException;
    public List<String> findAllStopJob() throws BusinessException;
    /**
     * Argument order is not uniform. This method and findAllDutyRank take lastts first, while
     * findCorpJobDuty and most others take the company key first. Both are Strings, so a swapped
     * call still compiles.
     */
    public List<ERPOMDuty> findGroupJobDuty(String lastts, String pk_corp) throws BusinessException;
    public List<ERPOMDuty> findCorpJobDuty(String pkcorp, String lastts) throws BusinessException;
    public List<ERPOrgDeptdoc> findDeptDocByCorp(String pkcorp, String lastts) throws BusinessException;
    public List<ERPOrgOmJob> findJobByCorp(String pkcorp,String lastts) throws BusinessException;
    public List<ERPOrgPerson> findPersonHRByCorp(String pkcorp,String lastts) throws BusinessException;
    /**
     * Returns a two-dimensional String array rather than entities, so callers index rows and
     * columns by position.
     */
    public String[][] findAllOldPersonByNewPKCorp(String pkCorp) throws BusinessException;
    public List<String> findAllDepartmentManagerPostPersonIds(String pkCorp) throws BusinessException;
    public List<ERPOrgPerson> findPersonHR(String field, String value) throws BusinessException;
    public List<ERPOrgConcurrentPost> findAllPersonSecondPosts(String pkCorp) throws BusinessException;
    public List<ERPOMDuty> findAllDutyRank(String lastts, String pk_corp) throws BusinessException;
    public List<ERPOrgOmJob> findAllJobRank(String pkCorp, String lastts) throws BusinessException;
    public List<ERPOrgSmUser> findUserByPerson(String pkCorp) throws BusinessException;
    public ERPOrgCorp findCorpPK(String code) throws BusinessException;
    /**
     * Returns untyped Object[] rows, so callers must know each column's position and type.
     */
    public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(String pkCorp) throws BusinessException;
	public List<Object[]> findAllJobType(String pkCorp) throws BusinessException;
	/**
	 * Each list element is an array of entities rather than a single entity.
	 */
	public List<ERPOrgEntity[]> findUserByLogin(String loginName) throws BusinessException;
    public ERPOrgPerson getPersonHRByCode(String psncode) throws BusinessException;
    public List<ERPOMDuty> findCorpDutyRank(String pk_corp, String lastts) throws BusinessException;
    /**
     * 根据时间段获取离职人员的列表
     * @return 人员列表
     */
    public List<ERPOrgPerson> findOverPersonHR(String yearmonth);
    
    /**
     * 获取所有人员兼职列表
     * 
     * @return 兼职列表
     */
    public List<ERPOrgConcurrentPost> findAllPersonSecondPosts2(String pkCorp);
    
	/**
	 * 获取集团
	 */
	public ERPOrgCorp findGroupPK(String pkGroup);
	
	/**
	 * Takes the department key first and lastts second, the same order as findAllChildDepts and
	 * findAllPostByDeptId below.
	 */
	public List<ERPOrgPerson> findPersonHRByDept(String pkDept,String lastts);
	/**
	 * 通过上级部门id查询子部门
	 */
	public List<ERPOrgDeptdoc> findAllChildDepts(String pkdept,String lastts);
	/**
	 * 通过部门id查询岗位
	 */
	public List<ERPOrgOmJob> findAllPostByDeptId(String pkdept,String lastts);
	/**
	 * 批量查询部门、岗位、职务、人员实体 
	 */
	public List<ERPOrgEntityVO> getERPOrgEntityListByIds(String pkcorp, List<String> pkDeptList, List<String> pkPostList, List<String> pkRankList, List<String> pkPersonList) throws BusinessException;
	
	/**
	 * 查询公司的职务级数
	 */
	public List<ERPOMDuty> findCorpLevel(String pkcorp, String lastts) throws BusinessException;
	public List<ERPOMDuty> findAllLevelDuty(String pkCorp,String lastts) ;
	
	public ERPOrgDeptdoc findDeptdoc(String deptcode);
	
	/**
	 * Returns departments in a map keyed by String rather than a list.
	 */
	public Map<String,ERPOrgDeptdoc> findDeptDocMapByCorp(String pkcorp, String lastts) throws BusinessException;
	/**
	 * 查找集团下的所有部门信息
	 */
	public List<ERPOrgDeptdoc> getAllDeptByGroup() throws BusinessException;
}
