/*
 * Handles web requests for meeting summaries. It builds the create or edit form, saves or sends a
 * draft, cancels published summaries and hands a summary off to the official-document send entry.
 * It also renders the detail frame, detail page, body content and diagram views. Each handler
 * reads request parameters, delegates lookups and writes to the injected managers, then either
 * fills a ModelAndView with named attributes or writes JavaScript straight to the response and
 * returns null. The managers are set once through the setters and shared by every request, so the
 * controller keeps no per-request state between calls.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingListConstant;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.manager.MeetingMessageManager;
import com.rentedex.apps.meeting.manager.MeetingNewManager;
import com.rentedex.apps.meeting.manager.MeetingResourcesManager;
import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.util.MeetingOrgHelper;
import com.rentedex.apps.meeting.util.MeetingParamHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.taskmanage.api.TaskmanageApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.filemanager.domain.ReplaceBase64Result;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Each public handler takes the request and response and returns the view to render, or null once
 * it has written the response itself or a check has stopped it.
 */
public class MeetingSummaryController extends BaseController {

    /**
     * Static logger used by most handlers; mydetail logs through the inherited logger field
     * instead.
     */
    private static final Log LOGGER = LogFactory.getLog(MeetingSummaryController.class);

    /**
     * Collaborators injected through the setters at the end of the class. Handlers call them
     * without null checks, so each must be set before the first request; indexApi and
     * taskmanageApi are only reached when the matching plugin is present.
     */
    private MeetingSummaryManager meetingSummaryManager;
    private MeetingNewManager meetingNewManager;
    private MeetingManager meetingManager;
    private MeetingResourcesManager meetingResourcesManager;
    private MeetingMessageManager meetingMessageManager;
    private AffairManager affairManager;
    private AttachmentManager attachmentManager;
    private OrgManager orgManager;
    private AppLogManager appLogManager;
    private IndexApi indexApi;
    private TaskmanageApi taskmanageApi;
    private MeetingRoomManager meetingRoomManager;
    private FileManager fileManager;

    /**
     * Prepares the summary editor: meetingId and summaryId fall back to GLOBAL_NULL_ID when
     * absent, meetingNewManager.newSummary fills the value object, and the summary, meeting and
     * member lists it produces are copied into the model under the names the view reads.
     */
    public ModelAndView createSummary(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("meeting/manager/meeting_summary_create_frame");
        Long meetingId = MeetingUtil.getLong(request, "meetingId", Constants.GLOBAL_NULL_ID);
        Long summaryId = MeetingUtil.getLong(request, "summaryId", Constants.GLOBAL_NULL_ID);

        try {
            MeetingNewVO newVo = new MeetingNewVO();
            newVo.setMeetingId(meetingId);
            newVo.setSummaryId(summaryId);
            // newSummary receives the current user through the value object, so it must be set
            // before that call.
            newVo.setCurrentUser(AppContext.getCurrentUser());
            // Populates summary, meeting and the emcee, recorder, conferee, impart and scope lists
            // on newVo; every getter below depends on this call having run.
            meetingNewManager.newSummary(newVo);
            mav.addObject("bean", newVo.getSummary());
            mav.addObject("meetingBean", newVo.getMeeting());
            mav.addObject("meetingEmceeList", newVo.getEmceeList());
            mav.addObject("meetingRecorderList", newVo.getRecorderList());
            mav.addObject("meetingConfereeList", newVo.getConfereeList());
            mav.addObject("meetingImpartList", newVo.getImpartList());
            mav.addObject("scopeList", newVo.getScopeList());
            //会议室名字
            String roomName = meetingRoomManager.getRoomNameById(newVo.getMeeting().getRoom(), newVo.getMeeting().getMeetPlace());
            mav.addObject("roomName", roomName);
            // Only a summary that already exists can have attachments, so a new one skips the
            // lookup; the summary id serves as both reference arguments.
            if (!newVo.getSummary().isNew())
                mav.addObject("attachments", attachmentManager.getByReference(newVo.getSummary().getId(), newVo.getSummary().getId()));
        } catch (Exception e) {
            // The error is logged with its stack trace and rethrown, so the caller still sees the
            // failure.
            LOGGER.error("新建会议纪要失败", e);
            throw e;
        }

        return mav;
    }

