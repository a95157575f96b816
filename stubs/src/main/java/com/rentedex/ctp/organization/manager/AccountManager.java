// Stand-in for the host platform's account (unit) service: an account made from the organisation screen's fields is
// put into the organisation (orgManager) and kept while the start runs; no administrator member is made for it.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Map;

public class AccountManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Makes an account from the fields code, name, shortName, superiorName ("Account|id") and sortId; answers its id. */
    public long createAcc(Map<String, String> fields) throws BusinessException {
        V3xOrgAccount account = new V3xOrgAccount();
        account.setId(UUIDLong.longUUID());
        account.setCode(fields.get("code"));
        account.setName(fields.get("name"));
        account.setShortName(fields.get("shortName"));
        account.setOrgAccountId(account.getId());
        String superior = fields.get("superiorName");
        if (superior != null && superior.indexOf('|') > 0) {
            account.setSuperior(Long.valueOf(superior.substring(superior.indexOf('|') + 1)));
        }
        if (fields.get("sortId") != null) {
            account.setSortId(Long.valueOf(fields.get("sortId")));
        }
        orgManager.putEntity(account);
        return account.getId();
    }
}
