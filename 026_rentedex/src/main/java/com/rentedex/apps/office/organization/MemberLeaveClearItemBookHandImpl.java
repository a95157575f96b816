/*
 * Builds the book rows listed for a departing member: books in the audit list and books not yet
 * returned, one MemberLeaveDetail per application. getItems starts an empty list, and
 * getAuditItems then getRemandItems fill it through addDetails. Each of those two helpers queries
 * the book-apply manager for its own list. addDetails turns account ids and book ids into names
 * through the org and book-info managers, and for audit rows it adds the applicant. The setters
 * must inject all three managers before getItems is called.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.vo.BookInfoVO;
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

public class MemberLeaveClearItemBookHandImpl implements MemberLeaveClearItemInterface {

    /**
     * Supplies account names and, for audit rows, the applicant member.
     */
    private OrgManager orgManager;
    private BookApplyManager bookApplyManager;
    private BookInfoManager bookInfoManager;
    
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setBookApplyManager(BookApplyManager bookApplyManager) {
        this.bookApplyManager = bookApplyManager;
    }

    public void setBookInfoManager(BookInfoManager bookInfoManager) {
        this.bookInfoManager = bookInfoManager;
    }

    
    
    /**
     * Result order is fixed: every audit row first, then every not-returned row, since both
     * helpers append to one list.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
        getAuditItems(result, memberId);
        getRemandItems(result, memberId);
        return result;
    }

    /**
     * Writes into the list it is given and hands back that same list rather than a new one.
     */
    public List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<BookApplyPO> list = bookApplyManager.findAuditBookListByMemberId(memberId);
        boolean isAudit = true;
        //审核
        this.addDetails(result, list, ResourceUtil.getString("member.leave.bookaudit.title"),isAudit);
        return result;
    }

    public List<MemberLeaveDetail> getRemandItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
        List<BookApplyPO> list = bookApplyManager.findRemandingBookListByMemberId(memberId);
        boolean isAudit = false;
        //未归还
        this.addDetails(result, list, ResourceUtil.getString("member.leave.notalsobook.title"), isAudit);
        return result;
    }
    
    /**
     * Account and book names are cached in maps that live only for this call. Ten applications for
     * the same book trigger one getBookInfoById call. A fresh call starts with empty caches.
     */
    private void addDetails(List<MemberLeaveDetail> result, List<BookApplyPO> list, String content, boolean isAudit) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        Map<Long, String> accounMap = new HashMap<Long, String>();
        Map<Long, String> bookMap = new HashMap<Long, String>();
        String accountName = "";
        String bookName = "";
        for (BookApplyPO apply : list) {
            // Here the account comes from the apply-account id, not a start-account id as in the
            // asset and auto handlers.
            if(accounMap.containsKey(apply.getApplyAccountId())){
                accountName = accounMap.get(apply.getApplyAccountId());
            }else{
                V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(apply.getApplyAccountId());
                accountName = v3xOrgAccount.getName();
                accounMap.put(apply.getApplyAccountId(), accountName);
            }
            
            // A missing book id yields an empty title without any lookup.
            if(null==apply.getBookId()){
                bookName = "";
            }else{
                if(bookMap.containsKey(apply.getBookId())){
                    bookName = bookMap.get(apply.getBookId());
                }else{
                    BookInfoVO bookInfoVO = bookInfoManager.getBookInfoById(apply.getBookId());
                    bookName = bookInfoVO.getBookName();
                    bookMap.put(apply.getBookId(), bookName);
                }
            }
            
            // Audit rows append the applicant in parentheses, e.g. a book named Atlas becomes
            // Atlas(applicant's name). When no member is found, the plain book name is kept.
            if(isAudit){
                V3xOrgMember applyUser = orgManager.getMemberById(apply.getApplyUser());
                if(null!=applyUser){
                    String applyUserName = applyUser.getName();
                    bookName = bookName + "(" + applyUserName + ")";
                }
            }
            memberLeaveDetail = new MemberLeaveDetail();
            // All rows share one type key; the section label goes to the content and the book name
            // to the title.
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.office.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setContent(content);
            memberLeaveDetail.setTitle(bookName);
            result.add(memberLeaveDetail);
        }
    }

    /**
     * 80 is the largest sort id among these four office handlers.
     */
    @Override
    public Integer getSortId() {
        return 80;
    }

    @Override
    public Category getCategory() {
        return Category.other;
    }

}
