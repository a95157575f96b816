/*
 * Handles vehicle-use requests for the office module: approval lists, approve and reject
 * decisions, dispatch and refusal, pick-up, departure and return. The search and list methods
 * build HQL over AutoApplyPO, sometimes joined to CtpAffair or OrgMember, and turn the rows into
 * AutoUseInfoVO through fillApplyToVO. The write paths run through autoUseManage, which picks a
 * private method by the "type" key. Dispatch and departure call checkSendCar and checkUseState
 * first and persist only when those leave State.success in the shared result map. After each state
 * change the request row is updated, system messages go to the applicant, starter, passengers,
 * driver and car managers, and Quartz timeout jobs keyed by message type and request id are added
 * or removed. All collaborators arrive through setters, and the acting user always comes from
 * AppContext.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoAuditDao;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用车管理
 */
public class AutoUseManagerImpl implements AutoUseManager {

	private static final Log log = LogFactory.getLog(AutoUseManagerImpl.class);
	/**
	 * Link key passed to every MessageReceiver built in this class, so each system message opens
	 * the same request view.
	 */
	private static final String msgKeyNode = "message.link.office.autoN.view";

	/**
	 * The collaborators below are set only through the setters at the end of the class, and no
	 * method null-checks them, so all must be wired before use.
	 */
	private WorkflowApiManager wapi;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AffairManager affairManager;
	private AutoAuditDao autoAuditDao;
	private AutoApplyDao autoApplyDao;
	private AutoDriverDao autoDriverDao;
	private AutoInfoDao autoInfoDao;
	private AutoApplyManager autoApplyManager;
	private AutoInfoManager autoInfoManager;
	private AutoDriverManager autoDriverManager;
	private OfficeTemplateManager officeTemplateManager;
	private EnumManager enumManagerNew;

	/**
	 * 查找当前用户的用车审核
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	@Override
	public FlipInfo findAutoAudit(FlipInfo fi, Map<String, Object> params) {
		// Joins each office affair owned by the current user to the request it points at, so every
		// row is (request, affair id, affair state). By default only pending affairs match. The
		// search bar can add done ones.
		Long userId = AppContext.currentUserId();
		StringBuilder hql = new StringBuilder();
		// The alias _this is the one passed to HqlUtil.buildCondition below, so the conditions it
		// appends refer to the request entity.
		hql.append("select _this,a.id,a.state from CtpAffair a,AutoApplyPO _this where a.objectId = _this.id ");
		hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
		Map<String, Object> affairParam = new HashMap<String, Object>();
		List<Integer> apps = new ArrayList<Integer>();
		apps.add(ApplicationCategoryEnum.office.getKey());

		/* 默认查询待审核 */
		List<Integer> affStates = new ArrayList<Integer>();

		affStates.add(StateEnum.col_pending.getKey());

		affairParam.put("affStates", affStates);
		affairParam.put("apps", apps);
		affairParam.put("affairDelete", Boolean.FALSE);
		affairParam.put("userId", userId);
		// userType is removed before and after parseSBarParam, so it never reaches buildCondition
		// as a condition.
		params.remove("userType");
		if ("true".equals(params.get("isQuery"))) {
			HqlUtil.parseSBarParam(params);
			params.remove("userType");
			params.remove("isQuery");

			// The free-text applicant name is replaced by a set of matching member ids. On success
			// findOrgMemberByName always adds -1, so the IN list is never empty even when no one
			// matches.
			if (params.get("applyUser") != null) {
				Set<Long> applyUserIds = this.findOrgMemberByName(params.get("applyUser").toString(), params);

				params.put("applyUser", applyUserIds);
			}

			// The search "state" is mapped onto affair states: 1 gives done only, 2 gives pending
			// plus done, any other value keeps pending only, and no value gives pending plus done.
			// The cast expects an Integer at this point.
			if (params.get("state") != null) {
				Integer state = (Integer) params.get("state");
				if (state.equals(1)) {
					affStates.clear();
					affStates.add(StateEnum.col_done.getKey());
				} else if (state.equals(2)) {
					affStates.add(StateEnum.col_done.getKey());
				}

				params.remove("state");
			} else {
				affStates.add(StateEnum.col_done.getKey());
			}

			// Only the remaining search keys are turned into conditions on _this. The affair
			// filters are already written into the HQL text.
			HqlUtil.buildCondition(hql, params, "_this");
		}

		// Both maps are merged so the affair bindings and any parameters named by buildCondition
		// resolve in one query.
		HqlUtil.mergerParams(affairParam, params);

		hql.append(" order by _this.updateDate desc");
		// The FlipInfo carries the paging, so only one page of rows comes back.
		List<Object[]> objectes = DBAgent.find(hql.toString(), affairParam, fi);

		List<AutoApplyPO> applys = new ArrayList<AutoApplyPO>();
		for (Object[] objects : objectes) {
			AutoApplyPO apply = (AutoApplyPO) objects[0];
			Long affairId = (Long) objects[1];
			// The affair id is kept on the request as a workflow item, so the approval page can
			// open the right affair.
			apply.addWorkFlowItem("affairId", affairId);
			applys.add(apply);
		}

