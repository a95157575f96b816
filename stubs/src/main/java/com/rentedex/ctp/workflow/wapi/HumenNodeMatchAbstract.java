// Stand-in for the host platform's base of a matcher of a workflow node's members of one kind of party.
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;

import java.util.Map;

public abstract class HumenNodeMatchAbstract {

    public abstract String getCatagory();

    public abstract String getTypeId();

    public abstract String getTypeName();

    public abstract int getOrder();

    public abstract WorkflowNodeUsersMatchResult getMatchedUsers(String partyId, Map<String, Object> matchContext) throws BusinessException;

    public abstract WorkflowOrgnazitionVO findMatchedOrgVo(String preNodeType, String partyId, Map<String, Object> dataMap, String masterId);
}
