package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocLibPO;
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
}
