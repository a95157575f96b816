/*
 * Produces the vehicle-use ("auto") rows shown when a member leaves: one MemberLeaveDetail for
 * each record in the audit list and in the not-returned list. getItems creates the result list,
 * then calls getAuditItems and getRemandItems in turn. Each helper fetches its records from the
 * auto-use manager and passes them to addDetails, which appends rows. addDetails resolves account
 * ids through the org manager and auto ids through the auto-info manager. It appends the
 * applicant's name on audit rows. All three managers are set by setters and are needed before
 * getItems runs.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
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

public class MemberLeaveClearItemOfficeHandImpl implements MemberLeaveClearItemInterface {

    /**
     * Supplies both the audit list and the not-returned list for a member.
     */
    private AutoUseManager autoUseManager;
    private OrgManager orgManager;
    private AutoInfoManager autoInfoManager;
    
    
    public void setAutoUseManager(AutoUseManager autoUseManager) {
        this.autoUseManager = autoUseManager;
    }
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    /**
     * The two helpers append to the same list, so audit rows always precede not-returned rows.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
        getAuditItems(result, memberId);
        getRemandItems(result, memberId);
        return result;
    }

    /**
     * Adds to the given list and returns it; the returned reference is the argument itself.
     */
    public List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<AutoApplyPO> list = autoUseManager.findAutoAuditListByMemberId(memberId);
        boolean isAudit = true;
        //审核
        this.addDetails(result, list, ResourceUtil.getString("member.leave.autoaudit.title"),isAudit);
        return result;
    }

    public List<MemberLeaveDetail> getRemandItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<AutoApplyPO> list = autoUseManager.findAutoUseRemandListByMemberId(memberId);
        boolean isAudit = false;
        //未归还
        this.addDetails(result, list, ResourceUtil.getString("member.leave.notalsoauto.title"), isAudit);
        return result;
    }
    
    /**
     * The maps cache account and auto names for this call only. Four applications for one auto id
     * cause one findById call, and the next call starts over.
     */
    private void addDetails(List<MemberLeaveDetail> result, List<AutoApplyPO> list, String content, boolean isAudit) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        Map<Long, String> accounMap = new HashMap<Long, String>();
        Map<Long, String> autoMap = new HashMap<Long, String>();
        String accountName = "";
        String autoName = "";
        for (AutoApplyPO apply : list) {
            if(accounMap.containsKey(apply.getStarAccountId())){
                accountName = accounMap.get(apply.getStarAccountId());
            }else{
                V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(apply.getStarAccountId());
                accountName = v3xOrgAccount.getName();
                accounMap.put(apply.getStarAccountId(), accountName);
            }
            
            // Applications without an auto id get an empty title and no lookup.
            if(null==apply.getApplyAutoId()){
                autoName = "";
            }else{
                if(autoMap.containsKey(apply.getApplyAutoId())){
                    autoName = autoMap.get(apply.getApplyAutoId());
                }else{
                    AutoInfoPO autoInfoPO = autoInfoManager.findById(apply.getApplyAutoId());
                    // The title is the auto's number from getAutoNum, not a descriptive name.
                    autoName = autoInfoPO.getAutoNum();
                    autoMap.put(apply.getApplyAutoId(), autoName);
                }
            }
            
            
            // On audit rows the applicant follows in parentheses, so auto number A1 becomes
            // A1(applicant's name). If the member is not found, the number stands alone.
            if(isAudit){
                V3xOrgMember applyUser = orgManager.getMemberById(apply.getApplyUser());
                if(null!=applyUser){
                    String applyUserName = applyUser.getName();
                    autoName = autoName + "(" + applyUserName + ")";
                }
            }
            memberLeaveDetail = new MemberLeaveDetail();
            // The type key is the same for every row; content holds the section label and title
            // holds the auto number.
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.office.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setContent(content);
            memberLeaveDetail.setTitle(autoName);
            result.add(memberLeaveDetail);
        }
    }

    /**
     * 65 is the smallest sort id among these four office handlers.
     */
    @Override
    public Integer getSortId() {
        return 65;
    }

    @Override
    public Category getCategory() {
        return Category.other;
    }

}
