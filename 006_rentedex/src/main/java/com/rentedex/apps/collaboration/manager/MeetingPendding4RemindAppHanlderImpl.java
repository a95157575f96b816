/*
 * Counts the current user's pending meeting and meeting-room items for a portal reminder and gives
 * the link to the matching pending list. getRemindTotal builds an AffairCondition for the user in
 * col_pending state and adds the user's agent settings and a portal policy search. It then asks
 * the condition to count through the injected AffairManager, which must be set before the first
 * count.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairCondition;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.portal.section.RemindAppHandler;

import java.util.List;
import java.util.Map;

public class MeetingPendding4RemindAppHanlderImpl implements RemindAppHandler {
	private AffairManager affairManager;
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public ModuleType getApp() {
		return ModuleType.meeting;
	}

	public int getRemindTotal() {
		Long memberId = AppContext.getCurrentUser().getId();
        AffairCondition condition = new AffairCondition(memberId, StateEnum.col_pending, new ApplicationCategoryEnum[] {ApplicationCategoryEnum.meeting,ApplicationCategoryEnum.meetingroom });
        // Slot 0 of the returned array is unboxed as the agent flag and slot 1 is cast to a map
        // from Integer to agent models; both are handed to the condition.
        Object[] agentObj = AgentUtil.getUserAgentToMap(memberId);
        boolean agentToFlag = (Boolean) agentObj[0];
        @SuppressWarnings("unchecked")     
        Map<Integer, List<AgentModel>> ma = (Map<Integer, List<AgentModel>>) agentObj[1];
        condition.setAgent(agentToFlag, ma);
       
        // Adds a policy4Portal search with the fixed value "A___6" and a null second value.
        condition.addSearch(AffairCondition.SearchCondition.policy4Portal, "A___6",null);
    
        return condition.getPendingCount(affairManager);
	}
 
	public String getAppLink() {
        // Needs a live request: with context path "/app" the result starts
        // "/app/collaboration/pending.do?method=morePending...".
        return new StringBuilder().append(AppContext.getRawRequest().getContextPath())
                .append("/collaboration/pending.do?method=morePending&currentPanel=sources&ordinal=2&myRemind=meeting").toString();
	}
}
