/*
 * Declares the contract for reading organization data (units, departments, posts, levels and
 * members) and turning the platform's V3xOrg objects into the UcOrg model types. Lookup methods
 * take an id or a list of platform objects and return lists of UcOrg values, while the Format
 * methods convert one platform object at a time. Most methods declare BusinessException; the list
 * converters declare plain Exception.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.zx.models.UcOrgLevel;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

import java.util.List;

/**
 * 一体化组织模型信息接口
 */
public interface UcOrgManager {
    /*
     根据部门Id获取子孙部门
     *@params parentId 根部门Id
     *@params isRecuisive  true 是否需要获取子孙部门
     */
    List<UcOrgUnit> getChildDeptsByAccountId(Long parentId, boolean isRecuisive) throws BusinessException;

    /**
     * 获取所有岗位信息
     */
    List<UcOrgPost> getAllPosts(Long accountId) throws BusinessException;

    /**
     * 根据单位Id获取单位信息
     *
     * @param accountList 单位对象
     * @return 将单位信息封装
     * @throws Exception 异常
     */
    List<UcOrgUnit> getAccounts(List<V3xOrgAccount> accountList, boolean isInnerAccount) throws Exception;

    /**
     * 根据单位Id获取单位信息
     *
     * @param account 单位对象
     * @return 将单位信息封装
     * @throws Exception 异常
     */
    List<UcOrgUnit> getAccountInfo(V3xOrgAccount account, boolean isAllInfo) throws Exception;

    /**
     * Takes an account id and returns its levels as UcOrgLevel values; the public modifier adds
     * nothing, since interface methods are implicitly public.
     */
    public List<UcOrgLevel> getAllLevels(Long accountId) throws BusinessException;

    /**
     * Unlike getAllMembers, this takes a list of account objects rather than one id and returns a
     * single flat member list.
     */
    List<UcOrgMember> getAllMembersWithOuter(List<V3xOrgAccount> accountList) throws BusinessException;

    /**
     * The parameter is an account id, and the result is a list rather than one member.
     */
    public List<UcOrgMember> getMemberById(Long accountId) throws BusinessException;

    /**
     * 部门信息交换
     */
    UcOrgUnit deptFormatUnit(V3xOrgDepartment org);

    /**
     * 单位信息交换
     */
    UcOrgUnit AccountFormatUnit(V3xOrgAccount org) throws BusinessException;

    /**
     * 岗位信息交换
     */
    UcOrgPost FormatUcPost(V3xOrgPost post);

    /**
     * Converts one platform level and, unlike AccountFormatUnit, declares no checked exception.
     */
    UcOrgLevel FormatUcLevel(V3xOrgLevel level);

    /**
     * Converts one member but returns a list, so a single V3xOrgMember may yield several
     * UcOrgMember entries.
     */
    List<UcOrgMember> FormatUcMembers(V3xOrgMember m, boolean isInnerAccount) throws BusinessException;

    /**
     * Single-result counterpart of FormatUcMembers, taking an isAllInfo flag instead of
     * isInnerAccount.
     */
    UcOrgMember FormatUcMember(V3xOrgMember member, boolean isAllInfo) throws BusinessException;

    /**
     * 判断单位是否可用
     */
    boolean getAccountIsCanAccess(Long AccountId) throws BusinessException;

    /**
     * 根据单位获取所有人员
     */
    List<UcOrgMember> getAllMembers(Long accountId) throws BusinessException;

    /**
     * 根据id获取部门信息
     */
    List<UcOrgUnit> getDepts(List<V3xOrgDepartment> depts) throws Exception;

    /**
     * 通过id获取人员信息
     */
    List<UcOrgMember> getUcOrgMembers(List<Long> MemberIds) throws BusinessException;

    /**
     * Takes one department id and returns a single UcOrgUnit, not a list.
     */
    UcOrgUnit getDeptsById(Long departmentId) throws BusinessException;


}
