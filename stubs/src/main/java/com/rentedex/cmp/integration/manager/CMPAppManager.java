// Stand-in for the host's mobile platform (CMP) integration: the apps a member may use.
package com.rentedex.cmp.integration.manager;

import com.rentedex.cmp.integration.po.CMPAppInfo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class CMPAppManager {

    /** The stored apps, oldest first (the platform's app rights are not here: every member may use each). */
    @SuppressWarnings("unchecked")
    public List<CMPAppInfo> getCanBeUsedAppsForUser(User user) {
        return DBAgent.find("from CMPAppInfo order by createdate, id");
    }
}
