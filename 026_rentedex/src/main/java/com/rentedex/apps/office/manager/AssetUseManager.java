/*
 * Declares the operations on office asset use applications: paged lists for applying, auditing,
 * handling and a user's own assets, tree and tab selection data, saving, updating, auditing,
 * revoking and deleting applications, and import and export of use records. Most operations take a
 * string-keyed parameter map, and the paged ones take a FlipInfo and return it.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.vo.AssetUseImpVO;
import com.rentedex.apps.office.vo.AssetUseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AssetUseManager {

    public FlipInfo findApplyList(FlipInfo useInfo, Map<String, Object> useMap);

    public FlipInfo findAuditList(FlipInfo useInfo, Map<String, Object> useMap);

    public FlipInfo findHandleList(FlipInfo useInfo, Map<String, Object> useMap);

    public FlipInfo findMyAssetList(FlipInfo useInfo, Map<String, Object> useMap);

    /**
     * The result is a list of plain maps rather than a page, and this call may throw
     * BusinessException.
     */
    public List<Map<String, Object>> findSelectTree(Map<String, Object> useMap) throws BusinessException ;

    public FlipInfo findSelectTabList(FlipInfo useInfo, Map<String, Object> useMap);

    /**
     * Answers a yes-or-no question from the parameter map, as a Boolean.
     */
    public Boolean isApplyHasState(Map<String, Object> useMap);

    public void deleteAudit(Map<String, Object> useMap);

    public AssetUseVO getUseApplyVoById(Long id);
    /**
     * 判断是否有资产管理员
     * @param memberId
     * @param accountId
     * @return
     */
    boolean isAssetAdmin(Long memberId, Long accountId);

    public Map<String, Object> saveApply(Map<String, Object> useMap);

    public Map<String, Object> saveDLendApply(Map<String, Object> useMap);

    public Map<String, Object> updateLendApply(Map<String, Object> useMap);

    public Map<String, Object> updateRemindApply(Map<String, Object> useMap);

    public Integer assetAudit(Map<String, Object> useMap);

    public Map<String, Object> revokeApplyByIds(Map<String, Object> useMap);

    public Map<String, Object> deleteApplyByIds(Map<String, Object> useMap);

    public Map<String, String> getAssetTypeEnum();

    public FlipInfo assetInfoQuery(FlipInfo useInfo, Map<String, Object> useMap);

    public void impAssetUseInfo(List<AssetUseImpVO> importVos);

    public void exportAssetUseInfo(Map<String, Object> useMap);

    /**
     * Exposes the underlying asset DAO to callers.
     */
    public AssetInfoDao getAssetInfoDao();
    /**
    * @Description 描述：日历数据查询
    * @Param [memberId]
    * @return java.util.List<com.rentedex.apps.office.po.AssetApplyPO>
    */
    public List<AssetApplyPO> findAuditListByMemberId(Long memberId);
    /**
     * Takes a member id like findAuditListByMemberId and returns application records as a plain
     * list rather than a page.
     */
    public List<AssetApplyPO> findRemindingListByMemberId(Long memberId);
}
