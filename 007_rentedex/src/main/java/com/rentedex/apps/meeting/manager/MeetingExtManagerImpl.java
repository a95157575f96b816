/*
 * Fills a MeetingNewVO with the option lists, defaults and linked data that a meeting edit page
 * needs, and handles sending video meetings, saving or copying attachments and cloning office
 * files. Most public methods read inputs from the passed newVo (its meeting, current user,
 * template, app and project ids) and write their results back into the same object, so that object
 * is the state they share. Some methods depend on values that others set: setMeetingByTemplate
 * sets the template before calling setMeetingAttachment, and setConfereesNameList reads emcee and
 * recorder ids that a template may have filled. All collaborators are injected through the setters
 * at the end of the class.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.meeting.api.MeetingVideoManager;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingResources;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.apps.meeting.util.MeetingNewHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.ContentVO;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.contentTemplate.manager.ContentTemplateManager;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.mobile.message.manager.MobileMessageManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements MeetingExtManager by delegating lookups and writes to the injected managers and APIs.
 * It keeps no per-request state in its fields; all request data lives in the MeetingNewVO it is
 * given.
 */
public class MeetingExtManagerImpl implements MeetingExtManager {
	/**
	 * Shared logger for the exceptions this class catches and swallows or rethrows.
	 */
	private static final Log LOGGER = LogFactory
			.getLog(MeetingExtManagerImpl.class);

	private ContentTemplateManager contentTemplateManager;
	private MeetingTypeManager meetingTypeManager;
	private MeetingResourcesManager meetingResourcesManager;
	private PublicResourceManager publicResourceManager;
	private MeetingTemplateManager meetingTemplateManager;
	private MobileMessageManager mobileMessageManager;
	private MeetingApplicationHandler meetingApplicationHandler;
	private AttachmentManager attachmentManager;
	private AffairManager affairManager;
	/**
	 * Injected through setEnumManagerNew, whose name differs from the usual setter name for this
	 * field; used only to load the reminder time enum.
	 */
	private EnumManager enumManagerNew;
	private OrgManager orgManager;
	private EdocApi edocApi;
	private CollaborationApi collaborationApi;
	private ProjectApi projectApi;
	/**
	 * The only collaborator that also has a public getter; used by cloneOfficeFile to copy file
	 * content and save the new file record.
	 */
	private FileManager fileManager;

