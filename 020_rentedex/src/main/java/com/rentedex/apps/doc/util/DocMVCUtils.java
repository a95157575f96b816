package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.vo.DocCollection;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

/** Helpers of the document screens. */
public final class DocMVCUtils {

    private DocMVCUtils() {
    }

    /**
     * "(short name)" of the account that the library belongs to, where that is not the member's login account; "" for
     * the member's own account's libraries and those of no account.
     */
    public static String getOtherAccountShortName(DocLibPO lib, OrgManager orgManager) throws BusinessException {
        if (lib == null || lib.getDomainId() == 0L) {
            return "";
        }
        Long loginAccount = AppContext.getCurrentUser() == null ? null : AppContext.getCurrentUser().getLoginAccount();
        if (loginAccount != null && loginAccount.longValue() == lib.getDomainId()) {
            return "";
        }
        V3xOrgAccount account = orgManager.getAccountById(lib.getDomainId());
        return account == null || account.getShortName() == null ? "" : "(" + account.getShortName() + ")";
    }

    /** Whether the member administers the account (and so its space and libraries). */
    public static boolean isAccountSpaceManager(Long userId, Long accountId) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager.isRole(userId, accountId, com.rentedex.ctp.organization.OrgConstants.Role_NAME.AccountAdministrator.name());
    }

    /** The stored files of these ids (with their creation dates), those that are there. */
    public static java.util.List<com.rentedex.ctp.common.po.filemanager.V3XFile> getCreateDateOfFile(Long[] fileIds,
            com.rentedex.ctp.common.filemanager.manager.FileManager fileManager) throws BusinessException {
        return fileManager.getV3XFile(fileIds);
    }

    /**
     * Marks the rows the member collected: collectFlag holds his collected copies (id) by the document they copy
     * (sourceId).
     */
    public static void handleCollect(java.util.List<? extends DocCollection> rows, java.util.List<java.util.Map<String, Long>> collectFlag) {
        java.util.Map<Long, Long> copies = new java.util.HashMap<Long, Long>();
        for (java.util.Map<String, Long> flag : collectFlag) {
            copies.put(flag.get("sourceId"), flag.get("id"));
        }
        for (DocCollection row : rows) {
            Long copy = copies.get(row.getId());
            row.setCollect(copy != null);
            row.setCollectDocId(copy);
        }
    }

    /** Marks the node's name as a resource key to be translated where it is one (the libraries' own folders: doc.*). */
    public static void setNeedI18nInVo(com.rentedex.apps.doc.vo.DocTreeVO vo) {
        String name = vo.getDocResource() == null ? null : vo.getDocResource().getFrName();
        vo.setNeedI18n(name != null && name.startsWith("doc."));
    }
}
