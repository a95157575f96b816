// Stand-in for the host platform's record of the objects that a member was let into (by a link the host gave them),
// kept in memory.
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AccessControlBean {

    private static final AccessControlBean INSTANCE = new AccessControlBean();

    private final Set<String> granted = new CopyOnWriteArraySet<String>();

    private AccessControlBean() {
    }

    public static AccessControlBean getInstance() {
        return INSTANCE;
    }

    public void addAccessControl(ApplicationCategoryEnum app, String objectId, long memberId) {
        granted.add(app.name() + "/" + objectId + "/" + memberId);
    }
}