	/**
	 * 获取会议性质名称
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setNatureNameList(MeetingNewVO newVo) throws BusinessException {
		// The list always starts with the ordinary meeting option, id 1, so the nature selector is
		// never empty.
		List<MeetingOptionListVO> meetingNatureNameList = new ArrayList<MeetingOptionListVO>();
		MeetingOptionListVO listVo = new MeetingOptionListVO();
		listVo.setOptionId(1L);
		listVo.setOptionName(ResourceUtil.getString("meeting.type.ordinary"));
		meetingNatureNameList.add(listVo);
		// The video option, id 2, is added only when the video plugin exists, the handler is
		// present and enabled, and the current user is allowed to send video meetings.
		if (MeetingUtil.hasMeetingVideoPlugin()) {
			try {
				MeetingVideoManager meetingVideoManager = meetingApplicationHandler
						.getMeetingVideoHandler();

				if (meetingVideoManager != null
						&& meetingVideoManager.isMeetingVideoEnable()) {
					if (meetingVideoManager.canSendMeeting(AppContext
							.currentUserId())) {
						listVo = new MeetingOptionListVO();
						listVo.setOptionId(2L);
						listVo.setOptionName(ResourceUtil
								.getString("meeting.mtMeeting.label.video"));
						meetingNatureNameList.add(listVo);
						// The video display flags are set only in this branch; otherwise newVo
						// keeps whatever flag values it already had.
						newVo.setIsVideoEnable(meetingVideoManager
								.isMeetingVideoEnable());
						newVo.setIsShowPassword(meetingVideoManager
								.isShowPassword());
						newVo.setIsShowOuterList(meetingVideoManager
								.isShowOuterList());
					}
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
		newVo.setMeetingNatureNameList(meetingNatureNameList);
	}

	/**
	 * 根据当前单位获取会议类别
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setMeetingTypeNameList(MeetingNewVO newVo)
			throws BusinessException {
		List<MeetingOptionListVO> meetingTypeNameList = new ArrayList<MeetingOptionListVO>();
		List<MeetingType> meetingTypeList = new ArrayList<MeetingType>();
		// For an existing meeting that already has a type, its type is loaded first; if it is a
		// form-category type, the list holds only that type, which keeps the meeting on it.
		if (!newVo.isNew() && !MeetingUtil.isIdNull(newVo.getMeeting().getMeetingTypeId())) {
			MeetingType type = meetingTypeManager.getMeetingTypeById(newVo.getMeeting().getMeetingTypeId());
			//是否为表单类会议类别
			if (type.getType() == MeetingConstant.MeetingTypeCategoryEnum.form.key()) {
				meetingTypeList.add(type);
			}
		}
		// In every other case (new meeting, no type id, or a non-form type) all types for the
		// user's login account are offered.
		if (Strings.isEmpty(meetingTypeList)) {
			meetingTypeList = meetingTypeManager.getMeetingTypeList(newVo.getCurrentUser().getLoginAccount());
		}
		if (Strings.isNotEmpty(meetingTypeList)) {
			MeetingOptionListVO listVo = null;
			for (MeetingType typePo : meetingTypeList) {
				listVo = new MeetingOptionListVO();
				listVo.setOptionId(typePo.getId());
				// The stored type name is passed as a resource key, so the option shows its
				// localized text.
				listVo.setOptionName(ResourceUtil.getString(typePo.getName()));
				listVo.setSortId(typePo.getSortId());
				meetingTypeNameList.add(listVo);
			}
			//新建会议：如果设置了默认值，则取默认值，如果没设置，则获取第一个
			if (newVo.isNew() && newVo.getMeeting() != null
					&& MeetingUtil.isIdNull(newVo.getMeeting()
							.getMeetingTypeId())) {
				newVo.getMeeting()
						.setMeetingTypeId(
								meetingTypeNameList.get(0).getOptionId());
			}
		}
		newVo.setMeetingTypeNameList(meetingTypeNameList);
	}

	/**
	 * 根据会议或模板获取会议资源信息
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setResourceNameList(MeetingNewVO newVo) throws BusinessException {
		// Runs only when newVo has no resource ids yet; when ids are already present, neither the
		// option list nor the ids and names are changed.
		if (Strings.isBlank(newVo.getResourcesId())) {
			List<MeetingOptionListVO> meetingResourceNameList = new ArrayList<MeetingOptionListVO>();
			List<MeetingResources> resourceList = new ArrayList<MeetingResources>();

			// A template id takes precedence over the meeting id; both are looked up through the
			// same by-meeting-id query.
			if (!MeetingUtil.isIdNull(newVo.getTemplateId())) {
				resourceList = meetingResourcesManager
						.getMeetingResourceListByMeetingId(newVo.getTemplateId());
			} else {
				resourceList = meetingResourcesManager
						.getMeetingResourceListByMeetingId(newVo.getMeetingId());
			}

			if (Strings.isNotEmpty(resourceList)) {
				List<Long> resourceIdList = new ArrayList<Long>();
				for (MeetingResources resources : resourceList) {
					resourceIdList.add(resources.getResourceId());
				}

				// Resolves all resource ids in one batch lookup instead of one call per resource.
				Map<Long, PublicResource> resourceMap = publicResourceManager
						.getResourceMapById(resourceIdList);

				String resourcesId = "";
				String resourcesName = "";
				MeetingOptionListVO listVo = null;
				PublicResource resource = null;
				for (MeetingResources resources : resourceList) {
					// Links whose public resource is not in the map are skipped, so they add
					// neither an option nor an id or name.
					resource = resourceMap.get(resources.getResourceId());
					if (resource != null) {
						listVo = new MeetingOptionListVO();
						listVo.setOptionId(resource.getId());
						listVo.setOptionName(resource.getName());
						// Joins ids and names with commas and puts no comma before the first
						// entry; for resources 11 "Room A" and 12 "Room B" this gives "11,12" and
						// "Room A,Room B".
						if (Strings.isNotBlank(resourcesId)) {
							resourcesId = resourcesId + ",";
							resourcesName = resourcesName + ",";
						}
						resourcesId += resource.getId();
						resourcesName += resource.getName();
						meetingResourceNameList.add(listVo);
					}
				}
				// When the list was non-empty but no resource resolved, the ids and names are set
				// to empty strings.
				newVo.setResourcesId(resourcesId);
				newVo.setResourcesName(resourcesName);
			}
			newVo.setMeetingResourceNameList(meetingResourceNameList);
		}
	}

	public void setContentTemplateNameList(MeetingNewVO newVo)
			throws BusinessException {
		List<MeetingOptionListVO> templateList = new ArrayList<MeetingOptionListVO>();
		// Uses the user from AppContext rather than newVo's current user, and passes the literal
		// scope argument "1" to the template lookup.
		User user = AppContext.getCurrentUser();
		List<ContentTemplate> contentTemplateList = contentTemplateManager.findAccountTypesByScope(
				user.getId(), user.getLoginAccount(), "1");

		if (Strings.isNotEmpty(contentTemplateList)) {
			MeetingOptionListVO listVo = null;
			for (ContentTemplate template : contentTemplateList) {
				listVo = new MeetingOptionListVO();
				listVo.setOptionId(template.getId());
				listVo.setOptionName(template.getTemplateName());
				templateList.add(listVo);
			}
		}
		newVo.setMeetingContentTemplateNameList(templateList);
	}

	public void setMeetingRemindTimeEnum(MeetingNewVO newVo)
			throws BusinessException {		
		// Loads the shared reminder-time enum so the page can offer its values.
		newVo.setMeetingRemindTimeEnum(enumManagerNew
				.getEnum(EnumNameEnum.common_remind_time.name()));
	}

	public void setProjectNameList(MeetingNewVO newVo)
			throws BusinessException {
		List<MeetingOptionListVO> meetingProjectNameList = new ArrayList<MeetingOptionListVO>();
		// Without the project plugin the page gets an empty project list and projectApi is never
		// called.
		if (AppContext.hasPlugin("project")) {
			List<ProjectBO> meetingProjectList = projectApi.findProjectsByMemberId(newVo.getCurrentUser().getId());
			if (Strings.isNotEmpty(meetingProjectList)) {
				MeetingOptionListVO listVo = null;
				for (ProjectBO projectBo : meetingProjectList) {
					listVo = new MeetingOptionListVO();
					listVo.setOptionId(projectBo.getId());
					listVo.setOptionName(projectBo.getProjectName());
					meetingProjectNameList.add(listVo);
				}
			}
		}
		newVo.setMeetingProjectNameList(meetingProjectNameList);
	}

	public void setConfereesNameList(MeetingNewVO newVo)
			throws BusinessException {
		// Both ids are unboxed in the comparisons below, so they must be non-null whenever the
		// project branch runs.
		Long emceeId = newVo.getMeeting().getEmceeId();
		Long recorderId = newVo.getMeeting().getRecorderId();

		// The conferee string is built from project members only for a new meeting for which
		// isProject() returns false.
		if (newVo.isNew() && !newVo.isProject()) {
			// A null project skips the whole block and leaves the meeting's existing conferees
			// untouched.
			ProjectBO project = projectApi.getProject(newVo.getProjectId());
			if (project != null) {
				StringBuilder buffer = new StringBuilder();
				List<Long> principalIdList = project.getPrincipalList();
				List<Long> chargeIdList = project.getChargeList();
				List<Long> assistantIdList = project.getAssistantList();
				List<Long> interfixIdList = project.getInterfixList();
				// 获取项目成员列表
				List<ProjectMemberInfoBO> memberList = projectApi.findProjectMembers(newVo.getProjectId());
				// Principals, chargers, project members, assistants and related people are
				// appended in that order, each as "Member|id,", leaving out the emcee and the
				// recorder; an id found in several lists is appended once per list.
				if (CollectionUtils.isNotEmpty(principalIdList)) {
					for (Long memberId : principalIdList) {
						if (memberId.longValue() != emceeId.longValue()
								&& memberId.longValue() != recorderId.longValue()) {
							buffer.append("Member|" + memberId + ",");
						}
					}
				}

				if (CollectionUtils.isNotEmpty(chargeIdList)) {
					for (Long memberId : chargeIdList) {
						if (memberId.longValue() != emceeId.longValue()
								&& memberId.longValue() != recorderId.longValue()) {
							buffer.append("Member|" + memberId + ",");
						}
					}
				}

				if (CollectionUtils.isNotEmpty(memberList)) {
					for (ProjectMemberInfoBO member : memberList) {
						Long memberId = member.getMemberId();
						if (memberId.longValue() != emceeId.longValue()
								&& memberId.longValue() != recorderId.longValue()) {
							buffer.append("Member|" + memberId + ",");
						}
					}
				}
				if (CollectionUtils.isNotEmpty(assistantIdList)) {
					for (Long memberId : assistantIdList) {
						if (memberId.longValue() != emceeId.longValue()
								&& memberId.longValue() != recorderId.longValue()) {
							buffer.append("Member|" + memberId + ",");
						}
					}
				}
				if (CollectionUtils.isNotEmpty(interfixIdList)) {
					for (Long memberId : interfixIdList) {
						if (memberId.longValue() != emceeId.longValue()
								&& memberId.longValue() != recorderId.longValue()) {
							buffer.append("Member|" + memberId + ",");
						}
					}
				}
				// The trailing comma is removed; members 5 and 7 give "Member|5,Member|7". An
				// empty buffer still overwrites the conferees with an empty string.
				String conferees = buffer.toString();
				if (Strings.isNotEmpty(conferees)) {
					conferees = conferees
							.substring(0, conferees.length() - 1);
				}
				newVo.getMeeting().setConferees(conferees);
			}
		}
		// Emcee, recorder and creator lookups are appended to newVo's lists rather than replacing
		// them, so a second call adds them again.
		newVo.getEmceeList().add(
				orgManager.getMemberById(newVo.getMeeting().getEmceeId()));
		newVo.getRecorderList().add(
				orgManager.getMemberById(newVo.getMeeting().getRecorderId()));
		newVo.getCreateUserList().add(
				orgManager.getMemberById(newVo.getCurrentUser().getId()));

		// Conferee, impart and leader strings are resolved into org entities only when they are
		// not blank.
		if (Strings.isNotBlank(newVo.getMeeting().getConferees())) {
			newVo.getConfereeList().addAll(
					orgManager.getEntities((newVo.getMeeting().getConferees())));
		}
		if (Strings.isNotBlank(newVo.getMeeting().getImpart())) {
			newVo.getImpartList().addAll(
					orgManager.getEntities((newVo.getMeeting().getImpart())));
		}
		if (Strings.isNotBlank(newVo.getMeeting().getLeader())) {
			newVo.getLeaderList().addAll(
					orgManager.getEntities((newVo.getMeeting().getLeader())));
		}
	}

	/**
	 * 根据会议模板设置会议数据
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setMeetingByContentTemplate(MeetingNewVO newVo)
			throws BusinessException {
		// Loads the content template chosen on newVo and marks the body for cloning before the
		// helper copies the template content into newVo.
		newVo.setContentTemplate(contentTemplateManager.getById(newVo
				.getContentTemplateId()));
		newVo.setOriginalBodyNeedClone(true);
		MeetingNewHelper.setContentByContentTemplate(newVo);
	}

	/**
	 * 根据会议快捷发起模板设置会议数据
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setMeetingByTemplate(MeetingNewVO newVo)
			throws BusinessException {
		MeetingTemplate template = meetingTemplateManager.getTemplateById(newVo
				.getTemplateId());
		MtMeeting meeting = newVo.getMeeting();
		// When a quick-start template exists, its meeting fields, people, resources and flags
		// overwrite the matching fields on the meeting.
		if (template != null) {
			meeting.setTitle(template.getTitle());
			meeting.setBeforeTime(template.getBeforeTime());
			meeting.setEmceeId(template.getEmceeId());
			meeting.setRecorderId(template.getRecorderId());
			meeting.setConferees(template.getConferees());
			meeting.setImpart(template.getImpart());
			meeting.setProjectId(template.getProjectId());
			meeting.setMeetingTypeId(template.getMeetingTypeId());
			meeting.setMeetingType(template.getMeetingType());
			meeting.setResourcesId(template.getResourcesId());
			meeting.setResourcesName(template.getResourcesName());

			meeting.setMtTitle(template.getMtTitle());
			meeting.setLeader(template.getLeader());
			meeting.setAttender(template.getAttender());
			meeting.setTel(template.getTel());
			meeting.setNotice(template.getNotice());
			meeting.setPlan(template.getPlan());
			meeting.setIsSendTextMessages(template.getIsSendTextMessages());

			meeting.setMeetPlace(template.getMeetPlace());
			meeting.setQrCodeSign(template.getQrCodeSign());
			meeting.setIsPublic(template.getIsPublic());
			newVo.setContentTemplateId(template.getTemplateId());
			// The body comes from the template's own stored content, format and create date, not
			// from the content template whose id is copied on the line above.
			ContentVO contentVo = new ContentVO();
			contentVo.setContent(template.getContent());
			contentVo.setCreateDate(template.getCreateDate());
			contentVo.setDataFormat(template.getDataFormat());
			newVo.setContentVo(contentVo);
			newVo.setOriginalBodyNeedClone(true);
			// The template must be set before setMeetingAttachment, which uses the template id
			// when the meeting has no id yet.
			newVo.setTemplate(template);
			setMeetingAttachment(newVo);
		} else if (newVo.isTemplate()) {
			ContentTemplate cTemplate = contentTemplateManager.getById(newVo
					.getContentTemplateId());
			if (cTemplate != null) {
				meeting.setDataFormat(cTemplate.getTemplateFormat());
				meeting.setContent(cTemplate.getContent());
				newVo.setOriginalBodyNeedClone(true);
			}
		}
	}

	public void saveOrUpdateTemplate(MeetingTemplate template)
			throws BusinessException {
		meetingTemplateManager.saveOrUpdate(template);
	}

	/**
	 * 应用发起会议
	 * 
	 * @param newVo
	 * @throws BusinessException
	 */
	public void setMeetingByApp(MeetingNewVO newVo) throws BusinessException {
		// The summary id comes from newVo unless an affair id is given; then the affair's object
		// id and subject are used instead.
		Long summaryId = newVo.getAppSummaryId();
		String subject = null;
		if (!MeetingUtil.isIdNull(newVo.getAppAffairId())) {
			CtpAffair affair = affairManager.get(newVo.getAppAffairId());
			if (affair != null) {
				summaryId = affair.getObjectId();
				subject = affair.getSubject();
			}
		}

		Object summaryCAP = null;
		// The app name "edoc" reads an edoc summary and any other value reads a collaboration
		// summary; both overwrite the subject and id taken from the affair.
		if ("edoc".equals(newVo.getAppName())) {
			summaryCAP = edocApi.getEdocSummary(summaryId);
			subject = ((EdocSummaryBO) summaryCAP).getSubject();
			summaryId = ((EdocSummaryBO) summaryCAP).getId();
		} else {
			summaryCAP = collaborationApi.getColSummary(summaryId);
			subject = ((ColSummary) summaryCAP).getSubject();
			summaryId = ((ColSummary) summaryCAP).getId();
		}

		// Strips all line breaks so the title stays on one line; "Plan\r\nReview" becomes
		// "PlanReview".
		if (subject != null) {
			subject = subject.replaceAll("\r\n", "").replaceAll("\n", "")
					.replaceAll("\r", "");
		}
		newVo.getMeeting().setTitle(subject);
		// 获取人员
		List<Long> list = new UniqueList<Long>();
		Map<String, Object> conditions = new HashMap<String, Object>();
		// Collects everyone with a sent, done or pending affair on this summary, excluding deleted
		// affairs.
		List<Integer> states = new ArrayList<Integer>(3);
		states.add(StateEnum.col_sent.key());
		states.add(StateEnum.col_done.key());
		states.add(StateEnum.col_pending.key());
		conditions.put("objectId", summaryId);
		// Edoc summaries match the send, receive and sign edoc categories, while all other
		// summaries match only the collaboration category.
		if ("edoc".equals(newVo.getAppName())) {
			List<Integer> arrayList = new ArrayList<Integer>();
			arrayList.add(ApplicationCategoryEnum.edocSend.key());
			arrayList.add(ApplicationCategoryEnum.edocRec.key());
			arrayList.add(ApplicationCategoryEnum.edocSign.key());
			conditions.put("app", arrayList);
		} else {
			conditions.put("app", ApplicationCategoryEnum.collaboration.key());
		}
		conditions.put("delete", false);
		conditions.put("state", states);

		List<CtpAffair> affairsList = affairManager.getByConditions(null,
				conditions);
		for (CtpAffair affair : affairsList) {
			list.add(affair.getMemberId());
		}
		// Removes the current user by value so the sender is not listed as a conferee.
		list.remove(CurrentUser.get().getId()); // 除去自己
		// Builds "Member|a,Member|b" from the remaining ids; when nobody remains, the meeting's
		// conferees are left unchanged.
		if (list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			String s = "Member|";
			for (int i = 0; i < list.size(); i++) {
				sb.append(s).append(list.get(i)).append(",");
			}
			newVo.getMeeting().setConferees(
					sb.substring(0, sb.length() - 1).toString());
		}
	}

