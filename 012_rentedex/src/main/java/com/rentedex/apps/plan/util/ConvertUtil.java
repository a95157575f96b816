/*
 * Builds plan-side display objects from meeting and cross-reference data. converToMeetingBOList
 * turns each meeting into a RefMeetingBO row. It resolves the creator's name and department
 * through Functions and the current user's reply state through one AffairManager query per
 * meeting. converToPlanRefRelationBO copies a reference relation and takes its source title from
 * the plan when one is given, otherwise from the task.
 */
package com.rentedex.apps.plan.util;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.PlanRefRelationBO;
import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 对象相互转换工具类
 *
 */
public class ConvertUtil {


    /**
     * 【MeetingBO转换成RefMeetingBO】
     *
     * @param meetingList
     * @param meetingApi
     * @param affairManager
     * @return
     * @throws BusinessException
     */
    public static List<RefMeetingBO> converToMeetingBOList(List<MeetingBO> meetingList, MeetingApi meetingApi, AffairManager affairManager) throws BusinessException {
        // Null or empty input gives an empty list, and null meetings are skipped.
        List<RefMeetingBO> meetingBOList = new ArrayList<RefMeetingBO>();
        if (CollectionUtils.isNotEmpty(meetingList)) {
            for (MeetingBO meeting : meetingList) {
                if (meeting != null) {
                    RefMeetingBO refMeetingBO = new RefMeetingBO();
                    refMeetingBO.setId(meeting.getId());
                    refMeetingBO.setTitle(meeting.getTitle());
                    refMeetingBO.setCreateUserId(meeting.getCreateUserId());
                    // The member is resolved from getCreateUser(); if it or its department is
                    // missing, the name and department become empty strings rather than null.
                    V3xOrgMember member = Functions.getMember(meeting.getCreateUser());
                    String createUserName = member != null ? member.getName() : "";
                    refMeetingBO.setCreateUserName(createUserName);
                    if (member != null) {
                        V3xOrgDepartment department = Functions.getDepartment(member.getOrgDepartmentId());
                        String departMentName = department != null ? department.getName() : "";
                        refMeetingBO.setSendDepartment(departMentName);
                    } else {
                        refMeetingBO.setSendDepartment("");
                    }
                    refMeetingBO.setBeginDateStr(DateUtil.formatDateTime(meeting.getBeginDate()));
                    refMeetingBO.setEndDateStr(DateUtil.formatDateTime(meeting.getEndDate()));
                    refMeetingBO.setMeetingPlace(meeting.getMeetPlace());
                    // The affair is looked up by meeting application key, this meeting's id and
                    // the current user, with default paging; the first result, if any, is taken as
                    // the user's affair for this meeting.
                    Map<String, Object> conditionMap = new HashMap<String, Object>();
                    conditionMap.put("app", ApplicationCategoryEnum.meeting.getKey());
                    conditionMap.put("objectId", meeting.getId());
                    conditionMap.put("memberId", AppContext.currentUserId());
                    List<CtpAffair> ctpAffairs = affairManager.getByConditions(new FlipInfo(), conditionMap);
                    CtpAffair ctpAffair = null;
                    if (CollectionUtils.isNotEmpty(ctpAffairs) && ctpAffairs.get(0) != null) {
                        ctpAffair = ctpAffairs.get(0);
                    }
                    String replyStateStr = "";
                    //本人创建的会议，不显示回执状态
                    if (ctpAffair != null && AppContext.currentUserId() != meeting.getCreateUserId()) {
                        if (ctpAffair.getSubState() == SubStateEnum.col_pending_unRead.getKey()) {
                            replyStateStr = "未查看";
                        } else if (ctpAffair.getSubState() == SubStateEnum.col_pending_read.getKey()) {
                            replyStateStr = "未回执";
                        } else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_join.getKey()) {
                            replyStateStr = "参加";
                        } else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_unJoin.getKey()) {
                            replyStateStr = "不参加";
                        } else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_pause.getKey()) {
                            replyStateStr = "待定";
                        } else {
                            replyStateStr = "";
                        }
                    }
                    refMeetingBO.setReplyStateStr(replyStateStr);
                    refMeetingBO.setHasAttachments(meeting.isHasAttsFlag());
                    refMeetingBO.setContentType(meeting.getBodyType());
                    // A meeting type of "2" marks the meeting as a video meeting.
                    refMeetingBO.setVideo("2".equals(meeting.getMeetingType()));
                    // The id is also kept as a string; filterNullObject covers a null id.
                    refMeetingBO.setMeetingIdStr(StringUtil.filterNullObject(meeting.getId()));
                    meetingBOList.add(refMeetingBO);
                }
            }
        }
        return meetingBOList;
    }


    /**
     * planRefRelation must be non-null. The plan's title takes precedence over the task's subject,
     * and when both are null the source title stays unset.
     */
    public static PlanRefRelationBO converToPlanRefRelationBO(PlanRefRelation planRefRelation,Plan plan,TaskInfoBO taskInfo) throws BusinessException{
        PlanRefRelationBO planRefRelationBO = new PlanRefRelationBO();
        planRefRelationBO.setSourceId(planRefRelation.getSourceId());
        planRefRelationBO.setSourceDataId(planRefRelation.getSourceDataId());
        planRefRelationBO.setToId(planRefRelation.getToId());
        planRefRelationBO.setToDataId(planRefRelation.getToDataId());

        planRefRelationBO.setSourceType(planRefRelation.getSourceType());
        planRefRelationBO.setToType(planRefRelation.getToType());
        planRefRelationBO.setSourceCreator(planRefRelation.getSourceCreator());
        planRefRelationBO.setToCreator(planRefRelation.getToCreator());
        planRefRelationBO.setRelateTime(planRefRelation.getRelateTime());

        if (plan != null){
            planRefRelationBO.setSourceTitle(plan.getTitle());
        }else if (taskInfo != null){
            planRefRelationBO.setSourceTitle(taskInfo.getSubject());
        }
        return planRefRelationBO;
    }
}
