/*
 * Supplies the info module's answers to the workflow engine's application-extension callbacks.
 * Most callbacks turn a process id into an InfoSummary through infoManager, then read affairs
 * through affairManager or supervision data through superviseManager. The people-selection,
 * node-policy and permission callbacks return fixed values. The managers arrive through setters
 * and must be set before any callback that uses them runs. Failures are mostly logged or printed
 * and turned into a default result, such as null, empty strings or false, instead of being thrown.
 */
package com.rentedex.apps.info.listener;

import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendAbstractManager;
import com.rentedex.v3x.mobile.message.manager.MobileMessageManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Info扩展类
 */
public class InfoAppExtendManagerImpl extends WorkFlowAppExtendAbstractManager {
	private final static Log LOGGER = LogFactory
			.getLog(InfoAppExtendManagerImpl.class);
	
	/**
	 * Collaborators set through the setters at the end of the class; the methods use them without
	 * null checks.
	 */
	private InfoManager infoManager;
	private SuperviseManager superviseManager;
	private AffairManager affairManager;
	private OrgManager orgManager;
	private AppLogManager appLogManager;
	private UserMessageManager userMessageManager;

	public ApplicationCategoryEnum getAppName() {
		return ApplicationCategoryEnum.info;
	}

	/**
	 * 检查推送权限
	 * 检查当前登录人对于某个事项是否具备发起督办的权限
	 * @param processId
	 * @param userId
	 * @return
	 */
	public boolean checkUserSupervisorRight(String processId, Long userId){
		// Grants supervision rights for every process and user without any lookup.
		return true;
	}
	

	/**
	 * 根据子应用判断分支是否显示
	 *
	 * @param subAppName
	 * @return
	 */
	public boolean isShowBranchTab(String subAppName) {
		// Branch tabs are hidden for every sub-application.
		return false;
	}

	/**
	 * 更新待办事由的相关属性, 比如被退回, 被撤销, 流程结束以及指定回退显示的理由
	 * @param processId
	 * @return AffairData 出错时返回null
	 */
	public AffairData getAffairData(String processId) {
		// Stays null when parsing, the summary lookup or InfoHelper.getAffairData throws; the
		// error is logged with an empty message.
		AffairData affairData = null;
		User user = AppContext.getCurrentUser();
		
		try {
			 InfoSummary summary =  infoManager.getInfoSummaryByProcessId(Long.valueOf(processId));
             affairData = InfoHelper.getAffairData(summary, user);
		} catch (Exception e) {
			LOGGER.error("", e);
		}

		return affairData;
	}

    public String[] getNodeReceiveAndDealedTime(String processId, String nodeId) {
        // The slots hold receive time, complete time and the overdue flag as text. They are
        // returned unchanged when no summary or affair is found or when parsing or lookup fails.
        String[] times = new String[]{ "", "", "false" };
        try{
            InfoSummary summary =  infoManager.getInfoSummaryByProcessId(Long.parseLong(processId));
            if(summary == null){
                return times;
            }
            List<CtpAffair> list = affairManager.getAffairsByActivityId(summary.getId(), Long.parseLong(nodeId));
            if(Strings.isEmpty(list)){
                return times;
            }
            // Only the first affair on the node is read, even when several exist.
            CtpAffair affair = list.get(0);
            Date receiveTime = affair.getReceiveTime();
            if(receiveTime != null){
                times[0] = Datetimes.format(receiveTime, "yyyy-MM-dd HH:mm:ss");
            }
            Date completeTime = affair.getCompleteTime();
            // For the col_pending_ZCDB sub-state, the update date is shown instead of the complete
            // time. The boxed key's equals returns false for a null sub-state, so no exception is
            // thrown.
            if(Integer.valueOf(SubStateEnum.col_pending_ZCDB.getKey()).equals(affair.getSubState())) {
                completeTime = affair.getUpdateDate();
            }
            if(completeTime != null){
                times[1] = Datetimes.format(completeTime, "yyyy-MM-dd HH:mm:ss");
            }
            // A null overdue flag leaves the slot at "false".
            Boolean isOverTime = affair.isCoverTime();
            if(isOverTime != null){
                times[2] = isOverTime.toString();
            }

        }catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return times;
    }

