// Stand-in for the host platform's base of an app's workflow extension: what the flow designer and the engine ask an
// app about its sub-apps, its fields for branch conditions and its own node members.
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

    public abstract boolean isShowNodeDeadLine(String subAppName);

    public abstract String getNodePolicyExplainUrl(String subAppName);

    public abstract boolean isShowBranchTab(String subAppName);

    public abstract String getBranchTabName(String subAppName);

    public abstract String getBranchTabUrl(String subAppName, String urlParams);

    public abstract String getHtmlText1();

    public abstract String getHtmlText2();

    public abstract String getHtmlText3(String type);

    public abstract String getDisplayByName(String name);

    public abstract String getNameByDisplay(String display);

    public abstract boolean isFieldExist(String nameOrDisplay);

    public abstract WorkflowFormFieldComEnum getRealType(String nameOrDisplay);

    public abstract List<V3xOrgMember> findMatchedOrgMembers(String partyId, String officeData);

    public abstract Map<String, Object> getFormValueMap(WorkflowBpmContext context, String rightId);

    public abstract WorkflowOrgnazitionVO findMatchedOrgVo(String partyId, String officeData);
}
