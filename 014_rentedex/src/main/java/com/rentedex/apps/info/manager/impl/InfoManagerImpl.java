/*
 * Serves the info-submission module: it loads info summaries, prepares what a summary or form page
 * shows, and carries out the submit, temporary-save, early-stop, archive, repeal-check and opinion
 * actions. Display methods resolve an affair and a summary, check access, look up the node
 * permission and render the form through getInfoFormBO and showInfoForm. They leave their results
 * in the AppContext request context. Action methods read JSON domains of the current request
 * through ParamUtil, update affairs, summaries, opinions, attachments and track members, call
 * WorkflowApiManager and write process and app logs. Some values reach the workflow engine through
 * DateSharedWithWorkflowEngineThreadLocal, so they must be set before the engine call that reads
 * them.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.collaboration.vo.RentedexPolicy;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.util.AttachmentEditUtil;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.doc.manager.DocFilingManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.bo.InfoOpinionBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.convert.InfoDataConverter;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoException;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.listener.InfoWorkflowEventListener;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.manager.InfoOpinionManager;
import com.rentedex.apps.info.manager.InfoStepBackManager;
import com.rentedex.apps.info.po.InfoBody;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.apps.template.manager.CollaborationTemplateManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentConfig;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.ActionLog;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.enums.PermissionAction;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.track.dao.CtpTrackMemberDao;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;
import net.sf.json.JSONException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoManagerImpl implements InfoManager {
    private static final Log LOGGER = LogFactory.getLog(InfoManagerImpl.class);
    /**
     * Persistence for summaries and bodies; every summary read and write in this class goes
     * through this DAO.
     */
    private InfoDao infoDao;
    private AffairManager affairManager;
    private AttachmentManager attachmentManager;
    private TemplateManager templateManager;
    /**
     * Workflow engine facade. It marks work items read, finishes or temporarily holds work items,
     * stops cases, and releases the process lock at the end of transSend.
     */
    private WorkflowApiManager wapi;
    private InfoContentManager infoContentManager;
    private PermissionManager permissionManager;
    private EnumManager enumManager;
    /**
     * Supplies FormBO instances by id or as the account default, renders them for display, and
     * provides the form's opinion display configuration.
     */
    private FormManager govformManager;
    private InfoOpinionManager infoOpinionManager;
    protected ProcessLogManager processLogManager;
    private CtpTrackMemberManager trackManager;
    private DocFilingManager docFilingManager;
    private SuperviseManager superviseManager;
    private InfoMessageManager infoMessageManager;
    /**
     * Read only by getColTrackMembersByObjectIdAndTrackMemberId; other track work goes through
     * trackManager.
     */
    private CtpTrackMemberDao trackdao;
    private DocHierarchyManager docHierarchyManager;
    private InfoStepBackManager infoStepBackManager;
    private CollaborationTemplateManager collaborationTemplateManager;
    protected UserMessageManager userMessageManager = null;
    protected OrgManager orgManager;
    /**
     * Policy ids that block a repeal once a node using them has a done affair, checked in
     * checkIsCanRepeal. It is a raw List matched with contains(), so its elements must have the
     * same type as the policy id. Null means that no policy blocks.
     */
    private List cannotRepealList;
    private InfoOpinionDisplayManager infoOpinionDisplayManager;
    /**
     * Releases the summary/affair lock in the finally block of transSend, whether or not the
     * submission succeeded.
     */
    private com.rentedex.apps.info.manager.InfoLockManager infoLockManager;
    private AppLogManager appLogManager;
    /**
     * Asked by transShowSummary whether a magazine flow has called this summary; the answer
     * decides whether the beCalledFlag request value is set.
     */
    private InfoMagazinePublishDao infoMagazinePublishDao;
    private InfoMagazineManager infoMagazineManager;

    public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
        this.infoMagazineManager = infoMagazineManager;
    }

    public void setInfoMagazinePublishDao(InfoMagazinePublishDao infoMagazinePublishDao) {
        this.infoMagazinePublishDao = infoMagazinePublishDao;
    }

    public void setInfoLockManager(com.rentedex.apps.info.manager.InfoLockManager infoLockManager) {
        this.infoLockManager = infoLockManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    /**
     * 根据摘要ID获取摘要对象

     */
    @Override
    public InfoSummary getInfoSummary(Long id) throws BusinessException {
        // The DAO result is returned through clone(), so callers change the clone and not the
        // instance the DAO returned. Changes are stored only through updateSummary. A missing id
        // gives null.
        InfoSummary summary = infoDao.getInfoSummary(id);

        if (summary != null) {
            return (InfoSummary) summary.clone();
        }

        return null;
    }

    @Override
    public InfoSummary getInfoSummaryByProcessId(Long processId) throws BusinessException {
        // Unlike getInfoSummary, this returns the DAO object itself without cloning; null when no
        // summary has that process id.
        return infoDao.getInfoSummaryByProcessId(processId);
    }

    @Override
    public InfoSummary getInfoSummaryByCaseId(Long caseId) throws BusinessException {
        // Returns the DAO object directly, without the clone used by getInfoSummary.
        return infoDao.getInfoSummaryByCaseId(caseId);
    }

    @Override
    public InfoSummaryBO getInfoSummaryBO(Long id) throws BusinessException {
        // The BO wraps the DAO object directly, not a clone; if no summary exists the BO still
        // comes back non-null, holding a null summary.
        InfoSummaryBO summaryBO = new InfoSummaryBO();
        summaryBO.setInfoSummary(infoDao.getInfoSummary(id));

        return summaryBO;
    }

    /**
     * 获取发起权限
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public Permission getInfoPermission(String permissionName) throws BusinessException {
        // A blank permissionName falls back to the "shangbao" policy. The policy is looked up
        // under the info app's config category (form type 0) for the current user's login account.
        Permission permission = null;

        try {
            String policyName = permissionName;

            if (Strings.isBlank(permissionName)) {
                policyName = "shangbao";
            }

            Long accountId = AppContext.getCurrentUser().getLoginAccount();
            String configCategory = FormUtil.getPermissionConfigCategory(ApplicationCategoryEnum.info.getKey(), 0);
            permission = permissionManager.getPermission(configCategory, policyName, accountId);

            return permission;
        } catch (BusinessException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * 获取修改后的表单
     *
     * @param summary
     * @param actorId
     * @return
     * @throws BusinessException
     */
    public FormBO getInfoModifyFormBO(InfoSummary summary, Long actorId) throws BusinessException {
        // Same steps as getInfoFormBO: null when the summary's formId has no form; otherwise the
        // summary is attached before rendering, so the rendered form shows its data.
        FormBO formBO = govformManager.getFormBO(summary.getFormId());
        if (formBO == null) {
            return null;
        }

        formBO.setSummaryPO(summary);

        return showInfoForm(formBO, actorId);
    }

    /**
     * 获取表单
     * @param summary
     * @param actorId
     * @return
     * @throws BusinessException
     */
    @Override
    public FormBO getInfoFormBO(InfoSummary summary, Long actorId) throws BusinessException {
        // Returns null when no form exists for summary.getFormId(). Otherwise the summary is
        // attached as the form's data object and showInfoForm renders it with actorId as the flow
        // permission id.
        FormBO formBO = govformManager.getFormBO(summary.getFormId());
        if (formBO == null) {
            return null;
        }

        formBO.setSummaryPO(summary);

        return showInfoForm(formBO, actorId);
    }

    /**
     * 获取默认表单
     *
     * @param summary
     * @param actorId
     * @return
     * @throws BusinessException
     */
    @Override
    public FormBO getInfoDefultFormBO(InfoSummary summary, Long actorId) throws BusinessException {
        // Uses the default info form of the current user's login account instead of the summary's
        // own formId.
        FormBO formBO = govformManager.getDefaultFormBO(InfoConstant.InfoAppType, InfoConstant.InfoFormType,
                AppContext.getCurrentUser().getLoginAccount());

        if (formBO == null) {
            return null;
        }

        // With a summary, its formId is overwritten with the default form's id so the two stay
        // linked. A null summary still yields the rendered blank default form.
        if (summary != null) {
            summary.setFormId(formBO.getId());
            formBO.setSummaryPO(summary);
        }

        return showInfoForm(formBO, actorId);
    }

    @Override
    public FormBO showInfoForm(FormBO formBO, Long actorId) throws BusinessException {
        // The parameter map tells govformManager which app, account, permission category, send
        // type and permission name to render under. actorId is the flow permission id chosen by
        // the caller; transShowSummary passes -100 when the page was not opened from "Pending".
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("appType", InfoConstant.InfoAppType);
        paramMap.put("domainId", AppContext.getCurrentUser().getLoginAccount());
        paramMap.put("configCategory",
                FormUtil.getPermissionConfigCategory(InfoConstant.InfoAppType,
                        InfoConstant.InfoFormType));
        paramMap.put("sendType", FormUtil.getPermissionSendType(InfoConstant.InfoAppType,
                InfoConstant.InfoFormType));
        paramMap.put("permissionName",
                FormUtil.getPermissionName(InfoConstant.InfoAppType, InfoConstant.InfoFormType));
        paramMap.put("actorId", actorId);
        govformManager.onlyShowForm(formBO, paramMap);

        // The rendered xml and xsl strings are copied into the request context here. Later
        // clearing of the FormBO fields, as transShowSummary does, does not remove them from the
        // context.
        AppContext.putRequestContext("appType", InfoConstant.InfoAppType);
        AppContext.putRequestContext("type", InfoConstant.InfoFormType);
        AppContext.putRequestContext("xml", formBO.getXml());
        AppContext.putRequestContext("xsl", formBO.getXls());

        return formBO;
    }

    /**
     * 转跳到信息摘要显示

     *
     * @param summaryVO
     * @return
     */
    @Override
    public InfoSummaryVO transShowSummary(InfoSummaryVO summaryVO) throws BusinessException {
        // Resolves the affair and summary, refuses states that must not be opened, checks access,
        // then fills summaryVO and the request context with permissions, action lists, enums,
        // attachments, tracking, opinion and form data. It returns null when the access check
        // fails.
        User user = AppContext.getCurrentUser();

        String from = summaryVO.getOpenFrom();

        // Permissions are looked up under the info send-policy enum category, with "shangbao" as
        // the node policy unless the affair carries its own.
        String category = EnumNameEnum.info_send_permission_policy.name();
        String nodePolicy = "shangbao";

        CtpAffair affair = null;
        InfoSummary summary = null;

        // An affairId of null or 0 skips this block. When the id is not an affair and docFlag is
        // set, it is taken as the summary id instead. A stepped-back affair gives InfoException
        // code 3. A deleted affair gives code 2 unless docFlag is set.
        if ((summaryVO.getAffairId() != null) && (summaryVO.getAffairId() != 0L)) {
            // affairId可能为summaryId
            affair = affairManager.get(summaryVO.getAffairId());

            if (affair == null) {
                if (summaryVO.isDocFlag()) {
                    //表示是从文档中心新建过来的
                    summaryVO.setSummaryId(summaryVO.getAffairId()); //AffairId 和summary的ID相同
                }
            } else {
                if (affair.getState() == StateEnum.col_stepBack.key()) {
                    throw new InfoException(3, ResourceUtil.getString("infosend.listInfo.alert.revoked"));
                } else if (affair.isDelete() && !summaryVO.isDocFlag()) { //文档中心进入不判断是否删除
                    //待发列表或者已发列表的信息被删除
                    throw new InfoException(2, ResourceUtil.getString("infosend.listInfo.alert.delete"));
                }
            }

            if (affair != null) {
                summary = getInfoSummary(affair.getObjectId());
            }
        } //end if(affairId!=null)

        // Fallback path when no summary came from an affair: try summaryId, then baseObjectId, and
        // throw code 2 if both miss. Then look for the current user's own affair on that summary
        // in the state that matches openFrom.
        if ((summary == null) && (summaryVO.getSummaryId() != null)) {
            summary = getInfoSummary(summaryVO.getSummaryId());
            if (summary == null) {
                if (summaryVO.getBaseObjectId() != null) {
                    summary = getInfoSummary(summaryVO.getBaseObjectId());
                }
                if (summary == null) {
                    throw new InfoException(2, ResourceUtil.getString("infosend.listInfo.alert.delete"));
                }
            }

            Map<String, Object> condition = new HashMap<String, Object>();
            // Maps openFrom to an affair state: "Pending" to pending, "Send" to sent, "Draft" to
            // waiting-send, and "Done", null or any other value to done. For example, openFrom
            // "Draft" searches the user's waiting-send affairs, and the first match becomes the
            // affair.
            Integer state = StateEnum.col_done.key();

            if ("Done".equals(from)) {
                state = StateEnum.col_done.key();
            } else if ("Pending".equals(from)) {
                state = StateEnum.col_pending.key();
            } else if ("Send".equals(from)) {
                state = StateEnum.col_sent.key();
            } else if ("Draft".equals(from)) {
                state = StateEnum.col_waitSend.key();
            }

            condition.put("memberId", AppContext.currentUserId());
            condition.put("objectId", summary.getId());
            condition.put("app", ApplicationCategoryEnum.info.key());
            condition.put("state", state);

            List<CtpAffair> affairList = affairManager.getByConditions(condition);
            if (Strings.isNotEmpty(affairList)) {
                affair = affairList.get(0);
            }
        }

        // Reached with a null summary when neither an affair nor a summaryId produced one.
        if (summary == null) {
            throw new InfoException(2, "信息已被删除!");
        }

        //竞争时不允许操作
        if ((affair != null)
                && (affair.getState() == StateEnum.col_competeOver.getKey())) {
            throw new InfoException(8, "《" + summary.getSubject() + "》 已被竞争执行！");
        }

        //该协同是由他人撤销
        if ((summary != null) && (summary.getState() == ColConstant.flowState.cancel.ordinal())
                && (AppContext.getCurrentUser().getId().longValue() != summary.getStartUserId().longValue())) {
            throw new InfoException(4, "《" + summary.getSubject() + "》已被撤销");
        }

        // The SecurityCheck below is skipped for document-center opens, for users holding any of
        // the three F18 resource codes, and for requests that carry a baseObjectId.
        Boolean needCheckAffair = true;

        if (summaryVO.isDocFlag()) {
            needCheckAffair = false;
        } else if (user.hasResourceCode("F18_infoQuery")
                || user.hasResourceCode("F18_magazineCreate")
                || user.hasResourceCode("F18_magazineCheck")) {
            needCheckAffair = false;
        } else if (summaryVO.getBaseObjectId() != null) {
            //已阅后签察看
            needCheckAffair = false;
        }

        // When the check fails an error page is printed through InfoRoleHelper and null is
        // returned, so callers must handle a null summaryVO.
        if (needCheckAffair && !SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(), ApplicationCategoryEnum.info, AppContext.getCurrentUser(),
                summary.getId(), affair, null)) {
            InfoRoleHelper.printErrorJsp();

            return null;
        }

        CtpAffair sendAffair = affairManager.getSenderAffair(summary.getId());

        // sendAffairId is the opened affair's id when there is one, otherwise the sender's affair
        // id, and may be replaced below.
        Long sendAffairId = (affair == null) ? sendAffair.getId() : affair.getId();

        // Without an affair, the first of the user's own affairs on this summary with state 3 or
        // 4, in list order, takes over sendAffairId. If none matches, the sender's id stays.
        if (affair == null) {
            List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndUserId(
                    ApplicationCategoryEnum.info, summary.getId(), user.getId());

            if (Strings.isNotEmpty(affairs)) {

                for (CtpAffair candidate : affairs) {
                    if ((candidate.getState() == 3) || (candidate.getState() == 4)) {
                        sendAffairId = candidate.getId();
                        break;
                    }
                }
            }
        }

        AppContext.putRequestContext("sendAffairId", sendAffairId);

        //未读的待办打开后置为已读
        if ((affair != null) && (affair.getSubState() != null)
                && (affair.getSubState() == SubStateEnum.col_pending_unRead.getKey())) {
            affair.setSubState(SubStateEnum.col_pending_read.getKey());
            affairManager.updateAffair(affair);
            wapi.readWorkItem(affair.getSubObjectId());
        }

        //新闻期刊流程中检查信息
        boolean beCalledFlag = infoMagazinePublishDao.isCalledByMagazineCanUpdateSummary(summary.getId());
        // The flag is set to "yes" only when the magazine DAO reports false for this summary;
        // otherwise it is not put at all.
        if (!beCalledFlag) {
            AppContext.putRequestContext("beCalledFlag", "yes");
        }

        summaryVO.setSummary(summary);

        // Without an affair the page is shown as if the affair were done.
        summaryVO.setAffairState((affair != null) ? affair.getState() : StateEnum.col_done.key());
        summaryVO.setAffair(affair);
        summaryVO.setFinishDate(summary.getCompleteTime());

        Permission permission = null;

        if (affair != null && Strings.isNotBlank(affair.getNodePolicy())) {
            nodePolicy = affair.getNodePolicy();
        }

        summaryVO.setNodePolicy(nodePolicy);

        // The permission account is derived by InfoHelper from the current account, the summary
        // and its template, and may differ from the current account.
        Long accountId = InfoHelper.getFlowPermAccountId(
                Long.valueOf(AppContext.currentAccountId()), summary, templateManager);

        // Throwable is caught, so errors as well as exceptions are logged with category, policy
        // and account and rethrown as BusinessException. Attitudes and the opinion policy are
        // exposed only when a permission was found.
        try {
            permission = permissionManager.getPermission(category, nodePolicy, accountId);
            if (permission != null) {
                AppContext.putRequestContext("attitudes", permission.getNodePolicy().getAttitude());
                AppContext.putRequestContext("nodePolicyOpinionPolicy", permission.getNodePolicy().getOpinionPolicy());
            }
        } catch (Throwable e) {
            LOGGER.error("category:" + category + " nodePolicy:" + nodePolicy + " accountId:" + accountId, e);

            throw new BusinessException(e);
        }

        summaryVO.setSendAffair(sendAffair);
        summaryVO.setActivityId((affair == null) ? null : affair.getActivityId());
        summaryVO.setWorkitemId((affair == null) ? null : affair.getSubObjectId());
        summaryVO.setPermission(permission);

        // Let the step-back manager add its appointed step-back display data to summaryVO before
        // the permission actions are computed.
        infoStepBackManager.initAppointStepBackShow(summaryVO);

        List<String> basicActionList = permissionManager.getActionList(permission,
                PermissionAction.basic);
        List<String> commonActionList = permissionManager.getActionList(permission,
                PermissionAction.common);
        List<String> advanceActionList = permissionManager
                .getActionList(permission, PermissionAction.advanced);

        // totalActions concatenates basic, common and advanced actions in that order, sized up
        // front from the three list sizes. It is exposed both as JSON for scripts and as the list
        // itself.
        List<String> totalActions = new ArrayList<String>(basicActionList.size()
                + commonActionList.size() + advanceActionList.size());
        totalActions.addAll(basicActionList);
        totalActions.addAll(commonActionList);
        totalActions.addAll(advanceActionList);

        AppContext.putRequestContext("totalActions", JSONUtil.toJSONString(totalActions));
        AppContext.putRequestContext("basicActionList", basicActionList);
        AppContext.putRequestContext("commonActionList", commonActionList);
        AppContext.putRequestContext("advanceActionList", advanceActionList);
        AppContext.putRequestContext("totalActionList", totalActions);

        if (!totalActions.isEmpty() && totalActions.contains("Edit")) {
            ContentUtil.contentView(ModuleType.info, summary.getId(), (affair == null) ? null : affair.getId(), 2, "");
        } else {
            ContentUtil.contentView(ModuleType.info, summary.getId(), (affair == null) ? null : affair.getId(), 2, "");
        }

        // The info enum map is extended with the attitude and deadline enums under their enum-name
        // keys; the remind-time enum is exposed separately as comMetadata.
        Map<String, CtpEnum> colMetadata = enumManager.getEnumsMap(ApplicationCategoryEnum.info);
        CtpEnum comMetadata = enumManager.getEnum(EnumNameEnum.common_remind_time.name());

        CtpEnum attitude = enumManager.getEnum(EnumNameEnum.collaboration_attitude.name());
        colMetadata.put(EnumNameEnum.collaboration_attitude.toString(), attitude);
        CtpEnum deadline = enumManager.getEnum(EnumNameEnum.collaboration_deadline.name());
        colMetadata.put(EnumNameEnum.collaboration_deadline.toString(), deadline);

        AppContext.putRequestContext("comMetadata", comMetadata);
        AppContext.putRequestContext("colMetadata", colMetadata);

        // Store the content-view context for the workflow area on the raw request (see
        // setPara4Wf).
        setPara4Wf(summaryVO, affair);

        // Filing needs the "InfoDepartPigeonhole" basic action plus either an affair owned by the
        // summary's starter or a summary already archived, and then also the F04_docIndex resource
        // code. For example, a non-starter viewing an unarchived summary gets false even with the
        // action.
        boolean canFavorite = basicActionList.contains("InfoDepartPigeonhole")
                && ((affair != null && summary.getStartUserId().equals(affair.getMemberId())) || ((summary.getHasArchive() != null) && summary.getHasArchive()));

        canFavorite = canFavorite && AppContext.getCurrentUser().hasResourceCode("F04_docIndex");
        AppContext.putRequestContext("canFavorite", canFavorite);

        //附件列表
        String arrListJSON = attachmentManager.getAttListJSON(summary.getId(), summary.getId());
        AppContext.putRequestContext("attListJSON", arrListJSON);

        // The page is always sent as not read-only from this method.
        boolean colReadOnly = false;
        summaryVO.setReadOnly(colReadOnly);

        //跟踪信息
        if (affair != null) {
            List<CtpTrackMember> trackInfo = trackManager.getTrackLisByAffairId(affair.getId());
            String trackIds = "";
            String zdgzry = "";

            AppContext.putRequestContext("trackType", affair.getTrack());

            if ((affair.getTrack() != null) && (affair.getTrack() == 2) && (trackInfo.size() > 0)) {
                for (int i = 0; i < trackInfo.size(); i++) {
                    trackIds += "Member|" + trackInfo.get(i).getTrackMemberId() + ",";
                    zdgzry += trackInfo.get(i).getTrackMemberId() + ",";
                }

                if (trackIds.length() > 0) {
                    trackIds = trackIds.substring(0, trackIds.length() - 1);
                    zdgzry = zdgzry.substring(0, zdgzry.length() - 1);

                    AppContext.putRequestContext("trackIds", trackIds);
                    AppContext.putRequestContext("zdgzry", zdgzry);
                }
            }
        }

        //意见
        String opinionAtt = "";

        // 暂存待办显示暂存意见
        if (affair != null && affair.getState() == 3) {
            if (affair.getSubState() == SubStateEnum.col_pending_ZCDB.key()) {
                InfoOpinion tempOpinion = infoOpinionManager.findOpinionBySummaryIdAndAffairId(summaryVO.getSummary().getId(), affair.getId());
                if (tempOpinion != null) {

                    List<Attachment> attList = attachmentManager.getByReference(summary.getId(), tempOpinion.getId());
                    if (CollectionUtils.isNotEmpty(attList)) {
                        opinionAtt = JSONUtil.toJSONString(attList);
                    }
                    summaryVO.setInfoOpinion(tempOpinion);
                }
                AppContext.putRequestContext("canDeleteOriginalAtts", Boolean.TRUE);
                AppContext.putRequestContext("originalAttsNeedClone", Boolean.TRUE);
            } else {
                InfoOpinion tempOpinion = new InfoOpinion();
                tempOpinion.setIdIfNew();

                summaryVO.setInfoOpinion(tempOpinion);
            }

        }

        // Empty string when there is no saved opinion or it has no attachments.
        AppContext.putRequestContext("opinionJSON", opinionAtt);

        // On a "caibian" node a blank editor, and on a "qianfa" node a blank issuer, is filled
        // with the current user's name. This method never saves the summary, so the value only
        // shows in the rendered form; transSend persists its own copy.
        if ("caibian".equals(nodePolicy) && Strings.isBlank(summary.getEditor())) {
            //如果流程节点是采编，只有第一个人才能设置该值，默认为处理人
            summary.setEditor(user.getName());
        } else if ("qianfa".equals(nodePolicy) && Strings.isBlank(summary.getIssuer())) {
            //如果流程节点是签发，只有第一个人才能设置值，默认为处理人
            summary.setIssuer(user.getName());
        }
        //流程权限ID可能为null
        Long flowPermId = null;
        if(permission != null){
            flowPermId = permission.getFlowPermId();
        }
        Long accessFlowpermId = flowPermId;
        // Only a page opened from "Pending" renders with the real flow permission id; every other
        // openFrom, including null, renders with -100.
        if(!"Pending".equals(from)){
            accessFlowpermId = -100L;
        }
        FormBO formBO = getInfoFormBO(summary, accessFlowpermId);
        summaryVO.setFormBO(formBO);

        // The converter builds a BO from the VO; node policy and form are then set on it
        // explicitly for the opinion display manager.
        InfoSummaryBO summaryBO = InfoDataConverter.convertSummaryVOtoBO(summaryVO);
        summaryBO.setNodePolicy(summaryVO.getNodePolicy());
        summaryBO.setFormBO(formBO);

        infoOpinionDisplayManager.showInfoOpinionDisplay(summaryBO);
        // 展示回退信息和移动操作信息
        initStepBackInfoView(summaryVO);

        // These references are cleared after rendering, so the FormBO kept in summaryVO no longer
        // holds the summary or markup. The xml and xsl already put in the request context by
        // showInfoForm remain there.
        formBO.setSummaryPO(null);
        formBO.setXml(null);
        formBO.setXls(null);

        // The current user's department name is supplied for printing.
        String departName = orgManager.getDepartmentById(user.getDepartmentId()).getName();
        AppContext.putRequestContext("departNameForPrint", departName);

        return summaryVO;
    }

    private void setPara4Wf(InfoSummaryVO summaryVO, CtpAffair affair) throws BusinessException {
        // The request comes from the thread context, not from a parameter, so this must run on the
        // request thread. The ContentViewRet built here is stored on it as "contentContext" with
        // the info content config.
        HttpServletRequest request = (HttpServletRequest) AppContext
                .getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
        ContentViewRet context = new ContentViewRet();

        context.setModuleId(summaryVO.getSummary().getId());
        context.setModuleType(ModuleType.info.getKey());
        context.setAffairId((affair == null) ? null : affair.getId());
        context.setWfActivityId((affair == null) ? null : affair.getActivityId());

        // With a process id the context gets case, work item and process ids, and scene 3. Without
        // one, a template whose type is not "text" supplies its workflow id, with scene 2.
        // Otherwise no workflow ids and no scene are set.
        if (Strings.isNotBlank(summaryVO.getSummary().getProcessId())) {
            context.setWfCaseId(summaryVO.getSummary().getCaseId());
            context.setWfItemId((affair == null) ? null : affair.getSubObjectId());
            context.setWfProcessId(summaryVO.getSummary().getProcessId());
            AppContext.putRequestContext("scene", 3);
        } else if ((summaryVO.getSummary().getTempleteId() != null)
                && Strings.isNotBlank(String.valueOf(summaryVO.getSummary().getTempleteId()))) {
            CtpTemplate cp = templateManager.getCtpTemplate(summaryVO.getSummary().getTempleteId());

            if ((cp != null) && !"text".equals(cp.getType())) {
                context.setWfProcessId(cp.getWorkflowId().toString());
                AppContext.putRequestContext("scene", 2);
            }
        }

        context.setContentSenderId(summaryVO.getSummary().getStartUserId());

        ContentConfig contentCfg = ContentConfig.getConfig(ModuleType.info);
        request.setAttribute("contentCfg", contentCfg);
        request.setAttribute("contentContext", context);
    }

    @Override
    public void updateSummary(InfoSummary summary) throws BusinessException {
        infoDao.updateSummary(summary);
    }

    /**
     * 修改流程表单
     *
     * @param infoSummaryBO
     * @throws Exception
     */
    @Override
    public void updateForm(InfoSummaryBO infoSummaryBO) throws Exception {

        // Updates the subject of every affair on this summary, saves attachments sent with the
        // request, applies the request's colSummaryData to the summary, saves it and writes an
        // audit-content app log.
        InfoSummary infoSummary = infoSummaryBO.getInfoSummary();

        Map<String, Object> columns = new HashMap<String, Object>(1);
        columns.put("subject", infoSummary.getSubject());

        // Conditions as {column, value} pairs; the single pair selects every affair whose objectId
        // is this summary.
        Object[][] wheres = {{"objectId", infoSummary.getId()}};

        // hasAttachments is only ever switched on here, when the save result reports an uploaded
        // local file; it is not switched off.
        String attaFlag = infoContentManager.saveAttachmentFromDomain(ApplicationCategoryEnum.info, infoSummary.getId(), null);
        if (Constants.isUploadLocaleFile(attaFlag)) {
            InfoUtil.setHasAttachments(infoSummary, Boolean.TRUE);
        }

        // Affair subjects take the summary's subject as passed in, before the request's
        // colSummaryData is applied below.
        affairManager.update(columns, wheres);

        Map<String, String> mainDataMap = ParamUtil.getJsonDomain("colSummaryData");
        InfoHelper.setInfoSummaryDataByRequest(mainDataMap, infoSummary);

        infoDao.updateSummary(infoSummary);

        // 日志记录：修改信息内容
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Audit_Content, new String[]{AppContext.getCurrentUser().getName(), infoSummary.getSubject()});
    }

    @Override
    public InfoSummaryBO transSend(HttpServletRequest request, HttpServletResponse response, InfoSummaryBO summaryBO) throws JSONException,
            BusinessException {
        // Submits the current affair: optional archiving and modify messages, summary form data,
        // workflow finish, affair completion, tracking, step-back, attachment and opinion saving,
        // then logs. The finally block releases the info lock and the workflow process lock on
        // every path.
        User user = AppContext.getCurrentUser();
        InfoSummary summary = null;
        CtpAffair affair = null;
        InfoOpinion signOpinion = null;

        try {

            affair = summaryBO.getCurrentAffair();
            summary = summaryBO.getInfoSummary();

            // pigeonholeAsLink returns the id of the new archive document, which is stored on the
            // affair. The folder name for the app log is that document's parent folder.
            if (summaryBO.getArchiveId() != null) { /*有归档，进行归档处理**/

                boolean hasAttachment = AffairUtil.isHasAttachments(affair);
                Long archiveId = docFilingManager.pigeonholeAsLink(ApplicationCategoryEnum.info
                        .getKey(), Long.valueOf(summaryBO.getAffairId()), hasAttachment, null, summaryBO.getArchiveId(),
                        Long.valueOf(AppContext.currentUserId()), null);
                affair.setArchiveId(archiveId);
                affairManager.updateAffair(affair);

                //保存日志之前先获取文件夹名称
                String frName = docHierarchyManager
                        .getDocResourceById(
                                docHierarchyManager.getDocResourceById(archiveId).getParentFrId())
                        .getFrName();

                //添加日志记录:归档信息
                appLogManager.insertLog(AppContext.getCurrentUser(),
                        AppLogAction.Information_Audit_File, new String[]{
                                AppContext.getCurrentUser().getName(),
                                affair.getSubject(),
                                frName});
            }

            // modifyFlag "1" sends a trace message with arguments (0, 0) and writes an infoOption
            // process log naming the current user.
            if ("1".equals(summaryBO.getModifyFlag())) { //添加督办跟踪消息
                infoMessageManager.sendSummaryDealTraceMessage(summary, affair, 0, 0);
                processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.infoOption, AppContext.getCurrentUser().getName());
            }

            // Form data filling and the summary save have their own try: failures are only logged
            // and submission continues with the summary as it stands.
            try {
                InfoHelper.fillInfoSummaryFormData(summary);

                if (affair != null && summary != null) {
                    if ("caibian".equals(affair.getNodePolicy()) && Strings.isBlank(summary.getEditor())) { //如果流程节点是采编，只有第一个人才能设置该值，默认为处理人
                        summary.setEditor(user.getName());
                    } else if ("qianfa".equals(affair.getNodePolicy()) && Strings.isBlank(summary.getIssuer())) { //如果流程节点是签发，只有第一个人才能设置值，默认为处理人
                        summary.setIssuer(user.getName());
                    }
                }

                summaryBO.setInfoSummary(summary);

                infoDao.updateSummary(summary);
            } catch (BusinessException e1) {
                LOGGER.error("获取报送单信息异常", e1);
            } catch (Exception e1) {
                LOGGER.error("修改文单异常", e1);
            }

            // Must run before dealWorkflow so the push-message member list is in the thread-local
            // when the engine finishes the work item.
            setPushMessagePara2ThreadLocal(summaryBO);

            String[] wresult = null;
            // A workflow failure is rethrown as a new BusinessException carrying only the message.
            try {

                wresult = dealWorkflow(summaryBO);
            } catch (BusinessException e) {
                LOGGER.error("处理信息调用工作流接口出错", e);

                throw new BusinessException(e.getMessage());
            }

            // 调用工作流接口表单发送/已办设置

            affair = affairManager.get(affair.getId());
            // The affair is re-read after the workflow call and the completion fields are set on
            // that fresh copy: done state, normal substate, current completion and update times.
            affair.setCompleteTime(DateUtil.currentDate());
            affair.setUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));
            affair.setState(StateEnum.col_done.key());
            affair.setSubState(SubStateEnum.col_normal.key());

            // When the affair belongs to another member, the current user is recorded as
            // transactor.
            if (affair.getMemberId().longValue() != user.getId().longValue()) {
                affair.setTransactorId(user.getId());
            }

            // saveTrackInfo sets the affair's track value, so it runs before updateAffair to be
            // saved in the same update.
            saveTrackInfo(affair);

            // 更新提交后的信息
            affairManager.updateAffair(affair);

            // stepBackWay "1" removes this member's opinions on the affair's node and policy
            // before the appointed step-back is applied.
            if ("1".equals(summaryBO.getStepBackWay())) {
                infoOpinionManager.removeOpinionByNoteAndUserId(summary.getId(), affair.getActivityId(), affair.getNodePolicy(), affair.getMemberId());
            }
            infoStepBackManager.appointStepBackToSend(summary, ParamUtil.getJsonDomain("colSummaryData"));

            //附件修改
            if ("1".equals(summaryBO.getAttModifyFlag())) {
                attachmentManager.deleteByReference(summary.getId(), summary.getId());
                String attaFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), summary.getId(),
                        InfoEnums.InfoAttSaveTypeEnum.summary);

                InfoUtil.setHasAttachments(summary, Strings.isNotBlank(attaFlag));

                AttachmentEditUtil attUtil = new AttachmentEditUtil("attActionLogDomain");
                List<ActionLog> logs = attUtil.getLogs();
                if (Strings.isNotEmpty(logs)) {
                    for (ActionLog log : logs) {
                        if ("add".equals(log.getAction().name())) {
                            processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.addAttachment, log.getDesc());
                        }
                        if ("update".equals(log.getAction().name())) {
                            processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.updateAttachment, log.getDesc());
                        }
                        if ("delete".equals(log.getAction().name())) {
                            processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.deleteAttachment, log.getDesc());
                        }
                    }
                }

                infoMessageManager.sendSummaryDealTraceMessage(summary, affair, 0, 1);
            }

            //发送督办消息
            infoMessageManager.sendOperationTypeMessage(summaryBO);

            // The sign opinion is tied to this summary, affair, node policy and activity, typed as
            // a sign opinion, and gets an id if new. That id must exist before its attachments are
            // saved below.
            signOpinion = summaryBO.getSignOpinion();

            // 保存附言
            signOpinion.setInfoId(summary.getId());
            signOpinion.setAffairId(affair.getId());
            signOpinion.setPolicy(affair.getNodePolicy());
            signOpinion.setOpinionType(InfoOpinion.OpinionType.signOpinion.ordinal());
            signOpinion.setCreateUserId(affair.getMemberId());
            signOpinion.setCreateTime(DateUtil.currentTimestamp());
            signOpinion.setNodeId(affair.getActivityId());
            signOpinion.setIdIfNew();

            // Line breaks from the page are stored as CRLF: "ok<br/>done" becomes "ok\r\ndone".
            if (signOpinion.getContent() != null) {
                signOpinion.setContent(signOpinion.getContent().replace("<br/>", "\r\n"));
            }

            // Attachments of the previous opinion are removed when its id is supplied, so only the
            // newly saved ones remain.
            if (Strings.isNotBlank(summaryBO.getOldOpinionIdStr())) {
                attachmentManager.deleteByReference(summary.getId(),
                        Long.valueOf(summaryBO.getOldOpinionIdStr()));
            }
            String opinionAttFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), signOpinion.getId(),
                    InfoEnums.InfoAttSaveTypeEnum.comment);
            signOpinion.setHasAtt(Strings.isNotBlank(opinionAttFlag));

            infoOpinionManager.saveOpinion(signOpinion);

            // The first workflow result element is written into the commit process log for the
            // affair's activity.
            String parmembers = wresult[0];

            processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), affair.getActivityId(), ProcessLogAction.commit, parmembers.toString());

            //添加日志记录:提交审核
            appLogManager.insertLog(AppContext.getCurrentUser(),
                    AppLogAction.Information_Audit_Audit, new String[]{
                            AppContext.getCurrentUser().getName(),
                            summary.getSubject()});
        } catch (Exception e) {
            // BusinessExceptions pass through unchanged; any other exception is logged and
            // wrapped.
            LOGGER.error("信息处理", e);
            if (e instanceof BusinessException) {
                throw (BusinessException) e;
            }
            throw new BusinessException(e);
        } finally {
            infoLockManager.infoDelLock(summary, affair);

            // Release the process lock held for this user; this runs even when submission failed.
            wapi.releaseWorkFlowProcessLock(summary.getProcessId(), String.valueOf(user.getId()), 100);

        }

        return summaryBO;
    }

    /**
     * 新版的工作流接口，提交事项
     *
     * @param summaryBO
     * @return
     * @throws BusinessException
     */
    private String[] dealWorkflow(InfoSummaryBO summaryBO) throws BusinessException {
        // Reads the submitted workflow definition, puts the summary and operation type into the
        // engine thread-local, and finishes the current work item through wapi. The engine's
        // result array is returned to transSend.
        User user = AppContext.getCurrentUser();

        Map<String, String> wfdef = ParamUtil.getJsonDomain("workflow_definition");
        String processXml = wfdef.get("process_xml");
        String readyObjectJSON = wfdef.get("readyObjectJSON");
        String workflowNodePeoplesInput = wfdef.get("workflow_node_peoples_input");
        String workflowNodeConditionInput = wfdef.get("workflow_node_condition_input");
        String processMessageData = wfdef.get("processChangeMessage");

        // process_message_data is kept on the BO for later message sending; processChangeMessage
        // goes to the engine as change message JSON.
        summaryBO.setMessageDataListJSON(wfdef.get("process_message_data"));

        DateSharedWithWorkflowEngineThreadLocal.setColSummary(summaryBO.getInfoSummary());
        DateSharedWithWorkflowEngineThreadLocal.setOperationType(InfoWorkflowEventListener.COMMONDISPOSAL);

        // AffairData is handed to the engine as business data with pending/unread state, no
        // message sending, and subject, sender, template, module and attachment data from the
        // summary.
        AffairData affairData = new AffairData();
        affairData.setCreateDate(new java.sql.Timestamp(System.currentTimeMillis()));
        affairData.setSender(summaryBO.getInfoSummary().getStartUserId());
        affairData.setIsSendMessage(false);
        affairData.setState(StateEnum.col_pending.key());
        affairData.setSubject(summaryBO.getInfoSummary().getSubject());
        affairData.setSubState(SubStateEnum.col_pending_unRead.key());
        affairData.setSummaryAccountId(summaryBO.getInfoSummary().getOrgAccountId());
        affairData.setTemplateId(summaryBO.getInfoSummary().getTempleteId());
        affairData.setModuleId(summaryBO.getInfoSummary().getId());
        affairData.setMemberId(user.getId());
        affairData.setModuleType(ApplicationCategoryEnum.info.key());
        affairData.setIsHasAttachment(InfoUtil.isHasAttachments(summaryBO.getInfoSummary()));
        affairData.setContentType(summaryBO.getInfoSummary().getBodyType());

        String[] wresult = {""};

        WorkflowBpmContext context = new WorkflowBpmContext();
        context.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", 9);
        context.setDebugMode(false);
        context.setAppName(ApplicationCategoryEnum.info.name());
        // Without a current affair no work item id is set on the context.
        if (summaryBO.getCurrentAffair() != null) {
            context.setCurrentWorkitemId(summaryBO.getCurrentAffair().getSubObjectId());
        }
        context.setCurrentUserId(String.valueOf(user.getId()));
        context.setCurrentUserName(user.getName());
        context.setVersion("2.0");
        context.setCurrentAccountId(String.valueOf(user.getAccountId()));
        context.setCurrentAccountName(user.getName());
        context.setBusinessData("CTP_AFFAIR_DATA", affairData);
        context.setSelectedPeoplesOfNodes(workflowNodePeoplesInput);
        context.setConditionsOfNodes(workflowNodeConditionInput);
        context.setAppObject(summaryBO.getInfoSummary());
        context.setChangeMessageJSON(processMessageData);

        // A blank or missing process_xml leaves the stored process unchanged. When present it goes
        // to the engine and its permission references are updated for this process id with "-1" in
        // the template slot.
        if ((processXml != null) && !"".equals(processXml.trim())) {

            context.setProcessXml(processXml);
            ContentUtil.updatePermissinRef(affairData.getModuleType(), processXml, String
                    .valueOf(summaryBO.getInfoSummary().getProcessId()), "-1", user.getLoginAccount());
        }

        if ((readyObjectJSON != null) && !"".equals(readyObjectJSON.trim())) {
            context.setReadyObjectJson(readyObjectJSON);
        }

        wresult = wapi.finishWorkItem(context);

        return wresult;
    }

    /**
     * 处理归档
     *
     * @param summary
     * @param affair
     * @param destFolderId
     * @param type
     * @return
     * @throws BusinessException
     */
    public String transPigeonhole(InfoSummary summary, CtpAffair affair, Long destFolderId, String type) throws BusinessException {
        // Archives one affair as a link. When exactly one id comes back, the affair's archiveId
        // becomes the new document's parent folder id, not the document id that transSend stores.
        boolean hasAttachment = InfoUtil.isHasAttachments(summary);
        StringBuilder result = new StringBuilder();

        List<Boolean> hasAttachments = new ArrayList<Boolean>();
        List<Long> collIdLongs = new ArrayList<Long>();

        collIdLongs.add(affair.getId());
        hasAttachments.add(hasAttachment);

        List<Long> results = docFilingManager.pigeonholeAsLink(ApplicationCategoryEnum.info
                .getKey(), collIdLongs, hasAttachments, null, destFolderId,
                Long.valueOf(AppContext.currentUserId()), null);

        if ((results != null) && (results.size() == 1)) {
            DocResourcePO res = docHierarchyManager.getDocResourceById(results.get(0));
            affair.setArchiveId(res.getParentFrId());
            affairManager.updateAffair(affair);
        }

        return result.toString();
    }

    /**
     * 暂存待办
     *
     * @param summary
     * @param affair
     * @param opinion
     * @param processId
     * @param userId
     * @param process_xml
     * @param readyObjectJSON
     * @param processMessageData
     * @throws BusinessException
     */
    @Override
    public void transZcdb(InfoSummary summary, CtpAffair affair, InfoOpinion opinion, String processId, String userId, String process_xml, String readyObjectJSON, String processMessageData) throws BusinessException {
        // Temporarily saves a pending item: syncs form data and the affair subject, holds the work
        // item in the engine, updates permission references, marks the affair as temporarily
        // pending, then saves attachments, the opinion, the affair and the summary and sends
        // messages.
        User user = AppContext.getCurrentUser();

        try {
            // Failure to fill form data is logged only; the affair keeps its old subject in that
            // case.
            try {
                InfoHelper.fillInfoSummaryFormData(summary);
                //暂存待办时同步事项主题
                affair.setSubject(summary.getSubject());
            } catch (Exception e1) {
                LOGGER.error("修改文单异常", e1);
            }

            AffairData affairData = InfoHelper.getAffairData(summary);

            long workItemId = affair.getSubObjectId();

            // The engine holds the work item (operation type 11) with the summary as app object
            // and optional process XML and ready-object JSON.
            WorkflowBpmContext context = new WorkflowBpmContext();
            context.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", 11);
            context.setAppName(ApplicationCategoryEnum.info.name());
            context.setCurrentWorkitemId(workItemId);
            context.setCurrentUserId(userId);
            context.setAppObject(summary);
            context.setVersion("2.0");
            context.setChangeMessageJSON(processMessageData);

            if (Strings.isNotBlank(process_xml)) {
                context.setProcessXml(process_xml);
            }

            if (Strings.isNotBlank(readyObjectJSON)) {
                context.setReadyObjectJson(readyObjectJSON);
            }

            context.setBusinessData("CTP_AFFAIR_DATA", affairData);

            wapi.temporaryPending(context);

            // Permission references are updated by case id with "-1" template when the summary has
            // no template. With a template they are updated by template id and the template's
            // account, and nothing happens if the template is gone.
            if (Strings.isNotBlank(process_xml)) {
                if (summary.getTempleteId() == null) {
                    ContentUtil.updatePermissinRef(affairData.getModuleType(), process_xml, String.valueOf(summary.getCaseId()),
                            "-1", summary.getOrgAccountId());
                } else {
                    CtpTemplate template = templateManager.getCtpTemplate(affairData.getTemplateId());
                    if (template != null) {
                        ContentUtil.updatePermissinRef(affairData.getModuleType(), process_xml, "-1",
                                String.valueOf(affairData.getTemplateId()), template.getOrgAccountId());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("zcdb affair failed", e);
            throw new BusinessException(e);
        }

        Integer sub_state = affair.getSubState();

        // Only null, normal, unread and read substates become temporary pending; any other
        // substate is kept as it was.
        if ((sub_state == null) || (sub_state == SubStateEnum.col_normal.key())
                || (sub_state == SubStateEnum.col_pending_unRead.key())
                || (sub_state == SubStateEnum.col_pending_read.key())) { // 正常、未读、已读的待办改为暂存待办
            affair.setSubState(SubStateEnum.col_pending_ZCDB.key()); // 暂存待办
        }

        Map<String, String> attData = ParamUtil.getJsonDomain("colSummaryData");
        String oldOpinionId = attData.get("oldOpinionId");
        String attModifyFlag = attData.get("attModifyFlag");

        // Same attachment replacement and logging as transSend, but with trace message arguments
        // (1, 1).
        if ("1".equals(attModifyFlag)) {
            attachmentManager.deleteByReference(summary.getId(), summary.getId());
            String attaFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), summary.getId(),
                    InfoEnums.InfoAttSaveTypeEnum.summary);

            InfoUtil.setHasAttachments(summary, Strings.isNotBlank(attaFlag));
            
            AttachmentEditUtil attUtil = new AttachmentEditUtil("attActionLogDomain");
            List<ActionLog> logs = attUtil.getLogs();
            if (Strings.isNotEmpty(logs)) {
                for (ActionLog log : logs) {
                    if ("add".equals(log.getAction().name())) {
                        processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.addAttachment, log.getDesc());
                    }
                    if ("update".equals(log.getAction().name())) {
                        processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.updateAttachment, log.getDesc());
                    }
                    if ("delete".equals(log.getAction().name())) {
                        processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.deleteAttachment, log.getDesc());
                    }
                }
            }

            infoMessageManager.sendSummaryDealTraceMessage(summary, affair, 1, 1);
        }

        if (Strings.isNotBlank(oldOpinionId)) {
            attachmentManager.deleteByReference(summary.getId(),
                    Long.valueOf(oldOpinionId));
        }

        String falg = attData.get("modifyFlag");
        // modifyFlag "1" sends a trace message (1, 0) and logs an infoOption process entry.
        if ("1".equals(falg)) {

            infoMessageManager.sendSummaryDealTraceMessage(summary, affair, 1, 0);
            processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(summary.getProcessId()), -1l, ProcessLogAction.infoOption, AppContext.getCurrentUser().getName());

        }

        Map<String, String> wfdef = ParamUtil.getJsonDomain("workflow_definition");

        String messageDataListJSON = wfdef.get("process_message_data");

        infoMessageManager.sendOperationTypeMessage(
                messageDataListJSON, summary, affair);

        // The opinion's attachments are saved against opinion.getId(), so the opinion must already
        // carry its id.
        String opinionAttFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), opinion.getId(),
                InfoEnums.InfoAttSaveTypeEnum.comment);

        // Opinion save and the zcdb process log are best effort: failures are logged and the
        // method continues.
        try {
            opinion.setHasAtt(Strings.isNotBlank(opinionAttFlag));

            infoOpinionManager.saveOpinion(opinion);

            processLogManager.insertLog(user, Long.valueOf(summary.getProcessId()), affair
                    .getActivityId(), ProcessLogAction.zcdb, new String[]{""});
        } catch (Exception e) {
            LOGGER.error("", e);
        }

        // saveTrackInfo runs before updateAffair so the track value and new substate are saved
        // together; the summary is saved last.
        affair.setUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));
        saveTrackInfo(affair);

        affairManager.updateAffair(affair);

        infoDao.updateSummary(summary);

        // With null, only the thread-local push-message list is set, from the comment_deal domain.
        setPushMessagePara2ThreadLocal(null);

        infoMessageManager.zcdbMessage(userMessageManager, orgManager, affairManager, affair, opinion.isHasAtt());
    }

    /**
     * 提前终止，工作流接口
     *
     * @param summaryId
     * @param affairId  处理事项的ID，如果管理员进行提前终止的操作，则参数是否为Null
     * @return
     */
    @Override
    public boolean transStepStop(Long summaryId, Long affairId, InfoOpinion signOpinion) throws BusinessException {

        // Returns false when the summary is missing, when a given affairId finds no affair, or
        // when no affair can be resolved. Otherwise it stops the case through the workflow engine
        // and returns true.
        InfoSummary summary = getInfoSummary(summaryId);

        BPMActivity bPMActivity = null;

        //参数验证
        if (summary == null) {
            return false;
        }

        CtpAffair curerntAffair = null;

        User user = AppContext.getCurrentUser();

        /*******提前终止的基本流程********/
        if (affairId != null) {
            // With an affairId the affair is marked done by early stop, optionally deleted when
            // the opinion asks for immediate deletion, and saved before the engine call.
            curerntAffair = affairManager.get(affairId);

            if (curerntAffair == null) {
                return false;
            }

            // 提前终止时设置待办删除
            if(signOpinion !=null && signOpinion.isDeleteImmediate){
                curerntAffair.setDelete(true);
            }

            //设置当前人的待办
            curerntAffair.setSubState(SubStateEnum.col_done_stepStop.key());
            Timestamp now = new Timestamp(System.currentTimeMillis());
            curerntAffair.setCompleteTime(now);
            curerntAffair.setUpdateDate(now);
            affairManager.updateAffair(curerntAffair);
        } else if (affairId == null && (user.isAdministrator() || user.isGroupAdmin())) {
            // An admin without an affairId acts on a clone of the first pending affair, with the
            // admin as member. The clone is never saved and only supplies the work item and
            // activity. A non-admin without an affairId returns false.
            List<CtpAffair> curerntAffairs = affairManager.getPendingAffairListByObject(summaryId);
            if (curerntAffairs != null && !curerntAffairs.isEmpty()) {
                try {
                    curerntAffair = (CtpAffair) BeanUtils.cloneBean(curerntAffairs.get(0));
                    curerntAffair.setMemberId(user.getId());
                } catch (Exception e) {
                    LOGGER.error("", e);
                }
            }
        }

        //maybe is null
        if (curerntAffair == null) {
            return false;
        }

        try
        {
            // The activity is only needed for the process log; a failed lookup is logged and the
            // stop goes on.
            bPMActivity = InfoHelper.getBPMActivityByAffair(curerntAffair);
        } catch (Exception e) {
            LOGGER.error("记录流程日志获取当前节点时候出现问题", e);
        }

        if (signOpinion != null) {
            // The engine reads the stop affair and opinion data from the thread-local during
            // stopCase, so they are set before it.
            DateSharedWithWorkflowEngineThreadLocal.setTheStopAffair(curerntAffair);
            DateSharedWithWorkflowEngineThreadLocal.setFinishWorkitemOpinionId(signOpinion.getId(),
                    signOpinion.getIsHidden(), signOpinion.getContent(), signOpinion.getAttribute(), signOpinion.isHasAtt());
        }

        //设置流程状态
        summary.setState(ColConstant.flowState.terminate.ordinal());

        if (signOpinion != null) {
            // The opinion becomes a stop opinion created now by the current user and is saved
            // before the engine call.
            signOpinion.setCreateTime(new Timestamp(System.currentTimeMillis()));
            signOpinion.setOpinionType(InfoOpinion.OpinionType.stopOpinion.ordinal());
            signOpinion.setCreateUserId(user.getId());

            infoOpinionManager.saveOpinion(signOpinion);
        }

        if (Boolean.TRUE.equals(summary.getHasArchive())) {
            //解除归档与流程的关联
            affairManager.updateArchiveInfo(summary.getId(), -1L);
        }

        Long _workitemId = curerntAffair.getSubObjectId();

        if (signOpinion != null) {
            DateSharedWithWorkflowEngineThreadLocal.setFinishWorkitemOpinionId(signOpinion.getId(), signOpinion.getIsHidden(), signOpinion.getContent(), signOpinion.getAttribute(), signOpinion.isHasAtt());
        }

        //工作流接口，提前终止
        try {
            // An engine failure is logged and rethrown wrapped, after the affair and opinion have
            // already been saved.
            WorkflowBpmContext context = new WorkflowBpmContext();
            context.setCurrentWorkitemId(_workitemId);
            context.setAppObject(summary);
            context.setVersion("2.0");
            context.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", InfoWorkflowEventListener.STETSTOP);
            wapi.stopCase(context);
        } catch (Exception e) {
            LOGGER.error("", e);
            throw new BusinessException(e);
        }

        try {
        	// Admin stops are logged with activity -1. Other users are logged against the resolved
        	// activity, or not at all when it is unknown. Logging failures only produce a warning.
        	if (user.isAdministrator() || user.isGroupAdmin() || user.isSystemAdmin()){
                processLogManager.insertLog(user, Long.valueOf(summary.getProcessId()), -1L, ProcessLogAction.stepStop, "");
        	} else if (bPMActivity != null) {
	            processLogManager.insertLog(user, Long.valueOf(summary.getProcessId()), Long.valueOf(bPMActivity.getId()),
	                    ProcessLogAction.stepStop, "");
        	}
        } catch (Exception e) {
            LOGGER.warn("", e);
        }

        return true;
    }

    /**
     * 处理归档
     */
    @Override
    public String transPigeonhole(List<String> ids, List<String> resourceIds) {
        // ids and resourceIds are parallel lists: affair ids[i] gets resourceIds[i] as archive id,
        // and all affairs are saved in one batch.
        List<CtpAffair> affairs = new ArrayList<CtpAffair>();
        CtpAffair affair = null;
        Long id = null;
        String frName = "";
        try {
            // A non-numeric id or a shorter resourceIds list throws inside the try, before
            // updateAffairs, so nothing is saved and the failure label is returned.
            for (int i = 0; i < ids.size(); i++) {
                id = Long.parseLong(ids.get(i));
                affair = affairManager.get(id);
                affairs.add(affair);
            }
            for (int i = 0; i < affairs.size(); i++) {
                affair = affairs.get(i);
                affair.setArchiveId(Long.valueOf(resourceIds.get(i)));
                // 获取文件夹名称
                frName = docHierarchyManager
                        .getDocResourceById(
                                docHierarchyManager.getDocResourceById(Long.valueOf(resourceIds.get(i))).getParentFrId())
                        .getFrName();
            }
            // With an empty ids list no affair is set, the log call throws and the failure label
            // is returned.
            affairManager.updateAffairs(affairs);
            //添加日志记录:归档信息
            appLogManager.insertLog(AppContext.getCurrentUser(),
                    AppLogAction.Information_Audit_File, new String[]{
                            AppContext.getCurrentUser().getName(),
                            affair.getSubject(),
                            frName});
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return ResourceUtil.getString("infosend.pighole.failure.label");
        }

        return ResourceUtil.getString("infosend.pighole.sucess.label");
    }

    @Override
    public List<CtpTrackMember> getColTrackMembersByObjectIdAndTrackMemberId(Long objectId, Long trackMemberId) throws BusinessException {
        return trackdao.getTrackMembersByObjectIdAndTrackMemberId(objectId, trackMemberId);
    }

    /**
     * 获得信息摘要信息设置
     */
    @Override
    public Map<String, Object> getAttributeSettingInfo(Map<String, String> args) throws BusinessException {
        // Builds a map of display values for the attribute panel. It returns an empty map for null
        // args, a blank affairId or an unknown affair, and only cOverTime and flowState when the
        // summary is missing.
        Map<String, Object> map = new HashMap<String, Object>();
        if (args == null) {
            return map;
        }

        // isNull is the localized "nothing" label used whenever a value is absent.
        String isNull = ResourceUtil.getString("collaboration.project.nothing.label");

        String affairId = args.get("affairId");

        if (Strings.isBlank(affairId)) {
            return map;
        }

        CtpAffair affair = affairManager.get(Long.parseLong(affairId));

        if (affair == null) {
            return map;
        }

        //超期
        Boolean cOverTime = affair.isCoverTime();
        java.sql.Timestamp now = DateUtil.currentTimestamp();
        if (affair.getExpectedProcessTime() != null) {
            if (now.after(affair.getExpectedProcessTime())) {
                cOverTime = true;
            }
        }

        map.put("cOverTime", (cOverTime) ? ResourceUtil.getString("pending.overtop.true.label") : ResourceUtil.getString("pending.overtop.false.label"));

        //流程状态
        String state = "";
        // Only waiting-send, sent, pending and done get a state label; any other state leaves
        // flowState empty.
        switch (StateEnum.valueOf(affair.getState())) {
            case col_waitSend:
                state = ResourceUtil.getString("collaboration.state.11.waitSend");
                break;
            case col_sent:
                state = ResourceUtil.getString("collaboration.state.12.col_sent");
                break;
            case col_pending:
                state = ResourceUtil.getString("collaboration.state.13.col_pending");
                break;
            case col_done:
                state = ResourceUtil.getString("collaboration.state.14.done");
                break;
            default:
                break;
        }
        map.put("flowState", state);

        String processId = null;

        InfoSummary infoSummary = this.getInfoSummary(affair.getObjectId());
        if (infoSummary == null) {
            return map;
        }
        processId = infoSummary.getProcessId();

        if (Strings.isBlank(processId) && Integer.valueOf(StateEnum.col_waitSend.getKey()).equals(affair.getState()) && infoSummary.getTempleteId() != null) {
            CtpTemplate t = templateManager.getCtpTemplate(infoSummary.getTempleteId());
            t.getWorkflowId();
        }

        //归档
        Long archiveId = affair.getArchiveId();
        if (archiveId == null) {
            if (infoSummary != null) {
                archiveId = infoSummary.getArchiveId();
            }
        }
        String archiveName = null;
        if (archiveId == null) {
            map.put("archiveName", isNull);
        } else {
            DocResourcePO resourceDao = docHierarchyManager.getDocResourceById(archiveId);
            // A resource with a non-zero parent shows the parent folder's name, otherwise its own.
            // The name is passed through ResourceUtil.getString and put only when non-blank.
            if (resourceDao.getParentFrId() != 0L) {
                archiveName = docHierarchyManager.getDocResourceById(docHierarchyManager.getDocResourceById(archiveId).getParentFrId()).getFrName();
            } else {
                archiveName = docHierarchyManager.getDocResourceById(archiveId).getFrName();
            }

            if (Strings.isNotBlank(archiveName)) {
                String frName = ResourceUtil.getString(archiveName);
                map.put("archiveName", frName);
            }
        }

        Long deadline = infoSummary.getDeadline();
        // A deadline of null or 0 shows the nothing label; any other value is turned into its name
        // by ColUtil.
        map.put("deadline", (deadline != null && deadline != 0) ? ColUtil.getDeadLineName(deadline) : isNull);
        Long advanceRemind = infoSummary.getAdvanceRemind();
        map.put("canDueReminder", (advanceRemind == null) ? isNull : ColUtil.getAdvanceRemind(advanceRemind.toString()));

        //开始时间
        Date startDate = infoSummary.getCreateTime();
        map.put("startDate", startDate);

        //督办
        CtpSuperviseDetail detail = superviseManager.getSupervise(SuperviseEnum.superviseType.summary.ordinal(), affair.getObjectId().longValue());

        if (detail != null) {
            map.put("awakeDate", detail.getAwakeDate());
            map.put("supervisors", detail.getSupervisors());
            map.put("supervise", "supervise");
        }

        return map;
    }

    /**
     * 删除归档文档
     */
    @Override
    public void deleteInfoDocByResources(Long sourceId, User user) throws BusinessException {

        // Failures are logged with the exception text and not rethrown, despite the declared
        // BusinessException.
        try {
            List<Long> sourceList = new ArrayList<Long>();
            sourceList.add(sourceId);
            docHierarchyManager.deleteDocByResources(sourceList, user);
        } catch (Exception e) {
            LOGGER.error("撤销信息流程，删除归档文档:" + e);
        }
    }

    @Override
    public void deleteInfoDocByResources(List<Long> sourceList, User user) throws BusinessException {
        // Same as the single-id version: failures are logged, not rethrown.
        try {
            docHierarchyManager.deleteDocByResources(sourceList, user);
        } catch (Exception e) {
            LOGGER.error("撤销信息流程，删除归档文档:" + e);
        }
    }

    /**
     * 根据Id删除信息
     */
    @Override
    public void deleteInfoSummaryById(Long infoSummaryId) throws BusinessException {

        infoDao.deleteInfoSummaryById(infoSummaryId);

    }

    @Override
    public void transSetFinishedFlag(InfoSummary summary) throws BusinessException {

        infoDao.transSetFinishedFlag(summary);

    }

    @Override
    public void saveOpinion(InfoOpinionBO opinionBO) throws BusinessException {

        // Saves the opinion and its note-type attachments. When messaging is requested, every
        // available affair on the summary whose member is not its sender gets a system message
        // linked to that affair.
        InfoOpinion opinion = opinionBO.getOpinion();
        Boolean isSendMessage = opinionBO.getIsSendMessage();

        infoOpinionManager.saveOpinion(opinion);

        infoContentManager.saveAttachmentFromDomain(opinion.getInfoId(), opinion.getId(),
                InfoEnums.InfoAttSaveTypeEnum.note);

        //是否发消息
        if (isSendMessage) {
            User user = AppContext.getCurrentUser();
            List<CtpAffair> affairList = affairManager
                    .getAvailabilityAffairsByAppAndObjectId(
                            ApplicationCategoryEnum.info, opinion.getInfoId());
            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            for (CtpAffair affair : affairList) {
                Long memberId = affair.getMemberId();
                Long senderId = affair.getSenderId();
                if (memberId.intValue() == senderId.intValue()) {
                    continue;
                }
                receivers.add(new MessageReceiver(affair.getId(), memberId,
                        "message.link.info.done", new Object[]{affair
                                .getId().toString()}));
            }

            // A failed message send is logged only; the opinion and attachments are already saved.
            try {
                MessageContent messageContent = new MessageContent("infosend.addnote",
                        opinionBO.getSubject(), user.getName(),
                        ApplicationCategoryEnum.info.getKey(),
                        opinion.getContent());
                userMessageManager.sendSystemMessage(messageContent,
                        ApplicationCategoryEnum.info, user.getId(), receivers);
            } catch (BusinessException e) {
                LOGGER.error("发起人增加附言消息提醒失败", e);
            }
        }
    }

    /**
     * 保存跟踪信息
     *
     * @param affair
     */
    private int saveTrackInfo(CtpAffair affair) throws BusinessException {
        // Reads trackDiv_detail from the request. A missing or empty domain changes nothing and
        // returns 0. Without isTrack, existing rows are deleted and track becomes 0. With isTrack,
        // existing rows are deleted and track becomes 1, or 2 when trackRange_members is present.
        Long affairId = affair.getId();
        Long summaryId = affair.getObjectId();

        int trackType = 0;
        Map<String, String> trackPara = ParamUtil.getJsonDomain("trackDiv_detail");

        String trackIds = "";
        if ((trackPara != null) && (trackPara.size() > 0)) {
            if (trackPara.get("isTrack") != null) {
                trackType = 1;
                Map<String, Long> oldMap = new HashMap<String, Long>();
                oldMap.put("affairId", affair.getId());
                trackManager.deleteTrackInfo(oldMap);
                if (trackPara.get("trackRange_members") != null) {
                    trackType = 2;
                    trackIds = trackPara.get("zdgzry");
                }
                if (trackType == 2) {
                    // For track type 2, zdgzry "5,7" saves two CtpTrackMember rows tracking
                    // members 5 and 7 for the affair's member. An empty zdgzry splits to one blank
                    // element, so no rows are saved.
                    String[] trackIdArray = trackIds.split(",");
                    List<CtpTrackMember> list = new ArrayList<CtpTrackMember>();
                    if (Strings.isNotBlank(trackIdArray[0])) {
                        CtpTrackMember member = null;
                        for (int count = 0; count < trackIdArray.length; count++) {
                            member = new CtpTrackMember();
                            member.setIdIfNew();
                            member.setAffairId(affairId);
                            member.setObjectId(summaryId);
                            member.setMemberId(affair.getMemberId());
                            member.setTrackMemberId(Long.parseLong(trackIdArray[count]));
                            list.add(member);
                        }

                        trackManager.save(list);
                    }
                }
                affair.setTrack(trackType);
            } else if (trackPara.get("isTrack") == null) {
                Map<String, Long> oldMap = new HashMap<String, Long>();
                oldMap.put("affairId", affair.getId());
                trackManager.deleteTrackInfo(oldMap);
                affair.setTrack(trackType);
            }

        }
        return trackType;
    }

    /**
     * 初始化移动操作信息和回退信息显示逻辑
     */
    public void initStepBackInfoView(InfoSummaryVO summaryVO) throws BusinessException {
        // Puts the form's opinion option type into the request context when the form has a display
        // config for the current login account.
        FormBO formBO = summaryVO.getFormBO();
        CtpAffair currentAffair = summaryVO.getAffair();

        FormOpinionDisplayConfig formOpinionDisplayConfig = govformManager
                .getMyDomainFormOpinionDisplayConfig(formBO, AppContext.getCurrentUser()
                        .getLoginAccount());
        if (formOpinionDisplayConfig != null) {
            AppContext.putRequestContext(
                    "optionType",
                    formOpinionDisplayConfig.getOptionType());
        }

        // subState is exposed whenever the affair has a non-null substate.
        if (currentAffair != null && currentAffair.getSubState() != null) {
            if (currentAffair.getSubState().equals(
                    SubStateEnum.col_pending_specialBacked.getKey())) {
                AppContext.putRequestContext("subState", currentAffair.getSubState());
            } else {
                AppContext.putRequestContext("subState", currentAffair.getSubState());
            }
        }
    }

    @Override
    public Map checkIsCanRepeal(Map params) throws BusinessException {
        // An empty result map means the repeal may go on; otherwise "msg" holds the reason. Checks
        // run in order: blank id, missing summary, magazine use, terminated or finished flow, then
        // done affairs at blocking nodes.
        String _summaryId = (String) params.get("summaryId");

        Map<String, String> map = new HashMap<String, String>();

        if (Strings.isBlank(_summaryId)) {
            map.put("msg", "程序或者数据异常，不可以撤销！");

            return map;
        }

        // A non-numeric summaryId throws NumberFormatException instead of returning a message.
        Long summaryId = Long.parseLong(_summaryId);

        InfoSummary colSummary = this.getInfoSummary(summaryId);

        if (colSummary == null) {
            map.put("msg", "程序或者数据异常，不可以撤销！");

            return map;
        }

        if (infoMagazineManager.checkInfoHasPublish(summaryId)) {
            map.put("msg", "该信息被期刊调用了，不能撤销！");
            return map;
        }

        if ((CollaborationEnum.flowState.terminate.ordinal() == colSummary.getState()) || (CollaborationEnum.flowState.finish.ordinal() == colSummary.getState())) {
            map.put("msg", ResourceUtil.getString("collaboration.cannotRepeal_workflowIsFinished"));

            return map;
        }

        Map<String, Object> conditions = new HashMap<String, Object>();

        conditions.put("objectId", summaryId);

        conditions.put("state", StateEnum.col_done.key());

        conditions.put("delete", false);

        // Only done, not-deleted affairs of this summary are checked; none found means the repeal
        // is allowed.
        List<CtpAffair> affairList = affairManager.getByConditions(conditions);

        if (affairList == null || affairList.isEmpty()) {
            return map;
        }

        for (CtpAffair affair : affairList) {
            // Affairs without an activity id are not tied to a node and cannot block.
            if (affair.getActivityId() == null) {
                continue;
            }

            RentedexPolicy rentedexPolicy = InfoHelper.getPolicyByAffair(affair,
                    colSummary.getProcessId());

            if ((cannotRepealList != null) && cannotRepealList.contains(rentedexPolicy.getId())) {
                map.put("msg",
                        ResourceUtil.getString("collaboration.cannotRepeal_workflowIsAudited"));

                return map;
            }
        }

        return map;
    }

    @Override
    public boolean hasSummary(Long id) {
        // True only when the DAO counts at least one summary with this id.
        if (infoDao.getInfoSummaryCount(id) > 0) {
            return true;
        }

        return false;
    }

    /**
     * ajax判断当前流程是否处于完成状态或终止
     */
    public String checkIsCanBeRepealed(String summaryId4Check) throws BusinessException {
        // Returns "Y" when the flow is not finished, the localized end alert when it is, and ""
        // when loading the summary throws a BusinessException. A non-numeric id throws
        // NumberFormatException to the caller.
        boolean isFinished = false;
        String result = "";
        StringBuilder info = new StringBuilder();

        try {
            InfoSummaryBO summary = this
                    .getInfoSummaryBO(Long.parseLong(summaryId4Check));
            isFinished = summary.getFinished();

            if (isFinished) {
                info.append("《").append(summary.getInfoSummary().getSubject()).append("》");
                result = ResourceUtil.getString("infosend.state.end.alert");
            } else {
                result = "Y";
            }
        } catch (BusinessException e) {
            LOGGER.error("ajax判断是否流程结束异常：", e);
        }

        return result;
    }

    /**
     * 设置WorkFlow发消息中“通知指定人”的参数
     *
     * @param summaryBO
     */
    private void setPushMessagePara2ThreadLocal(InfoSummaryBO summaryBO) {
        // Reads comment_deal from the request. When pushMessage parses as true,
        // pushMessageToMembers such as [["1","2"]] becomes a list of Long pairs {1, 2}. The list
        // is set on the BO and in the engine thread-local.
        Map commentDealMap = ParamUtil.getJsonDomain("comment_deal");
        String pushFlag = (String) commentDealMap.get("pushMessage");
        String pushMessageMembers = (String) commentDealMap.get("pushMessageToMembers");
        if (Boolean.valueOf(pushFlag)) {
            List<Long[]> pushList = new ArrayList<Long[]>();
            if (Strings.isNotBlank(pushMessageMembers)) {
                List memberList = (List) JSONUtil.parseJSONString(pushMessageMembers);
                if (Strings.isNotEmpty(memberList)) {
                    for (Object obj : memberList) {
                        List list = (List) obj;
                        pushList.add(new Long[]{Long.parseLong((String) list.get(0)),
                                Long.parseLong((String) list.get(1))});
                    }
                }
            }
            if (summaryBO != null) {
                summaryBO.setPushMessageMemberIdList(pushList);
            }
            DateSharedWithWorkflowEngineThreadLocal.setPushMessageMembers(pushList);
        }
        // The raw members string is stored on the BO whether or not pushing is enabled; a null BO
        // skips it.
        if (summaryBO != null) {
            summaryBO.setPushMessageMembers(pushMessageMembers);
        }
    }

    /**
     * AJAX判断信息摘要是否可删除（核心判断是判断affair的状态）
     *
     * @param objId
     * @param affairId
     * @return
     */
    @Override
    public String deleteUpdateObjAndIsAffairEnd(String objId, String affairId) {
        // A blank affairId gives "false", and so does an affair still pending or a lookup error. A
        // missing affair or any other state gives "true".
        if (Strings.isNotBlank(affairId)) {
            try {
                CtpAffair affair = affairManager.get(Long.valueOf(affairId));
                if (affair != null
                        && affair.getState().intValue() == StateEnum.col_pending.key()) {
                    return "false";
                }

                return "true";
            } catch (BusinessException e) {
                LOGGER.error("获取affair事项错误!" + e.getMessage());

                return "false";
            }
        }

        return "false";
    }

    @Override
    public String checkSummaryState(String infoIds) throws BusinessException {
        // Takes comma-separated summary ids and returns the quoted subjects of the cancelled ones,
        // comma-joined. For example "1,,2" with only 2 cancelled under subject A yields "《A》".
        // Blank entries are skipped, and a non-numeric id throws NumberFormatException.
        String subjects = "";
        if (Strings.isNotBlank(infoIds)) {
            String[] ids = infoIds.split(",");
            if (ids.length > 0) {
                Long id = null;
                InfoSummary summary = null;
                for (int i = 0; i < ids.length; i++) {
                    if (Strings.isNotBlank(ids[i])) {
                        id = Long.parseLong(ids[i]);
                        summary = this.getInfoSummary(id);
                        if (summary != null
                                && summary.getState() == ColConstant.flowState.cancel
                                .ordinal()) {
                            subjects += "《" + summary.getSubject() + "》" + ",";
                        }
                    }
                }
                if (Strings.isNotBlank(subjects)) {
                    subjects = subjects.substring(0, subjects.length() - 1);
                }
                return subjects;
            }

        }
        return subjects;
    }

    /**
     * 从vo中获取信息进行表单渲染

     *
     * @param summaryVO
     */
    @Override
    public void transShowInfoForm(InfoSummaryVO summaryVO) throws BusinessException {
        // Like transShowSummary but only renders the form: the rendered FormBO is dropped and its
        // data reaches the page through the request context filled by showInfoForm.
        User user = AppContext.getCurrentUser();

        CtpAffair affair = null;
        InfoSummary summary = null;

        if ((summaryVO.getAffairId() != null) && (summaryVO.getAffairId() != 0L)) {
            // Unlike transShowSummary, an affairId that finds no affair is refused with code 2,
            // and there is no docFlag or baseObjectId fallback.
            affair = affairManager.get(summaryVO.getAffairId());

            if (affair == null) {
                throw new InfoException(2, ResourceUtil.getString("infosend.listInfo.alert.delete"));
            }
            if (affair.getState() == StateEnum.col_stepBack.key()) {
                throw new InfoException(3, ResourceUtil.getString("infosend.listInfo.alert.revoked"));
            }
            if (affair.isDelete() && !summaryVO.isDocFlag()) {
                //待发列表或者已发列表的信息被删除
                throw new InfoException(2, ResourceUtil.getString("infosend.listInfo.alert.delete"));
            }

            summary = getInfoSummary(affair.getObjectId());
        }

        if ((summary == null) && (summaryVO.getSummaryId() != null)) {
            summary = getInfoSummary(summaryVO.getSummaryId());
            if (summary == null) {
                throw new InfoException(2, ResourceUtil.getString("infosend.listInfo.alert.delete"));
            }

            String from = summaryVO.getOpenFrom();
            Map<String, Object> condition = new HashMap<String, Object>();
            Integer state = StateEnum.col_done.key();

            if ("Done".equals(from)) {
                state = StateEnum.col_done.key();
            } else if ("Pending".equals(from)) {
                state = StateEnum.col_pending.key();
            } else if ("Send".equals(from)) {
                state = StateEnum.col_sent.key();
            } else if ("Draft".equals(from)) {
                state = StateEnum.col_waitSend.key();
            }

            condition.put("memberId", AppContext.currentUserId());
            condition.put("objectId", summary.getId());
            condition.put("app", ApplicationCategoryEnum.info.key());
            condition.put("state", state);

            List<CtpAffair> affairList = affairManager.getByConditions(condition);
            if (Strings.isNotEmpty(affairList)) {
                affair = affairList.get(0);
            }
        }

        if (summary == null) {
            throw new InfoException(2, "信息已被删除!");
        }


        Boolean needCheckAffair = true;


        if (user.hasResourceCode("F18_infoQuery") || user
                .hasResourceCode("F18_magazineCreate") || user
                .hasResourceCode("F18_magazineCheck")) {
            needCheckAffair = false;
        }

        // Users without the three F18 codes must pass SecurityCheck and then InfoRoleHelper's
        // resource-code check; failing either returns silently without rendering.
        if (needCheckAffair && !SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(),ApplicationCategoryEnum.info, AppContext.getCurrentUser(), summary.getId(),
                affair, null)) {
            InfoRoleHelper.printErrorJsp();

            return;
        }

        if (needCheckAffair) {
            String[] resCodes = new String[3];
            resCodes[0] = "F18_infoQuery";
            resCodes[1] = "F18_magazineCreate";
            resCodes[2] = "F18_magazineCheck";

            if (!(InfoRoleHelper.checkByInfoResourceCode(user, resCodes))) {
                return;
            }
        }

        String category = EnumNameEnum.info_send_permission_policy.name();
        String caonfigItem = "shangbao";

        Permission permission = null;

        if (affair != null && Strings.isNotBlank(affair.getNodePolicy())) {
            caonfigItem = affair.getNodePolicy();
        }

        Long accountId = InfoHelper.getFlowPermAccountId(
                Long.valueOf(AppContext.currentAccountId()), summary, templateManager);

        try {
            permission = permissionManager.getPermission(category, caonfigItem, accountId);
            if (permission != null) {
                AppContext.putRequestContext("attitudes", permission.getNodePolicy().getAttitude());
            }
        } catch (Throwable e) {
            LOGGER.error("category:" + category + " caonfigItem:" + caonfigItem + " accountId:" + accountId, e);

            throw new BusinessException(e);
        }

        Long flowPermId = null;
        if(permission != null){
            flowPermId = permission.getFlowPermId();
        }

        // The real flow permission id, or null, is used here regardless of where the page was
        // opened from.
        getInfoFormBO(summary, flowPermId);
    }

    /**
     * 统计信息的附件数和关联文档数
     *
     * @return
     */
    @Override
    public String getInfoAttSizeAndAttDocSize(Long infoId) {
        int attSize = 0;
        int attDocSize = 0;
        // Type 0 attachments are counted in the first number and type 2 in the second, ignoring
        // others; types 0, 0, 2 and 1 give "2,1".
        List<Attachment> atts = attachmentManager.getByReference(infoId);
        if (Strings.isNotEmpty(atts)) {
            for (Attachment att : atts) {
                if (att.getType() == 0) {
                    attSize++;
                } else if (att.getType() == 2) {
                    attDocSize++;
                }
            }
        }
        return String.valueOf(attSize) + "," + String.valueOf(attDocSize);
    }

    @Override
    public boolean checkHasInfoSummaryByFormId(Long formId) throws BusinessException {

        return infoDao.checkHasInfoSummaryByFormId(formId);
    }

    public CollaborationTemplateManager getCollaborationTemplateManager() {
        return collaborationTemplateManager;
    }

    public void setCollaborationTemplateManager(
            CollaborationTemplateManager collaborationTemplateManager) {
        this.collaborationTemplateManager = collaborationTemplateManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    /**
     * The list comes in through the setter; when it is never set, checkIsCanRepeal lets every node
     * pass.
     */
    public void setCannotRepealList(List cannotRepealList) {
        this.cannotRepealList = cannotRepealList;
    }

    public void setTrackdao(CtpTrackMemberDao trackdao) {
        this.trackdao = trackdao;
    }

    public InfoMessageManager getInfoMessageManager() {
        return infoMessageManager;
    }

    public void setInfoMessageManager(InfoMessageManager infoMessageManager) {
        this.infoMessageManager = infoMessageManager;
    }

    public void setProcessLogManager(ProcessLogManager processLogManager) {
        this.processLogManager = processLogManager;
    }

    public void setInfoDao(InfoDao infoDao) {
        this.infoDao = infoDao;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setInfoContentManager(InfoContentManager infoContentManager) {
        this.infoContentManager = infoContentManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public void setEnumManager(EnumManager enumManager) {
        this.enumManager = enumManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

    public void setTrackManager(CtpTrackMemberManager trackManager) {
        this.trackManager = trackManager;
    }

    public void setDocFilingManager(DocFilingManager docFilingManager) {
        this.docFilingManager = docFilingManager;
    }

    public void setSuperviseManager(SuperviseManager superviseManager) {
        this.superviseManager = superviseManager;
    }

    public void setInfoOpinionManager(InfoOpinionManager infoOpinionManager) {
        this.infoOpinionManager = infoOpinionManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setInfoStepBackManager(InfoStepBackManager infoStepBackManager) {
        this.infoStepBackManager = infoStepBackManager;
    }

    public void setInfoOpinionDisplayManager(
            InfoOpinionDisplayManager infoOpinionDisplayManager) {
        this.infoOpinionDisplayManager = infoOpinionDisplayManager;
    }

    @Override
    public List<InfoBody> getInfoBodyListBySumamryId(Long summaryId) throws BusinessException {
       // Bodies come straight from the DAO by summary id, without cloning.
       return infoDao.getInfoBodyBySummaryId(summaryId);
    }
}