		// fillApplyToVO keeps the input order, so audits.get(i) and objectes.get(i) describe the
		// same row. That pairing is what lets the affair state column set the done flag.
		List<AutoUseInfoVO> audits = this.fillApplyToVO(applys);
		for (int i = 0; i < audits.size(); i++) {
			Object[] objects = objectes.get(i);
			Integer state = (Integer) objects[2];
			// A null affair state leaves auditDone at its default.
			if (state != null)
				audits.get(i).setAuditDone(StateEnum.col_done.getKey() == state.intValue());
		}
		fi.setData(audits);
		return fi;
	}

	@Override
	public List<AutoApplyPO> findAutoAuditListByMemberId(Long memberId) {
		Long userId = AppContext.currentUserId();

		// Uses the same affair join as findAutoAudit, but for the given memberId, with no search
		// conditions and no paging. Only pending affairs are selected.
		StringBuilder hql = new StringBuilder();
		hql.append("select _this,a.id,a.state from CtpAffair a,AutoApplyPO _this where a.objectId = _this.id ");
		hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
		Map<String, Object> affairParam = new HashMap<String, Object>();
		List<Integer> apps = new ArrayList<Integer>();
		apps.add(ApplicationCategoryEnum.office.getKey());

		/* 默认查询待审核 */
		List<Integer> affStates = new ArrayList<Integer>();

		affStates.add(StateEnum.col_pending.getKey());

		affairParam.put("affStates", affStates);
		affairParam.put("apps", apps);
		affairParam.put("affairDelete", Boolean.FALSE);
		affairParam.put("userId", memberId);

		hql.append(" order by _this.updateDate desc");
		// A null FlipInfo means no paging, so every matching row is returned.
		List<Object[]> objectes = DBAgent.find(hql.toString(), affairParam, null);

		List<AutoApplyPO> applys = new ArrayList<AutoApplyPO>();
		for (Object[] objects : objectes) {
			AutoApplyPO apply = (AutoApplyPO) objects[0];
			Long affairId = (Long) objects[1];
			Integer state = (Integer) objects[2];
			apply.addWorkFlowItem("affairId", affairId);
			// Rows with a null affair state or a done state are dropped, so only still-pending
			// requests are returned.
			if (state != null) {

				if (StateEnum.col_done.getKey() != state.intValue())
					applys.add(apply);
			}

		}

		return applys;
	}

	@Override
	public AutoUseInfoVO getAutoAudit(Map<String, Object> params) {
		// applyId must already be a Long in params, or the cast fails. The method returns null
		// when the request is missing or in the delete state.
		Long applyId = (Long) params.get("applyId");
		AutoApplyPO apply = autoApplyManager.getById(applyId);
		if (apply != null && !AutoApplyState.delete.value.equals(apply.getState())) {
			Map<String, Object> auditParam = new HashMap<String, Object>();
			auditParam.put("applyId", applyId);
			// Every audit record of this request is loaded, with applyId as the only filter.
			List<AutoAuditPO> auditList = this.findAutoAuditBy(auditParam);
			AutoUseInfoVO vo = new AutoUseInfoVO(apply, auditList);
			if (apply.getApplyAutoId() != null) {
				AutoInfoPO car = autoInfoManager.findById(apply.getApplyAutoId());
				vo.setAutoInfo(car);
			}

			// A named driver is shown unless selfDriving is true. For self-driving, the
			// applicant's system driver record is looked up in the starting account. When
			// selfDriving is null and no driver is set, no driver is attached.
			if (apply.getApplyDriver() != null && (apply.getSelfDriving() == null || !apply.getSelfDriving())) {
				AutoDriverPO driver = autoDriverManager.findById(apply.getApplyDriver());
				vo.setDriver(driver);
			} else if (apply.getSelfDriving() != null && apply.getSelfDriving()) {
				AutoDriverPO driver = autoDriverManager.getSystemDriver(apply.getApplyUser(), apply.getStarAccountId());
				vo.setDriver(driver);
			}
			// processId and caseId are added on the request object after the VO is built, so the
			// page can reach the workflow case.
			apply.addWorkFlowItem("processId", apply.getProcessId());
			apply.addWorkFlowItem("caseId", apply.getCaseId());
			return vo;
		}
		return null;
	}

	/**
	 * 用车同意不同意
	 * 
	 * @param auditMap
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Integer autoAudit(Map<String, Object> auditMap) {

		// Result codes: 1 when the request is missing or deleted, 2 when a workflow call throws or
		// the cancel returns non-zero, and 0 once the audit record is saved.
		Integer state = 1;
		AutoAuditPO autoAudit = new AutoAuditPO();
		// Matching map keys fill the audit bean, including applyId, auditAttitude, auditOpinion
		// and the workflow map read below.
		ParamUtil.mapToBean(auditMap, autoAudit, false);

		AutoApplyPO apply = autoApplyDao.getById(autoAudit.getApplyId());

		if (apply != null && !AutoApplyState.delete.value.equals(apply.getState())) {

			// affairMemberId is the owner of the affair being handled. When the current user
			// differs from that owner, the current user is stored as agentId.
			Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));

			Long userId = AppContext.currentUserId();

			autoAudit.setNewId();
			autoAudit.setMemberId(affairMemberId);
			autoAudit.setAuditDate(new Date());
			if (!userId.equals(affairMemberId)) {
				autoAudit.setAgentId(userId);
			}

			// The context carries the current user and account plus business data (sub-app,
			// request id, sender, car id, comment) for the workflow engine.
			WorkflowBpmContext context = new WorkflowBpmContext();
			Map<String, Object> workFlowMap = autoAudit.getWorkFlow();
			try {
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
				context.setCurrentUserName(AppContext.currentUserName());
				context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
				context.setCurrentAccountName(AppContext.currentAccountName());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				// 申请单ID
				context.setBusinessData("objectId", autoAudit.getApplyId());
				// 申请人ID
				context.setBusinessData("senderId", apply.getStartMemberId());
				context.setBusinessData("applyInfoId", apply.getApplyAutoId());

				// 审核意见
				context.setBusinessData("comment", autoAudit.getAuditOpinion());

				// workItemId arrives as a String. NumberUtils.toLong turns null or unparsable text
				// into 0.
				Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));// 流程任务ID
				// Attitude 0 finishes the current work item, passing the form data and the node
				// conditions and people chosen on the page. Attitude 1 cancels the whole case with
				// operationType 31. Any other value makes neither call, and the record is still
				// saved.
				if (autoAudit.getAuditAttitude() == 0) {
					// 同意

					context.setCurrentWorkitemId(workItemId);
					context.setBusinessData("operationType", 2);
					// 表单数据
					context.setFormData((String) workFlowMap.get("officeData"));
					context.setVersion("2.0");
					context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
					context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));

					wapi.finishWorkItem(context);

				} else if (autoAudit.getAuditAttitude() == 1) {
					// 不同意
					context.setBusinessData("workItemId", workItemId);
					context.setCaseId(apply.getCaseId());
					context.setBusinessData("operationType", 31);
					// A non-zero result ends the method with 2 before the save. The finally block
					// below still releases the process lock.
					int result = wapi.cancelCase(context);
					if (result != 0) {
						// 撤销未成功时不保存审核记录
						state = 2;
						return state;
					}
				}
			} catch (BPMException e) {
				log.error("", e);
				state = 2;
				return state;
			} finally {
				// This runs on every exit from the try, including the early returns, so the
				// process lock is always released. A failure here is only logged.
				try {
					wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()), String.valueOf(AppContext.currentUserId()));
				} catch (BPMException e) {
					log.error("", e);
				}
			}
			// The audit record is written only after the workflow step has succeeded.
			autoAuditDao.save(autoAudit);

			state = 0;
		}

		return state;
	}

	/**
	 * 删除用车审核
	 * 
	 * @param auditMap
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void autoAuditDel(Map<String, Object> auditMap) {
		// Each id arrives as a String. NumberUtils.toLong turns unparsable text into 0. A failed
		// delete is logged and the loop goes on with the next id.
		Long userId = AppContext.currentUserId();

		List<String> applyIds = (List<String>) auditMap.get("applyIds");
		for (String applyId : applyIds) {
			try {
				affairManager.deleteAffair(NumberUtils.toLong(applyId), userId);
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
	}

	/**
	 * 查询所有用车单
	 * 
	 * @param fi
	 * @param useMap
	 * @return
	 */
	@Override
	public FlipInfo findAutoUseList(FlipInfo fi, Map<String, Object> useMap) throws BusinessException {

		// Lists requests for the dispatch page ("autoSend") and the departure and return page
		// ("autoRecedeOut"). Car admins see requests on the cars they manage, plus requests with
		// no car made from this account's template. Drivers see their assigned requests and their
		// own self-driven ones.
		Long userId = AppContext.currentUserId();
		long accountId = AppContext.currentAccountId();
		Map<String, Object> param = new HashMap<String, Object>();
		// Admin status means holding the CarsAdmin role in the current account. cars are the cars
		// this admin may manage, and they fill carIds below.
		boolean isAdmin = this.isAdminByType(userId, accountId, OrgConstants.Role_NAME.CarsAdmin);
		AutoDriverPO driver = null;
		Set<Long> carIds = new HashSet<Long>();
		List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByAdmin2States(userId);
		// 待还车
		List<Integer> state = CommonTools.newArrayList(AutoApplyState.remand.value, AutoApplyState.outing.value);
		// 司机：默认只查系统司机 自驾车临时司机不入库
		if ("autoSend".equals(useMap.get("type"))) {
			// 待派车
			param.put("state", AutoApplyState.sending.value);
			// A non-admin, or an admin with no managed car, gets the FlipInfo back unchanged, with
			// no data set.
			if (!isAdmin || cars.isEmpty()) {
				// 若是用车人 或没车给他 则没单子了
				return fi;
			}
		} else if ("autoRecedeOut".equals(useMap.get("type"))) {
			param.put("state", state);
			// The current user's system driver record in this account. It is used below both to
			// restrict non-admins and to add a driver branch for admins.
			driver = this.autoDriverDao.getSystemDriver(userId, accountId);
			if (!isAdmin) {
				// 当前是司机身份
				if (driver == null) {
					// 无司机
					return fi;
				}
				param.put("applyDriver", driver.getId());
			}
		}

		for (AutoInfoPO car : cars) {
			carIds.add(car.getId());
		}

		/*
		 * 条件分开拼接：
		 *   管理员查 ( 无车且本单位模板的申请 or 管理的车的申请 )
		 *   司机查 ( 自驾的本人申请 or 指派给该司机的申请 )
		 * 支持管理员兼职司机身份
		 */

		StringBuilder hql = new StringBuilder();
		hql.append("select _this from AutoApplyPO _this");
		boolean byAutoNum = false;
		String applyUser = null;
		// In search mode, the search-bar keys become conditions. The keys handled specially here
		// are removed first, so buildCondition never sees them.
		if ("true".equals(useMap.get("isQuery"))) {
			HqlUtil.parseSBarParam(useMap);
			useMap.remove("isQuery");
			useMap.remove("type");
			useMap.remove("userType");

			if (useMap.get("applyAutoIdName") != null) {
				String applyAutoIdName = useMap.get("applyAutoIdName").toString();
				// A plate search narrows carIds to the managed cars whose plate matches. With no
				// managed car, the list stays empty without a lookup.
				List<AutoInfoPO> _cars = carIds.size() == 0 ? new ArrayList<AutoInfoPO>() : this.autoInfoManager.findByAutoNum(applyAutoIdName, carIds);
				List<Long> infoIds = CommonTools.getIds(_cars);
				carIds.clear();
				if (infoIds != null)

					carIds.addAll(infoIds);
				// byAutoNum switches the query to a plain car-id filter. The no-car template
				// branch is then left out, so only requests on matching cars appear.
				byAutoNum = true;
				useMap.remove("applyAutoIdName");
			}

			if (useMap.get("applyUser") != null) {
				// Joins OrgMember to filter by applicant name. This adds the first "where", which
				// the admin branch below checks for.
				hql.append(",OrgMember m where _this.applyUser = m.id and m.name like ");
				hql.append(":applyUser").append(" ");

				applyUser = useMap.get("applyUser").toString();
				useMap.remove("applyUser");
			}

			// A chosen state empties the default list. With no chosen state, returned requests are
			// included as well.
			if (useMap.get("state") != null) {
				state.clear();
			} else {
				// 包含已还车
				state.add(AutoApplyState.remanded.value);
			}
			HqlUtil.mergerParams(param, useMap);
		}
		// -1 keeps the car IN list non-empty when the admin has no cars or the plate search
		// matched none.
		carIds.add(-1l);
		// Snapshot taken before applyAutoId, wfTemplateAccountId, userId and applyDriver are put
		// into param. The branches built from param2 therefore filter on state and search keys but
		// not on car ids.
		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.putAll(param);

		if (isAdmin && !byAutoNum) {

			// The "where" check covers the case where the applicant-name join already opened the
			// where clause.
			if (hql.indexOf("where") != -1) {
				hql.append(" and ");
			} else {
				hql.append(" where ");
			}
			hql.append(" ((_this.applyAutoId is null and _this.wfTemplateAccountId =:wfTemplateAccountId ");
			HqlUtil.buildCondition(hql, param2, "_this");
			// 1=1 opens the second admin branch, so the conditions buildCondition appends attach
			// to it.
			hql.append(") or (1=1 ");
		}

		if (isAdmin || byAutoNum) {
			// The car filter goes into param after param2 was copied, so it applies only to the
			// branch built from param.
			param.put("applyAutoId", carIds);
		}

		// 非管理员的司机
		if (!isAdmin && driver != null) {
			// applyDriver is left out of the condition map, so buildCondition does not add an
			// equality on it. param still holds it to bind :applyDriver in the OR clause below.
			// This lets a driver see their own self-driven requests as well as the ones assigned
			// to them.
			Map<String, Object> paramWithoutDriver = new HashMap<String, Object>(param);
			paramWithoutDriver.remove("applyDriver");

			HqlUtil.buildCondition(hql, paramWithoutDriver, "_this");
			hql.append(" and ((_this.selfDriving = true and _this.applyUser = :userId) or _this.applyDriver = :applyDriver) ");
			param.put("userId", userId);
		} else {
			HqlUtil.buildCondition(hql, param, "_this");
		}

		if (isAdmin && !byAutoNum) {
			// Closes both admin branches and binds the account used by the no-car branch.
			hql.append("))");
			param.put("wfTemplateAccountId", accountId);
		}

		// An admin who also has a system driver record, found only on the "autoRecedeOut" page,
		// gets an extra OR branch for their driving work. With a plate search that branch also
		// carries the car filter from param.
		if (isAdmin && driver != null) {
			hql.append(" or (((_this.selfDriving = true and _this.applyUser = :userId) or _this.applyDriver = :applyDriver) ");
			if (byAutoNum) {
				HqlUtil.buildCondition(hql, param, "_this");
			} else {
				HqlUtil.buildCondition(hql, param2, "_this");
			}
			hql.append(") ");

			param.put("applyDriver", driver.getId());
			param.put("userId", userId);
		}

		if (applyUser != null) {
			// Substring match on the member name with SQL wildcards escaped. For example, "Li" is
			// bound as "%Li%".
			param.put("applyUser", "%" + SQLWildcardUtil.escape(applyUser) + "%");
		}

		hql.append(" order by _this.updateDate desc");

		// For example, an admin managing cars 5 and 7 on "autoSend" binds applyAutoId {5, 7, -1}
		// and gets sending requests on those cars, plus sending requests with no car from this
		// account's template.
		List<AutoApplyPO> applys = DBAgent.find(hql.toString(), param, fi);

		List<AutoUseInfoVO> audits = this.fillApplyToVO(applys);

		fi.setData(audits);
		return fi;
	}

	@Override
	public List<AutoApplyPO> findAutoUseRemandListByMemberId(Long memberId) throws BusinessException {

		Set<Long> carIds = new HashSet<Long>();
		// 待还车
		List<Integer> state = CommonTools.newArrayList(AutoApplyState.remand.value);

		StringBuilder hql = new StringBuilder();
		hql.append("select _this from AutoApplyPO _this");

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("state", state);

		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.putAll(param);
		// The same two-branch shape as the admin list, but the second branch carries only the
		// state condition. Any request of this applicant in that state therefore matches, whatever
		// its car or template account.
		hql.append(" where ");
		hql.append(" ((_this.applyAutoId is null and _this.wfTemplateAccountId =:wfTemplateAccountId ");
		HqlUtil.buildCondition(hql, param2, "_this");
		hql.append(") or (1=1 ");

		HqlUtil.buildCondition(hql, param, "_this");
		hql.append("))");

		// applyUser is bound to the given memberId, and the template account to the current user's
		// account.
		hql.append(" and _this.applyUser=:applyUser ");
		param.put("applyUser", memberId);
		param.put("wfTemplateAccountId", AppContext.currentAccountId());
		hql.append(" order by _this.updateDate desc");

		List<AutoApplyPO> applys = DBAgent.find(hql.toString(), param);
		return applys;

	}

	/**
	 * Values placed under "state" in result maps. success and saveSucess mean the row was written.
	 * handled means the request had already left the state the action needs. The others come from
	 * checkUseState.
	 */
	enum State {
		success, saveSucess, fail, adminNoneAcl, userNoneAcl, driverBusy, driverDelete, carBusy, carNotState, carStateNotNormal, handled

	}

	/**
	 * 用车管理数据操作
	 * 
	 * @param useMap
	 * @return
	 */
	@Override
	public Map<String, Object> autoUseManage(Map<String, Object> useMap) {
		// Chooses the action by "type". An unknown type returns an empty map with no "state" key.
		if ("autoSend".equals(useMap.get("type"))) {
			// 派车
			return this.autoSend(useMap);
			// 不派车
		} else if ("autoNoneSend".equals(useMap.get("type"))) {
			return this.autoNoneSend(useMap);
		} else if ("autoOut".equals(useMap.get("type"))) {
			return this.autoOut(useMap);
		} else if ("autoDOut".equals(useMap.get("type"))) {
			// 领车
			return this.autoDOut(useMap);
		} else if ("autoRecede".equals(useMap.get("type"))) {
			return this.autoRecede(useMap);
		} else if ("autoDSend".equals(useMap.get("type"))) {
			return this.autoDSend(useMap);
		}
		return new HashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> autoSend(Map<String, Object> useMap) {
		// applyId is read as a String and becomes -1 when missing or unparsable.
		Long applyId = NumberUtils.toLong((String) useMap.get("applyId"), -1);
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = (AutoApplyPO) autoApplyDao.getById(applyId);
		// Both time strings must be present in "yyyy-MM-dd HH:mm:ss" form. They are written back
		// as Date values so mapToBean fills po with them.
		String outTime = useMap.get("applyOuttime").toString();
		String backTime = useMap.get("applyBacktime").toString();
		Date applyOuttime = Datetimes.parse(outTime, "yyyy-MM-dd HH:mm:ss");
		Date applyBacktime = Datetimes.parse(backTime, "yyyy-MM-dd HH:mm:ss");
		useMap.put("applyOuttime", applyOuttime);
		useMap.put("applyBacktime", applyBacktime);
		if (apply != null) {
			Long userId = AppContext.currentUserId();
			Date nowTime = new Date();
			AutoApplyPO po = new AutoApplyPO();
			ParamUtil.mapToBean(useMap, po, false);
			// checkSendCar validates po against other requests, copies the dispatch fields onto
			// apply and sets it outing. The row is updated only when the result is success.
			this.checkSendCar(userId, nowTime, state, apply, po, CheckDot.send);

			if (!State.success.equals(state.get("state"))) {
				return state;
			}

			apply.setUpdateDate(nowTime);

			autoApplyDao.update(apply);
			// The departure timeout job and the messages follow the update, so they read the saved
			// dispatch values.
			addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);// 设置 超时发送系统消息
			autoSendParseMsg(userId, apply, false);

		}
		return state;
	}

	private Map<String, Object> autoDSend(Map<String, Object> useMap) {
		// Dispatches a car directly, with no earlier request. A new request is built from the
		// form, checked with CheckDot.dsend and saved, and its id is returned under "applyId".
		Long userId = AppContext.currentUserId();
		String outTime = useMap.get("applyOuttime").toString();
		String backTime = useMap.get("applyBacktime").toString();
		Date applyOuttime = Datetimes.parse(outTime, "yyyy-MM-dd HH:mm:ss");
		Date applyBacktime = Datetimes.parse(backTime, "yyyy-MM-dd HH:mm:ss");
		useMap.put("applyOuttime", applyOuttime);
		useMap.put("applyBacktime", applyBacktime);
		Date nowTime = new Date();

		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = new AutoApplyPO();
		AutoApplyPO po = new AutoApplyPO();
		ParamUtil.mapToBean(useMap, po, false);
		// apply and po are filled from the same map. apply becomes the new row, and po is the
		// candidate that checkSendCar reads.
		ParamUtil.mapToBean(useMap, apply, false);
		// With dsend, checkSendCar skips the sending-state check, and checkUseState skips
		// excluding the request's own id, because the new request has neither a state nor an id
		// yet.
		this.checkSendCar(userId, nowTime, state, apply, po, CheckDot.dsend);

		if (!State.success.equals(state.get("state"))) {
			return state;
		}

		// An id is assigned only after the checks pass, so a rejected direct dispatch leaves no
		// row.
		apply.setIdIfNew();
		apply.setApplyDate(nowTime);

		apply.setCreateDate(nowTime);

		apply.setUpdateDate(nowTime);
		apply.setUpdateDate(nowTime);
		apply.setStartMemberId(userId);
		apply.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
		// Starter, department and accounts all come from the dispatcher, because no separate
		// applicant flow exists here.
		apply.setStarAccountId(AppContext.currentAccountId());
		apply.setWfTemplateAccountId(AppContext.currentAccountId());
		autoApplyDao.save(apply);

		state.put("applyId", apply.getId().toString());

		addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);// 设置 超时发送系统消息
		autoSendParseMsg(userId, apply, false);
		return state;
	}

	/**
	 * Sends up to three messages. The applicant, the starter when a workflow case exists, and the
	 * passengers when msgToPassenger is 1 get the first. The driver's member account gets the
	 * second, unless isSendOut is set. The car managers other than the current user get the third.
	 */
	private void autoSendParseMsg(Long userId, AutoApplyPO apply, boolean isSendOut) {
		try {
			Set<Long> receiverIds = new HashSet<Long>();
			if (apply.getCaseId() != null)
				receiverIds.add(apply.getStartMemberId());
			receiverIds.add(apply.getApplyUser());

			// Each passenger element's second field is parsed as a member id.
			String[][] passengers = Strings.getSelectPeopleElements(apply.getPassenger());
			if (passengers != null && apply.getMsgToPassenger() != null && apply.getMsgToPassenger().equals(1)) {
				for (String[] strings : passengers) {
					receiverIds.add(Long.valueOf(strings[1]));
				}
			}
			// The car must exist, because its plate is used without a null check in the messages
			// below.
			AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
			// Null ids, for example a missing starter, are dropped before the empty check.
			receiverIds.remove(null);
			if (!receiverIds.isEmpty()) {
				String msgKey = "office.auto.message.sendUser.js";
				Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
                //系统信息
				MessageContent cont = MessageContent.get(msgKey, msgContents);
				Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,
                        //用车单超链接
						AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
                        //（申请表ID,是否是车行管理员或者司机,否,状态 ）
						new Object[] { apply.getId(), "false", "false", apply.getState() });
                //发送系统消息
				userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers,
						new Object[] { OfficeMessageEnum.Auto_Paiche.key() });
			}

			// Maps the driver record to the member who can receive messages. It is null when there
			// is no such member, and then the driver message is skipped.
			Long _driverMemberId = this.autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());

			if (_driverMemberId != null && !isSendOut) {
				String msgKey = "office.auto.message.sendDriver.js";
				Set<Long> receiverIds0 = new HashSet<Long>();
				receiverIds0.add(_driverMemberId);
				// A driver who is also the applicant or a passenger is not messaged twice.
				receiverIds0.removeAll(receiverIds);

				if (!receiverIds0.isEmpty()) {
                    //系统信息内容
					Object[] msgContents = new Object[] { Functions.showMemberName(apply.getApplyUser()),
                            //车牌号
                            info.getAutoNum(),
                            //用车时间
							DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
                    //系统信息
					MessageContent cont = MessageContent.get(msgKey, msgContents);
                    //获取接受人
					Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds0,
                            //用车单超链接
							AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
                            //（申请表ID,是否是车行管理员或者司机,否,状态 ）
							new Object[] { apply.getId(), "true", "false", apply.getState() });
                    //发送系统消息
					userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers,
							new Object[] {

							OfficeMessageEnum.Auto_Paiche.key() });
				}
			}

			Set<Long> receiverIds2 = new HashSet<Long>();
			// Car managers are informed of the dispatch, except the dispatcher.
			receiverIds2.addAll(info.getAutoManagerList());
			receiverIds2.remove(userId);
			receiverIds2.remove(null);
			if (!receiverIds2.isEmpty()) {

				String msgKey = "office.auto.message.sendAdmin.js";
				Object[] msgContents = new Object[] { info.getAutoNum(), Functions.showMemberName(AppContext.currentUserId()) };
				MessageContent cont = MessageContent.get(msgKey, msgContents);

				Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds2, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
						new Object[] { apply.getId(), "true", "false", apply.getState() });
				userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[] {

				OfficeMessageEnum.Auto_Paiche.key() });
			}
		} catch (BusinessException e) {
			log.error(e);
		}
	}

	private Map<String, Object> autoNoneSend(Map<String, Object> useMap) {
		// Refuses dispatch. This is allowed only while the request is sending, and it moves the
		// request to noSend and tells the workflow side that the process was cancelled.
		Long applyId = NumberUtils.toLong((String) useMap.get("applyId"), -1);
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = (AutoApplyPO) autoApplyDao.getById(applyId);
		if (apply != null) {
			Long userId = AppContext.currentUserId();
			Date nowTime = new Date();
			AutoApplyPO po = new AutoApplyPO();
			ParamUtil.mapToBean(useMap, po, false);
			// 是否仍可办理
			if (!AutoApplyState.sending.value.equals(apply.getState())) {
				state.put("state", State.handled);
				return state;
			}

			// The new state is set on the loaded object and written only by the update at the end.
			apply.setState(AutoApplyState.noSend.value);

			EventDataContext context = new EventDataContext();
			context.setAppName(ApplicationCategoryEnum.office.name());
			context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
			// 申请单ID
			context.setBusinessData("objectId", apply.getId());
			// operationType 32 together with the request data is passed to onProcessCanceled as
			// the cancel event.
			context.setBusinessData("operationType", 32);
			// 申请人ID
			context.setBusinessData("senderId", apply.getStartMemberId());
			context.setBusinessData("applyInfoId", apply.getApplyAutoId());

			// 审核意见
			context.setBusinessData("comment", apply.getDispatchOpinion());
			context.setCurrentUserId(String.valueOf(userId));

			context.setCurrentUserName(AppContext.currentUserLoginName());
			officeTemplateManager.onProcessCanceled(context);
			state.put("state", State.success);
			apply.setUpdateDate(nowTime);

			// When the starter belongs to another account, the dispatcher's account name is added
			// in brackets after the dispatcher's name, so the cross-account handler can be told
			// apart.
			StringBuilder otherAccSB = new StringBuilder();

			// 跨单位
			try {
				V3xOrgMember m = this.orgManager.getMemberById(apply.getStartMemberId());
				if (m != null) {
					Long startAccountId = m.getOrgAccountId();
					if (!startAccountId.equals(AppContext.currentAccountId())) {

						otherAccSB.append("(").append(AppContext.currentAccountName()).append(")");
					}
				}
			} catch (BusinessException e) {
				log.error("", e);
			}

			// The dispatch opinion becomes the disagree label, the typed opinion (empty when
			// null), the HTML-escaped dispatcher name, the optional account suffix and the current
			// time.
			apply.setDispatchOpinion("【" + ResourceUtil.getString("office.disagree.js") + "】 " + (po.getDispatchOpinion() == null ? "" : po.getDispatchOpinion()) + " " + Strings.toHTML(Functions.showMemberName(userId)) + otherAccSB.toString() + " " + DateUtil.formatDateTime(nowTime));

			autoApplyDao.update(apply);

		}
		return state;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> autoOut(Map<String, Object> useMap) {
		// Edits a dispatched request or records departure. It works only while the request is
		// outing. With clkBtn "out" it validates, moves the request to remand and swaps timeout
		// jobs. Any other value is a plain save that keeps the state and returns saveSucess.
		Long applyId = NumberUtils.toLong((String) useMap.get("applyId"), -1);
		// All three time strings must be present in "yyyy-MM-dd HH:mm:ss" form.
		String outTime = useMap.get("applyOuttime").toString();
		String backTime = useMap.get("applyBacktime").toString();
		String realOutTime = useMap.get("realOuttime").toString();
		Date appOuttime = Datetimes.parse(outTime, "yyyy-MM-dd HH:mm:ss");
		Date appBacktime = Datetimes.parse(backTime, "yyyy-MM-dd HH:mm:ss");
		Date reaOuttime = Datetimes.parse(realOutTime, "yyyy-MM-dd HH:mm:ss");
		useMap.put("applyOuttime", appOuttime);
		useMap.put("applyBacktime", appBacktime);
		useMap.put("realOuttime", reaOuttime);

		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = (AutoApplyPO) autoApplyDao.getById(applyId);
		if (apply != null) {
			Long userId = AppContext.currentUserId();
			Date nowTime = new Date();
			AutoApplyPO po = new AutoApplyPO();
			ParamUtil.mapToBean(useMap, po, false);
			// 是否仍可办理
			if (!AutoApplyState.outing.value.equals(apply.getState())) {
				state.put("state", State.handled);
				return state;
			}
			if ("out".equals(useMap.get("clkBtn"))) {

				// Only a departure is validated. A plain save of the plan runs no availability
				// checks.
				this.checkUseState(userId, state, apply, po, CheckDot.out);

				if (!State.success.equals(state.get("state"))) {
					return state;
				}
			}

			// The old plan values are kept before being overwritten, so autoOutParseModifyMsg can
			// compare them and notify on changes.
			Long autoId = apply.getApplyAutoId();
			Date applyOuttime = apply.getApplyOuttime();
			Date applyBacktime = apply.getApplyBacktime();
			Long applyDriver = apply.getApplyDriver();
			String applyDep = apply.getApplyDep();
			String applyDes = apply.getApplyDes();

			// The plan fields are copied from the form on both branches.
			apply.setApplyOuttime(po.getApplyOuttime());
			apply.setApplyBacktime(po.getApplyBacktime());
			apply.setApplyDriver(po.getApplyDriver());
			apply.setApplyAutoId(po.getApplyAutoId());

			if (po.getRealOuttime() != null)
				apply.setRealOuttime(po.getRealOuttime());
			// A missing departure mileage is stored as 0.
			apply.setOutmileage(po.getOutmileage() == null ? 0 : po.getOutmileage());

			if ("out".equals(useMap.get("clkBtn"))) {
				apply.setState(AutoApplyState.remand.value);
				state.put("state", State.success);
				this.autoOutParseMsg(apply);
				// The departure timeout job is replaced by a return timeout job keyed on the same
				// request id.
				delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);// 取消 超时发送系统消息
				addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);// 设置 超时发送系统消息
			} else {
				// A plain save leaves realOuttime null, even when the form sent one.
				apply.setRealOuttime(null);
				state.put("state", State.saveSucess);

			}
			// Change notices are sent for both branches, before the row is updated.
			autoOutParseModifyMsg(apply, autoId, applyOuttime, applyBacktime, applyDriver, applyDep, applyDes);

			apply.setUpdateDate(nowTime);
			autoApplyDao.update(apply);
		}

		return state;
	}

	private void autoOutParseModifyMsg(AutoApplyPO apply, Long autoId, Date applyOuttime, Date applyBacktime, Long applyDriver, String applyDep, String applyDes) {
		try {

			// A notice goes out when both driver values are set and differ, when a previous car
			// was set and differs, or when the planned out or back time changed. The current out
			// and back times must be non-null for these comparisons.
			if ((apply.getApplyDriver() != null && applyDriver != null && !apply.getApplyDriver().equals(applyDriver)) ||

					(autoId != null && !apply.getApplyAutoId().equals(autoId)) || !apply.getApplyOuttime().equals(applyOuttime) || !apply.getApplyBacktime().equals(applyBacktime)) {
				String msgKey = "office.auto.message.sendModifyApply.js";

				// oldAuto is the request's current car and newAuto is the car held before the
				// edit.
				AutoInfoPO oldAuto = this.autoInfoDao.getById(apply.getApplyAutoId());
				AutoInfoPO newAuto = this.autoInfoDao.getById(autoId);

				Set<Long> receiverIds = new HashSet<Long>();
				receiverIds.add(apply.getStartMemberId());
				receiverIds.add(apply.getApplyUser());

				String[][] passengers = Strings.getSelectPeopleElements(apply.getPassenger());
				if (passengers != null && apply.getMsgToPassenger() != null && apply.getMsgToPassenger().equals(1)) {
					for (String[] strings : passengers) {
						receiverIds.add(Long.valueOf(strings[1]));
					}
				}
				// The editor and null ids are removed, so nobody gets their own change notice.
				receiverIds.remove(null);
				receiverIds.remove(AppContext.currentUserId());

				if (!receiverIds.isEmpty()) {

					// Message arguments in order: the pre-edit plate, the pre-edit out time, the
					// route, the current plate and the current out time.
					Object[] msgContents = new Object[] { newAuto.getAutoNum(), DateUtil.formatDateTime(applyOuttime), apply.parseDep2Des(), oldAuto.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()) };
					MessageContent cont = MessageContent.get(msgKey, msgContents);

					Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
							new Object[] { apply.getId(), "false", "false", SecurityHelper.func_digest(apply.getId()) });

					userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[] {

					OfficeMessageEnum.Auto_Chuche.key() });
				}

				// 给当前司机跟原司机发
				{

					// The current driver gets a notice unless they are already among the receivers
					// above.
					Long driver = this.autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
					if (driver != null) {
						msgKey = "office.auto.message.sendModifyApply2Driver.js";

						Set<Long> receiverIds0 = new HashSet<Long>();
						receiverIds0.add(driver);
						receiverIds0.removeAll(receiverIds);

						if (!receiverIds0.isEmpty()) {

							Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), newAuto.getAutoNum(), DateUtil.formatDateTime(applyOuttime), apply.parseDep2Des(), oldAuto.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()) };
							MessageContent cont0 = MessageContent.get(msgKey, msgContents0);

							Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
									new Object[] { apply.getId(), "true", "false", SecurityHelper.func_digest(apply.getId()) });
							userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[] {

							OfficeMessageEnum.Auto_Chuche.key() });
						}
					}

					// driver 有变化 发给原来的
					if (applyDriver != null && apply.getApplyDriver() != null && !apply.getApplyDriver().equals(applyDriver)) {
						Long driverMemberId = this.autoDriverDao.getSystemDriverMemberId(applyDriver);
						if (driverMemberId != null) {
							msgKey = "office.auto.message.sendModifyApply2OldDriver.js";

							StringBuilder dep2des0 = new StringBuilder();
							// With a start of A and a destination of B the text is "A—B,". With
							// both blank it stays empty.
							if (Strings.isNotBlank(applyDep) || Strings.isNotBlank(applyDes)) {
								boolean depNull = Strings.isBlank(applyDep);
								boolean desNull = Strings.isBlank(applyDes);
								dep2des0.append(depNull ? "【" : applyDep).append(desNull ? "】—" : "—");

								dep2des0.append(desNull ? "【" : applyDes).append(depNull ? "】," : ",");
							}

							Set<Long> receiverIds0 = new HashSet<Long>();
							receiverIds0.add(driverMemberId);

							Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), newAuto.getAutoNum(), DateUtil.formatDateTime(applyOuttime), dep2des0.toString() };
							MessageContent cont0 = MessageContent.get(msgKey, msgContents0);

							// This receiver list carries no link, unlike the others.
							Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0);
							userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[] {

							OfficeMessageEnum.Auto_Chuche.key() });
						}
					}

				}

			}

		} catch (BusinessException e) {
			log.error(e);
		}
	}

	/**
	 * Notifies the applicant, and the starter when a case exists, of departure. Then it notifies
	 * the driver and car managers, excluding the current user and anyone already in the first
	 * group.
	 */
	private void autoOutParseMsg(AutoApplyPO apply) {
		try {
			// 给用车人跟 车管发
			Set<Long> receiverIds = new HashSet<Long>();
			if (apply.getCaseId() != null)
				receiverIds.add(apply.getStartMemberId());
			receiverIds.add(apply.getApplyUser());

			String msgKey = "office.auto.message.autoOut4ApplyUser.js";
			AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
			Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
			MessageContent cont = MessageContent.get(msgKey, msgContents);
			Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState() });

			userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[] {

			OfficeMessageEnum.Auto_Chuche.key() });
			{

				msgKey = "office.auto.message.autoOut4driver.js";

				Set<Long> receiverIds0 = new HashSet<Long>();
				Long driverMemberId = this.autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
				if (driverMemberId != null) {
					receiverIds0.add(driverMemberId);
				}
				// Car managers are added even when no driver member was found.
				receiverIds0.addAll(info.getAutoManagerList());
				receiverIds0.remove(AppContext.currentUserId());
				receiverIds0.removeAll(receiverIds);
				receiverIds0.remove(null);
				if (!receiverIds0.isEmpty()) {
					Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
					MessageContent cont0 = MessageContent.get(msgKey, msgContents0);

					Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
							new Object[] { apply.getId(), "true", "true", apply.getState() });
					userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[] {

					OfficeMessageEnum.Auto_Chuche.key() });
				}
			}
		} catch (BusinessException e) {
			log.error(e);
		}

	}

	/**
	 * 领车
	 * 
	 * @param useMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> autoDOut(Map<String, Object> useMap) {
		// Pick-up by the driver. It works only while the request is outing. It sets the real out
		// time to now and moves the request to remand without calling checkUseState.
		Long applyId = NumberUtils.toLong((String) useMap.get("applyId"), -1);
		if (!("autoDOut".equals(useMap.get("type")))) {
			String outTime = useMap.get("applyOuttime").toString();

			String backTime = useMap.get("applyBacktime").toString();

			Date applyOuttime = Datetimes.parse(outTime, "yyyy-MM-dd HH:mm:ss");
			Date applyBacktime = Datetimes.parse(backTime, "yyyy-MM-dd HH:mm:ss");
			useMap.put("applyOuttime", applyOuttime);
			useMap.put("applyBacktime", applyBacktime);
		}
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = (AutoApplyPO) autoApplyDao.getById(applyId);
		if (apply != null) {
			Date nowTime = new Date();
			AutoApplyPO po = new AutoApplyPO();
			ParamUtil.mapToBean(useMap, po, false);

			// 是否仍可办理
			if (!AutoApplyState.outing.value.equals(apply.getState())) {
				state.put("state", State.handled);
				return state;
			}

			apply.setRealOuttime(nowTime);

			apply.setState(AutoApplyState.remand.value);
			state.put("state", State.success);

			apply.setUpdateDate(nowTime);
			autoApplyDao.update(apply);
			// Messages and job changes follow the update. The departure timeout job is removed and
			// a return timeout job is created.
			this.autoOutParseMsg(apply);
			delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);// 取消超时提醒
			addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);// 设置 超时发送系统消息
		}

		return state;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> autoRecede(Map<String, Object> useMap) {
		// Records the return. It works only while the request is in remand. Both real time strings
		// must be present. The request ends as remanded and its return timeout job is removed.
		Long applyId = NumberUtils.toLong((String) useMap.get("applyId"), -1);
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.fail);
		AutoApplyPO apply = (AutoApplyPO) autoApplyDao.getById(applyId);

		String outTime = useMap.get("realOuttime").toString();

		String backTime = useMap.get("realBacktime").toString();
		Date realOuttime = Datetimes.parse(outTime, "yyyy-MM-dd HH:mm:ss");
		Date realBacktime = Datetimes.parse(backTime, "yyyy-MM-dd HH:mm:ss");
		useMap.put("realOuttime", realOuttime);
		useMap.put("realBacktime", realBacktime);
		if (apply != null) {
			Date nowTime = new Date();
			AutoApplyPO po = new AutoApplyPO();
			ParamUtil.mapToBean(useMap, po, false);
			// 是否仍可办理
			if (!AutoApplyState.remand.value.equals(apply.getState())) {
				state.put("state", State.handled);
				return state;
			}

			// A missing return time defaults to the current time.
			if (po.getRealBacktime() != null) {
				apply.setRealBacktime(po.getRealBacktime());
			} else {
				apply.setRealBacktime(nowTime);
			}
			// The planned out time is overwritten only when the form supplies one.
			if (po.getApplyOuttime() != null) {

				apply.setApplyOuttime(po.getApplyOuttime());
			}

			// Mileage and fee fields are copied as given. Only a missing departure mileage becomes
			// 0.
			apply.setOutmileage(po.getOutmileage() == null ? 0 : po.getOutmileage());
			apply.setBackMileage(po.getBackMileage());
			apply.setTravelMileage(po.getTravelMileage());
			apply.setFuelPrice(po.getFuelPrice());
			apply.setRoadPrice(po.getRoadPrice());
			apply.setParkingFee(po.getParkingFee());
			apply.setCardFee(po.getCardFee());
			apply.setCashFee(po.getCashFee());
			apply.setWashesFee(po.getWashesFee());
			apply.setOtherFee(po.getOtherFee());
			apply.setBackMemo(po.getBackMemo());
			apply.setState(AutoApplyState.remanded.value);
			state.put("state", State.success);
			apply.setUpdateDate(nowTime);
			autoApplyDao.update(apply);
			delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);// 取消超时提醒
			try {
				// 无流程时发给用车人，否则发给申请发起人
				Set<Long> receiverIds = new HashSet<Long>();
				if (apply.getProcessId() == null)
					receiverIds.add(apply.getApplyUser());
				else
					receiverIds.add(apply.getStartMemberId());

				String msgKey = "office.auto.message.autoRecede4ApplyUser.js";
				AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
				Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
				MessageContent cont = MessageContent.get(msgKey, msgContents);

				Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState() });

				userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[] {

				OfficeMessageEnum.Auto_Huanche.key() });
				msgKey = "office.auto.message.autoRecede4driver.js";

				Set<Long> receiverIds0 = new HashSet<Long>();
				Long driverMemberId = this.autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
				// driverMemberId may be null. It is removed with the other nulls before the empty
				// check.
				receiverIds0.add(driverMemberId);

				receiverIds0.addAll(info.getAutoManagerList());
				receiverIds0.remove(AppContext.currentUserId());
				receiverIds0.removeAll(receiverIds);
				receiverIds0.remove(null);
				if (!receiverIds0.isEmpty()) {
					Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des() };
					MessageContent cont0 = MessageContent.get(msgKey, msgContents0);

					Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, AutoUseManagerImpl.msgKeyNode, Constants.LinkOpenType.open,
							new Object[] { apply.getId(), "false", "false", apply.getState() });
					userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[] {

					OfficeMessageEnum.Auto_Huanche.key() });
				}
			} catch (BusinessException e) {
				log.error(e);
			}

		}

		return state;
	}

	/**
	 * Selects the timing used by checkUseState. send and dsend check the planned window, and out
	 * checks the actual departure time.
	 */
	enum CheckDot {
		send,
		/**
		 * 直接派车 申请->已发车
		 */
		dsend,
		/**
		 * 出车
		 */
		out;
	}

	/**
	 * 派车时 实时检查 车已使用？排除自己 、司机已用、用车人已用
	 * 
	 * @param userId
	 * @param nowTime
	 * @param returnState
	 * @param apply
	 * @param po
	 * @param dot
	 */
	private void checkSendCar(Long userId, Date nowTime, Map<String, Object> returnState, AutoApplyPO apply, AutoApplyPO po, CheckDot dot) {
		// The request must still be sending. A direct dispatch is exempt because its request is
		// new and has no state.
		if (!AutoApplyState.sending.value.equals(apply.getState()) && dot != CheckDot.dsend) {
			returnState.put("state", State.handled);
			return;
		}

		this.checkUseState(userId, returnState, apply, po, dot);

		// fail return
		if (!State.success.equals(returnState.get("state"))) {
			return;
		}

		// The dispatch fields are copied only after all checks have passed, so a rejected dispatch
		// leaves apply untouched.
		apply.setApplyOuttime(po.getApplyOuttime());
		apply.setApplyBacktime(po.getApplyBacktime());
		apply.setApplyAutoId(po.getApplyAutoId());
		apply.setSelfDriving(po.getSelfDriving());
		apply.setMsgToPassenger(po.getMsgToPassenger());
		apply.setApplyDriver(po.getApplyDriver());
		apply.setApplyDriverPhone(po.getApplyDriverPhone());
		StringBuilder otherAccSB = new StringBuilder();

		try {
			V3xOrgMember m = this.orgManager.getMemberById(apply.getStartMemberId());
			if (m != null) {
				Long startAccountId = m.getOrgAccountId();
				if (!startAccountId.equals(AppContext.currentAccountId())) {

					otherAccSB.append("(").append(AppContext.currentAccountName()).append(")");
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}

		// The dispatch opinion is the agree label, the typed opinion (empty when null), the
		// dispatcher name, the optional account suffix and the time.
		apply.setDispatchOpinion("【" + ResourceUtil.getString("office.agree.js") + "】 " + (po.getDispatchOpinion() == null ? "" : po.getDispatchOpinion()) + " " + Functions.showMemberName(AppContext.currentUserId()) + otherAccSB.toString() + " " + DateUtil.formatDateTime(nowTime));

		// Only the state is set here. The caller persists the row.
		apply.setState(AutoApplyState.outing.value);

	}

	/**
	 * 检查 自己权限 检查车的（状态、车辆维修时间、车的使用时间、司机的使用时间）
	 * 
	 * @param userId
	 * @param returnState
	 * @param apply
	 * @param po
	 * @param dot
	 */
	private void checkUseState(Long userId, Map<String, Object> returnState, AutoApplyPO apply, AutoApplyPO po, CheckDot dot) {

		// Runs the checks in a fixed order, and the first failure is stored and ends the method.
		// The order is: car state, dispatcher access, applicant access, repair overlap, car
		// overlap, driver missing or deleted, driver overlap. Only when all pass is success
		// stored.
		boolean hasAcl = false;
		boolean isAdmin = this.isAdminByType(userId, AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin);
		if (isAdmin) {
			isAdmin = true;
			List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByAdmin2States(userId);
			for (AutoInfoPO car : cars) {
				// A managed car that is chosen but not in the normal state fails with its state
				// text under "msg".
				if (car.getId().equals(po.getApplyAutoId())) {
					if (!AutoInfoStateEnum.normal.value.equals(car.getState())) {
						// 检查选择的车是否正常
						returnState.put("state", State.carStateNotNormal);
						returnState.put("msg", OfficeEnumFactory.valueOf(car.getState(), AutoInfoStateEnum.class).getText());
						return;
					}
				}
				if (car.getId().equals(po.getApplyAutoId())) {
					hasAcl = true;
					break;
				}

			}
		}
		// -1 means no driver. For self-driving, the applicant's system driver record in any
		// account is used.
		Long driverId = -1L;
		boolean isSelfDriving = false;
		if (po.getSelfDriving() != null && po.getSelfDriving()) {
			// 自驾车
			isSelfDriving = true;
			AutoDriverPO driver = this.autoDriverDao.getSystemDriver(apply.getApplyUser(), null);
			if (driver != null) {
				driverId = driver.getId();
			}
		} else if (po.getApplyDriver() != null) {
			driverId = po.getApplyDriver();
		}

		boolean isDriverOut = false;
		// On departure, a non-admin still passes the access check when they are the system driver
		// chosen for this request.
		if (CheckDot.out == dot) {
			AutoDriverPO driver = this.autoDriverDao.getSystemDriver(AppContext.currentUserId(), null);
			if (driver != null && driverId.equals(driver.getId())) {
				isDriverOut = true;
			}
		}

		if (!hasAcl && !isDriverOut) {
			// 不是管理车辆的管理员
			returnState.put("state", State.adminNoneAcl);
			return;
		}

		Map<String, Object> param = new HashMap<String, Object>();

		hasAcl = false;
		// The applicant must be allowed to use the chosen car.
		List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByUser(apply.getApplyUser());
		for (AutoInfoPO car : cars) {
			if (car.getId().equals(po.getApplyAutoId())) {
				hasAcl = true;
				break;
			}
		}
		if (!hasAcl) {
			// 用车人无权使用此车
			returnState.put("state", State.userNoneAcl);
			return;
		}

		param.clear();

		// 检查车辆是否在维修
		StringBuilder repairHql = new StringBuilder();
		Map<String, Object> repairParam = new HashMap<String, Object>();
		// A repair record overlaps the window when it starts inside it, spans it, ends inside it
		// or lies within it. Bounds are strict, so a repair ending exactly at the start does not
		// block.
		repairHql.append("from AutoRepairPO r where r.autoInfoId = :autoInfoId and ");
		repairHql.append("((r.repairTime > :sdate and r.repairTime<:edate) or (r.repairTime<:sdate and r.retrievalTime>:edate) or ");
		repairHql.append("(r.retrievalTime > :sdate and r.retrievalTime<:edate) or (r.repairTime>:sdate and r.retrievalTime<:edate))");
		repairParam.put("autoInfoId", po.getApplyAutoId());

		// For example, a 09:00 to 17:00 window and a repair from 10:00 to 12:00 match the first
		// case, so the result is carNotState.
		if (CheckDot.send == dot || CheckDot.dsend == dot) {

			repairParam.put("sdate", po.getApplyOuttime());
			repairParam.put("edate", po.getApplyBacktime());

		} else if (CheckDot.out == dot) {
			if (po.getRealOuttime() != null) {

				repairParam.put("sdate", po.getRealOuttime());
				repairParam.put("edate", po.getApplyBacktime());
			}
		}

		boolean isRepair = DBAgent.exists(repairHql.toString(), repairParam);

		if (isRepair) {
			returnState.put("state", State.carNotState);
			return;
		}

		// 检查车是否正在使用
		param.put("applyAutoId", po.getApplyAutoId());

		StringBuilder timeArea = new StringBuilder();
		// Another request blocks the car while it is outing within its planned window, or while it
		// is in remand from its real departure to its planned back time.
		if (CheckDot.send == dot || CheckDot.dsend == dot) {

			// 已发车 限制
			timeArea.append(" and ((_this.applyBacktime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateOuting) ");
			timeArea.append("or(_this.applyOuttime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateOuting)");
			timeArea.append("or(_this.applyOuttime>=:applyOuttime and _this.applyOuttime<=:applyBacktime and _this.state=:stateOuting)");
			timeArea.append("or(_this.applyOuttime<=:applyOuttime and _this.applyBacktime>=:applyBacktime and _this.state=:stateOuting)");

			// 待还车 限制
			timeArea.append("or(_this.applyBacktime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateRemand)");
			timeArea.append("or(_this.realOuttime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateRemand)");
			timeArea.append("or(_this.realOuttime>=:applyOuttime and _this.realOuttime<=:applyBacktime and _this.state=:stateRemand)");
			timeArea.append("or(_this.realOuttime<=:applyOuttime and _this.applyBacktime>=:applyBacktime and _this.state=:stateRemand))");

		} else if (CheckDot.out == dot) {
			// 出车 按实际出发用车时间(realOuttime) 限制
			timeArea.append(" and ((_this.applyOuttime<=:realOuttime and _this.applyBacktime>=:realOuttime and _this.state=:stateOuting) ");
			timeArea.append("or(_this.realOuttime<=:realOuttime and _this.applyBacktime >=:realOuttime and _this.state=:stateRemand))");

		}

		// The request being checked is excluded, so it never conflicts with itself. A direct
		// dispatch has no saved id to exclude.
		if (CheckDot.dsend != dot) {
			param.put("id_ne", apply.getId());
		}
		StringBuilder hql = new StringBuilder();
		hql.append("select _this.id from AutoApplyPO _this");
		HqlUtil.buildCondition(hql, param, "_this");
		// The state values are put in only after buildCondition has read param, so they bind the
		// names in timeArea instead of adding conditions.
		if (CheckDot.send == dot || CheckDot.dsend == dot || CheckDot.out == dot) {
			param.put("stateOuting", AutoApplyState.outing.value);
			param.put("stateRemand", AutoApplyState.remand.value);
		}
		hql.append(timeArea.toString());

		if (CheckDot.send == dot || CheckDot.dsend == dot) {
			param.put("applyOuttime", po.getApplyBacktime());
			param.put("applyBacktime", po.getApplyOuttime());

		} else if (CheckDot.out == dot) {

			param.put("realOuttime", po.getRealOuttime());
		}

		// Only whether any row exists matters. Any match means carBusy.
		List<Long> list = DBAgent.find(hql.toString(), param);
		if (!list.isEmpty()) {
			returnState.put("state", State.carBusy);
			return;
		}
		param.clear();
		AutoDriverPO driver2 = this.autoDriverDao.getById(driverId);

		// A non-self-driving request needs an existing driver that is not in the delete state. A
		// self-driving request passes even without a driver record.
		if ((driver2 == null && !isSelfDriving)

				||
				// 不是自驾车 && 司机为空或被删除
				(!isSelfDriving && (driver2 == null || AutoConstants.DriverState.delete.value.equals(driver2.getState())))) {
			returnState.put("state", State.driverDelete);
			return;
		}

		// 检查司机是否在使用

		param.put("applyDriver", driverId);
		if (CheckDot.dsend != dot) {

			param.put("id_ne", apply.getId());
		}
		hql = new StringBuilder();
		hql.append("from AutoApplyPO _this");
		HqlUtil.buildCondition(hql, param, "_this");
		hql.append(timeArea.toString());
		if (CheckDot.send == dot || CheckDot.dsend == dot || CheckDot.out == dot) {
			param.put("stateOuting", AutoApplyState.outing.value);
			param.put("stateRemand", AutoApplyState.remand.value);
		}

		if (CheckDot.send == dot || CheckDot.dsend == dot) {
			param.put("applyOuttime", po.getApplyBacktime());
			param.put("applyBacktime", po.getApplyOuttime());

		} else if (CheckDot.out == dot) {

			param.put("realOuttime", po.getRealOuttime());
		}

		list = DBAgent.find(hql.toString(), param);
		if (!list.isEmpty()) {
			returnState.put("state", State.driverBusy);
			return;
		}
		// 基本判断正确 
		returnState.put("state", State.success);
	}

	/**
	 * Loads drivers and cars in two batch queries by id set, then builds one VO per request in
	 * input order. Ids with no record give null in the VO.
	 */
	private List<AutoUseInfoVO> fillApplyToVO(List<AutoApplyPO> applys) {
		Set<Number> driverIds = new HashSet<Number>();
		Set<Number> carIds = new HashSet<Number>();
		for (AutoApplyPO po : applys) {
			driverIds.add(po.getApplyDriver());
			carIds.add(po.getApplyAutoId());
		}

		List<AutoDriverPO> drivers = this.autoDriverDao.findByIds(driverIds);

		Map<Long, AutoDriverPO> driverMap = new HashMap<Long, AutoDriverPO>();
		for (AutoDriverPO driver : drivers) {
			driverMap.put(driver.getId(), driver);
		}

		List<AutoInfoPO> cars = autoInfoDao.findByIds(carIds);
		Map<Long, AutoInfoPO> carMap = new HashMap<Long, AutoInfoPO>();
		for (AutoInfoPO car : cars) {
			carMap.put(car.getId(), car);
		}

		List<AutoUseInfoVO> audits = new ArrayList<AutoUseInfoVO>();
		for (AutoApplyPO po : applys) {
			AutoUseInfoVO vo = new AutoUseInfoVO(po, carMap.get(po.getApplyAutoId()), driverMap.get(po.getApplyDriver()));
			driverIds.add(po.getApplyDriver());
			audits.add(vo);
		}
		return audits;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean isApplyHasState(Map<String, Object> params) {

		// Has two modes. With a "states" list and an applyId it tells whether the request's state
		// is in the list. With isAudit "true" it tells whether the affair is still pending. A
		// missing record or any error gives false.
		boolean isAuditCheck = "true".equals(params.get("isAudit"));
		if (params.get("states") != null && !isAuditCheck) {
			Long applyId = NumberUtils.toLong((String) params.get("applyId"), -1);
			Set<Integer> states = new HashSet<Integer>();
			// For example, states [sending] with a request that is now outing returns false, so
			// the page can tell the request was already handled.
			for (Integer state : (List<Integer>) params.get("states")) {
				states.add(state);
			}
			AutoApplyPO apply = autoApplyDao.getById(applyId);
			if (apply != null)
				return states.contains(apply.getState());
		} else if (isAuditCheck) {
			Long affairId = NumberUtils.toLong((String) params.get("affairId"), -1);
			try {
				CtpAffair affair = this.affairManager.get(affairId);
				if (affair != null) {
					return affair.getState().equals(StateEnum.col_pending.getKey());
				}
			} catch (BusinessException e) {
				log.error(e);
			}
		}

		return Boolean.FALSE;

	}

	@Override
	public boolean isAdminByType(Long userId, Long accountId, OrgConstants.Role_NAME role) {
		// A linear scan of all members holding the role in the account. A lookup error is logged
		// and gives false.
		try {
			List<V3xOrgMember> members = this.orgManager.getMembersByRole(accountId, role.name());
			for (V3xOrgMember member : members) {
				if (userId.equals(member.getId())) {
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return false;
	}

	@Override
	public Map<String, Object> findAutoWorkFlowArgs(Map<String, Object> params) {
		// Picks an account and returns its car workflow id under both processId and workflowId,
		// together with the current user and account names.
		Map<String, Object> workFlowArgs = new HashMap<String, Object>();
		Long accountId = -1L;
		// For "selectCar" the given account is used. For "selectMember" the member's account is
		// used, unless every car the member may request belongs to one other account. For example,
		// a member in account 10 whose usable cars are all in 20 gets 20, but cars in both 10 and
		// 20 keep 10.
		if ("selectCar".equals(params.get("operate"))) {
			accountId = TypeCastUtil.toLong(params.get("accountId"));
		} else if ("selectMember".equals(params.get("operate"))) {
			try {
				Long selectMemberId = TypeCastUtil.toLong(params.get("memberId"));
				V3xOrgMember orgMember = orgManager.getMemberById(selectMemberId);
				accountId = orgMember.getOrgAccountId();
				List<Long> ids = orgManager.getAllUserDomainIDs(selectMemberId);
				List<AutoInfoPO> autoList = autoApplyManager.findCanApplyAutoByApplyId(ids);
				Set<Long> otherAccIdSet = new HashSet<Long>();
				for (AutoInfoPO info : autoList) {
					otherAccIdSet.add(info.getAccountId());
				}
				if (otherAccIdSet.size() == 1 && !otherAccIdSet.contains(orgMember.getOrgAccountId())) {
					for (Long otherAccId : otherAccIdSet) {
						accountId = otherAccId;
					}
				}
			} catch (BusinessException e) {
				log.error("综合办公-车辆-查找工作流流程Id错误", e);
			}
		}
		// 有单位才查工作流
		if (!Long.valueOf(-1L).equals(accountId)) {
			// 是否启用工作流要根据系统流程查找
			OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.auto.key());
			if (autoTemplate != null) {
				// 流程id
				workFlowArgs.put("processId", autoTemplate.getWorkflowId());
				workFlowArgs.put("workflowId", autoTemplate.getWorkflowId());
			}
		}

		workFlowArgs.put("currentUserName", AppContext.currentUserName());
		workFlowArgs.put("currentUserAccountName", AppContext.currentAccountName());
		return workFlowArgs;
	}

	@SuppressWarnings("unchecked")
	public Set<Long> findOrgMemberByName(String name, Map<String, Object> param0) {
		// Returns member ids whose name matches. It always contains -1 on success, so IN
		// conditions built from it are never empty.
		Set<Long> ids = new HashSet<Long>();
		try {
			List<V3xOrgMember> orgMembers = this.orgManager.getMemberByIndistinctName(name);
			// Above 999 matches, the ids are instead read from requests joined to OrgMember by
			// name, filtered by the other search keys. Only applicants who actually have requests
			// are returned.
			if (orgMembers.size() > 999) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.putAll(param0);
				param.remove("applyUser");
				StringBuilder hql = new StringBuilder();
				hql.append("select distinct m.id from AutoApplyPO _this,OrgMember m where _this.applyUser = m.id and m.name like :name ");
				HqlUtil.buildCondition(hql, param, "_this");
				param.put("name", "%" + SQLWildcardUtil.escape(name) + "%");
				List<Long> mids = (List<Long>) DBAgent.find(hql.toString(), param);
				ids.addAll(mids);
			} else {
				for (V3xOrgMember v3xOrgMember : orgMembers) {
					ids.add(v3xOrgMember.getId());
				}
			}

			ids.add(-1l);
		} catch (BusinessException e) {
			log.error("", e);
		}
		return ids;
	}

	/**
	 * Job names are this prefix plus the message enum name plus the request id, for example
	 * "AutoJob_Auto_Huanche42" for request 42.
	 */
	private static final String autoUseJob = "AutoJob_";

	/**
	 * Replaces any job of the same name. The new job fires at the planned out time for Auto_Chuche
	 * or at the planned back time for Auto_Huanche. It runs "autoUseTimeOutQuartz" with applyId
	 * and type. No job is made when that time has passed or for other enum values. Errors are
	 * logged.
	 */
	private void addQuartz4AutoUseTimeOut(OfficeMessageEnum messgeEnum, AutoApplyPO apply) {
		Long now = System.currentTimeMillis();
		String jobName = AutoUseManagerImpl.autoUseJob + messgeEnum.name() + apply.getId();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("applyId", String.valueOf(apply.getId()));
		parameters.put("type", messgeEnum.name());
		try {
			if (QuartzHolder.hasQuartzJob(jobName)) {
				QuartzHolder.deleteQuartzJob(jobName);
			}
			// 在预计出车或还车时间触发，时间已过则不建任务
			Date date = OfficeMessageEnum.Auto_Chuche == messgeEnum ? apply.getApplyOuttime() : apply.getApplyBacktime();
			if (now < apply.getApplyOuttime().getTime() && OfficeMessageEnum.Auto_Chuche == messgeEnum || now < apply.getApplyBacktime().getTime() && OfficeMessageEnum.Auto_Huanche == messgeEnum) {

				QuartzHolder.newQuartzJob(jobName, date, "autoUseTimeOutQuartz", parameters);
			}

		} catch (Exception e) {
			log.error("创建定时任务失败：", e);
		}
	}

	/**
	 * Removes the job named as in addQuartz4AutoUseTimeOut if it exists. Errors are only logged.
	 */
	private void delQuartz4AutoUseTimeOut(OfficeMessageEnum messgeEnum, AutoApplyPO apply) {

		String jobName = AutoUseManagerImpl.autoUseJob + messgeEnum.name() + apply.getId();
		try {
			if (QuartzHolder.hasQuartzJob(jobName)) {
				QuartzHolder.deleteQuartzJob(jobName);
			}
		} catch (Exception e) {
			log.error("删除定时任务失败：", e);
		}

	}

	@Override
	public Set<Long> findHasCarManager() {
		// Keeps each manager id for which at least one car's autoManager text contains that id as
		// a substring, counted with a LIKE query.
		Set<Long> managerIds = new HashSet<Long>();
		Set<Long> memberIds = autoInfoManager.findAutoInfoManager();
		Map<String, Object> param = new HashMap<String, Object>();
		String hql = "select _this from AutoInfoPO _this where _this.autoManager like :ids";
		for (Long memberId : memberIds) {
			param.put("ids", "%" + memberId + "%");
			int autoInfos = DBAgent.count(hql, param);
			if (autoInfos > 0)
				managerIds.add(memberId);
		}

		return managerIds;
	}

	/**
	 * 用车事由（仅启用的枚举项）
	 * 
	 * @return
	 */
	@Override
	public List<CtpEnumItem> getApplyDepartType() {
		// Keeps only items whose outputSwitch is 1. A BusinessException yields an empty list.
		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
			List<CtpEnumItem> newEnumItems = new ArrayList<CtpEnumItem>();
			for (CtpEnumItem ctpEnumItem : enumItems) {
				if (ctpEnumItem.getOutputSwitch().equals(1))
					newEnumItems.add(ctpEnumItem);
			}
			return newEnumItems;

		} catch (BusinessException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public List<AutoAuditPO> findAutoAuditBy(Map<String, Object> params) {
		// Passes the filter map straight to the audit DAO.
		return this.autoAuditDao.findBy(params);
	}

	/**
	 * The setters below are the only way the collaborator fields get their values.
	 */
	public void setAutoAuditDao(AutoAuditDao autoAuditDao) {
		this.autoAuditDao = autoAuditDao;
	}

	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}

	public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
		this.autoApplyManager = autoApplyManager;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

}