	@Override
	public void setMeetingAttachment(MeetingNewVO newVo)
			throws BusinessException {
		List<Attachment> attList = new ArrayList<Attachment>();
		// The attachment owner is the meeting id, falling back to the template id; for a batch,
		// the periodicity id replaces both.
		Long reference = newVo.getMeeting().getId();
		if (MeetingUtil.isIdNull(reference)) {
			reference = (newVo.getTemplate() == null ? null : newVo
					.getTemplate().getId());
		}
		if (newVo.getIsBatch()) {
			reference = newVo.getMeeting().getPeriodicityId();
		}
		// With no usable reference, the attachment list on newVo is left unchanged.
		if (!MeetingUtil.isIdNull(reference)) {
			attList = attachmentManager.getByReference(reference, reference);
			newVo.setAttachmentList(attList);
		}
	}

	public boolean isCanSendSMS() throws BusinessException {
		// Without the sms plugin the answer is false and the mobile message manager is not asked.
		if (SystemEnvironment.hasPlugin("sms")) {
			return mobileMessageManager.isCanUseSMS();
		} else {
			return false;
		}
	}

	public void setVideoMeetingParameter(MeetingNewVO newVo)
			throws BusinessException {
		// Sets the same video flags as setNatureNameList plus the room-choice flag, without the
		// per-user send check; any failure, including a missing handler, is logged and the flags
		// stay as they were.
		if (MeetingUtil.hasMeetingVideoPlugin()) {
			try {
				MeetingVideoManager meetingVideoManager = meetingApplicationHandler
						.getMeetingVideoHandler();
				if (meetingVideoManager.isMeetingVideoEnable()) {
					newVo.setIsVideoEnable(meetingVideoManager
							.isMeetingVideoEnable());
					newVo.setIsShowPassword(meetingVideoManager
							.isShowPassword());
					newVo.setIsShowOuterList(meetingVideoManager
							.isShowOuterList());
					newVo.setIsChooseVideoMeetingRoom(meetingVideoManager
							.canChooseVideoMeetingRoom());
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}

	@Override
	public boolean sendVideoMeeting(MeetingNewVO newVo)
			throws BusinessException {
		MtMeeting meeting = newVo.getMeeting();
		// Copies the meeting's title, times, conferees, password, id and emcee into the business
		// object that the video handler consumes.
		MeetingBO video = new MeetingBO();
		video.setTitle(meeting.getTitle());
		video.setBeginDate(meeting.getBeginDate());
		video.setEndDate(meeting.getEndDate());
		video.setConferees(meeting.getConferees());
		// The outer list is shown only when the meeting character is exactly the string "true".
		video.setShowOuterList("true".equals(meeting.getMeetingCharacter()) ? true
				: false);
		video.setPassword(meeting.getMeetingPassword());
		video.setId(meeting.getId());
		video.setEmceeId(meeting.getEmceeId());

		User createMeetingUser = new User();
		// The creator is rebuilt as a User carrying only the id and the name looked up from the
		// organization.
		V3xOrgMember member = orgManager.getMemberById(meeting.getCreateUser());
		createMeetingUser.setId(meeting.getCreateUser());
		createMeetingUser.setName(member.getName());
		video.setCurrentUser(createMeetingUser);
		video.setBmTitle(meeting.getTitle());
		video.setBmCompere(meeting.getEmceeId());

		// 读取视频会议室及预约时间
		String videoMeetingDetail = meeting.getVideoMeetingId();
		if (Strings.isNotBlank(videoMeetingDetail)) {
			Map<String, Object> ext4Map = new HashMap<String, Object>();
			if (Strings.isNotBlank(videoMeetingDetail)) {
				try {
					ext4Map = JSONUtil.parseJSONString(videoMeetingDetail,
							Map.class);
					String videoRoomId = (String) ext4Map.get("videoRoomId");
					video.setBmAccount(videoRoomId);
					String beginDate = (String) ext4Map
							.get("videoRoomAppBeginDate");
					String endDate = (String) ext4Map
							.get("videoRoomAppEndDate");
					// Booking times are set only when both are present; they are parsed with the
					// yyyyMMddHHmmss format key and stored as epoch milliseconds.
					if (Strings.isNotBlank(beginDate)
							&& Strings.isNotBlank(endDate)) {
						video.setStartTime(DateUtil.parse(beginDate,
								MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key()).getTime());
						video.setEndTime(DateUtil.parse(endDate,
								MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key()).getTime());
					}
				} catch (Exception e) {
					LOGGER.info("解析时间出错：", e);
				}
			}
		}
		MeetingVideoManager meetingVideoManager = null;
		// A failure to obtain the handler is rethrown as a BusinessException carrying the same
		// message.
		try {
			meetingVideoManager = meetingApplicationHandler
					.getMeetingVideoHandler();
		} catch (Exception e) {
			LOGGER.error("", e);
			throw new BusinessException(e.getMessage());
		}
		// With no handler nothing is deleted or created and false is returned.
		if (null == meetingVideoManager)
			return false;
		Map<String, Object> videoMap = null;
		// When editing, the old video meeting is deleted before a new one is created; a failed
		// delete sets a page message, a special one when the message is "1450", and aborts the
		// send.
		if (!newVo.isNew()) {
			MtMeeting oldMeeting = newVo.getOldMeeting();
			try {
				meetingApplicationHandler.deleteVideoMeeting(oldMeeting);
			} catch (Exception e) {
				LOGGER.error("删除视频会议出错：", e);
				newVo.setErrorMsg(ResourceUtil
						.getString("meeting.video.send.error"));
				if ("1450".equals(e.getMessage())) {
					newVo.setErrorMsg(ResourceUtil
							.getString("meeting.page.msg.videoMeetingStart"));
				}
				throw new BusinessException(e.getMessage());
			}

			// Carries the existing video id and conference key over to the edited meeting.
			video.setVideoMeetingId(meeting.getVideoMeetingId());
			video.setConfKey(meeting.getConfKey());
		}

		// A video meeting is created only when the meeting's type is the video nature; otherwise
		// videoMap stays null and the method ends after any deletion.
		if (MeetingConstant.MeetingNatureEnum.video.key().equals(meeting.getMeetingType())) {
			video.setVideoMeetingId(meeting.getVideoMeetingId());
			video.setConfKey(meeting.getConfKey());
			try {
				LOGGER.info("发送视频会议:发起人" + createMeetingUser.getName()
						+ ",会议Id:" + video.getId() + ",会议名称:"
						+ video.getTitle());
				videoMap = meetingVideoManager.createVideoMeeting(video);
			} catch (Exception e) {
				LOGGER.info("发送视频会议出错：", e);
				String errorMsg = e.getMessage();
				// A failure with a blank message falls back to the generic send-error text for the
				// page.
				if (Strings.isBlank(errorMsg)) {
					errorMsg = ResourceUtil
							.getString("meeting.video.send.error");
				}
				newVo.setErrorMsg(errorMsg);
				throw new BusinessException(e.getMessage());
			}
		}

		// Merges the stored JSON with the JSON returned by the handler, adds its URLs and ids,
		// marks the meeting as sent, and writes the merged JSON back into the video meeting id.
		if (videoMap != null && videoMap.size() > 0) {
			try {
				Map<String, String> ext4Map = new HashMap<String, String>();
				if (meeting.getVideoMeetingId() != null) {
					ext4Map.putAll(JSONUtil.parseJSONString(
							meeting.getVideoMeetingId(), Map.class));
				}
				if (null != (String) videoMap.get("videoMeetingId")) {
					ext4Map.putAll(JSONUtil.parseJSONString(
							(String) videoMap.get("videoMeetingId"), Map.class));
				}
				// This raw value is replaced at the end of the block by the merged JSON unless an
				// exception is thrown first.
				meeting.setVideoMeetingId((String) videoMap
						.get("videoMeetingId"));
				meeting.setConfKey((String) videoMap.get("confKey"));
				ext4Map.put("bmCompereUrl", (String) videoMap
						.get("bmCompereUrl"));
				ext4Map.put("bmUrl", (String) videoMap.get("bmUrl"));
				ext4Map.put("bmId", (String) videoMap.get("bmId"));
				ext4Map.put("videoRoomAppId", (String) videoMap.get("key"));
				ext4Map.put("isSendVideoMeeting", "true");
				meeting.setVideoMeetingId(JSONUtil.toJSONString(ext4Map));
			} catch (Exception e) {
				LOGGER.error("转换videoMeetingId视频会议参数JSON格式异常", e);
			}
		}
		// Returns true whenever a handler existed and no step threw, even when no video meeting
		// was created.
		return true;
	}

	public void checkVideoMeetingData(MeetingNewVO newVo)
			throws BusinessException {
		MtMeeting meeting = newVo.getMeeting();
		MeetingBO video = new MeetingBO();
		// Only the meeting password is passed to the handler for validation.
		video.setPassword(meeting.getMeetingPassword());
		// Validation runs only for video-nature meetings; a failure puts the message on newVo for
		// the page and is rethrown.
		if (MeetingConstant.MeetingNatureEnum.video.key().equals(meeting.getMeetingType())) {
			try {
				MeetingVideoManager meetingVideoManager = meetingApplicationHandler
						.getMeetingVideoHandler();
				meetingVideoManager.checkVideoMeetingData(video);
			} catch (Exception e) {
				LOGGER.info("校验视频会议数据出错：", e);
				newVo.setErrorMsg(e.getMessage());
				throw new BusinessException(e.getMessage());
			}
		}
	}

	@Override
	public void saveMeetingAttachment(boolean isNew, Long referenceId,
			Long oldReferenceId) throws BusinessException {
		try {
			// When editing, existing attachments for the reference are deleted before new ones are
			// added.
			if (!isNew) {
				attachmentManager.deleteByReference(referenceId, referenceId);
			}
			// Without a raw request nothing is created, even though an edit has already deleted
			// the old attachments.
			HttpServletRequest request = AppContext.getRawRequest();
			if (null != request) {
				// With no old reference the attachments are created from the request; otherwise
				// they are copied from the old reference to the new one.
				if (MeetingUtil.isIdNull(oldReferenceId)) {
					attachmentManager.create(ApplicationCategoryEnum.meeting,
							referenceId, referenceId, request);
				} else {
					attachmentManager.copy(oldReferenceId, oldReferenceId,
							referenceId, referenceId,
							ApplicationCategoryEnum.meeting.key(),
							AppContext.currentUserId(),
							AppContext.currentAccountId());
				}
			}
		} catch (Exception e) {
			LOGGER.error("调用附件接口报错!", e);
		}
	}

	@Override
	public void saveMeetingAttachmentM3(boolean isNew, Long referenceId)
			throws BusinessException {
		// Reads the mobile client's attachment data from the request's "attFileDomain" JSON group.
		List attFileGroup = ParamUtil
				.getJsonDomainGroup("attFileDomain");
		List result;
		try {
			if (!isNew) {
				attachmentManager.deleteByReference(referenceId, referenceId);
			}
			result = attachmentManager.getAttachmentsFromAttachList(
					ApplicationCategoryEnum.meeting, referenceId, referenceId,
					attFileGroup);

		} catch (Exception e) {
			throw new BusinessException(ResourceUtil
					.getString("meeting.exception.attachment"));
		}
		attachmentManager.create(result);
	}

	public ContentTemplate getContentTemplate(Long contentTemplateId)
			throws BusinessException {
		return contentTemplateManager.getById(contentTemplateId);
	}

	public boolean hasAttachment(Long reference) {
		// True when at least one attachment exists for the reference.
		return Strings.isNotEmpty(attachmentManager.getByReference(reference));
	}

	public void cloneOfficeFile(Long fromId, Long toId, Date createDate)
			throws BusinessException {
		try {
			// A missing source file throws FileNotFoundException, which this method catches
			// itself, so nothing is cloned and the caller sees no error.
			V3XFile v3xFile = fileManager.getV3XFile(fromId);
			if (v3xFile == null) {
				throw new FileNotFoundException("clone"
						+ ResourceUtil.getString("meeting.cmp.detail.atts")
						+ ": [" + fromId + "] "
						+ ResourceUtil.getString("meeting.notexist"));
			}
			// Copies the stored content from the source create date to the target id and date,
			// then saves a new file record that reuses the source's metadata.
			fileManager.clone(fromId, v3xFile.getCreateDate(),
					toId, createDate);
			V3XFile file = new V3XFile();
			file.setId(toId);
			file.setCreateDate(createDate);
			file.setCategory(v3xFile.getCategory());
			file.setDescription(v3xFile.getDescription());
			file.setCreateMember(v3xFile.getCreateMember());
			file.setFilename(v3xFile.getFilename());
			file.setMimeType(v3xFile.getMimeType());
			file.setSize(v3xFile.getSize());
			file.setType(v3xFile.getType());
			file.setAccountId(v3xFile.getAccountId());
			fileManager.save(file);
		} catch (FileNotFoundException e) {
			LOGGER.error("克隆OFFICE正文出错：", e);
		}

	}

	@Override
	public void setContent(MeetingNewVO newVo) throws BusinessException {
		// Builds the body view from the meeting's own content, create date and format.
		ContentVO vo = new ContentVO();
		vo.setContent(newVo.getMeeting().getContent());
		vo.setCreateDate(newVo.getMeeting().getCreateDate());
		vo.setDataFormat(newVo.getMeeting().getDataFormat());
		newVo.setContentVo(vo);
	}

	/**
	 * Stores the injected enum manager in enumManagerNew.
	 */
	public void setEnumManagerNew(EnumManager enumManager) {
		this.enumManagerNew = enumManager;
	}

	public void setContentTemplateManager(
			ContentTemplateManager contentTemplateManager) {
		this.contentTemplateManager = contentTemplateManager;
	}

	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setMeetingResourcesManager(
			MeetingResourcesManager meetingResourcesManager) {
		this.meetingResourcesManager = meetingResourcesManager;
	}

	public void setPublicResourceManager(
			PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMeetingTemplateManager(
			MeetingTemplateManager meetingTemplateManager) {
		this.meetingTemplateManager = meetingTemplateManager;
	}

	public void setMobileMessageManager(
			MobileMessageManager mobileMessageManager) {
		this.mobileMessageManager = mobileMessageManager;
	}

	public void setMeetingApplicationHandler(
			MeetingApplicationHandler meetingApplicationHandler) {
		this.meetingApplicationHandler = meetingApplicationHandler;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
