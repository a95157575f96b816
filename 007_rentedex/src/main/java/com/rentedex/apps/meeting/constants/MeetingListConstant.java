/*
 * Describes the meeting list views. Three parallel enums name each list by its listType parameter,
 * by its handler method, and by a value whose ordinal becomes the numeric type.
 * MeetingListTypeEnum binds these per list to state and affair-state filters and to a controller.
 * The filters are comma-separated strings assembled at class load from MeetingStateEnum and
 * StateEnum keys. Static helpers resolve a listType string to one field through getEnumByKey,
 * which throws for unknown names.
 */
package com.rentedex.apps.meeting.constants;

import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingStateEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public class MeetingListConstant {
    public static enum ListTypeEnum{
        listWaitSendMeeting,	//未发起
        listSendMeeting,		//已发起
        listPendingMeeting,	   	//待开会
        listDoneMeeting,		//已开会
        listMeetingSummary,		//会议纪要
        /**
         * These two have no MeetingListTypeEnum entry, so the static lookups throw for them.
         */
        listToOpenMeeting,      //我的会议(参与人，主持人，记录人图标点击进去)
        listOpenedMeeting,      //我的会议(参与人，主持人，记录人图标点击进去)
        createSummary,          //撰写会议纪要时，选择会议，点击撰写的标识
        create,                  //是台账页面传递的参数
    }

    public static enum ListTypeMethodEnum{
        listWaitSendMeeting,	//未发起
        listSendMeeting,		//已发起
        listPendingMeeting,	   	//待开会
        listDoneMeeting,		//已开会
        listMeetingSummary,		//会议纪要
        createSummary,          //撰写会议纪要时，选择会议，点击撰写的标识
        create,                  //是台账页面传递的参数
    }

    /**
     * Only ordinal() of these values is used, as MeetingListTypeEnum.type, so order matters: wait
     * is 0 through create at 6, and inserting a value shifts every later type.
     */
    public static enum ListTypeValueEnum{
        wait,	//未发起
        send,	//已发起
        pending, //待开会
        done ,//已开会
        summary,//会议纪要
        summaryCreate, //撰写会议纪要时，选择会议，点击撰写的标识
        create,
    }

    public static enum MeetingListTypeEnum{
        /**
         * List页面与左侧树关联,listType会传以下信息@see ListTypeEnum
         */
        listWaitSendMeeting(ListTypeEnum.listWaitSendMeeting.name(), ListTypeValueEnum.wait.ordinal(), "" + MeetingStateEnum.save.key(), "", "meetingList.do", ListTypeMethodEnum.listWaitSendMeeting.name()),
        /**
         * The state filter resolves to 10,20,30,31,40,-10, the keys of send, start, finish,
         * finish_advance, summary and pigeonhole, leaving out save, periodicity and all.
         */
        listSendMeeting(ListTypeEnum.listSendMeeting.name(), ListTypeValueEnum.send.ordinal(), MeetingStateEnum.send.key() + "," + MeetingStateEnum.start.key() + "," + MeetingStateEnum.finish.key() + "," + MeetingStateEnum.finish_advance.key() + "," + MeetingStateEnum.summary.key() + "," + MeetingStateEnum.pigeonhole.key(), "", "meetingList.do", ListTypeMethodEnum.listSendMeeting.name()),
        /**
         * Pending keeps meetings in states 10 and 20 and pairs them with three affair states; done
         * below uses 30,31,40,-10 with col_done in place of col_pending.
         */
        listPendingMeeting(ListTypeEnum.listPendingMeeting.name(), ListTypeValueEnum.pending.ordinal(), MeetingStateEnum.send.key() + "," + MeetingStateEnum.start.key(), StateEnum.col_pending.key() + "," + StateEnum.mt_attend.key() + "," + StateEnum.mt_unAttend.key(), "meetingList.do", ListTypeMethodEnum.listPendingMeeting.name()),
        listDoneMeeting(ListTypeEnum.listDoneMeeting.name(), ListTypeValueEnum.done.ordinal(), MeetingStateEnum.finish.key() + "," + MeetingStateEnum.finish_advance.key() + "," + MeetingStateEnum.summary.key() + "," + MeetingStateEnum.pigeonhole.key(), StateEnum.col_done.key() + "," + StateEnum.mt_attend.key() + "," + StateEnum.mt_unAttend.key(), "meetingList.do", ListTypeMethodEnum.listDoneMeeting.name()),
        /**
         * Reads the package-private key field directly; the filter is the summary publish state,
         * 6.
         */
        listMeetingSummary(ListTypeEnum.listMeetingSummary.name(), ListTypeValueEnum.summary.ordinal(), MeetingConstant.SummaryStateEnum.publish.key + "", "", "meetingList.do", ListTypeMethodEnum.listMeetingSummary.name()),
        /**
         * Filters are empty here, and the controller is meetingSummary.do rather than
         * meetingList.do; create points to meeting.do.
         */
        createSummary(ListTypeEnum.createSummary.name(), ListTypeValueEnum.summaryCreate.ordinal(), "", "", "meetingSummary.do", ListTypeMethodEnum.createSummary.name()),
        create(ListTypeEnum.create.name(), ListTypeValueEnum.create.ordinal(), "", "", "meeting.do", ListTypeMethodEnum.create.name()),
        ;
        //key=listType的值，type=listTypeValueEnum的值，state=状态，affairState=affairs的状态
        String key;
        int type;
        String state;
        String affairState;
        String controller;
        String method;

        private MeetingListTypeEnum(String key, int type, String state, String affairState, String controller,
                                    String method) {
            this.key = key;
            this.type = type;
            this.state = state;
            this.affairState = affairState;
            this.controller = controller;
            this.method = method;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getAffairstate() {
            return affairState;
        }

        public String getController() {
            return controller;
        }

        public String getMethod() {
            return method;
        }

        /**
         * These helpers all go through getEnumByKey, so an unknown or null key throws instead of
         * returning a default.
         */
        public static int getTypeName(String key) {
            return getEnumByKey(key).getType();
        }

        public static String getStateName(String key) {
            return getEnumByKey(key).getState();
        }

        public static String getAffairStateName(String key) {
            return getEnumByKey(key).getAffairstate();
        }

        public static String getControllerName(String key) {
            return getEnumByKey(key).getController();
        }

        public static String getMethodName(String key) {
            return getEnumByKey(key).getMethod();
        }

        /**
         * Matches by exact, case-sensitive equals on the key; a null argument matches nothing and
         * throws with !key=null appended.
         */
        public static MeetingListTypeEnum getEnumByKey(String key) {
            for (MeetingListTypeEnum e : MeetingListTypeEnum.values()) {
                if (e.getKey().equals(key)) {
                    return e;
                }
            }
            throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum") + "!key=" + key);
        }
    }
}