    /**
     * Loads one summary for the office-document content view; a lookup failure is only logged, and
     * the view then renders without a summary attribute.
     */
    public ModelAndView showContentOfSummaryOffice(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("meeting/user/showContentOfSummaryOffice");
        // The id is parsed outside the try block, so a missing or non-numeric summaryId throws
        // NumberFormatException from the handler rather than being logged.
        long summaryId = Long.parseLong(ReqUtil.getString(request, "summaryId"));

        try {
            MeetingSummary summary = meetingSummaryManager.getSummaryById(summaryId);
            mav.addObject("summary", summary);
        } catch (Exception e) {
            LOGGER.error("", e);
        }

        return mav;
    }

    /**
     * Publishes a summary. A blank id or meetingId becomes -1, so "42" gives 42 and "" gives -1.
     * The action string "send" is stored on the value object before the parameter map is built.
     */
    public ModelAndView send(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long id = Strings.isBlank(request.getParameter("id")) ? -1L : Long.parseLong(request.getParameter("id"));
        Long meetingId = Strings.isBlank(request.getParameter("meetingId")) ? -1L : Long.parseLong(request.getParameter("meetingId"));
        MeetingNewVO newVo = new MeetingNewVO();
        newVo.setAction("send");
        newVo.setMeetingId(meetingId);
        newVo.setSummaryId(id);
        newVo.setCurrentUser(AppContext.getCurrentUser());
        newVo.setSystemNowDatetime(DateUtil.currentDate());
        // The helper is given newVo.getAction(), so this line must follow setAction; the
        // parameters it extracts depend on that action.
        newVo.setParameterMap(MeetingParamHelper.getSummaryParameterByRequest(request, newVo.getAction()));
        try {
            // The send transaction reads the ids, user, timestamp and parameter map gathered
            // above.
            meetingNewManager.transSendSummary(newVo);
        } catch (Exception e) {
            LOGGER.error("发送会议纪要报错", e);
            throw e;
        }

        // 跳转
        super.rendJavaScript(response, "parent.gotoList('send');");
        return null;
    }

    /**
     * Same flow as send, except the action is "save", transSaveSummary persists the draft and the
     * parent frame is sent to the 'save' list.
     */
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long id = Strings.isBlank(request.getParameter("id")) ? -1L : Long.parseLong(request.getParameter("id"));
        Long meetingId = Strings.isBlank(request.getParameter("meetingId")) ? -1L : Long.parseLong(request.getParameter("meetingId"));
        MeetingNewVO newVo = new MeetingNewVO();
        newVo.setAction("save");
        newVo.setSummaryId(id);
        newVo.setMeetingId(meetingId);
        newVo.setCurrentUser(AppContext.getCurrentUser());
        newVo.setSystemNowDatetime(DateUtil.currentDate());
        newVo.setParameterMap(MeetingParamHelper.getSummaryParameterByRequest(request, newVo.getAction()));
        try {
            meetingNewManager.transSaveSummary(newVo);
        } catch (Exception e) {
            LOGGER.error("保存会议纪要报错", e);
            throw e;
        }

