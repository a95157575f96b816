/*
 * Collects the office-equipment rows shown when a member leaves: the audit list and the
 * not-returned list, with each application becoming one MemberLeaveDetail. getItems creates an
 * empty list, then getAuditItems and getRemandItems fetch their records from the asset-use
 * manager. Both pass those records to addDetails, which appends rows to the shared list.
 * addDetails looks up account and asset names through the org and asset-info managers, and audit
 * rows also carry the applicant's name. All three managers come in through setters and must be set
 * before getItems runs.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.AssetInfoManager;
import com.rentedex.apps.office.manager.AssetUseManager;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberLeaveClearItemAssetHandImpl implements MemberLeaveClearItemInterface {

    /**
     * Resolves account names for every row, and applicant members for audit rows.
     */
    private OrgManager orgManager;
    private AssetUseManager assetUseManager;
    private AssetInfoManager assetInfoManager;
    
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setAssetUseManager(AssetUseManager assetUseManager) {
        this.assetUseManager = assetUseManager;
    }
    
    public void setAssetInfoManager(AssetInfoManager assetInfoManager) {
        this.assetInfoManager = assetInfoManager;
    }



    /**
     * Audit rows always come before not-returned rows, because both helpers append to the same
     * list in this order.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
        getAuditItems(result, memberId);
        getRemandItems(result, memberId);
        return result;
    }

    /**
     * Appends to the caller's list and returns that same list, so callers may ignore the return
     * value.
     */
    public List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<AssetApplyPO> list = assetUseManager.findAuditListByMemberId(memberId);
        boolean isAudit = true;
        //审核
        this.addDetails(result, list, ResourceUtil.getString("member.leave.officeequipmentaudit.title"),isAudit);
        return result;
    }

    public List<MemberLeaveDetail> getRemandItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<AssetApplyPO> list = assetUseManager.findRemindingListByMemberId(memberId);
        boolean isAudit = false;
        //未归还
        this.addDetails(result, list, ResourceUtil.getString("member.leave.notalsoofficeequipment.title"), isAudit);
        return result;
    }
    
    /**
     * Both maps cache names for this call only. For example, five applications from one account
     * make one getAccountById call, not five. Nothing is kept between calls, so the audit and
     * not-returned lists each look names up again.
     */
    private void addDetails(List<MemberLeaveDetail> result, List<AssetApplyPO> list, String content, boolean isAudit) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        Map<Long, String> accounMap = new HashMap<Long, String>();
        Map<Long, String> assetMap = new HashMap<Long, String>();
        String accountName = "";
        String assetName = "";
        for (AssetApplyPO apply : list) {
            if(accounMap.containsKey(apply.getStarAccountId())){
                accountName = accounMap.get(apply.getStarAccountId());
            }else{
                V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(apply.getStarAccountId());
                accountName = v3xOrgAccount.getName();
                accounMap.put(apply.getStarAccountId(), accountName);
            }
            
            // A record with no asset id gets an empty name and skips the asset lookup.
            if(null==apply.getAssetInfoId()){
                assetName = "";
            }else{
                if(assetMap.containsKey(apply.getAssetInfoId())){
                    assetName = assetMap.get(apply.getAssetInfoId());
                }else{
                    AssetInfoPO assetInfoPO = assetInfoManager.findById(apply.getAssetInfoId());
                    assetName = assetInfoPO.getAssetName();
                    assetMap.put(apply.getAssetInfoId(), assetName);
                }
            }
            
            // Only audit rows append the applicant, so Projector becomes Projector(applicant's
            // name). If the member lookup finds nobody, the bare asset name stays.
            if(isAudit){
                V3xOrgMember applyUser = orgManager.getMemberById(apply.getApplyUser());
                if(null!=applyUser){
                    String applyUserName = applyUser.getName();
                    assetName = assetName + "(" + applyUserName + ")";
                }
            }
            memberLeaveDetail = new MemberLeaveDetail();
            // Every row gets the same type key; the section label passed in becomes the content
            // and the asset name becomes the title.
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.office.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setContent(content);
            memberLeaveDetail.setTitle(assetName);
            result.add(memberLeaveDetail);
        }
    }

    /**
     * 75 places this handler after the stock handler (70) and before the book handler (80).
     */
    @Override
    public Integer getSortId() {
        return 75;
    }

    @Override
    public Category getCategory() {
        return Category.other;
    }

}
