// Stand-in for the host platform's base of an app's workflow extension: what the flow designer and the engine ask an
// app about its sub-apps, its fields for branch conditions and its own node members. What an app does not answer has no
// fields, members, tabs or texts (false or null).
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;

import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

public abstract class WorkFlowAppExtendAbstractManager {

    public abstract ApplicationCategoryEnum getAppName();

    public abstract boolean isNodePlicyEnable(String subAppName);

    public boolean isShowNodeDeadLine(String subAppName) {
        return false;
    }

    public abstract String getNodePolicyExplainUrl(String subAppName);

    public abstract boolean isShowBranchTab(String subAppName);

    public String getBranchTabName(String subAppName) {
        return null;
    }

    public String getBranchTabUrl(String subAppName, String urlParams) {
        return null;
    }

    public String getHtmlText1() {
        return null;
    }

    public String getHtmlText2() {
        return null;
    }

    public String getHtmlText3(String type) {
        return null;
    }

    public String getDisplayByName(String name) {
        return null;
    }

    public String getNameByDisplay(String display) {
        return null;
    }

    public boolean isFieldExist(String nameOrDisplay) {
        return false;
    }

    public WorkflowFormFieldComEnum getRealType(String nameOrDisplay) {
        return null;
    }

    public List<V3xOrgMember> findMatchedOrgMembers(String partyId, String officeData) {
        return null;
    }

    public Map<String, Object> getFormValueMap(WorkflowBpmContext context, String rightId) {
        return null;
    }

    public WorkflowOrgnazitionVO findMatchedOrgVo(String partyId, String officeData) {
        return null;
    }

    /** The subject of the app's summary whose flow this is; null where the app gives none. */
    public String getSummarySubject(String processId) {
        return null;
    }
}