        // 跳转
        super.rendJavaScript(response, "parent.gotoList('save');");
        return null;
    }

    /**
     * Cancels one or more summaries, given as repeated id parameters, with the reason taken from
     * the content parameter. It notifies each summary's audience, then clears and cancels the
     * records, writes the operation log and refreshes the index.
     */
    public ModelAndView cancelMeetingSummary(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String cancelContent = request.getParameter("content");
        String[] ids = request.getParameterValues("id");
        User currentUser = AppContext.getCurrentUser();

        // The list to return to defaults to the summary list when listType is absent.
        String listType = ReqUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listMeetingSummary.name());
        // With no id values nothing is cancelled and the handler only redirects.
        if (ids != null && ids.length > 0) {
            List<Long> meetingIdList = new ArrayList<Long>();
            List<Long> summaryIdList = MeetingUtil.getIdList(ids);
            List<MeetingSummary> summaryList = meetingSummaryManager.getSummaryListById(summaryIdList);
            List<String[]> delLogList = new ArrayList<String[]>();
            // Every summary must have been created by the current user. If any one was not, the
            // handler returns null before sending any message or changing any record, so a mixed
            // batch cancels nothing.
            for (MeetingSummary summary : summaryList) {
                if (!currentUser.getId().equals(summary.getCreateUser())) {
                    return null;
                }
            }
            // For each summary this gathers its meeting id, resolves the people in its scope
            // through the meeting, records a log row and sends a cancel message. Messages
            // therefore go out before the cancel transactions run.
            for (MeetingSummary summary : summaryList) {
                meetingIdList.add(summary.getMeetingId());
                MtMeeting meeting = meetingManager.getMeetingById(summary.getMeetingId());
                List<Long> memberIdList = meetingSummaryManager.getScopePeople(meeting, summary.getId());

                // Each log row holds two values: the operator's name and the summary's meeting
                // name.
                String[] delLogs = new String[2];
                delLogs[0] = currentUser.getName();
                delLogs[1] = summary.getMtName();
                delLogList.add(delLogs);

                Map<String, Object> messageMap = new HashMap<String, Object>();
                messageMap.put("memberIdList", memberIdList);
                messageMap.put("createUser", currentUser.getId());
                messageMap.put("summaryId", summary.getId());
                messageMap.put("title", summary.getMtName());
                messageMap.put("cancelContent", cancelContent);

                meetingMessageManager.sendSummaryCancelMessage(messageMap);
            }
            // The summary link is cleared on the meetings first, then the summaries are cancelled.
            // Scope rows are deleted twice, once keyed by meeting ids and once by summary ids.
            meetingManager.transClearSummary(meetingIdList);
            meetingSummaryManager.transCancelSummary(summaryIdList);
            meetingSummaryManager.deleteScopeByBusinessId(meetingIdList);
            meetingSummaryManager.deleteScopeByBusinessId(summaryIdList);
            // All rows collected in the loop are written in one call under the summary-repeal
            // action.
            appLogManager.insertLogs(currentUser, AppLogAction.Meeting_summary_repeal, delLogList);
            // The search index is refreshed by meeting id, and only when the index plugin is
            // present.
            if (AppContext.hasPlugin("index")) {
                indexApi.update(meetingIdList, ApplicationCategoryEnum.meeting.getKey());
            }
        }

        return redirectModelAndView("/meetingNavigation.do?method=list&listType=" + listType);
    }

    /**
     * With a non-blank id, redirects to the official-document send entry with meetingSummaryId set
     * to that id. Otherwise it returns to the meeting list; both URLs end with the CSRF suffix.
     */
    public ModelAndView summaryToEdoc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("id");
        if (Strings.isNotBlank(id)) {
            return super.redirectModelAndView(
                    "edocController.do?method=entryManager&entry=sendManager&toFrom=newEdoc&meetingSummaryId=" + id + Functions.csrfSuffix());
        }

        String listType = ReqUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listMeetingSummary.name());
        return redirectModelAndView("/meetingNavigation.do?method=list&listType=" + listType + Functions.csrfSuffix());
    }

    /**
     * Builds the detail outer frame. Its title is the summary's meeting name followed by a
     * localized suffix, and it is left unset when no summary matches recordId.
     */
    public ModelAndView myDetailFrame(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/user/showSummaryFrame");
        Long recordId = ReqUtil.getLong(request, "recordId", Constants.GLOBAL_NULL_ID);
        MeetingSummary bean = meetingSummaryManager.getSummaryById(recordId);
        if (bean != null) {
            mav.addObject("meetingTitle", bean.getMtName() + " " + ResourceUtil.getString("meeting.summary.record.publish"));
        }
        return mav;
    }

    /**
     * Main detail entry. It converts inline images, decides whether the user may view the summary
     * directly or as an agent, and marks the related affair as read. It then passes the collected
     * flags to the detail iframe view.
     */
    public ModelAndView mydetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("mtSummary/mt_summary_detail_iframe");
        String fisearch = request.getParameter("fisearch");
        String proxy = request.getParameter("proxy");
        String proxyId = request.getParameter("proxyId");
        String affairId = request.getParameter("affairId");
        String mId = request.getParameter("mId");
        String listType = request.getParameter("listType");

        Long recordId = ReqUtil.getLong(request, "recordId", Constants.GLOBAL_NULL_ID);
        MeetingSummary bean = meetingSummaryManager.getSummaryById(recordId);
        // An unknown recordId returns null without writing anything to the response.
        if (bean == null) return null;

        try {
            // Base64 images embedded in the body are replaced by URLs. When anything was
            // converted, the new HTML is saved at once so later views get the converted body. A
            // failure here is logged and the page still renders.
            ReplaceBase64Result result = fileManager.replaceBase64Image(bean.getContent());
            if (result.isConvertBase64Img()) {
                bean.setContent(result.getHtml());
                DBAgent.update(bean);
            }
        } catch (Exception e) {
            logger.error("将正文中base64编码图片转为URL时发生异常！", e);
        }

        // Without an mId parameter, the summary's own meeting id is used.
        if (mId == null)
            mId = bean.getMeetingId().toString();

        User currentUser = AppContext.getCurrentUser();
        //判断当前人是否是被邀列表里面人员
        boolean isInSummary = meetingSummaryManager.isInSummary(bean.getId(), bean.getMeetingId(), currentUser.getId());
        if(!isInSummary) {
        	//判断是否是代理人
        	List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), currentUser.getId());
    		if (Strings.isNotEmpty(agentToList)) {
    			Long agentToId = agentToList.get(0);
    			isInSummary = meetingSummaryManager.isInSummary(bean.getId(), bean.getMeetingId(), agentToId);
    			if(isInSummary) {
    				//设置proxy参数，让标题展示代理标示
    				proxy = "1";
    				proxyId = agentToId.toString();
    			}
    		}
        }
        // Access is refused when the user is neither the creator nor in the summary, directly or
        // as agent, or when the summary is cancelled. Both cases show the same "canceled" alert,
        // then call the dialog callback if one exists or close the window.
        if (!(currentUser.getId().equals(bean.getCreateUser()) || isInSummary) || bean.getState() == MeetingConstant.SummaryStateEnum.cancel.key()) {
            StringBuilder sb = new StringBuilder();
            sb.append("alert('" + ResourceUtil.getString("meeting.summary.canceled") + "');");
            sb.append("if(parent.window.dialogArguments && parent.window.dialogArguments.callback){\n");
            sb.append("  parent.window.dialogArguments.callback();\n");
            sb.append("} else {parent.window.close();}");
            super.rendJavaScript(response, sb.toString());
            return null;
        }

        // When an affair id is supplied, it can override the agent values found above.
        if (Strings.isNotBlank(affairId)) {
            CtpAffair affair = affairManager.get(Long.valueOf(affairId));
            if (affair != null) {
                // An affair that belongs to another member means the user is acting for that
                // member, so proxy is set to that member.
                if (affair.getMemberId().longValue() != currentUser.getId().longValue()) {
                    proxy = "1";
                    proxyId = String.valueOf(affair.getMemberId());
                }

                // A pending affair that is unread, or has no sub-state, is moved to read and
                // saved; other sub-states are left unchanged.
                if (affair.getSubState() == null || affair.getSubState() == SubStateEnum.col_pending_unRead.key()) {
                    affair.setSubState(SubStateEnum.col_pending_read.key());
                    affairManager.updateAffair(affair);
                }
            }
        }

        mav.addObject("mId", mId);
        mav.addObject("recordId", recordId);
        mav.addObject("proxy", proxy);
        mav.addObject("proxyId", proxyId);
        mav.addObject("listType", listType);
        // fagent is the string "1" when proxy is "1", otherwise the integer 0. fisearch falls back
        // to 0 when absent.
        mav.addObject("fagent", "1".equals(proxy) ? proxy : 0);
        mav.addObject("fisearch", fisearch == null ? 0 : fisearch);
        return mav;
    }

    /**
     * Renders the summary detail page after the security check. A failed check returns null,
     * leaving the response to SecurityCheck.
     */
    public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long recordId = ReqUtil.getLong(request, "recordId", Constants.GLOBAL_NULL_ID);
        String listType = request.getParameter("listType");

        User currentUser = AppContext.getCurrentUser();
        if (!SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, currentUser, recordId, null, null)) return null;

        ModelAndView mav = new ModelAndView("mtSummary/mt_summary_list_detail_iframe");
        boolean mtHoldTimeInSameDay = false;
        MeetingSummary summary = meetingSummaryManager.getSummaryById(recordId);
        if (summary != null) {
            // mtTitle is 1 when the summary has a non-blank meeting title and 0 otherwise, so the
            // view can test a number.
            if (Strings.isNotBlank(summary.getMtTitle()))
                mav.addObject("mtTitle", 1);
            else
                mav.addObject("mtTitle", 0);
            // Compares only the calendar dates. A 09:00 to 17:00 meeting on one day gives true,
            // and one that runs past midnight gives false. If either date is null or no summary is
            // found, the flag stays false.
            if (summary.getMtBeginDate() != null && summary.getMtEndDate() != null)
                mtHoldTimeInSameDay = Datetimes.format(summary.getMtBeginDate(), "yyyy-MM-dd")
                        .equals(Datetimes.format(summary.getMtEndDate(), "yyyy-MM-dd"));
        }

        mav.addObject("listType", listType);
        mav.addObject("mtSummary", summary);
        mav.addObject("mtHoldTimeInSameDay", mtHoldTimeInSameDay);
        // Attachments are looked up by recordId even when no summary was found.
        mav.addObject("attachments", attachmentManager.getByReference(recordId, recordId));

        //是否开启任务
        if (AppContext.hasPlugin("taskmanage")) {
            if (summary != null) {
                mav.addObject("taskTotal", taskmanageApi.countTaskSource(ApplicationCategoryEnum.meeting.getKey(), summary.getMeetingId(), null,
                        null));
            }
        } else {
            mav.addObject("taskTotal", 0);
        }
        return mav;
    }

    /**
     * Renders the summary body after the security check, passing the locale code, the office
     * upload size limit and the current user's id.
     */
    public ModelAndView showContent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long recordId = ReqUtil.getLong(request, "recordId", Constants.GLOBAL_NULL_ID);
        if (!SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, AppContext.getCurrentUser(), recordId, null, null)) return null;
        ModelAndView mav = new ModelAndView("mtSummary/showContent");
        MeetingSummary summary = meetingSummaryManager.getSummaryById(recordId);
        mav.addObject("mtSummary", summary);
        //判断当前用户是中文还是英文
        Locale locale = AppContext.getLocale();
        String localeStr = "zh-cn";
        // Locale.equals compares language and country. Only plain English maps to "en" and only
        // Traditional Chinese (Taiwan) to "zh-tw"; any other locale, including en_US, gets
        // "zh-cn".
        if (locale.equals(Locale.ENGLISH)) {
            localeStr = "en";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            localeStr = "zh-tw";
        }
        mav.addObject("localeStr", localeStr);
        // The size limit is passed to the view as the raw property string; no parsing or default
        // is applied here.
        String officeOcxUploadMaxSize = SystemProperties.getInstance().getProperty("officeFile.maxSize");

        mav.addObject("officeOcxUploadMaxSize", officeOcxUploadMaxSize);
        mav.addObject("currentUserId",AppContext.getCurrentUser().getId());

        return mav;
    }

    /**
     * Builds the diagram view from the summary and its meeting. The meeting's resource names are
     * filled in before it goes into the model, and leaders and scope members are resolved through
     * orgManager.
     */
    public ModelAndView showMtSummaryDiagram(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("mtSummary/showMtSummaryDiagram");
        Long recordId = ReqUtil.getLong(request, "recordId", Constants.GLOBAL_NULL_ID);
        MeetingSummary bean = meetingSummaryManager.getSummaryById(recordId);
        MtMeeting meeting = meetingManager.getMeetingById(bean.getMeetingId());
        meeting.setResourcesName(meetingResourcesManager.getResourceNamesByMeetingId(bean.getMeetingId()));
        mav.addObject("projectName", meetingManager.getProjectNameById(meeting.getProjectId()));
        mav.addObject("bean", bean);
        mav.addObject("meeting", meeting);
        mav.addObject("leaderList", orgManager.getEntities(meeting.getLeader()));
        // Scope members come from the summary's conferees, resolved by type and id.
        mav.addObject("scopesList", MeetingOrgHelper.getMembersByTypeAndId(bean.getConferees(), orgManager));
        // fisearch and fagent are passed through as strings, defaulting to "0" when absent.
        mav.addObject("fisearch", ReqUtil.getString(request, "fisearch", "0"));
        mav.addObject("fagent", ReqUtil.getString(request, "fagent", "0"));
        return mav;
    }


    /**
     * Setter injection point; the setters and two getters below only store or return the matching
     * field.
     */
    public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
        this.meetingSummaryManager = meetingSummaryManager;
    }

    public void setMeetingNewManager(MeetingNewManager meetingNewManager) {
        this.meetingNewManager = meetingNewManager;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingResourcesManager(MeetingResourcesManager meetingResourcesManager) {
        this.meetingResourcesManager = meetingResourcesManager;
    }

    public void setMeetingMessageManager(MeetingMessageManager meetingMessageManager) {
        this.meetingMessageManager = meetingMessageManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }

    public void setTaskmanageApi(TaskmanageApi taskmanageApi) {
        this.taskmanageApi = taskmanageApi;
    }

    public MeetingRoomManager getMeetingRoomManager() {
        return meetingRoomManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }
}