    @Override
    public String getSummarySubject(String processId) {
        // Stays empty when no summary matches or when the id cannot be parsed.
        String subject = "";
        try {
            InfoSummary infoSummary = infoManager.getInfoSummaryByProcessId(Long.valueOf(processId));
            if (infoSummary != null) {
                subject = infoSummary.getSubject();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BusinessException be) {
            be.printStackTrace();
        }
        return subject;
    }

    public boolean isCanSendPhoneMessage(long userId, long accountId) {
        boolean result = false;

        MobileMessageManager mobileMessageManager = (MobileMessageManager)AppContext.getBean("mobileMessageManager");

        // SMS counts as usable only when the sms plugin is installed, the bean exists and the bean
        // reports SMS as available.
        if(SystemEnvironment.hasPlugin("sms") && mobileMessageManager!=null && mobileMessageManager.isCanUseSMS()){
            result = true;
        }
        return result;
    }

    /**
     * 检查流程是否签章
     */
    public int getSummaryVouch(String processId) {
        // Always reports 0 and does no lookup.
        return 0;
    }
    /**
     * 催办下级
     */
    public String hasten(String processId, String activityId, List<Long> personIds, String superviseId, String content){
        // Returns transHasten's result, or null if anything throws, including a missing summary.
        String retValue = null;
        try {
            InfoSummary summary = infoManager
                    .getInfoSummaryByProcessId(Long.valueOf(processId));
            // With no supervise id given, the summary's existing supervise record supplies one; if
            // there is none, the blank id is passed on.
            if (Strings.isBlank(superviseId)) {
                CtpSuperviseDetail detail = superviseManager.getSupervise(summary.getId());
                if (detail != null) {
                    superviseId = detail.getId().toString();
                }
            }
            // The reminder is sent on behalf of the flow's start user under the info module key,
            // with the summary subject and the target node.
            retValue = superviseManager.transHasten(summary.getStartUserId(), summary.getId(), processId, personIds,
                    superviseId, content,
                    summary.getSubject(),
                    ModuleType.info.getKey(), activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    public String hasten(String processId, String activityId, List<Long> personIds, String superviseId, String content, boolean sendPhoneMessage) {
        // The reminder runs first, and the SMS step below does not depend on its result.
        String result = hasten(processId, activityId, personIds, superviseId, content);

        if(sendPhoneMessage){
            // The SMS goes out under the collaboration application key, with the current user as
            // sender. isCanSendPhoneMessage is not consulted.
            int app = ApplicationCategoryEnum.collaboration.getKey();
            Long senderId = AppContext.currentUserId();
            Date time = new Date();

            MobileMessageManager mobileMessageManager = (MobileMessageManager)AppContext.getBean("mobileMessageManager");
            // Skipped when there are no recipients or the SMS bean is absent.
            if(personIds!=null && personIds.size()>0 && mobileMessageManager!=null){
                mobileMessageManager.sendMobileMessage(app, content, senderId, time, personIds);
            }
        }

        return result;
    }

    public boolean isOverTime(String processIdText, String activityIdText){
        if(Strings.isBlank(processIdText) || Strings.isBlank(activityIdText)){
            return false;
        }
        // These parse calls sit outside the try, so a non-numeric id throws NumberFormatException
        // to the caller instead of yielding false.
        Long processId = Long.parseLong(processIdText);
        Long activityId = Long.parseLong(activityIdText);
        try{
            InfoSummary summary = infoManager.getInfoSummaryByProcessId(processId);
            if(summary == null){
                return false;
            }
            // Affairs are matched by the summary id as objectId and by the node's activityId.
            Map<String , Object> map = new HashMap<String , Object>();
            map.put("objectId", summary.getId());
            map.put("activityId", activityId);

            List<CtpAffair> list = affairManager.getByConditions(map);
            boolean isOver = false;
            if(Strings.isNotEmpty(list)){
                // True as soon as one affair on the node is overdue; a null flag counts as not
                // overdue.
                for(CtpAffair a : list ){
                    if(a.isCoverTime() != null && a.isCoverTime()){
                        isOver = true;
                        break;
                    }
                }
            }else{
                return false;
            }
            return isOver;

        }catch(BusinessException e){
            // Logged at info level, after which execution falls through to false.
            LOGGER.info("调用计算节点超期出错！", e);
        }
        return false;
    }


    /**
     * 发送督办消息并记录应用日志
     *
     * @param caseId
     */
    public void sendSupervisorMsgAndRecordAppLog(
            String caseId) {
        V3xOrgMember member=null;
        User user = AppContext.getCurrentUser();
        String subject = "";
        try {
            // Returns with no message and no log when the current user is not a known member.
            member = orgManager.getMemberById(user.getId());
            if (member == null) {
                return;
            }
            String memname = ColUtil.getAccountName();
            //获取信息详细
            InfoSummary infoSummary = infoManager
                    .getInfoSummaryByCaseId(Long.parseLong(caseId));
            // A missing summary throws here and is caught by the Throwable handler below.
            subject = infoSummary.getSubject();
            //当前用户不是发起人时给发起人发送消息
            if (!infoSummary.getStartUserId().equals(user.getId())) {
                //发送消息
                Integer importantLevel = 1;
                // The receiver is the start user, keyed by the summary id. The message uses the
                // edoc.supervise.workflow.update key with the subject and account name at
                // importance 1.
                MessageReceiver receiver = new MessageReceiver(infoSummary.getId(), Long.valueOf(infoSummary.getStartUserId()));
                userMessageManager.sendSystemMessage(new MessageContent("edoc.supervise.workflow.update", infoSummary.getSubject(), memname, ApplicationCategoryEnum.info.ordinal()).setImportantLevel(importantLevel), ApplicationCategoryEnum.info, member.getId(), receiver, 1);
            }
            // The app log is written whether or not the current user started the flow.
            appLogManager.insertLog(user, AppLogAction.Coll_Flow_Stop, user.getName(), subject);
        } catch (Throwable e1) {
            // Any error is logged at warn level and swallowed, so the app log may be missing
            // without the caller knowing.
            LOGGER.warn(e1);
        }
    }


    /**
     * 触发器选人范围
     *
     * @return
     */
    public String getSelectPeoplePanel() {
        // The trigger and node overloads return the same lists, and subAppName is ignored
        // throughout.
        return "Department,Post,Team";
    }


    /**
     * 流程节点选人范围
     *
     * @return
     */
    public String getSelectPeoplePanel(String subAppName) {
        return "Department,Post,Team";
    }


    /**
     * 触发器选人范围过滤选项
     *
     * @return
     */
    public String getSelectPeoplePanelTemplete() {
        // The filter-option lists add Level and Node to the panel list.
        return "Department,Post,Level,Node,Team";
    }

    /**
     * 流程节点选人范围过滤选项
     *
     * @return
     */
    public String getSelectPeoplePanelTemplete(String subAppName) {
        return "Department,Post,Level,Node,Team";
    }

    /**
     * 触发器通用选人范围
     *
     * @return
     */
    public String getSelectPeopleType() {

        return "Department,Team,Post,Level,Node,Account,Member";
    }


    /**
     * 流程节点通用选人范围
     *
     * @return
     */
    public String getSelectPeopleType(String subAppName) {

        return "Department,Team,Post,Level,Node,Account,Member";
    }

    /**
     * 触发器通用选人范围过滤选项
     *
     * @return
     */
    public String getSelectPeopleTypeTemplete() {

        // The type filter lists add Role to the general type list.
        return "Department,Team,Post,Level,Role,Node,Account,Member";
    }


    /**
     * 流程节点通用选人范围过滤选项
     *
     * @return
     */
    public String getSelectPeopleTypeTemplete(String subAppName) {

        return "Department,Team,Post,Level,Role,Node,Account,Member";
    }

    /**
     * 节点权限是否启用
     *
     * @return
     */
    public boolean isNodePlicyEnable(String subAppName) {
        // Node policies and their explanation are enabled for every sub-application.
        return true;
    }


    /**
     * 是否显示节点权限说明
     *
     * @return
     */
    public boolean isShowNodePolicyExplain(String subAppName) {
        return true;
    }

    /**
     * 节点权限说明页面地址
     *
     * @return
     */
    public String getNodePolicyExplainUrl(String subAppName) {
        // The same explanation page is returned regardless of subAppName.
        return "/info/info.do?method=policyExplain";
    }


    /**
     * Setters for injection; each manager must be set before the callbacks that use it are called.
     */
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setSuperviseManager(SuperviseManager superviseManager) {
        this.superviseManager = superviseManager;
    }

    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }



}
