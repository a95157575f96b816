/*
 * Lists office-supply applications in a departing member's audit list, one MemberLeaveDetail per
 * application. Unlike the sibling handlers, it has no not-returned step, so getItems only calls
 * getAuditItems. addDetails resolves each account name through the org manager with a per-call
 * cache. It builds each title by loading the application's details from the stock-use manager and
 * joining the stock names. Both managers must be injected through setters before getItems runs.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.vo.StockInfoVO;
import com.rentedex.apps.office.vo.StockUseVO;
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

public class MemberLeaveClearItemStockHandImpl implements MemberLeaveClearItemInterface {

    private OrgManager orgManager;
    private StockUseManager stockUseManager;
    
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setStockUseManager(StockUseManager stockUseManager) {
        this.stockUseManager = stockUseManager;
    }
    
    /**
     * Only the audit list contributes rows here.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
        getAuditItems(result, memberId);
        return result;
    }

    /**
     * Appends to the caller's list and returns that same list.
     */
    public List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<StockApplyPO> list = stockUseManager.findStockAuditListByMemberId(memberId);
        boolean isAudit = true;
        //审核
        this.addDetails(result, list, ResourceUtil.getString("member.leave.officesuppliesaudit.title"),isAudit);
        return result;
    }
    
    private void addDetails(List<MemberLeaveDetail> result, List<StockApplyPO> list, String content, boolean isAudit) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        // Only account names are cached, per call. Three applications from one account make one
        // getAccountById call.
        Map<Long, String> accounMap = new HashMap<Long, String>();
        String accountName = "";
        for (StockApplyPO apply : list) {
            if(accounMap.containsKey(apply.getStarAccountId())){
                accountName = accounMap.get(apply.getStarAccountId());
            }else{
                V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(apply.getStarAccountId());
                accountName = v3xOrgAccount.getName();
                accounMap.put(apply.getStarAccountId(), accountName);
            }
            String title = "";
            // This detail lookup runs once per application, with no caching, because each
            // application has its own item list.
            StockUseVO vo = stockUseManager.getUseApplyVoById(apply.getId(), false);
            List<StockInfoVO> infoList = vo.infoList;
            // Stock names are joined with commas, so items Pen and Paper give Pen,Paper. An empty
            // infoList leaves the title empty.
            for (StockInfoVO info : infoList) {
                // While the title is still empty, the next name starts it without a leading comma.
                if("".equals(title)){
                    title = info.getStockName();
                }else{
                    title = title + "," + info.getStockName();
                }
            }
            // The applicant is appended after the joined names, e.g. Pen,Paper(applicant's name).
            // It is left off when no member is found.
            if(isAudit){
                V3xOrgMember applyUser = orgManager.getMemberById(apply.getApplyUser());
                if(null!=applyUser){
                    String applyUserName = applyUser.getName();
                    title = title + "(" + applyUserName + ")";
                }
            }
            // The type key is shared with the other office handlers; the section label goes into
            // content.
            memberLeaveDetail = new MemberLeaveDetail();
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.office.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setContent(content);
            memberLeaveDetail.setTitle(title);
            result.add(memberLeaveDetail);
        }
    }

    /**
     * 70 places this handler between the auto handler (65) and the asset handler (75).
     */
    @Override
    public Integer getSortId() {
        return 70;
    }

    @Override
    public Category getCategory() {
        return Category.other;
    }

}
