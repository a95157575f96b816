// Stand-in for the host platform's mappings of outside accounts to members: no outside system is mapped here.
package com.rentedex.ctp.common.usermapper.manager;

import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;

public class UserMapperManager {

    /** The mapping of this outside login name of that kind of system (none). */
    public CtpOrgUserMapper getLoginName(String exLoginName, String type) {
        return null;
    }

    /** Whether the member of this login name is bound to an outside account (no). */
    public boolean isbind(String loginName) {
        return false;
    }
}
