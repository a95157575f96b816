package com.rentedex.apps.lbs.dao;

import com.rentedex.apps.lbs.po.MLbsAuthorScope;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Data access for member authorization scopes and for the sign-in records that can be listed
 * through them.
 */
public interface MLbsAuthorDao {
	
    /**
     * 获得管全员授权信息
     * accountId 单位id
     * 
     * */
    public List<MLbsAuthorScope> getListMLbsAuthor(FlipInfo paramFlipInfo,Map<String, Object> paramMap);
    
    
    /**
     * 删除授权信息
     * ids 要删除的idList
     * accountId 单位id
     * 
     * */
    public int deleteAuthors(List<Long> ids, long accountId);
    
    
    /**
     * 根据人员id和单位id查询管理员授权信息
     * id 人员id
     * accountId 单位id
     * 
     * */
    public MLbsAuthorScope getScopesByMemberId(long id, long accountId);
    
    /**
     * 新增管全员授权信息
     * @param info 
     * 
     * */
    public void saveAuthorInfo(MLbsAuthorScope info);
    
    /**
     * 根据member_id 查询对象
     * @param id 
     * 
     * */
    MLbsAuthorScope getScope(long id);
    
    /**
     * 根据单位id查询MLbsAuthorScope 
     * @param accountId 单位id
     * */
    List<MLbsAuthorScope> getScopesByAccountId(long accountId);
    
    /**
     * 获得所有的签到信息列表
     * @return 返回所有的信息。
     */
    public List<CmpLBSBase> getListMCmpLbsBase(Map<String,String> map,FlipInfo paramFlipInfo);
    
    /**
     * 获得自己以外的签到信息列表
     * @return 返回所有的信息。
     */
    public List<CmpLBSBase> getOtherListMCmpLbsBase(Map<String,String> params,FlipInfo info);
    
    /**
     * 获得下发的签到信息列表
     * @return 返回所有的信息。
     */
    public List<CmpLBSBase> getDistributeListMCmpLbsBase(Map<String,String> params);
    
    /**
     * 按时间和类型查询签到信息列表
     */
    public List<CmpLBSBase> getSearchMCmpLbsBaseList(Map<String,String> map,FlipInfo paramFlipInfo);
    
}
