package com.rentedex.apps.m1.bind.dao;

import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.apps.m1.bind.po.MBindApply;
import com.rentedex.apps.m1.bind.po.MBindMaxNum;
import com.rentedex.apps.m1.bind.po.MBindedInfo;
import com.rentedex.apps.m1.bind.po.MSafeLevel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Data access for client bindings, bind applications, safety levels and each unit's maximum bind
 * count.
 */
public interface MClientBindDao{

    /**
     * 获取已绑定情况
     * @param paramFlipInfo 分页信息
     * @param param 要查询的条件
     * @return List<MBindedInfo>
     */
    public List<MBindedInfo> getAllBindedInfo(FlipInfo paramFlipInfo, Map<String, Object> param);

	
	/**
	 * All binding rows of the member, in the order the query returns them.
	 */
	public List<MBindedInfo> getBindedInfoByMemberID(long memberID);

    /**
     * 获取已绑定信息,根据成员ID和客户端编号
     * @param memberID
     * @param clientNum
     * @return MBindedInfo
     */
    public MBindedInfo           getBindedInfo(long memberID, String clientNum);

	/**
	 * Saves the whole list in one call. The implementation returns true once the save call comes
	 * back.
	 */
	public boolean saveBindedInfo(List<MBindedInfo> infos);
	
	public List<MBindedInfo> queryBindInfo(Map<String, String> seachCondition, FlipInfo paramFlipInfo);

	public boolean deleteBindInfoByMemberID(long memberID);
	
	public boolean deleteBindInfoByClientNum(String clientNum);
	
	public boolean updateBindInfo(MBindInfoBo vo) throws BusinessException;

	/**
	 * Loads a binding by its primary key.
	 */
	public MBindedInfo getbindedInfoById(long pid);

    /**
     * 根据绑定编号获取
     * @param bindNum
     * @return MBindedInfo
     */
    public MBindedInfo              getBindInfoByBindNum(String bindNum);

    public int saveBindedInfo(MBindedInfo info);

    public boolean updateBindedInfo(List<MBindedInfo> list);

    /**
     * 获取绑定申请信息
     * @param paramFlipInfo 分页信息
     * @param param 查询的条件
     * @return List<MBindApply>
     */
    public List<MBindApply> getAllBindApply(FlipInfo paramFlipInfo,Map<String,Object> param);

    /**
     * 获取绑定申请信息
     * @return
     */
    public MBindApply             getBindApply(long memberID, String clientNum);

	/**
	 * 根据客户端编号查找对应的申请
	 * @param clientNum
	 * @return
	 */
	public MBindApply getBindApply(String clientNum);

    public MBindApply             getBindApplyById(long id);

    /**
     * Deletes every application whose client number is in the given list.
     */
    public boolean deleteBindApply(List<String> clientNums);

	public boolean saveBindApply(List<MBindApply> applyList);
	
	public boolean deleteBindApplys(List<MBindApply> applyList);

	/**
	 * 获取单位的MSafeLevel
	 * @param org_id
	 * @return List<MSafeLevel>
	 */
	public List<MSafeLevel>       getMSafeLevelByOrgID(long org_id);
	
	public boolean saveMSafeLevel(MSafeLevel setting);
	
	public boolean deleteMBindedInfo();
	
	public boolean saveBindApply(MBindApply apply);
	
	public boolean deleteBindApply(long memberID,String clientNum);

    /**
     * 根据单位ID查找对应的绑定信息
     * @param orgID 单位ID
     * @return
     */
    public List<MBindedInfo> getAllBindedInfoByOrgID(long orgID);

    /**
     * 查找所有的已绑定信息
     * @return
     */
    public List<MBindedInfo> getAllBindedInfo();

    /**
     * 根据成员Id查找所有绑定信息
     * @param memberID
     * @return
     */
    public List<MBindedInfo> getAllBindedInfoByMemberID(long memberID);

    /**
     * 根据成员ID查找所有的申请信息
     * @param memberID 成员ID
     * @return
     */
    public List<MBindApply> getAllBindApplyByMemberID(long memberID);

	/**
	 * 批量保存申请
	 * @param applyList
	 */
	public boolean saveBindApplyList(List<MBindApply> applyList);

	/**
	 * 根据实体ID删除安全等级
	 * @param id
	 * @return
	 */
	public boolean deleteMSafeLevelByEntityId(long id);

	/**
	 * 更改成员对应的绑信息
	 * @param params
	 * @return
	 */
	public boolean updateBindedInfo(Map<String, Object> params);

	/**
	 * 删除安全等级
	 * @param org_id
	 * @return
	 */
	public boolean deleteMSafeLevelByOrgID(long org_id);

	/**
	 * 删除某成员的安全等级
	 * @param mebmerID
	 * @return
	 */
	public boolean delelteMemberSafeLevel(long mebmerID);

	/**
	 * Moves every binding of the member to the new unit by rewriting orgID.
	 */
	public boolean updateMbindedInfo(long memberID,long newOrg_id);

	/**
	 * 删除成员绑定申请
	 * @param memberID
	 * @return
	 */
	public boolean deleteBindApply(long memberID);

	/**
	 * 同步成员绑定申请的名字
	 * @param memberID
	 * @param newName
	 * @return
	 */
	public boolean updateApplys(long memberID,String newName);

	/**
	 * The unit's maximum bind count record: the first match, or null if there is none.
	 */
	public MBindMaxNum getMBindNumByOrg(long org_id);

	/**
	 * Saves the record whether it is new or existing, so one call both creates and changes the
	 * limit.
	 */
	public boolean saveMBindMaxNum(MBindMaxNum bindNum);
}
