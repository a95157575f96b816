/*
 * View object that wraps one CalEvent together with its content, periodic settings, projects,
 * plan, affair and replies, and is marked for XML binding. Several getters do not return stored
 * fields but derive display text from the wrapped event: the source label, the creator or receiver
 * names and the share scope label. Most fields start as empty objects, so derived getters can read
 * them before any setter runs, and replacing the event with setCalEvent changes every derived
 * value at once. getShareType can also write back into the wrapped event, so calling it is not
 * free of side effects.
 */
package com.rentedex.apps.calendar.bo;

import com.rentedex.apps.calendar.enums.EventSourceEnum;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;

@XmlRootElement
public class CalEventInfoVO {
    private static final Log logger = CtpLogFactory.getLog(CalEventInfoVO.class);
    /**
     * Every derived getter reads this object, so it starts as an empty event rather than null;
     * storing null through setCalEvent would make those getters fail.
     */
    private CalEvent calEvent = new CalEvent();
    private CalContent calContent = new CalContent();
    /**
     * Defaults to 0 until a caller sets a count.
     */
    private Integer size = 0;
    private List<ProjectBO> projectList = new ArrayList<ProjectBO>();
    private CalEventPeriodicalInfo calEventPeriodicalInfo = new CalEventPeriodicalInfo();
    private List<String> weeks = new ArrayList<String>();
    private String isNew = "0";//0:新;1:转发
    private String attachmentsJSON;
    private List<CalReply> calReplies;
    private String hasDeleteAffair = "no";//原协同事项已删除
    private String hasDeletePlan = "no";//原计划事项已删除
    private String calEventType;//日历的来源类型
    private String signifyType;//日程的标记

    public String getCalEventType() {
        return calEventType;
    }

    public void setCalEventType(String calEventType) {
        this.calEventType = calEventType;
    }
    public String getSignifyType() {
        return signifyType;
    }

    public void setSignifyType(String signifyType) {
        this.signifyType = signifyType;
    }
    public String getHasDeleteAffair() {
        return hasDeleteAffair;
    }
    
    public void setHasDeleteAffair(String hasDeleteAffair) {
        this.hasDeleteAffair = hasDeleteAffair;
    }
    
    public String getHasDeletePlan() {
        return hasDeletePlan;
    }
    
    public void setHasDeletePlan(String hasDeletePlan) {
        this.hasDeletePlan = hasDeletePlan;
    }
    
    /**
     * Returns the event's attachment subject; getRealSubject below returns the event's own
     * subject, so the two can differ.
     */
    public String getSubject() {
        return calEvent.getAttachmentSubject();
    }
    
    public String getRealSubject() {
        return calEvent.getSubject();
    }
    
    private PlanBO plan = new PlanBO();
    
    private CtpAffair ctpAffair = new CtpAffair();
    
    public PlanBO getPlan() {
        return plan;
    }
    
    public void setPlan(PlanBO plan) {
        this.plan = plan;
    }
    
    public CtpAffair getCtpAffair() {
        return ctpAffair;
    }
    
    public void setCtpAffair(CtpAffair ctpAffair) {
        this.ctpAffair = ctpAffair;
    }
    
    // 单位赋值
    private String accountName;
    
    // 部门赋值
    private String departMentName;
    
    // 岗位赋值
    private String postName;
    
