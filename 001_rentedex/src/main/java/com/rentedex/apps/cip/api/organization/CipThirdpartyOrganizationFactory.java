package com.rentedex.apps.cip.api.organization;

import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 同步第三方数据API
 */
public interface CipThirdpartyOrganizationFactory {

    /**
     * 新增或更新集团，请传入第三方集团最新的数据
     * @param groups
     */
    String saveOrUpdateThirdGroups(List<ERPOrgUnit> groups) throws BusinessException;

    /**
     * 新增或更新单位，请传入第三方单位最新的数据
     * @param units
     */
    String saveOrUpdateThirdUnits(List<ERPOrgUnit> units) throws BusinessException;

    /**
     * 新增或更新部门，请传入第三方部门最新的数据
     * @param departments
     */
    String saveOrUpdateThirdDepartments(List<ERPOrgDept> departments) throws BusinessException;

    /**
     * 新增或更新岗位，请传入第三方岗位最新的数据
     * @param posts
     */
    String saveOrUpdateThirdPosts(List<ERPOrgPost> posts) throws BusinessException;

    /**
     * 新增或更新职务级别，请传入第三方职务级别最新的数据
     * @param jobs
     */
    String saveOrUpdateThirdJobs(List<ERPOrgLevel> jobs) throws BusinessException;

    /**
     * 新增或更新基本人员，请传入第三方人员最新的数据
     * @param persons
     */
    String saveOrUpdateThirdBasePersons(List<ERPOrgPersonBase> persons) throws BusinessException;

    /**
     * 新增或更新人员，请传入第三方人员最新的数据
     * @param persons
     */
    String saveOrUpdateThirdPersons(List<ERPOrgPerson> persons) throws BusinessException;

    /**
     * 新增或更新兼职，请传入第三方兼职最新的数据
     * @param parts
     */
    String saveOrUpdateThirdPart(List<ERPOrgSecondPost> parts) throws BusinessException;

    /**
     * 按同步方案新增或更新集团，请传入第三方集团最新的数据
     * @param groups
     */
    String saveOrUpdateThirdGroups(List<ERPOrgUnit> groups, CipSynScheme scheme) throws BusinessException;

    /**
     * 新增或更新单位，请传入第三方单位最新的数据
     * @param units
     */
    String saveOrUpdateThirdUnits(List<ERPOrgUnit> units, CipSynScheme scheme) throws BusinessException;

    /**
     * 新增或更新部门，请传入第三方部门最新的数据
     * @param departments
     */
    String saveOrUpdateThirdDepartments(List<ERPOrgDept> departments, CipSynScheme scheme, String registerCode) throws BusinessException;

    /**
     * 新增或更新岗位，请传入第三方岗位最新的数据
     * @param posts
     */
    String saveOrUpdateThirdPosts(List<ERPOrgPost> posts, CipSynScheme scheme, String registerCode) throws BusinessException;

    /**
     * 新增或更新职务级别，请传入第三方职务级别最新的数据
     * @param jobs
     */
    String saveOrUpdateThirdJobs(List<ERPOrgLevel> jobs, CipSynScheme scheme, String registerCode) throws BusinessException;

    /**
     * 新增或更新基本人员，请传入第三方人员最新的数据
     * @param persons
     */
    String saveOrUpdateThirdBasePersons(List<ERPOrgPersonBase> persons, CipSynScheme scheme, String registerCode) throws BusinessException;

    /**
     * 新增或更新人员，请传入第三方人员最新的数据
     * @param persons
     */
    String saveOrUpdateThirdPersons(List<ERPOrgPerson> persons, CipSynScheme scheme, String registerCode) throws BusinessException;

    /**
     * 新增或更新兼职，请传入第三方兼职最新的数据
     * @param parts
     */
    String saveOrUpdateThirdPart(List<ERPOrgSecondPost> parts, CipSynScheme scheme, String registerCode) throws BusinessException;
}
