// Stand-in for the host platform's result of a change to the organisation: the entities done, and those refused with
// the reason.
package com.rentedex.ctp.organization.bo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMessage {

    private final List<OrgMessage> successMsgs = new ArrayList<OrgMessage>();
    private final List<OrgMessage> errorMsgs = new ArrayList<OrgMessage>();
    private final List<OrgMessage> errorMsgInfos = new ArrayList<OrgMessage>();

    public static class OrgMessage {

        private final V3xOrgEntity ent;
        private final String code;
        private final String msgInfo;

        OrgMessage(V3xOrgEntity ent, String code, String msgInfo) {
            this.ent = ent;
            this.code = code;
            this.msgInfo = msgInfo;
        }

        public V3xOrgEntity getEnt() {
            return ent;
        }

        /** SUCCESS, or the code of the refusal. */
        public String getCode() {
            return code;
        }

        public String getMsgInfo() {
            return msgInfo;
        }
    }

    public void addSuccessMsg(V3xOrgEntity ent) {
        successMsgs.add(new OrgMessage(ent, "SUCCESS", ""));
    }

    /** A refusal told by its text. */
    public void addErrorMsg(V3xOrgEntity ent, String msgInfo) {
        errorMsgInfos.add(new OrgMessage(ent, "FAIL", msgInfo));
    }

    /** True while nothing was refused. */
    public boolean isSuccess() {
        return errorMsgs.isEmpty() && errorMsgInfos.isEmpty();
    }

    public List<OrgMessage> getSuccessMsgs() {
        return successMsgs;
    }

    /** The refusals told by a code alone. */
    public List<OrgMessage> getErrorMsgs() {
        return errorMsgs;
    }

    public List<OrgMessage> getErrorMsgInfos() {
        return errorMsgInfos;
    }
}
