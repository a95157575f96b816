// Stand-in for the host platform's event that a member's password was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class ChangePwdEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgMember member;
    /** The client the password was changed from. */
    private com.rentedex.ctp.common.constants.Constants.login_useragent_from userAgentFromEnum;

    public ChangePwdEvent(Object source) {
        super(source);
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }

    public com.rentedex.ctp.common.constants.Constants.login_useragent_from getUserAgentFromEnum() {
        return userAgentFromEnum;
    }

    public void setUserAgentFromEnum(com.rentedex.ctp.common.constants.Constants.login_useragent_from userAgentFromEnum) {
        this.userAgentFromEnum = userAgentFromEnum;
    }
}
