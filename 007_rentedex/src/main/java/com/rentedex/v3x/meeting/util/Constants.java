package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants of the meeting app's older pages: its timed tasks and the agent lookup.
 */
public final class Constants {

    private Constants() {
    }

    /** The timed tasks of a meeting: the names of MeetingConstant.MEETING_TASK_TYPE. */
    public static enum TASK_TYPE {
        remindConferees(MeetingConstant.MEETING_TASK_TYPE.remindConferees),
        update2Start(MeetingConstant.MEETING_TASK_TYPE.update2Start),
        clearResources(MeetingConstant.MEETING_TASK_TYPE.clearResources);

        private final MeetingConstant.MEETING_TASK_TYPE type;

        TASK_TYPE(MeetingConstant.MEETING_TASK_TYPE type) {
            this.type = type;
        }

        public String getActionFlag() {
            return type.getActionFlag();
        }

        public String getJobName() {
            return type.getJobName();
        }

        public String getGroupName() {
            return type.getGroupName();
        }
    }

    /** The member who acts for this one in meetings, null where none does. */
    public static Long getAgentId(Long memberId) {
        return MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), memberId);
    }

    /** The meeting agent settings in which the signed-in member acts for others. */
    public static List<AgentModel> getMeetingAgents() {
        List<AgentModel> result = new ArrayList<AgentModel>();
        Long userId = AppContext.currentUserId();
        for (AgentModel agent : MeetingHelper.getMeetingAgents(userId)) {
            if (userId.equals(agent.getAgentId())) {
                result.add(agent);
            }
        }
        return result;
    }
}