    public List<ProjectBO> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectBO> projectList) {
        this.projectList = projectList;
    }
    
    /**
     * Unboxes the event's completion rate into an Integer, so the value must be set on the event
     * before this is read.
     */
    public Integer getCompleteRate(){
        return calEvent.getCompleteRate().intValue();
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public String getDepartMentName() {
        return departMentName;
    }
    
    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }
    
    public String getPostName() {
        return postName;
    }
    
    public void setPostName(String postName) {
        this.postName = postName;
    }
    
    /**
     * Builds a label from eventflag, then adds the creator's name in parentheses when the event
     * has receivers. For example, flag 1 with receivers gives the arrangeEvent text followed by
     * "(creator name)".
     */
    public String getEventSource() {
        StringBuilder eventSource = new StringBuilder();
        if(calEvent.getEventflag() == 0) {
            eventSource.append(EventSourceEnum.selfArrange.getText());
        } else if(calEvent.getEventflag() == 1) {
            eventSource.append(EventSourceEnum.arrangeEvent.getText());
        } else if(calEvent.getEventflag() == 2) {
            eventSource.append(EventSourceEnum.entrustEvent.getText());
        } else {
            eventSource.append(EventSourceEnum.cooperationEvent.getText());
        }
        if(Strings.isNotBlank(calEvent.getReceiveMemberId())){
            eventSource.append("(");
            eventSource.append(Functions.showMemberName(calEvent.getCreateUserId()));
            eventSource.append(")");
        }

        return eventSource.toString();
    }

    public CalEvent getCalEvent() {
        return calEvent;
    }

    public void setCalEvent(CalEvent calEvent) {
        this.calEvent = calEvent;
    }

    public String getCreateUserName() {
        // Receiver names are shown instead of the creator only when receivers exist and the share
        // type is not 8; otherwise the creator's name is returned.
        if(Strings.isNotBlank(calEvent.getReceiveMemberId())&&calEvent.getShareType()!=8){
            try {
                // The receiver field is a typed id string that CommonTools reduces to member ids
                // before each id is turned into a name.
                List<Long> receiveMemberIds = CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId());
                StringBuilder receiveMemberIdSBuffer=new StringBuilder();
                Long receiveMemberId=null;
                for (int i = 0; i < receiveMemberIds.size(); i++) {
                    receiveMemberId=receiveMemberIds.get(i);
                    receiveMemberIdSBuffer.append(Functions.showMemberName(receiveMemberId));
                    receiveMemberIdSBuffer.append("、");
                }
                // Removes the trailing "、" so "A、B、" becomes "A、B". If no ids were parsed, the
                // builder is empty and this call throws; the catch below handles that case.
                receiveMemberIdSBuffer.deleteCharAt(receiveMemberIdSBuffer.length()-1);
                if(Strings.isNotBlank(receiveMemberIdSBuffer.toString())){
                    return receiveMemberIdSBuffer.toString();
                }
            } catch (Exception e) {
                // Any parsing or lookup error is logged and not rethrown, so the method still
                // returns a name.
                logger.error(e.getLocalizedMessage(),e);
            }
            // Reached when the joined names are blank or an error occurred; falls back to the
            // receiver name stored on the event.
            return calEvent.getReceiveMemberName();
        }
        return Functions.showMemberName(calEvent.getCreateUserId());
    }

    public CalContent getCalContent() {
        return calContent;
    }

    public void setCalContent(CalContent calContent) {
        this.calContent = calContent;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public CalEventPeriodicalInfo getCalEventPeriodicalInfo() {
        return calEventPeriodicalInfo;
    }

    public void setCalEventPeriodicalInfo(
            CalEventPeriodicalInfo calEventPeriodicalInfo) {
        this.calEventPeriodicalInfo = calEventPeriodicalInfo;
    }

    public List<String> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<String> weeks) {
        this.weeks = weeks;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getAttachmentsJSON() {
        return attachmentsJSON;
    }

    public void setAttachmentsJSON(String attachmentsJSON) {
        this.attachmentsJSON = attachmentsJSON;
    }

    public List<CalReply> getCalReplies() {
        return calReplies;
    }

    public void setCalReplies(List<CalReply> calReplies) {
        this.calReplies = calReplies;
    }

    public String getShareType() {
        StringBuilder shareType = new StringBuilder();
        // Share type 1 adds no bracketed label; every other type adds a localized label in
        // parentheses, for example type 2 gives "(" plus the department label plus ")".
        if (calEvent.getShareType() != 1) {
            shareType.append("(");
            switch (calEvent.getShareType()) {
                case 2:
                    shareType.append(ResourceUtil
                            .getString("calendar.share.event.department"));//本部门
                    break;
                case 3:
                    shareType.append(ResourceUtil
                            .getString("calendar.share.event.project"));//选择人员
                    break;
                case 4:
                    shareType.append(ResourceUtil
                            .getString("calendar.event.shareType.tip2"));//单位领导
                    break;
                case 5:
                    shareType.append(ResourceUtil
                            .getString("calendar.event.shareType.tip3"));//部门领导
                    break;
                case 6:
                    shareType.append(ResourceUtil
                            .getString("calendar.event.shareType.tip4"));//本岗位
                    break;
                case 8:
                    shareType.append(ResourceUtil
                            .getString("calendar.event.shareType.tip8"));//个人共享
                    break;
                // Any value not listed above, such as 7, falls back to the whole-unit label.
                default:
                    shareType.append(ResourceUtil
                            .getString("calendar.event.shareType.tip5"));//全单位
                    break;
            }
            shareType.append(")");
            // For selected-people sharing the share target is always appended after the label.
            if (calEvent.getShareType() == 3) {
                // Side effect: fills tranMemberIds from shareTarget when it is missing, which
                // changes the wrapped event that other code may read later.
                if (null == calEvent.getTranMemberIds()) {
                    calEvent.setTranMemberIds(calEvent.getShareTarget());
                }
                shareType.append(calEvent.getShareTarget());
            }

        }
        // For types other than 3, the share target is appended only when both tranMemberIds and
        // shareTarget are non-blank; with type 1 this can produce the target text with no
        // bracketed label.
        if (calEvent.getShareType() != 3 && null != calEvent.getTranMemberIds()
                && !"".equals(calEvent.getTranMemberIds().trim())
                && null != calEvent.getShareTarget()
                && !"".equals(calEvent.getShareTarget().trim())) {
            shareType.append(calEvent.getShareTarget());

        }
        return shareType.toString();

    }

    /**
     * Evaluated on every call, so each read returns the current time rather than a stored value.
     */
    public Date getCurDate() {
        return Calendar.getInstance().getTime();
    }

    public Date getBeginDate() {
        return calEvent.getBeginDate();
    }

    public Date getEndDate() {
        return calEvent.getEndDate();
    }

    public Integer getStates() {
        return calEvent.getStates();
    }

    public Integer getPeriodicalStyle() {
        return calEvent.getPeriodicalStyle();
    }

}
