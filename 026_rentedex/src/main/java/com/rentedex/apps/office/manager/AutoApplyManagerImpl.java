/*
 * Handles vehicle-use applications in the office module: listing the current user's applications
 * through their workflow affairs, saving them and starting a workflow case, revoking, deleting,
 * and judging whether a vehicle is free over a time window. Availability is computed in three
 * steps. filterAutoInfo keeps the applications that overlap the window. getFinalState maps their
 * application states to use states. setApplyState then picks one use state by priority
 * (maintenance, then in use, then requested, then free). Collaborators come in through setters,
 * and parseAutoInfoVo writes each vehicle's id into the caller's parameter map as it goes.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.AutoUseStateEnum;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoAuditDao;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AutoChackVO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.RunCaseResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoApplyManagerImpl implements AutoApplyManager {
	private static final Log log = LogFactory.getLog(AutoApplyManagerImpl.class);

	/**
	 * Collaborators are injected through the setters in this class, and no method null-checks them
	 * before use.
	 */
	private WorkflowApiManager wapi;
	private AffairManager affairManager;
	private OfficeTemplateManager officeTemplateManager;
	private AutoApplyDao autoApplyDao;
	private OrgManager orgManager;
	private AutoCategoryDao autoCategoryDao;
	private AutoInfoDao autoInfoDao;
	private AutoDriverDao autoDriverDao;
	private AutoInfoManager autoInfoManager;
	private AutoRepairManager autoRepairManager;

	private AppLogManager appLogManager;
	/**
	 * Supplies the vehicle-type enumeration items that getAutoTypeEnum turns into a value-to-label
	 * map.
	 */
	private EnumManager enumManagerNew;

	/**
	 * Used only by save, which deletes an application's audit records whenever an existing
	 * application is saved again.
	 */
	private AutoAuditDao autoAuditDao;

	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public void setAutoAuditDao(AutoAuditDao autoAuditDao) {
		this.autoAuditDao = autoAuditDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AutoCategoryDao getAutoCategoryDao() {
		return autoCategoryDao;
	}

	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}

	/**
	 * Builds a page of the current user's applications. It first collects the user's undeleted
	 * office/vehicle affairs in wait-send or sent state, keeps their object ids and activity ids,
	 * and then queries applications restricted to those ids.
	 */
	@Override
	public FlipInfo find(FlipInfo flipinfo, java.util.Map<String, Object> param) {
		List<Integer> apps = new ArrayList<Integer>();
		apps.add(ApplicationCategoryEnum.office.getKey());
		List<Integer> states = new ArrayList<Integer>();
		states.add(StateEnum.col_waitSend.getKey());
		states.add(StateEnum.col_sent.getKey());

		List<Long> ids = new ArrayList<Long>();
		Map<Long, Long> idAndObjId = new HashMap<Long, Long>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app", apps);
		map.put("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
		map.put("state", states);
		map.put("memberId", AppContext.currentUserId());
		map.put("delete", false);
		List<CtpAffair> cas = new ArrayList<CtpAffair>();
		// If the affair lookup fails, the error is logged and cas stays an empty list, so the
		// method returns an empty page.
		try {
			cas = this.affairManager.getByConditions(null, map);
		} catch (BusinessException e) {
			log.error("", e);
		}
		for (CtpAffair ca : cas) {
			ids.add(ca.getObjectId());
			// Maps application id to the affair's activity id; when two affairs share an object
			// id, the later one wins.
			idAndObjId.put(ca.getObjectId(), ca.getActivityId());
		}

		// Returning early here means the DAO is never asked for an empty id list.
		if (ids.isEmpty()) {
			flipinfo.setData(new ArrayList<AutoUseInfoVO>());
			return flipinfo;
		}
		param.put("id", ids);
		// Search-bar mode, triggered only by the string "true". It turns the fuzzy applicant-name
		// and vehicle-number fields into id collections before the DAO query.
		if ("true".equals(param.get("isQuery"))) {
			HqlUtil.parseSBarParam(param);
			param.remove("userType");
			param.remove("isQuery");
			if (param.get("applyUser") != null) {
				// The returned member-id list ends with -1 after a successful lookup, so an
				// unmatched name still yields a non-empty IN list that matches nothing.
				List<Long> applyUserIds = findOrgMemberByName(param.get("applyUser").toString(), param);
				param.put("applyUser", applyUserIds);
			}
			if (param.get("applyAutoIdName") != null) {
				// The text key is removed and replaced by applyAutoId holding matching vehicle
				// ids, plus -1.
				Set<Long> applyAutoIds = findByAutoNum(param.get("applyAutoIdName").toString());
				param.remove("applyAutoIdName");
				param.put("applyAutoId", applyAutoIds);
			}
			// A state of 999 means no state filter. The cast requires the value to be an Integer
			// at this point; any other type throws ClassCastException.
			if (param.get("state") != null && ((Integer) param.get("state")).equals(999)) {
				param.remove("state");
			}
		}

		// Also limits results to applications started in the current account.
		param.put("starAccountId", AppContext.currentAccountId());
		List<AutoApplyPO> autoApplyList = this.autoApplyDao.listApplies(flipinfo, param);
		List<AutoUseInfoVO> voList = new ArrayList<AutoUseInfoVO>(autoApplyList.size());
		for (AutoApplyPO auto : autoApplyList) {
			// A missing vehicle id becomes 0L so getById receives a non-null key; the VO gets
			// whatever that lookup returns.
			Long autoId = auto.getApplyAutoId() == null ? 0L : auto.getApplyAutoId();
			AutoUseInfoVO autovo = new AutoUseInfoVO(auto, this.autoInfoDao.getById(autoId));
			// The work item id is the affair's activity id looked up by application id, and it is
			// null when no affair matched.
			autovo.setWorkItemId(idAndObjId.get(autovo.getId()));
			voList.add(autovo);
		}
		flipinfo.setData(voList);
		return flipinfo;
	}

	/**
	 * Saves an application and, for new applications or resubmissions, starts a workflow case. Any
	 * failure inside the main block is logged and rethrown as RuntimeException, and the
	 * application log entry is written only after success.
	 */
	@Override
	public void save(Map<String, Object> map) {

		/*
		 * 本地化
		 */
		Date applyOutWithTZ = Datetimes.parse(map.get("applyOuttime").toString(), "yyyy-MM-dd HH:mm:ss");
		// Both times arrive as "yyyy-MM-dd HH:mm:ss" text and are put back into the map as Date
		// values before mapToBean binds them. This happens outside the try block, so a missing key
		// throws NullPointerException unwrapped.
		Date applyBackWithTZ = Datetimes.parse(map.get("applyBacktime").toString(), "yyyy-MM-dd HH:mm:ss");
		map.put("applyOuttime", applyOutWithTZ);
		map.put("applyBacktime", applyBackWithTZ);
		AutoApplyPO autoApplyPO = (AutoApplyPO) ParamUtil.mapToBean(map, new AutoApplyPO(), true);
		if (autoApplyPO.getMsgToPassenger() == null) {
			autoApplyPO.setMsgToPassenger(0);
		}

		// The dispatch opinion is cleared on every save, including edits.
		autoApplyPO.setDispatchOpinion("");

		// isNew decides both the workflow branch below and which log action is recorded at the
		// end.
		Boolean isNew = autoApplyPO.isNew();
		Date now = new Date();
		// For edits this is replaced by the stored state, which decides whether a fresh workflow
		// case is started.
		Integer oldState = 0;// 新建的state是0,也就是待发

		try {

			// A self-driving application carries no driver.
			if (autoApplyPO.getSelfDriving() != null && autoApplyPO.getSelfDriving())// 如果自驾的话
			{
				autoApplyPO.setApplyDriver(null);
			}

			if (!isNew)// 修改态
			{
				// Reads the stored state before anything is merged; if no row exists,
				// dereferencing null fails and the error is wrapped.
				oldState = this.getById(autoApplyPO.getId()).getState();// 原来的状态
			}

			// 默认用申请人所在单位的accountId
			Long wfTemplateAccountId = orgManager.getMemberById(autoApplyPO.getApplyUser()).getOrgAccountId();

			// Chooses the account whose workflow template is used. A selected vehicle fixes it to
			// that vehicle's account. Otherwise the accounts of all vehicles the applicant may
			// apply for are gathered. Example: applicant in A, all applicable vehicles in B gives
			// B. Vehicles in A and B, or only in A, fall back to the current user's account. So
			// the applicant's own account from the line above only serves the comparison here.
			if (autoApplyPO.getApplyAutoId() != null) {
				AutoInfoPO autoInfo = autoInfoManager.findById(autoApplyPO.getApplyAutoId());
				wfTemplateAccountId = autoInfo.getAccountId();
			} else {
				List<Long> ids = this.orgManager.getAllUserDomainIDs(autoApplyPO.getApplyUser());
				List<AutoInfoPO> autoList = this.findCanApplyAutoByApplyId(ids);

				Set<Long> otherAccIdSet = new HashSet<Long>();
				for (AutoInfoPO info : autoList) {
					otherAccIdSet.add(info.getAccountId());
				}

				if (otherAccIdSet.size() == 1 && !otherAccIdSet.contains(wfTemplateAccountId)) {
					// The set holds exactly one element here, so the loop just extracts it.
					for (Long otherAccId : otherAccIdSet) {
						wfTemplateAccountId = otherAccId;
					}
				} else {
					wfTemplateAccountId = AppContext.currentAccountId();
				}
			}

			// New applications and ones that are withdrawn, not passed or not sent need a fresh
			// workflow case; every other edit keeps the existing case.
			if (isNew || oldState.equals(AutoApplyState.withdraw.value) || oldState.equals(AutoApplyState.noPass.value)
					|| oldState.equals(AutoApplyState.noSend.value))// 新建或者回退或者撤销
			{
				// The id must exist before it is sent as objectId in the workflow business data
				// and stored on the affair.
				autoApplyPO.setIdIfNew();
				Map<String, Object> workFlowMap = autoApplyPO.getWorkFlow();

				// A missing template for the account makes the next line throw, and save wraps
				// that in RuntimeException.
				OfficeTemplatePO officeTemplate = officeTemplateManager.findByAccountId(wfTemplateAccountId,
						OfficeAppEnum.auto.key());
				Long processTemplateId = officeTemplate.getWorkflowId();
				Long userId = AppContext.currentUserId();

				// 启动流程
				WorkflowBpmContext context = new WorkflowBpmContext();
				// The context carries the template, the starter and business data with
				// operationType 1, the application and vehicle ids, and the form's node conditions
				// and selected people.
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setProcessTemplateId(String.valueOf(processTemplateId));
				context.setStartUserId(String.valueOf(userId));
				context.setStartUserName(AppContext.currentUserName());
				context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));
				context.setStartAccountName(AppContext.currentAccountName());
				context.setBusinessData("operationType", 1);
				context.setBusinessData("senderId", userId);
				context.setBusinessData("applyInfoId", autoApplyPO.getApplyAutoId());
				context.setBusinessData("objectId", autoApplyPO.getId());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				context.setFormData((String) workFlowMap.get("officeData"));
				context.setVersion("2.0");
				context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
				context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));

				// The engine returns the process and case ids as strings; they are parsed to Long,
				// and a non-numeric value throws and is wrapped.
				RunCaseResult runaCaseResult = this.wapi.transRunCaseFromTemplate(context);
				autoApplyPO.setProcessId(Long.valueOf(runaCaseResult.getProcessId()));
				autoApplyPO.setCaseId(Long.valueOf(runaCaseResult.getCaseId()));
				autoApplyPO.setWfTemplateAccountId(wfTemplateAccountId);
				autoApplyPO.setApplyDate(now);
				autoApplyPO.setCreateDate(now);
				autoApplyPO.setUpdateDate(now);
				// Only the string "true" marks a subprocess, which gives state sending; anything
				// else gives pending.
				if ("true".equals(runaCaseResult.getHasSubprocess()))// 有子流程待发----。没有子流程就是待办
				{
					autoApplyPO.setState(AutoApplyState.sending.value);
				} else {
					autoApplyPO.setState(AutoApplyState.pending.value);
				}
				autoApplyPO.setStartMemberId(AppContext.currentUserId());
				autoApplyPO.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
				autoApplyPO.setStarAccountId(AppContext.currentAccountId());

				// A new application gets a sent affair for the current user, saved before the
				// application row itself.
				if (isNew)
				// 新建代发事项
				{
					CtpAffair affair = new CtpAffair();
					affair.setIdIfNew();
					affair.setApp(ApplicationCategoryEnum.office.getKey());
					affair.setSubApp(ApplicationSubCategoryEnum.office_auto.getKey());
					affair.setState(StateEnum.col_sent.key());
					affair.setSubState(SubStateEnum.col_normal.key());
					affair.setSubject(ResourceUtil.getString("office.pending.auto.js"));
					affair.setMemberId(userId);
					affair.setSenderId(userId);
					affair.setObjectId(autoApplyPO.getId());
					affair.setCreateDate(now);
					affair.setReceiveTime(now);
					affair.setUpdateDate(now);
					this.affairManager.save(affair);
					this.autoApplyDao.save(autoApplyPO);
				} else {
					// On resubmission, only the applicant's wait-send affairs are flipped to sent;
					// other members' affairs are untouched.
					List<CtpAffair> colSend = this.affairManager.getAffairs(autoApplyPO.getId(),
							StateEnum.col_waitSend);
					if (!colSend.isEmpty()) {
						for (CtpAffair ctpAffair : colSend) {
							if (autoApplyPO.getApplyUser().equals(ctpAffair.getMemberId())) {
								ctpAffair.setState(StateEnum.col_sent.getKey());
								this.affairManager.updateAffair(ctpAffair);
							}
						}
					}
					// merge rather than save, because the row already exists.
					this.autoApplyDao.merge(autoApplyPO);
				}
			} else {
				// Other edits keep the stored process id, case id and create date, and reset the
				// state to pending without starting a new case.
				Long theId = autoApplyPO.getId();
				AutoApplyPO oldPO = this.getById(theId);
				autoApplyPO.setProcessId(oldPO.getProcessId());
				autoApplyPO.setCaseId(oldPO.getCaseId());
				autoApplyPO.setCreateDate(oldPO.getCreateDate());
				autoApplyPO.setUpdateDate(new Date());
				autoApplyPO.setApplyDate(now);
				autoApplyPO.setState(AutoApplyState.pending.value);
				autoApplyPO.setStartMemberId(AppContext.currentUserId());
				autoApplyPO.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
				autoApplyPO.setStarAccountId(AppContext.currentAccountId());
				autoApplyPO.setWfTemplateAccountId(wfTemplateAccountId);
				this.autoApplyDao.merge(autoApplyPO);// 更新

			}

			// Every edit, whichever branch ran above, removes the application's existing audit
			// records.
			if (!isNew)// 修改状态时，需要删除审核信息。
			{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("applyId", autoApplyPO.getId());
				this.autoAuditDao.deleteBy(params);
			}

		} catch (Exception e) {
			// Logged and rethrown unchecked, so the log entry below is skipped when the save
			// fails.
			log.error("综合办公-车辆申请", e);
			throw new RuntimeException(e);
		}
		AppLogAction action = isNew ? AppLogAction.Office_Auto_Apply_New : AppLogAction.Office_Auto_Apply_Modify;
		appLogManager.insertLog(AppContext.getCurrentUser(), action, new String[] { AppContext.currentUserName() });

	}

	/**
	 * Lists vehicles the applicant may use in the requested window, each with its computed use
	 * state. The list is narrowed to the current admin's vehicles in admin mode, filtered to
	 * enabled vehicle types, and paged in memory.
	 */
	@Override
	public FlipInfo findAutoByApplyIdAndTime(FlipInfo flipinfo, Map<String, Object> param) throws BusinessException {
		// applyUserId is either a plain member id or text with the member id after a "|". For
		// "a|123" and for "123" the id used is 123.
		String applyUserId = (String) param.get("applyUserId");
		try {
			String[] applyUser = applyUserId.split("\\|");
			List<Long> ids = new ArrayList<Long>();
			// The -1 seed is replaced by the domain lookup in both branches below.
			ids.add(-1L);
			if (applyUser.length > 1) {
				ids = this.orgManager.getAllUserDomainIDs(Long.valueOf(applyUser[1]));
			} else {
				ids = this.orgManager.getAllUserDomainIDs(Long.valueOf(applyUser[0]));
			}

			// Removes each of the current user's concurrent accounts from the list, then appends
			// the current account, which may already be present.
			List<V3xOrgAccount> v3xOrgAccount = this.orgManager.concurrentAccount(AppContext.currentUserId());

			for (V3xOrgAccount account : v3xOrgAccount) {
				ids.remove(account.getId());
			}
			ids.add(Long.valueOf(AppContext.currentAccountId())); // 加上当前单位
			param.put("ids", ids);

		} catch (NumberFormatException e) {
			log.error("类型转换错误：" + e);
		}

		List<AutoInfoPO> autoInfoAll = new ArrayList<AutoInfoPO>();
		// A null FlipInfo asks the DAO for the full list; paging happens later in memory.
		List<AutoInfoPO> applyUserHasAcl = this.autoApplyDao.findAutoByApplyIdAndTime(null, param);

		// In admin mode the result is the intersection of the admin's vehicles and the applicant's
		// vehicles, matched through AutoInfoPO.equals in contains.
		if ("autoAdmin".equals(param.get("isAdmin"))) {

			// 管理员所管理的车
			List<AutoInfoPO> adminHasAclList = this.autoInfoManager.findHasAclCarByAdmin(AppContext.currentUserId());

			for (AutoInfoPO info : adminHasAclList) {
				if (applyUserHasAcl.contains(info)) {
					autoInfoAll.add(info);
				}
			}
		} else {
			autoInfoAll = applyUserHasAcl;
		}

		// VOs are sorted with AutoChackVO acting as its own comparator.
		List<AutoChackVO> autoInfoVos = parseAutoInfoVo(autoInfoAll, param);
		Collections.sort(autoInfoVos, new AutoChackVO());

		// Passing false keeps only enum items with state 1, so vehicles whose type is not among
		// them are dropped.
		Map<String, String> enumItems = getAutoTypeEnum(false);
		List<AutoChackVO> voList = new ArrayList<AutoChackVO>();
		for (AutoChackVO vo : autoInfoVos) {
			if (enumItems.get(vo.getAutoType()) != null) {
				voList.add(vo);
			}
		}

		// memoryPaging cuts the page out of the full list into flipinfo.
		DBAgent.memoryPaging(voList, flipinfo);
		return flipinfo;
	}

	/**
	 * Builds calendar entries for one vehicle, given by param "id". Repair periods come first as
	 * type 2 with applyUser "-1", then its applications. hasAcl tells whether the current user
	 * administers that vehicle.
	 */
	@Override
	public List<HashMap> findByTime(Map<String, Object> param) throws BusinessException {
		List<AutoApplyPO> autoInfoPoList = this.autoApplyDao.findApplyByIdAndTime(param);
		List<HashMap> list = new ArrayList<HashMap>();
		Long autoId = (Long) param.get("id");

		// 管理员所管理的车
		List<AutoInfoPO> autoInfoPOs = this.autoInfoManager.findHasAclCarByAdmin(AppContext.currentUserId());
		boolean hasAcl = false;
		for (AutoInfoPO a : autoInfoPOs) {
			if (a.getId().equals(autoId)) {
				hasAcl = true;
				break;
			}
		}

		// Repair records missing either time are skipped, so no entry is added for them.
		List<AutoRepairPO> autoRepairList = this.autoRepairManager.findByRepairTimeArea(autoId,
				(Date) param.get("begin_Date"), (Date) param.get("end_Date"));
		for (AutoRepairPO a : autoRepairList) {
			HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("id", a.getId());
			if (a.getRepairTime() == null || a.getRetrievalTime() == null) {
				continue;
			}
			h.put("beginDate", a.getRepairTime());
			h.put("endDate", a.getRetrievalTime());
			h.put("applyUser", "-1");
			h.put("applyDes", ResourceUtil.getString("office.auto.car.repair"));// 车辆维修
			h.put("hasAcl", hasAcl);
			h.put("type", 2);
			list.add(h);
		}

		// Each application is mapped on its own through getFinalState. A use-state value of 1 or 2
		// gives type 1. Any other value, or an empty set, gives type 2. Type 2 entries show the
		// real out and back times when they were recorded.
		for (AutoApplyPO a : autoInfoPoList) {
			List<AutoApplyPO> templist = new ArrayList<AutoApplyPO>();
			HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("id", a.getId());
			h.put("beginDate", a.getApplyOuttime());
			h.put("endDate", a.getApplyBacktime());
			h.put("applyUser", Functions.showMemberName(a.getApplyUser()));
			h.put("applyDes", a.getApplyDes() == null ? "" : a.getApplyDes());
			h.put("hasAcl", hasAcl);
			templist.add(a);
			Set<Integer> tempSet = getFinalState(templist);
			Integer type = 2;
			// The set holds at most one value for a single application, so only the first element
			// is read.
			for (Iterator iterator = tempSet.iterator(); iterator.hasNext();) {
				Integer i = (Integer) iterator.next();
				type = !i.equals(2) && !i.equals(1) ? 2 : 1;
				break;
			}
			h.put("type", type);
			if (type.equals(2)) {
				// 如果是已经领用的
				h.put("beginDate", a.getRealOuttime() == null ? a.getApplyOuttime() : a.getRealOuttime());
				h.put("endDate", a.getRealBacktime() == null ? a.getApplyBacktime() : a.getRealBacktime());
			}
			// 需要过滤掉待领用的车辆申请
			if (tempSet.contains(1)) {
				continue;
			}
			list.add(h);
		}
		return list;
	}

	/**
	 * Converts vehicles to VOs, copying only non-blank text fields, resolving the category name
	 * and driver contact, and computing a use state per vehicle. It writes param "id" for each
	 * vehicle, so the caller's map ends up holding the last vehicle's id.
	 */
	private List<AutoChackVO> parseAutoInfoVo(List<AutoInfoPO> autoInfoPos, Map<String, Object> param) {
		List<AutoChackVO> autoChackVOs = new ArrayList<AutoChackVO>();

		for (AutoInfoPO po : autoInfoPos) {
			AutoChackVO vo = new AutoChackVO();
			vo.setId(po.getId());

			String autoNum = po.getAutoNum();
			if (Strings.isNotBlank(autoNum)) {
				vo.setAutoNum(autoNum);
			}

			String autoType = po.getAutoType();
			if (Strings.isNotBlank(autoType)) {
				vo.setAutoType(autoType);
			}

			Long categoryId = po.getCategoryId();
			if (Strings.isNotBlank(categoryId.toString())) {
				AutoCategoryPO autoCate = this.autoCategoryDao.getById(categoryId);
				vo.setCategory(autoCate.getName());
			}

			String autoBrand = po.getAutoBrand();
			if (Strings.isNotBlank(autoBrand)) {
				vo.setAutoBrand(autoBrand);
			}

			String autoModel = po.getAutoModel();
			if (Strings.isNotBlank(autoModel)) {
				vo.setAutoModel(autoModel);
			}

			if (po.getAutoImage() != null) {
				vo.setAutoImage(po.getAutoImage());
			}

			vo.setAccountId(po.getAccountId());

			Integer autoPernum = po.getAutoPernum();
			vo.setAutoPernum(autoPernum);

			// System-type drivers take their name and phone from the organization; other drivers
			// use the values stored on the driver record. An organization lookup failure is
			// logged, and the name may already be set.
			if (po.getAutoDriver() != null) {
				AutoDriverPO driver = this.autoDriverDao.getById(po.getAutoDriver());
				if (driver != null) {
					vo.setMemberType(driver.getMemberType());
					vo.setMemberId(driver.getId());
					if (AutoConstants.DriverType.system.value.equals(driver.getMemberType())) {
						try {
							vo.setMemberName(Functions.showMemberName(driver.getMemberId()));
							vo.setPhoneNumber(this.orgManager.getMemberById(driver.getMemberId()).getTelNumber());
						} catch (BusinessException e) {
							log.error("", e);
						}
					} else {
						vo.setMemberName(driver.getMemberName());
						vo.setPhoneNumber(driver.getPhoneNumber());
					}
				}
			}

			// Maintenance is the default and is used directly for any vehicle whose state is not
			// normal.
			Integer state = AutoUseStateEnum.mainten.value;
			Integer statePO = po.getState();
			Set<Integer> finalState = new HashSet<Integer>();
			if ((statePO != null) && statePO.equals(AutoInfoStateEnum.normal.value)) {
				// Overwriting "id" makes the DAO query target this vehicle only.
				param.put("id", po.getId());
				List<AutoApplyPO> applyList = this.autoApplyDao.findApplyByIdAndTime(param);
				// No overlapping active application means the vehicle is free, before repairs are
				// considered.
				List<AutoApplyPO> tempList = filterAutoInfo(applyList, param);
				if (tempList.isEmpty()) {
					finalState.add(AutoUseStateEnum.free.value);
				} else {
					finalState = getFinalState(tempList);
				}
				// Two repair queries are checked; in each, the first record with both times set
				// adds maintenance, which then outranks everything in setApplyState.
				List<AutoRepairPO> autoRepairList = this.autoRepairManager.findByRepairTime(po.getId(),
						Datetimes.parseDatetimeWithoutSecond((String) param.get("applyOuttime")),
						Datetimes.parseDatetimeWithoutSecond((String) param.get("applyBacktime")));
				if (autoRepairList.size() > 0) {
					for (AutoRepairPO a : autoRepairList) {
						if (a.getRepairTime() == null || a.getRetrievalTime() == null) {
							continue;
						}
						finalState.add(state);
						break;
					}
				}

				List<AutoRepairPO> autoRepairListnew = this.autoRepairManager.findByRepairTimeArea(po.getId(),
						Datetimes.parseDatetimeWithoutSecond((String) param.get("applyOuttime")),
						Datetimes.parseDatetimeWithoutSecond((String) param.get("applyBacktime")));
				if (autoRepairListnew.size() > 0) {
					for (AutoRepairPO a : autoRepairListnew) {
						if (a.getRepairTime() == null || a.getRetrievalTime() == null) {
							continue;
						}
						finalState.add(state);
						break;
					}
				}

			} else {
				finalState.add(state);
			}
			// The gathered states are reduced to one by priority; for example, {request,
			// maintenance} becomes maintenance.
			vo.setState(setApplyState(finalState));
			autoChackVOs.add(vo);

		}
		return autoChackVOs;
	}

	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

	@Override
	public void update(AutoApplyPO po) {
		this.autoApplyDao.update(po);
	}

	/**
	 * Only applications in remanded, not-passed, not-sent or withdrawn state qualify. For those,
	 * the current user's affair is deleted; the application row is not removed here. The method
	 * returns null when every id qualified; otherwise it returns "count,applicant name of the
	 * first rejected id". Example: ids [10,11,12] with only 11 deletable gives "2,<applicant of
	 * 10>".
	 */
	@Override
	public String deleteByIds(List<String> ids) throws BusinessException {
		Set<Long> delIds = new HashSet<Long>();
		Long firstId = 0L;
		for (String id : ids) {
			Long applyId = Long.valueOf(id);
			if (canDo(AutoApplyState.delete, Long.valueOf(id))) {
				affairManager.deleteAffair(applyId, Long.valueOf(AppContext.currentUserId()));
				delIds.add(applyId);
			}
			// 0L marks "no rejected id seen yet", so only the first rejected id is kept.
			if (firstId.equals(0L) && !delIds.contains(applyId)) {
				firstId = applyId;
			}
		}

		if (ids.size() != delIds.size()) {
			return (ids.size() - delIds.size()) + "," + orgManager.getMemberById(getById(firstId).getApplyUser()).getName();
		} else {
			// One log entry is written per deleted id, and only when all ids were deleted.
			for (Long id : delIds) {
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Apply_Delete,
						new String[] { AppContext.currentUserName() });
			}
		}
		return null;
	}

	/**
	 * Revokes one application. A pending one is cancelled through the workflow engine, where
	 * result 0 counts as success. A sending or outing one fires the cancel event directly. On
	 * success its state becomes withdrawn and "true" is returned, otherwise "false".
	 */
	@Override
	public String revokeByIds(Map<String, Object> tempMap) {
		// 撤销申请：待办时调流程接口撤销，待发或出车时触发撤销事件

		String id = (String) tempMap.get("id");
		List<String> ids = new ArrayList<String>();
		ids.add(id);

		Long theid = Long.valueOf(id);
		Set<String> delIds = new HashSet<String>();

		// canDo allows revoking only sending, pending and outing, so the two branches below cover
		// every revocable state.
		if (canDo(AutoApplyState.withdraw, theid)) {
			String repealComment = (String) tempMap.get("repealComment");

			AutoApplyPO aPo = getById(theid);
			if (aPo.getState().equals(AutoApplyState.pending.value))// 待办状态
			{
				WorkflowBpmContext context = new WorkflowBpmContext();
				context.setCaseId(aPo.getCaseId());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				context.setBusinessData("objectId", theid);
				context.setBusinessData("operationType", 3);
				context.setBusinessData("senderId", aPo.getStartMemberId());
				context.setBusinessData("applyInfoId", aPo.getApplyAutoId());
				context.setBusinessData("comment", repealComment);// 撤销原因
				try {
					// A workflow exception is logged and leaves the id unrevoked, so the method
					// returns "false".
					int result = this.wapi.cancelCase(context);
					if (result == 0)// 撤销成功
					{
						delIds.add(id);
					}
				} catch (BPMException e) {
					log.error("", e);
				}
			} else if (aPo.getState().equals(AutoApplyState.sending.value)
					|| aPo.getState().equals(AutoApplyState.outing.value)) {
				EventDataContext context = new EventDataContext();
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				context.setBusinessData("objectId", theid);
				context.setBusinessData("operationType", 3);
				context.setBusinessData("senderId", aPo.getStartMemberId());
				context.setBusinessData("applyInfoId", aPo.getApplyAutoId());
				context.setBusinessData("comment", repealComment);// 撤销原因
				officeTemplateManager.onProcessCanceled(context);
				delIds.add(id);
			}
		}

		// update
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> condition = new HashMap<String, Object>();

		// Only successfully revoked ids are switched to the withdrawn state and removed from ids.
		if (!delIds.isEmpty()) {
			List<Long> revokeIds = new ArrayList<Long>();
			for (String s : delIds) {
				revokeIds.add(NumberUtils.toLong(s));
			}
			params.put("state", AutoApplyState.withdraw.value);
			condition.put("id", revokeIds);
			this.autoApplyDao.updateBy(params, condition);
			ids.removeAll(delIds);
		}

		// Anything left in ids means the revoke did not happen; the log entry is written only on
		// success.
		if (ids.size() > 0) {
			return "false";
		} else {
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Apply_Repeal,
					new String[] { AppContext.currentUserName() });
			return "true";
		}

	}

	/**
	 * Permission table keyed by action. Withdraw allows sending, pending and outing. Delete allows
	 * remanded, not passed, not sent and withdrawn. Pending, used for modify, allows not passed,
	 * not sent and withdrawn. Any other action returns false.
	 */
	private Boolean canDo(AutoApplyState state, Long id) {
		Integer theState = getById(id).getState();

		if (state == AutoApplyState.withdraw) {
			if (theState.equals(AutoApplyState.sending.value) || theState.equals(AutoApplyState.pending.value)
					|| theState.equals(AutoApplyState.outing.value)) {
				return Boolean.TRUE;
			}

		} else if (state == AutoApplyState.delete) {
			if (theState.equals(AutoApplyState.remanded.value) || theState.equals(AutoApplyState.noPass.value)
					|| theState.equals(AutoApplyState.noSend.value) || theState.equals(AutoApplyState.withdraw.value)) {
				return Boolean.TRUE;
			}
		} else if (state == AutoApplyState.pending) {
			if (theState.equals(AutoApplyState.noPass.value) || theState.equals(AutoApplyState.noSend.value)
					|| theState.equals(AutoApplyState.withdraw.value)) {
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;

	}

	@Override
	public Boolean canModify(Long id) {
		// Modification is checked as the pending action, allowing not-passed, not-sent and
		// withdrawn applications.
		return canDo(AutoApplyState.pending, id);
	}

	@Override
	public Boolean canRevoke(Long id) {
		return canDo(AutoApplyState.withdraw, id);
	}

	/**
	 * Checks whether the applicant may apply for any vehicle and whether the chosen vehicle is
	 * free in the window. Results go into map keys state, applyState, type, autoInfoDel and
	 * moreAcc2noneSelfAccCar. The early return for a non-normal listed vehicle leaves out "state".
	 */
	@Override
	public Map<String, Object> canApply(Map<String, Object> map) throws BusinessException {

		// 判断车辆是否可申请
		Map<String, Object> retunMap = new HashMap<String, Object>();
		boolean state = false;

		String applyUserId = (String) map.get("applyUserId");
		// applyUserId must contain "|" followed by the member id; without it, index 1 throws
		// ArrayIndexOutOfBoundsException. Unparsable text becomes 0.
		Long applyUserIdLong = NumberUtils.toLong(applyUserId.split("\\|")[1]);

		String applyAutoId = (String) map.get("applyAutoId");
		List<Long> ids = this.orgManager.getAllUserDomainIDs(applyUserIdLong);

		// Sets the vehicle id that findApplyByIdAndTime reads below; an unparsable id becomes 0.
		map.put("id", NumberUtils.toLong(applyAutoId));

		List<AutoInfoPO> autoList = this.autoApplyDao.findCanApplyAutoByApplyId(ids);

		// 可申请车辆所属的单位
		Set<Long> otherAccIdSet = new HashSet<Long>();
		for (AutoInfoPO info : autoList) {
			otherAccIdSet.add(info.getAccountId());
		}

		Long applyUserAccId = this.orgManager.getMemberById(applyUserIdLong).getOrgAccountId();
		// Flags the case where applicable vehicles span more than one account and none is in the
		// applicant's account. Vehicles in B and C with the applicant in A sets it; vehicles only
		// in B do not.
		if (!otherAccIdSet.contains(applyUserAccId) && otherAccIdSet.size() > 1) {
			retunMap.put("moreAcc2noneSelfAccCar", Boolean.TRUE);
		}

		state = !autoList.isEmpty();
		if (state) { // 如果有车可以申请 判断是不是维修中或者申请失败
			Long autoInfoId = TypeCastUtil.toLong(applyAutoId);

			// A blank vehicle id skips all vehicle checks, so only "state" and possibly the
			// account flag are returned.
			if (Strings.isNotBlank(applyAutoId)) {
				AutoInfoPO autoInfo = this.autoInfoDao.getById(autoInfoId);
				if ((autoInfo == null) || AutoInfoStateEnum.delete.value.equals(autoInfo.getState())) {
					retunMap.put("autoInfoDel", Boolean.TRUE);
				} else {
					if (autoInfo.getState().equals(AutoInfoStateEnum.normal.value)) {
						// 判断该车是不是在list里。
						for (AutoInfoPO a : autoList) {
							if (a.getId().equals(autoInfoId)) {
								if (!a.getState().equals(AutoInfoStateEnum.normal.value)) {
									retunMap.put("applyState", Boolean.FALSE);
									return retunMap;
								}
							}
						}
						// With no overlapping applications, neither type nor applyState is set.
						// Use or maintenance block the application, while request or free allow
						// it. States outside the mapping give an empty set, which setApplyState
						// turns into maintenance, and that blocks it.
						List<AutoApplyPO> applyList = this.autoApplyDao.findApplyByIdAndTime(map);
						List<AutoApplyPO> tempList = filterAutoInfo(applyList, map);
						Set<Integer> finalState = new HashSet<Integer>();
						if (!tempList.isEmpty()) {
							finalState = getFinalState(tempList);
							Integer usestate = setApplyState(finalState);
							if (usestate.equals(AutoUseStateEnum.use.value)
									|| usestate.equals(AutoUseStateEnum.mainten.value)) {
								retunMap.put("type", usestate);
								retunMap.put("applyState", Boolean.FALSE);
							} else if (usestate.equals(AutoUseStateEnum.request.value)
									|| usestate.equals(AutoUseStateEnum.free.value)) {
								retunMap.put("type", usestate);
								retunMap.put("applyState", Boolean.TRUE);
							}
						}
					} else {
						retunMap.put("applyState", Boolean.FALSE);
					}
				}
			}
		}
		retunMap.put("state", state);
		return retunMap;
	}

	/**
	 * Maps application states to use states. Outing and remand give in use, pending and sending
	 * give requested, and the closed states give free. Other states add nothing, and duplicates
	 * collapse in the set.
	 */
	private Set<Integer> getFinalState(List<AutoApplyPO> applyList) {
		Set<Integer> finalState = new HashSet<Integer>();
		for (AutoApplyPO aa : applyList) {
			Integer theState = aa.getState();
			if (theState.equals(AutoApplyState.outing.value) || theState.equals(AutoApplyState.remand.value)) {
				finalState.add(AutoUseStateEnum.use.value);
			} else if (theState.equals(AutoApplyState.pending.value) || theState.equals(AutoApplyState.sending.value)) {
				finalState.add(AutoUseStateEnum.request.value);
			} else if (theState.equals(AutoApplyState.noPass.value) || theState.equals(AutoApplyState.noSend.value)
					|| theState.equals(AutoApplyState.withdraw.value) || theState.equals(AutoApplyState.delete.value)
					|| theState.equals(AutoApplyState.remanded.value)) {
				finalState.add(AutoUseStateEnum.free.value);
			}
		}
		return finalState;
	}

	/**
	 * Priority order: maintenance, in use, requested, free. For example, {free, request} gives
	 * request, and an empty set falls through to maintenance.
	 */
	private Integer setApplyState(Set<Integer> finalState) {
		if (finalState.contains(AutoUseStateEnum.mainten.value)) {
			return AutoUseStateEnum.mainten.value;// 维修中
		}
		if (finalState.contains(AutoUseStateEnum.use.value)) {
			return AutoUseStateEnum.use.value;// 使用中
		}
		if (finalState.contains(AutoUseStateEnum.request.value)) {
			return AutoUseStateEnum.request.value;// 申请中
		}
		if (finalState.contains(AutoUseStateEnum.free.value)) {
			return AutoUseStateEnum.free.value;// 空闲
		}
		return AutoUseStateEnum.mainten.value;
	}

	/**
	 * Resolves a fuzzy applicant name to member ids. Above 999 matches, it instead runs an HQL
	 * join limited to members who appear as applicants under the other filters in baseParam. After
	 * a successful lookup, -1 is appended so the list is never empty.
	 */
	private List<Long> findOrgMemberByName(String name, Map<String, Object> baseParam) {
		List<Long> ids = new ArrayList<Long>();
		try {
			List<V3xOrgMember> orgMembers = this.orgManager.getMemberByIndistinctName(name);
			if (orgMembers.size() > 999) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.putAll(baseParam);
				// applyUser is removed so buildCondition does not filter on the raw name text.
				param.remove("applyUser");
				StringBuilder hql = new StringBuilder();
				hql.append(
						"select distinct m.id from AutoApplyPO _this,OrgMember m where _this.applyUser = m.id and m.name like :name ");
				HqlUtil.buildCondition(hql, param, "_this");
				// Wildcards in the name are escaped before wrapping in %, so user-typed % or _
				// match literally.
				param.put("name", "%" + SQLWildcardUtil.escape(name) + "%");
				List<Long> mids = DBAgent.find(hql.toString(), param);
				ids.addAll(mids);
			} else {
				for (V3xOrgMember v3xOrgMember : orgMembers) {
					ids.add(v3xOrgMember.getId());
				}
			}
			ids.add(Long.valueOf(-1));
		} catch (BusinessException e) {
			log.error("", e);
		}
		return ids;
	}

	/**
	 * Vehicle ids whose number matches; -1 is always added so the set is never empty.
	 */
	private Set<Long> findByAutoNum(String name) {
		Set<Long> ids = new HashSet<Long>();
		List<AutoInfoPO> autoInfoPO = this.autoInfoManager.findByAutoNum(name);
		for (AutoInfoPO a : autoInfoPO) {
			ids.add(a.getId());
		}
		ids.add(-1L);
		return ids;
	}

	@Override
	public List<String> findIdAndOrgEntity(AutoApplyPO autoApplyPO) {
		return null;
	}

	@Override
	public AutoApplyPO getById(Long id) {
		return this.autoApplyDao.getById(id);
	}

	@Override
	public List<AutoApplyPO> findByIds(Collection<Number> ids) {
		return this.autoApplyDao.findByIds(ids);
	}

	/**
	 * Carries a CarsAdmin role check. It returns applications for the given vehicles in pending,
	 * sending, outing or remand state. A null or empty list returns an empty list without
	 * querying, and a non-numeric id throws NumberFormatException.
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.CarsAdmin)
	public List<AutoApplyPO> findByAutoId(List<String> applyAutoIds) {
		if (applyAutoIds == null || applyAutoIds.isEmpty()) {
			return new ArrayList<AutoApplyPO>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> ids = new ArrayList<Long>();
		for (String s : applyAutoIds) {
			ids.add(Long.valueOf(s));
		}
		params.put("applyAutoId", ids);
		List<Integer> list = new ArrayList<Integer>();
		list.add(AutoApplyState.pending.value);// 待办
		list.add(AutoApplyState.sending.value);// 待发
		list.add(AutoApplyState.outing.value);// 出车
		list.add(AutoApplyState.remand.value);// 回车
		params.put("state_in", list);

		return this.autoApplyDao.findBy(params);
	}

	/**
	 * Keeps applications that block the window. Remand is kept regardless of time. Outing, pending
	 * and sending are kept only when they overlap the window, and all other states are dropped.
	 * The window defaults to now..now, is set from applyOuttime/applyBacktime only when both keys
	 * exist, and beginDate/endDate override it. All four values must be strings.
	 */
	private List<AutoApplyPO> filterAutoInfo(List<AutoApplyPO> applyList, Map<String, Object> param) {
		List<AutoApplyPO> tempList = new ArrayList<AutoApplyPO>();
		Date now = new Date();
		Date dateEnd = now;
		Date dateBegin = now;
		if (param.get("applyBacktime") != null && param.get("applyOuttime") != null) {
			if (Strings.isNotBlank((String) param.get("applyBacktime"))) {
				dateEnd = Datetimes.parseDatetimeWithoutSecond((String) param.get("applyBacktime"));
			}
			if (Strings.isNotBlank((String) param.get("applyOuttime"))) {
				dateBegin = Datetimes.parseDatetimeWithoutSecond((String) param.get("applyOuttime"));
			}
		}
		if (param.get("beginDate") != null && param.get("endDate") != null) {
			if (Strings.isNotBlank((String) param.get("beginDate"))) {
				dateBegin = Datetimes.parseDatetimeWithoutSecond((String) param.get("beginDate"));
			}
			if (Strings.isNotBlank((String) param.get("endDate"))) {
				dateEnd = Datetimes.parseDatetimeWithoutSecond((String) param.get("endDate"));
			}
		}
		for (AutoApplyPO aa : applyList) {
			Integer theState = aa.getState();
			if (theState.equals(AutoApplyState.remand.value)) {
				tempList.add(aa);
			} else if (theState.equals(AutoApplyState.outing.value) || theState.equals(AutoApplyState.pending.value)
					|| theState.equals(AutoApplyState.sending.value)) {
				// Applications without both times cannot be compared and are skipped. The four
				// tests below accept any overlap, endpoints included. With window 10:00–12:00, an
				// application 11:00–13:00 passes the third test, while 08:00–09:59 passes none.
				if (aa.getApplyBacktime() == null || aa.getApplyOuttime() == null) {
					continue;
				}
				// 申请时间段与查询时间段有重叠
				if (((aa.getApplyOuttime().getTime() <= dateBegin.getTime()
						&& aa.getApplyBacktime().getTime() >= dateBegin.getTime())
						|| (aa.getApplyOuttime().getTime() >= dateBegin.getTime()
								&& aa.getApplyBacktime().getTime() <= dateEnd.getTime())
						|| (aa.getApplyOuttime().getTime() <= dateEnd.getTime()
								&& aa.getApplyBacktime().getTime() >= dateEnd.getTime())
						|| (aa.getApplyOuttime().getTime() <= dateBegin.getTime()
								&& aa.getApplyBacktime().getTime() >= dateEnd.getTime()))) {
					tempList.add(aa);
				}
			}

		}
		return tempList;
	}

	@Override
	public List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> ids) {
		return this.autoApplyDao.findCanApplyAutoByApplyId(ids);
	}

	@Override
	public int deleteBy(Map<String, Object> params) {
		return this.autoApplyDao.deleteBy(params);
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

	/**
	 * Returns enum value to localized label, sorted by value through TreeMap. isAll includes every
	 * item; otherwise only items with state 1 are kept. A lookup failure is logged and yields
	 * whatever was collected, possibly an empty map.
	 */
	public Map<String, String> getAutoTypeEnum(Boolean isAll) {
		Map<String, String> autoTypeMap = new TreeMap<String, String>();
		try {
			List<CtpEnumItem> stockTypeEnum = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			for (CtpEnumItem item : stockTypeEnum) {
				if (isAll || 1 == item.getState().intValue()) {
					autoTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
				}
			}
		} catch (BusinessException e) {
			log.error("综合办公-车辆类型", e);
		}
		return autoTypeMap;
	}

}
