/*
 * Declares the lookups behind an organisation picker and a mobile address book. It covers paged
 * MChooseOrg lists of departments, accounts, posts, levels, teams and members, plus name searches
 * and contact and address-book group reads and saves. It also covers recent contacts and an
 * account access check. Several methods take positional filter, version and operation arguments,
 * while Map-based counterparts take named values instead. Every method except getTeamList declares
 * BusinessException.
 */
package com.rentedex.apps.m1.common.manager.chooseperson;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Paged lists come back in MPageData, the two unpaged lists in MList, and save or update outcomes
 * in MBoolean or MString, so callers unwrap a value object rather than a raw collection.
 */
public interface MChoosePersonManager {

	/** 获取第一层级的部门列表 */
    MPageData<MChooseOrg> getFirstLayerDepByAccountID(long type, int version, int operation) throws BusinessException;
    /**
     * Map-argument form of getFirstLayerDepByAccountID; the implementation decides which keys it
     * reads.
     */
    MPageData<MChooseOrg> getFirstDepListByAccountID(Map<String, Object> map) throws BusinessException;
	
	/** 获取指定参数下层级关系的数据，下到人员 */
	public MPageData<MChooseOrg> getOrgByParentID(int filterId, long accountId,long deptId ,boolean isShowMember,int version, int operation) throws BusinessException;
    /**
     * Positional form; getAccountListStandard below takes the same kind of request as a map.
     */
    MPageData<MChooseOrg> getAccountList(boolean concurrentAccounts, int version, int operation) throws BusinessException;
    /**
     * Map-argument counterpart of getAccountList.
     */
    MPageData<MChooseOrg> getAccountListStandard(Map<String, Object> map)throws BusinessException;
    /**
     * The version and operation pair recurs through these list methods and is passed through as
     * given.
     */
    MPageData<MChooseOrg> getDeparmentList(long type, long deptid,boolean deptchildinc, int version, int operation) throws BusinessException;
    MPageData<MChooseOrg> getPostList(long type, int version, int operation) throws BusinessException;
    MPageData<MChooseOrg> getLevelList(long type, int version, int operation) throws BusinessException;
    
    /** 按姓名搜索人员 */
    public MPageData<MChooseOrg> searchMembersByName(int filterType, long accountId, String memberName, int pageNum, int pageSize) throws BusinessException;
    
    /** 获取团队成员 */
    public MPageData<MChooseOrg> getMembersByTeamId(int filterType, long teamId, int pageNum, int pageSize) throws BusinessException;
    
    /** 获取所有自建团队 */
    public MPageData<MChooseOrg> getTeamList(int filterType, int pageNum, int pageSize);
    
    /** 获取指定登录人员的详细信息 */
    public MChooseOrg getMembersById(long targetMemberId, long currentMemberId) throws BusinessException;
    
    /** 搜索团队成员 */
    public MPageData<MChooseOrg> searchMemberInTeam(int filterType, String memberNames, int pageNum, int pageSize) throws BusinessException;
	/** 获取通讯录*/
    public MPageData<MMobileContact> getContactPageData(Map<String, Object> map) throws BusinessException;

    /** 更新移动通讯录 */
    MList<MMobileContact> updateMobileContactList(Map<String, Object> map) throws BusinessException;
    
    /** 获取通讯录中的组信息 */
    public MList<MAddressBookTeam> getAddressBookTeam() throws BusinessException;
    
    /** 保存通讯录中分组的联系人信息 */
    public MBoolean saveAddressBookMember(Map<String, Object> map) throws BusinessException;
    
    /** 更新手机个人通讯录 */
    public MString updatePrivateContactList(Map<String, Object> map) throws BusinessException;

    /** 获取常用联系人列表 */
    public MPageData<MChooseOrg> getRecentDataList(Map<String, Object> map) throws BusinessException;
    
    /** 保存自定义常用联系人 */
    public MBoolean saveCustomOrgRecent(String orgIds) throws BusinessException;
    
    /** 通过单位ID获取人员列表(包括子部门) */
    public MPageData<MChooseOrg> getMemberListByAccountID(long accountId, boolean isContainsChild, boolean isNeedReenter) throws BusinessException;
    
    /**
     * Unlike the other lookups, it returns a single MChooseUnit built from the map's named values.
     */
    public MChooseUnit  checkAccountAccessable(Map<String, Object> map) throws BusinessException;
}
