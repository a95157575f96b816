package com.rentedex.apps.meeting.util;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules on meeting and meeting room states that the managers and DAOs share. */
public final class MeetingHelper {

    private MeetingHelper() {
    }

    /** The states of a meeting that is still to be held or being held: sent, started. */
    public static List<Integer> getMeetingPendingStateList() {
        List<Integer> states = new ArrayList<Integer>();
        states.add(MeetingConstant.MeetingStateEnum.send.key());
        states.add(MeetingConstant.MeetingStateEnum.start.key());
        return states;
    }

    /** Whether a room booking of this status is approved. */
    public static boolean isRoomPass(Integer status) {
        return status != null && status.intValue() == MeetingConstant.RoomAppStateEnum.pass.key();
    }

    /** The agent settings of the meeting app in which the member acts for others or others act for him. */
    @SuppressWarnings("unchecked")
    public static List<AgentModel> getMeetingAgents(Long memberId) {
        Map<Integer, List<AgentModel>> byApp = (Map<Integer, List<AgentModel>>) AgentUtil.getUserAgentToMap(memberId)[1];
        List<AgentModel> agents = byApp.get(ApplicationCategoryEnum.meeting.key());
        return agents == null ? new ArrayList<AgentModel>() : agents;
    }

    /** The member's agent in the meeting app, null where none acts for him. */
    public static AgentModel getMeetingAgent(Long memberId) {
        for (AgentModel agent : getMeetingAgents(memberId)) {
            if (memberId.equals(agent.getAgentToId())) {
                return agent;
            }
        }
        return null;
    }

    /** The ids of the units, departments, teams, posts and roles the member belongs to, and his own. */
    public static List<Long> getAllUnitIdList(User user) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager.getAllUserDomainIDs(user.getId());
    }
}
