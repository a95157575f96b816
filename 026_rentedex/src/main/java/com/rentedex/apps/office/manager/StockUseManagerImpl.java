/*
 * Implements the stock-supply side of the office service: it lists applications for applicants,
 * approvers and stock keepers, and carries an application from submission through workflow audit,
 * grant or refusal, withdrawal and soft deletion. Writes come in through saveApply, which
 * dispatches on operate. Submitted amounts become StockGrantRecordPO rows in the apply state,
 * granting or refusing moves them to grant or notGrant (granting also lowers StockInfoPO counts),
 * and getGrantState folds the record states back into the application's state. checkApply is the
 * shared validator for these paths and reports its outcome through a state map rather than
 * exceptions. Queries are HQL text plus a parameter map run by DBAgent, with HqlUtil adding
 * conditions from search fields, and hasApplyHasState also answers state and permission checks for
 * car, asset and book applications.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants.GrantState;
import com.rentedex.apps.office.constants.StockInfoStateEnum;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.BookInfoApplyDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.dao.StockApplyDao;
import com.rentedex.apps.office.dao.StockAuditDao;
import com.rentedex.apps.office.dao.StockHouseDao;
import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.StockInfoVO;
import com.rentedex.apps.office.vo.StockLogGrantVO;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumItemComparator;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockUseManagerImpl implements StockUseManager {
    private static final Log log = LogFactory.getLog(StockUseManagerImpl.class);
    /**
     * DAOs and managers from here on are injected through the setters at the end of the class, and
     * the methods use them without null checks.
     */
    private StockAuditDao stockAuditDao;
    private StockApplyDao stockApplyDao;
    private StockInfoDao stockInfoDao;
    private StockHouseDao stockHouseDao;
    private AutoApplyDao autoApplyDao;
    private AssetApplyDao assetApplyDao;
    private AssetInfoDao assetInfoDao;
    private BookInfoApplyDao bookInfoApplyDao;
    private BookInfoDao bookInfoDao;


    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private EnumManager enumManagerNew;
    private OfficeTemplateManager officeTemplateManager;
    private StockApplyManager stockApplyManager;
    private StockHouseManager stockHouseManager;
    private UserMessageManager userMessageManager;
    private StockInfoManager stockInfoManager;
    private AppLogManager appLogManager;
    private AutoInfoManager autoInfoManager;
    private AssetHouseManager assetHouseManager;
    private BookHouseManager bookHouseManager;

    /**
     * Link key passed to MessageReceiver.get when the applicant is told that items were granted;
     * the apply id and its digest fill the link parameters.
     */
    private final static String msgKeyNode = "message.link.office.stockN.view";

    /**
     * Builds one paged HQL query over StockApplyPO for two pages chosen by officePage. stockApply
     * lists the current user's own applications through their sent or waiting office-stock
     * affairs, and stockGrant lists applications for a stock keeper. applyParams holds conditions
     * handed to HqlUtil.buildCondition for the _this alias, while otherParams holds the named
     * parameters used by the hand-written HQL text. otherParams are merged only after
     * buildCondition has run, so buildCondition never sees them. Any other officePage value runs
     * with no page-specific clause.
     */
    @Override
    public FlipInfo findStockUseList(FlipInfo fi, Map<String, Object> useMap) {
        User user = AppContext.getCurrentUser();
        Map<String, Object> applyParams = new HashMap<String, Object>();
        Map<String, Object> otherParams = new HashMap<String, Object>();
        boolean isQuery = "true".equals(useMap.get("isQuery"));
        String officePage = TypeCastUtil.toString(useMap.get("officePage"));
        boolean isApplyPage = false;
        StringBuilder hql = new StringBuilder();
        List<Long> houseIds = null;
        // Joins affairs so only applications the user sent or is about to send, and has not
        // deleted, are listed; distinct collapses several affairs of the user that point at one
        // application.
        if ("stockApply".equals(useMap.get("officePage"))) {
            hql.append("select distinct _this from StockApplyPO _this,CtpAffair a where _this.id = a.objectId and a.memberId = :applyUser ");
            hql.append("and a.app =:app and a.delete = :isDelete and a.state in(:astate) ");
            hql.append("and a.subApp =:subApp ");
            applyParams.put("applyUser", user.getId());
            applyParams.put("starAccountId", AppContext.currentAccountId());
            //待发 已发
            otherParams.put("astate",CommonTools.newArrayList(StateEnum.col_sent.getKey(),StateEnum.col_waitSend.getKey()));
            otherParams.put("app", ApplicationCategoryEnum.office.getKey());
            otherParams.put("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            otherParams.put("isDelete", Boolean.FALSE);
            isApplyPage = true;
        } else if ("stockGrant".equals(officePage)) {//库管员：状态，展示申请通过的申请
            boolean isAdmin = isStockAdmin(user.getId(), AppContext.currentAccountId());
            // A user outside the stock-keeper role gets the FlipInfo back with no data set.
            if (!isAdmin) {//无库管权限，直接返回
                return fi;
            }
            hql.append("select _this from StockApplyPO _this ");
            //获取我有权限的库房
            houseIds = stockHouseManager.findAdminHasAclByUser(user.getId());
            // -1 is appended so the house list is never empty, even for a keeper who administers
            // no house.
            houseIds.add(-1l);
            otherParams.put("stockHouseId", houseIds);
            //过滤发起人尚未发起流程的申请数据
            List<Integer> states = new ArrayList<>();
            states.add(StockApplyState.sending.value);
            applyParams.put("state", states);
        }
        //判断是否为查询
        if (isQuery) {
            HqlUtil.parse2ClearSBarParam(useMap);
            // A name search takes precedence, so when applyUser is given the state filter in
            // useMap is not converted here. On the grant page OrgMember is added to the from
            // clause, so this text has to come before buildCondition appends the remaining
            // conditions.
            if (useMap.get("applyUser") != null) {
                if (isApplyPage) {
                    hql.append("and _this.applyUser in (select m.id from OrgMember m where m.name like :memberName) ");
                } else {
                    hql.append(",OrgMember m where _this.applyUser = m.id and m.name like :memberName ");
                }
                //可以查询类似姓名的申请
                otherParams.put("memberName", "%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
                useMap.remove("applyUser");
            } else if (useMap.get("state") != null) {
                // The state filter is rebuilt from the search: -1 drops it, -100 expands to
                // sending and remanded, and any other value is wrapped in a one-element list, so
                // state always holds a list when it reaches mergerParams.
                applyParams.remove("state");
                //全部状态
                if (Integer.valueOf(-1).equals(useMap.get("state"))) {
                    useMap.remove("state");
                } else if (Integer.valueOf(-100).equals(useMap.get("state"))) {//未发放
                    useMap.put("state", CommonTools.newArrayList(StockApplyState.sending.value,StockApplyState.remanded.value));
                } else { //审批通过 采用不通过 已流转 未通过
                    useMap.put("state",CommonTools.newArrayList(useMap.get("state")));
                }
            }
            // On the grant page, a search that leaves no state falls back to sending plus
            // remanded. This includes the -1 case, which removed the state above.
            if(useMap.get("state") == null && !isApplyPage){ //库管员申请状态默认为待发放
                applyParams.put("state", CommonTools.newArrayList(StockApplyState.sending.value,StockApplyState.remanded.value));
            }
            HqlUtil.mergerParams(applyParams, useMap);
        }
        // Deleted applications are excluded by default; the grant page replaces this with a wider
        // exclusion below.
        applyParams.put("state_ne", StockApplyState.delete.value);
        List<Integer> grantStates = new ArrayList<Integer>();
        // Grant-page state filters move off the application and onto its grant records: sending
        // maps to the apply grant state, and remanded maps to grant and notGrant. Example: the
        // -100 search gives [sending, remanded], so grantStates becomes [apply, grant, notGrant].
        // With no search only sending is present, so grantStates is [apply].
        if ("stockGrant".equals(officePage)) {
            List<Integer> states = (List<Integer>) applyParams.remove("state");
            if (Strings.isNotEmpty(states)) {//库管员按申请状态换算成发放记录的状态进行查询
                if (states.contains(StockApplyState.sending.value)) {
                    grantStates.add(GrantState.apply.value);
                }
                if (states.contains(StockApplyState.remanded.value)) {
                    grantStates.add(GrantState.grant.value);
                    grantStates.add(GrantState.notGrant.value);
                }
            }
            applyParams.remove("state_ne");
            // Applications in the delete, pending, noPass or withdraw states never appear on the
            // grant page, whatever state filter was chosen.
            applyParams.put("state_notIn",CommonTools.newArrayList(
                    StockApplyState.delete.value,
                    StockApplyState.pending.value,
                    StockApplyState.noPass.value,
                    StockApplyState.withdraw.value));
        }
        HqlUtil.buildCondition(hql, applyParams, "_this");
        applyParams.putAll(otherParams);
        if ("stockApply".equals(officePage)) {
            hql.append(" order by _this.applyDate desc");
        } else {
            // Only the grant page sets stockHouseId. This keeps applications that have at least
            // one grant record for a stock info in a house the keeper administers and, when
            // grantStates is non-empty, whose record is in one of those states. The clause starts
            // with and, relying on the conditions already appended.
            if (applyParams.get("stockHouseId") != null) {//查询出库管员所管理的库房中的库品的发放记录
                hql.append(" and exists (from StockGrantRecordPO grecord,StockInfoPO info where _this.id = grecord.stockApplyId ");
                hql.append("and grecord.stockInfoId = info.id and info.stockHouseId in(:stockHouseId) ");
                if(!grantStates.isEmpty()){
                    hql.append("and grecord.grantState in(:grantState)) ");
                    applyParams.put("grantState",grantStates);
                }else{
                    hql.append(")");
                }

            }
            hql.append(" order by _this.updateDate desc");
        }
        // fillApplyToVO keeps the query order and, on the grant page, attaches each application's
        // grant state, limited to the same houses and grant states.
        List<StockApplyPO> applys = DBAgent.find(hql.toString(), applyParams, fi);
        List<StockUseVO> applyvos = fillApplyToVO(applys, "stockGrant".equals(officePage), houseIds, grantStates);
        fi.setData(applyvos);
        return fi;
    }

    /**
     * Records an approver's decision on a stock application and drives its workflow. It returns 1
     * when the application is missing or deleted or when the workflow call throws, 2 when
     * cancelling the case returns a non-zero code, and 0 after the audit row is saved.
     * auditAttitude 0 finishes the current work item, 1 cancels the case, and any other value
     * saves only the audit row. The audit is saved only after the workflow step succeeds, so a
     * failed step leaves no audit record.
     */
    @Override
    public Integer stockAudit(Map<String, Object> auditMap) {
        Integer state = 1;
        StockAuditPO stockAudit = new StockAuditPO();
        ParamUtil.mapToBean(auditMap, stockAudit, false);
        StockApplyPO apply = stockApplyDao.getById(stockAudit.getApplyId());
        if(apply == null || StockApplyState.delete.value.equals(apply.getState())){
            return state;
        }
        Long userId = AppContext.currentUserId();
        // affairMemberId is the owner of the pending affair; when the current user acts for
        // someone else, the current user is stored as agent.
        Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));
        stockAudit.setNewId();
        stockAudit.setMemberId(affairMemberId);
        stockAudit.setAuditDate(new Date());
        if (!userId.equals(affairMemberId)) {
            stockAudit.setAgentId(userId);
        }
        WorkflowBpmContext context = new WorkflowBpmContext();
        Map<String, Object> workFlowMap = stockAudit.getWorkFlow();
        try {
            //流转流程
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
            context.setCurrentUserName(AppContext.currentUserName());
            context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
            context.setCurrentAccountName(AppContext.currentAccountName());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            context.setBusinessData("objectId", stockAudit.getApplyId());
            context.setBusinessData("senderId", apply.getStartMemberId());
            context.setBusinessData("comment", stockAudit.getAuditOpinion());
            context.setFormData(TypeCastUtil.toString(auditMap.get("officeData")));
            if (stockAudit.getAuditAttitude() == 0) {//流转
                // workItemId arrives as a string in the workFlow map, and NumberUtils.toLong
                // yields 0 when it is missing or not numeric.
                Long workItemId = NumberUtils.toLong((String)workFlowMap.get("workItemId"));
                context.setCurrentWorkitemId(workItemId);
                context.setBusinessData("operationType", 2);
                context.setVersion("2.0");
                context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
                context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
                wapi.finishWorkItem(context);
            } else if (stockAudit.getAuditAttitude() == 1) {//不通过
                Long workItemId = NumberUtils.toLong((String)workFlowMap.get("workItemId"));
                context.setBusinessData("workItemId",workItemId);
                context.setCaseId(apply.getCaseId());
                context.setBusinessData("operationType", 31);
                int result = wapi.cancelCase(context);
                // Returning from inside try still runs the finally block, so the process lock is
                // released on this path as well.
                if (result != 0) {
                    state = 2;
                    return state;
                }
            }
        } catch (BPMException e) {
            log.error("", e);
            return state;
        } finally {
            // The process lock is released on every path that enters the try, including a
            // BPMException, and a failure to release is only logged. The early return for a
            // missing or deleted application happens before try, so no release is attempted there.
            try {
                wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()), String.valueOf(AppContext.currentUserId()));
            } catch (BPMException e) {
                log.error("", e);
            }
        }
        stockAuditDao.save(stockAudit);
        return 0;
    }

    /**
     * Lists applications behind the current user's office affairs, pending only by default and
     * paged by fi. The state filter picks the affair states: 1 shows done only, 0 shows pending
     * only, and 2 adds done to pending. A search with no state also adds done and turns the
     * remaining params into conditions on _this. Each row is [application, affair id, affair
     * state].
     */
    @Override
    public FlipInfo findStockAuditList(FlipInfo fi, Map<String, Object> params) {
        Long userId = AppContext.currentUserId();
        StringBuilder hql = new StringBuilder();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        List<Integer> affStates = new ArrayList<>();
        affStates.add(StateEnum.col_pending.getKey());
        hql.append("select _this,a.id,a.state from CtpAffair a,StockApplyPO _this ");
        // A search by applyUser also shows done affairs, and OrgMember must be in the from clause
        // before the where text is written.
        if ("true".equals(params.get("isQuery")) && "applyUser".equals(params.get("condition"))) {
            HqlUtil.parse2ClearSBarParam(params);
            affStates.add(StateEnum.col_done.getKey());
            if(params.get("applyUser")!= null){
                hql.append(",OrgMember m ");
            }
        }
        hql.append("where a.objectId = _this.id ");
        hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        hql.append("and _this.state<>:delState ");
        if(params.get("applyUser")!= null){
            //可以查询类似姓名的申请
            hql.append("and _this.applyUser = m.id and m.name like :memberName ");
            otherParam.put("memberName", "%" + SQLWildcardUtil.escape(params.get("applyUser").toString()) + "%");
            params.remove("applyUser");
        }
        List<Integer> apps = new ArrayList<>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        otherParam.put("affStates", affStates);
        otherParam.put("apps", apps);
        otherParam.put("affairDelete", Boolean.FALSE);
        otherParam.put("userId", userId);
        params.remove("type");
        if ("true".equals(params.get("isQuery"))) {
            HqlUtil.parse2ClearSBarParam(params);
            if (params.get("state") != null) {
                Integer state = (Integer) params.get("state");
                if (state.equals(1)) {
                    affStates.clear();
                    affStates.add(StateEnum.col_done.getKey());
                } else if (state.equals(2)) {
                    affStates.add(StateEnum.col_done.getKey());
                } else if (state.equals(0)) {
                    affStates.clear();
                    affStates.add(StateEnum.col_pending.getKey());
                }
                params.remove("state");
            } else {
                affStates.add(StateEnum.col_done.getKey());
                HqlUtil.buildCondition(hql, params, "_this");
            }
        }

        // Search values left in params are merged into the named parameters, and delState keeps
        // deleted applications out.
        HqlUtil.mergerParams(otherParam, params);
        otherParam.put("delState", StockApplyState.delete.value);
        hql.append(" order by _this.updateDate desc");
        List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam, fi);
        List<StockApplyPO> applys = new ArrayList<StockApplyPO>();
        for (Object[] objects : objectes) {
            applys.add((StockApplyPO) objects[0]);
        }
        List<StockUseVO> audits = fillApplyToVO(applys,false, null, null);
        // fillApplyToVO returns one VO per application in the same order, so index i in audits and
        // in objectes refers to the same row.
        for (int i =0;i<audits.size();i++){
            StockUseVO vo = audits.get(i);
            vo.setAffairId((Long) objectes.get(i)[1]);
            vo.setAuditState((Integer)objectes.get(i)[2]);
        }
        fi.setData(audits);
        return fi;
    }
    /**
     * Uses the same affair join as findStockAuditList but is fixed to the member's pending
     * affairs, with no paging and no search; only the application column of each row is returned.
     */
    @Override
    public List<StockApplyPO> findStockAuditListByMemberId(Long memberId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        List<Integer> affStates = new ArrayList<>();
        affStates.add(StateEnum.col_pending.getKey());
        hql.append("select _this,a.id,a.state from CtpAffair a,StockApplyPO _this ");
        hql.append("where a.objectId = _this.id ");
        hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        hql.append("and _this.state<>:delState ");
        List<Integer> apps = new ArrayList<>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        otherParam.put("affStates", affStates);
        otherParam.put("apps", apps);
        otherParam.put("affairDelete", Boolean.FALSE);
        otherParam.put("userId", memberId);
        otherParam.put("delState", StockApplyState.delete.value);
        hql.append(" order by _this.updateDate desc");
        List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam);
        List<StockApplyPO> applys = new ArrayList<StockApplyPO>();
        for (Object[] objects : objectes) {
            applys.add((StockApplyPO) objects[0]);
        }
        return applys;
    }

    /**
     * Returns a JSON array of stock counts in the order of the ids list, with 0 for an id that has
     * no StockInfoPO row or whose count is null.
     */
    @Override
    public String getStockCountByIds(Map<String, Object> args) {
        Map<String,Object> params = new HashMap<>();
        List<Long> ids = TypeCastUtil.toLongList(args.get("ids"));
        params.put("id", ids);
        ids.add(-1l);
        List<StockInfoPO> stockList = stockInfoDao.findBy(params);
        Map<Long,Integer> map = new HashMap<>();
        for (StockInfoPO stock:stockList){
            map.put(stock.getId(), stock.getStockCount());
        }
        List<Integer> counts = new ArrayList<>();
        Integer zero = 0;
        for (Long id:ids){
            counts.add(map.get(id) == null ? zero:map.get(id));
        }

        return JSONUtil.toJSONString(counts);
    }

    /**
     * Answers whether an application or an affair is in a given state. With states and no isAudit
     * flag, it loads the application by applyId (a string, -1 if absent or not numeric). If states
     * contains the value 5, the result is true when no grant record of the application is in grant
     * state 1 or 2; otherwise the application's own state is tested. With isAudit it reports
     * whether the affair is still pending. A missing application or affair, an affair lookup
     * error, or no states all yield false.
     */
    @Override
    public Boolean isApplyHasState(Map<String,Object> params){
        boolean isAuditCheck = "true".equals(params.get("isAudit"));
        if(params.get("states")!=null && !isAuditCheck){
            Long applyId = NumberUtils.toLong((String)params.get("applyId"),-1);
            Set<Integer> states = new HashSet<>();
            for (Integer state : (List<Integer>) params.get("states")) {
                states.add(state);
            }
            StockApplyPO apply = stockApplyDao.getById(applyId);
            if(apply!=null){
                Map<Long,Integer> applyId2GrantState = getGrantState(CommonTools.newArrayList(applyId),null,CommonTools.newArrayList(1,2));
                if(states.contains(5) ){
                    return applyId2GrantState.get(applyId) == null;
                }
                return states.contains(apply.getState());
            }
        }else if(isAuditCheck){ //查看审批时，判断待办是否存在
            Long affairId = NumberUtils.toLong((String)params.get("affairId"),-1);
            try {
                CtpAffair affair = affairManager.get(affairId);
                if(affair!=null){
                    return affair.getState().equals(StateEnum.col_pending.getKey());
                }
            } catch (BusinessException e) {
                log.error(e);
            }
        }
        return  Boolean.FALSE;
    }

    /**
     * For a car (auto), stock, asset or book application, checks whether it is in one of
     * checkStates and whether the current user may act on it, and returns JSON with state,
     * hasState and msg. When applyId is missing it is taken from the affair's objectId. A missing
     * affair or a lookup error returns hasState true with a not-exists message at once. hasState
     * is true only when the state matches and the current user is not the application's starter
     * (for books, its applyUser).
     */
    @Override
    public String hasApplyHasState(String json) {
        Map<String,Object> params = (Map)JSONUtil.parseJSONString(json);
        Map<String,Object> map = new HashMap<>();
        Long applyId = NumberUtils.toLong((String)params.get("applyId"),-1);
        if(applyId==-1){
            try {
                CtpAffair affair = affairManager.get(NumberUtils.toLong((String)params.get("affairId"),-1));
                if(affair == null){
                    map.put("msg", ResourceUtil.getString("office.padding.not.exists.js"));
                    map.put("hasState",true);
                    return JSONUtil.toJSONString(map);
                }
                applyId = affair.getObjectId();
            } catch (BusinessException e) {
                log.error("",e);
                map.put("msg", ResourceUtil.getString("office.padding.not.exists.js"));
                map.put("hasState",true);
                return JSONUtil.toJSONString(map);
            }
        }
        String mode = params.get("mode").toString();
        String operate = TypeCastUtil.toString(params.get("operate"));
        Boolean hasState = Boolean.FALSE;
        StringBuilder msg = new StringBuilder();
        // A true isAudit marks a permission failure for the requested operate. The response then
        // carries the no-permission message with hasState true, overriding the state check.
        boolean isAudit = false;
        if(params.get("checkStates")!=null){
            Set<Integer> states = new HashSet<>();
            List<Integer> checkStates = (List<Integer>) params.get("checkStates");
            for (int state : checkStates) {
                states.add(state);
            }
            long currentUserId = AppContext.currentUserId();
            long currentAccountId = AppContext.currentAccountId();
            if("auto".equals(mode)){
                AutoApplyPO apply = autoApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.clsysq.js"));
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                // For send on a car application, a user outside the CarsAdmin role fails. An admin
                // also fails when the requested car is not among those findHasAclCarByAdmin2States
                // returns for them; an application with no car set skips that car check.
                if("send".equals(operate)){
                    isAudit = !isOfficeAdmin(currentUserId,currentAccountId,OrgConstants.Role_NAME.CarsAdmin);
                    if(!isAudit && apply.getApplyAutoId()!=null){
                        List<AutoInfoPO> autoInfos = autoInfoManager.findHasAclCarByAdmin2States(currentUserId);
                        boolean hasAcl = false;
                        for (AutoInfoPO car : autoInfos) {
                            if(car.getId().equals(apply.getApplyAutoId())){
                                hasAcl = true;
                                break;
                            }
                        }
                        isAudit = !hasAcl;
                    }
                }
            }else if("stock".equals(mode)){
                StockApplyPO apply = stockApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.bgyplysq.js"));
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                // Granting requires the permission that findAdminHasGrantAclByApply checks for
                // this application and user.
                if("grant".equals(operate)){
                    isAudit = !stockHouseManager.findAdminHasGrantAclByApply(apply.getId(),currentUserId);
                }
            }
            else if("asset".equals(mode)){
                AssetApplyPO apply = assetApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.bgsbsysq.js"));
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                // Lending or reminding requires admin permission on the asset's house; when the
                // asset row is missing, no permission check is made.
                if("lend".equals(operate) || "remind".equals(operate)){
                    AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
                    if(info != null){
                        List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(currentUserId);
                        isAudit = !houseIds.contains(info.getAssetHouseId());
                    }
                }
            }
            else if("book".equals(mode)){
                BookApplyPO apply = bookInfoApplyDao.getById(applyId);
                map.put("state", apply.getBookApplystate());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.tszljysq.js"));
                hasState = states.contains(apply.getBookApplystate()) && !apply.getApplyUser().equals(currentUserId);
                // Auditing a book requires the BooksAdmin role and, when the book exists, admin
                // permission on its house.
                if("audit".equals(operate)){
                    isAudit = !isOfficeAdmin(currentUserId,currentAccountId,Role_NAME.BooksAdmin);
                    BookInfoPO book = bookInfoDao.findById(apply.getBookId());
                    if(!isAudit && book != null){
                        List<Long> houseIds = bookHouseManager.findAdminHasAclByUser(currentUserId,currentAccountId);
                        isAudit = !houseIds.contains(book.getHouseId());
                    }
                }
            }
        }
        // Without checkStates, hasState stays false and msg holds only the trailing text, because
        // module text is appended only inside the mode branches.
        if(isAudit){
            map.put("msg",ResourceUtil.getString("office.apply.admin.not.acl.js"));
            map.put("hasState", isAudit);
        }else{
            msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.yjcxhsc.js"));
            map.put("msg",msg.toString());
            map.put("hasState",hasState);
        }
        return JSONUtil.toJSONString(map);
    }

    /**
     * Deletes each affair in affairIds. The ids are strings, a non-numeric one becomes 0, and a
     * failure on one affair is logged without stopping the rest.
     */
    @Override
    public void stockAuditDel(Map<String, Object> auditMap) {
        List<String> affairIds = (List<String>) auditMap.get("affairIds");
        for (String affairId:affairIds) {
            try {
                affairManager.deleteAffair(NumberUtils.toLong(affairId));
            } catch (BusinessException e) {
                log.error("",e);
            }
        }

    }
    /**
     * Result codes returned under the state key of result maps. sucess is the starting value;
     * checkApply, the grant paths, revokeApplyByIds and deleteApplyByIds overwrite it on failure.
     */
    enum State{
        sucess,
        applyEmpty,
        stockInfoModify,
        notEnough,
        adminNoAcl4House,
        NoAcl4House,
        stockInfoModify4NoAcl,
        fail,
        handled,
        stateError,
    }
    /**
     * Selects which checks checkApply runs: apply for a request being checked, grant and notGrant
     * for a keeper's decision.
     */
    enum CheckDot{
        apply,
        grant,
        notGrant
    }
    /**
     * Single entry point for stock-application writes, dispatching on operate. checkApply only
     * validates, applySubmit creates or resubmits, grant issues items, and notGrant refuses them.
     * The returned map always has state, which stays sucess unless a step replaced it, plus
     * stockNames when a check names items. An unknown operate returns sucess with nothing done.
     */
    @Override
    public Map<String,Object> saveApply(Map<String, Object> useMap) {
        Map<String,Object> state = new HashMap<>();
        state.put("state",State.sucess);
        if ("checkApply".equals(useMap.get("operate"))) {
            List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
            List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
            User user = AppContext.getCurrentUser();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", infoIds);
            List<StockInfoPO> infoList = stockInfoDao.findBy(params);
            Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
            for (StockInfoPO info : infoList) {
                infoMap.put(info.getId(), info);
            }
            // The current user is the applicant here, and no items count as already granted.
            checkApply(state, user.getId(), applyAmounts, infoIds, Collections.EMPTY_LIST, infoList, infoMap, CheckDot.apply);
        }else if ("applySubmit".equals(useMap.get("operate"))) {
            stockApplySubmit(useMap, state);
        }else if ("grant".equals(useMap.get("operate"))){
            stockGrant(useMap, state);
        }else if ("notGrant".equals(useMap.get("operate"))){
            stockNotGrant(useMap, state);
        }
        return state;
    }

    /**
     * Refuses a keeper's items on an application in sending or grantPart. After the
     * house-permission check, each requested item whose record is still in apply becomes notGrant
     * with amount 0, and records already decided are left unchanged. The application state is then
     * recomputed from all its records, and the workflow is notified through onProcessCanceled
     * before the application is merged.
     */
    private void stockNotGrant(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        StockApplyPO apply = stockApplyDao.getById(applyId);
        if(!StockApplyState.sending.value.equals(apply.getState()) && !StockApplyState.grantPart.value.equals(apply.getState())){//申请不处于流程中，不允许进行发放
            state.put("state", State.handled);
            return;
        }
        // The notGrant check covers only the keeper's house permissions; stock levels are not
        // checked because nothing is issued.
        checkApply(state,apply.getApplyUser(),applyAmounts,infoIds,Collections.EMPTY_LIST,infoList, infoMap,CheckDot.notGrant);
        if(!state.get("state").equals(State.sucess)){
            return ;
        }
        List<StockGrantRecordPO> recordList = stockApplyDao.findRecordByApplyId(applyId);
        Map<Long, StockGrantRecordPO> infoId2recordMap = new HashMap<>();
        // The records in infoId2recordMap are the same objects as in recordList, so the edits
        // below are visible when getGrantState reads recordList.
        for (StockGrantRecordPO record : recordList) {
           infoId2recordMap.put(record.getStockInfoId(), record);
        }
        List<StockGrantRecordPO> updateGrantRecord= new ArrayList<>();
        Integer zero = 0;
        // Each requested id needs a grant record for this application.
        for (Long infoId : infoIds) {
            StockGrantRecordPO record = infoId2recordMap.get(infoId);
            if(GrantState.apply.value.equals(record.getGrantState())){
                record.setGrantAmount(zero);
                record.setGrantState(GrantState.notGrant);
                updateGrantRecord.add(record);
            }
        }
        DBAgent.updateAll(updateGrantRecord);
        apply.setGrantOpinion(apply.parseGrantOpinion(false,useMap.get("grantOpinion"),user.getId(),orgManager));
        // Example: records {grant, apply} with the apply one refused become {grant, notGrant},
        // which getGrantState turns into remanded; if every record ends as notGrant the result is
        // noSend.
        apply.setState(getGrantState(recordList).value);
        //流程驱动
        EventDataContext context = new EventDataContext();
        context.setAppName(ApplicationCategoryEnum.office.name());
        context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
        context.setBusinessData("objectId", apply.getId());
        context.setBusinessData("operationType", 32);
        context.setBusinessData("senderId", apply.getStartMemberId());
        context.setBusinessData("comment",useMap.get("grantOpinion"));
        context.setCurrentUserId(String.valueOf(user.getId()));
        context.setCurrentUserName(user.getName());
        officeTemplateManager.onProcessCanceled(context);
        apply.setGrantUserId(user.getId());
        apply.setUpdateDate(nowTime);
        DBAgent.merge(apply);//更新申请中的数据
    }

    /**
     * Issues a keeper's items on an application in sending or grantPart. Items whose record has
     * already left the apply state are skipped by both the stock check and the update loop, so a
     * partly granted application can be granted again without issuing the same item twice. Each
     * remaining record takes the requested amount and the grant state, and its stock info's count
     * drops by that amount. The application's state, opinion, granter and total are then updated,
     * and the applicant gets a system message.
     */
    private void stockGrant(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        StockApplyPO apply = stockApplyDao.getById(applyId);
        if(!StockApplyState.sending.value.equals(apply.getState()) && !StockApplyState.grantPart.value.equals(apply.getState())){//申请不处于流程中，不允许进行发放
            state.put("state", State.handled);
            return;
        }
        List<StockGrantRecordPO> recordList = stockApplyDao.findRecordByApplyId(applyId);
        Map<Long, StockGrantRecordPO> infoId2recordMap = new HashMap<>();
        List<Long> grantInfoIds = new ArrayList<>();//已经发放的库品不做库存的判断
        for (StockGrantRecordPO record : recordList) {
            infoId2recordMap.put(record.getStockInfoId(), record);
            if(!GrantState.apply.value.equals(record.getGrantState())){
                grantInfoIds.add(record.getStockInfoId());
            }
        }
        // infoIds and applyAmounts are parallel lists, with the amount at index i belonging to the
        // id at index i, both here and in the loop below.
        checkApply(state,apply.getApplyUser(),applyAmounts,infoIds,grantInfoIds,infoList, infoMap,CheckDot.grant);
        if(!state.get("state").equals(State.sucess)){
            return ;
        }
        List<StockGrantRecordPO> updateGrantRecord= new ArrayList<>();
        for (int i = 0; i < infoIds.size(); i++) {
            StockInfoPO info = infoMap.get(infoIds.get(i));
            StockGrantRecordPO record = infoId2recordMap.get(infoIds.get(i));
            // Only records still in apply are issued, and for each one sendMessageForMinCount is
            // called before the stock count is lowered.
            if(GrantState.apply.value.equals(record.getGrantState())){
                // ==发送最小库存预警信息
                stockInfoManager.sendMessageForMinCount(info);

                Integer amount = applyAmounts.get(i);
                record.setGrantAmount(amount);
                Integer stockCount = info.getStockCount();
                // Example: a count of 10 with amount 3 leaves 7. checkApply has already rejected
                // amounts above the count for items not yet issued.
                info.setStockCount(stockCount-amount);
                record.setGrantState(GrantState.grant);
                record.setGrantDate(nowTime);
                updateGrantRecord.add(record);
            }
        }
        apply.setGrantOpinion(apply.parseGrantOpinion(true,useMap.get("grantOpinion"),user.getId(),orgManager));
        // Example: with records {apply, apply} and only one issued now, the set becomes {grant,
        // apply} and the application becomes grantPart.
        apply.setState(getGrantState(recordList).value);
        apply.setGrantUserId(user.getId());
        apply.setUpdateDate(nowTime);
        DBAgent.updateAll(updateGrantRecord);
        // The total is recomputed by stockApplyManager after the updated records are written, not
        // taken from the request.
        apply.setApplyTotal(stockApplyManager.getApplyTotal(apply.getId()));
        // Every fetched stock info is written back, including ones whose count did not change.
        DBAgent.updateAll(infoList);
        DBAgent.update(apply);
        //发送系统消息至申请人
        try {
            // A failure to send the message is only logged; the grant itself has already been
            // written.
            String 	msgKey = "office.stock.message.sendUser.js";
            Set<Long> receiverIds=new HashSet<Long>();
            receiverIds.add(apply.getStartMemberId());
            Object[] msgContents = new Object[0];
            MessageContent cont=MessageContent.get(msgKey, msgContents);
            Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[]{apply.getId(),"",SecurityHelper.func_digest(apply.getId())});
            userMessageManager.sendSystemMessage(cont,
                    ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers,
                    new Object[]{OfficeMessageEnum.Stock_Fafang.key()});
        } catch (BusinessException e) {
            log.error(e);
        }
    }

    /**
     * Creates a stock application, or resubmits one when isModify is true, then saves one grant
     * record per item with a non-zero amount and starts the workflow. A resubmission goes back to
     * pending with a fresh apply date and an empty grant opinion. Its old audits and grant records
     * are deleted first, so only the new amounts remain. Example: infoIds [3, 4] with amounts [2,
     * 0] saves a single record for item 3.
     */
    private void stockApplySubmit(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        StockApplyPO apply = StockApplyPO.valueOf(user, StockApplyState.pending,nowTime);
        boolean isModify = "true".equals(useMap.get("isModify"));
        if (isModify) {
            apply = stockApplyDao.getById(applyId);
            apply.setState(StockApplyState.pending.value);
            apply.setApplyDate(new Date());
            apply.setGrantOpinion("");
            stockAuditDao.deleteByApplyId(apply.getId());
            stockApplyDao.deleteStockGrantRecordByApplyId(apply.getId());
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Modify, AppContext.currentUserName());
        }else {
            Long applyDept = TypeCastUtil.toLong(useMap.get("applyDept"));
            apply.setStartDepartmentId(applyDept);
            apply.setApplyDept(applyDept);
            //新建
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_New, AppContext.currentUserName());
        }

        List<StockGrantRecordPO> recordList = new ArrayList<>();
        int size = infoIds.size();
        for (int i=0;i<size;i++) {
            // Each id must match a loaded stock info, and its amount comes from the same index in
            // applyAmounts.
            StockInfoPO info = infoMap.get(infoIds.get(i));
            Integer amount = applyAmounts.get(i);
            if(!amount.equals(0)){
                StockGrantRecordPO record = new StockGrantRecordPO(apply.getId(),info.getId(),amount,GrantState.apply);
                recordList.add(record);
            }
        }
        //保存申请记录和库品的关系
        DBAgent.saveAll(recordList);
        //发起工作流程驱动，并更新apply的一些状态等信息
        parseStartWorkFlow(useMap, nowTime, user, apply,isModify);
        //保存申请申请的数据
        apply.setApplyTotal(TypeCastUtil.toDouble(useMap.get("applyTotal")));
        // applyTotal and applyDesc come from the request and are set after parseStartWorkFlow has
        // stored processId and caseId and possibly moved the state to sending.
        apply.setApplyDesc(TypeCastUtil.toString(useMap.get("applyDesc")));
        DBAgent.saveOrUpdate(apply);

    }

    /**
     * Derives an application state from the set of its records' grant states. Apply mixed with any
     * other state gives grantPart, a set with neither apply nor grant gives noSend, and every
     * other set gives remanded. Examples: {apply, grant} is grantPart, {notGrant} and an empty
     * list are noSend, and {grant, notGrant} is remanded.
     */
    private StockApplyState getGrantState(List<StockGrantRecordPO> recordList){
        Set<Integer> grantStates = new HashSet<>();
        for(StockGrantRecordPO record :recordList){
            grantStates.add(record.getGrantState());
        }
        if(grantStates.contains(GrantState.apply.value) && grantStates.size()>1){
            return StockApplyState.grantPart;
        }else if(!grantStates.contains(GrantState.apply.value) && !grantStates.contains(GrantState.grant.value)){
            return StockApplyState.noSend;
        }
        return StockApplyState.remanded;
    }

    /**
     * Shared validator: it writes the first failure it finds into state and returns, and leaves
     * state unchanged when every check passes. For grant and notGrant, the current user must be a
     * stock keeper with admin permission on every house of the requested items. For grant and
     * apply, the applicant must have some house permission and no non-zero item may sit outside
     * it. For apply, every loaded item must be in the normal state. For grant, each item not yet
     * issued needs stock at least equal to its amount.
     */
    private void checkApply(Map<String, Object> state, Long applyUserId, List<Integer> inforAmounts, List<Long> infoIds, List<Long> grantInfoIds, List<StockInfoPO> stockInfoList, Map<Long, StockInfoPO> infoMap, CheckDot dot) {
        Map<Long, Integer> infoId2amount = new HashMap<>();
        // Ids and amounts are paired by index, so an id repeated in infoIds keeps its last amount.
        for (int i = 0; i < inforAmounts.size(); i++) {
            Integer amount = inforAmounts.get(i);
                infoId2amount.put(infoIds.get(i),amount);
        }
        Set<Long> applyHouseIds = new HashSet<>();
        // Ids with no loaded stock info contribute no house to the house checks below.
        for (Long infoId:infoIds) {
            StockInfoPO info = infoMap.get(infoId);
            if(info !=null){
                applyHouseIds.add(info.getStockHouseId());
            }
        }
        //判断当前人是否有对应库房的权限
        if(CheckDot.grant == dot || CheckDot.notGrant == dot){
            if(!isStockAdmin(AppContext.currentUserId(),AppContext.currentAccountId())){
                state.put("state", State.adminNoAcl4House);
                return;
            }
            List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
            for (Long stockHouseId : applyHouseIds) {
                if(!houseIds.contains(stockHouseId)){
                    state.put("state", State.adminNoAcl4House);
                    return;
                }
            }
        }


        if(CheckDot.grant == dot || CheckDot.apply == dot){
            List<Long> houseIds = stockHouseManager.findHasAclByUser(applyUserId);
            // An applicant with no house permission at all fails with NoAcl4House before any item
            // is examined.
            if(houseIds.isEmpty()){
                state.put("state",State.NoAcl4House);
                return;
            }
            StringBuilder stockNames = new StringBuilder();
            boolean flag = false;
            for (StockInfoPO info : stockInfoList) {
                for (Long stockHouseId: applyHouseIds){
                    // The inner loop matches only the item's own house, so each item is named at
                    // most once; items whose amount is 0 are ignored.
                    if (!houseIds.contains(stockHouseId) && info.getStockHouseId().equals(stockHouseId) && !Integer.valueOf(0).equals(infoId2amount.get(info.getId()))) {
                        if(flag){
                            stockNames.append("、");
                        }
                        // Names are joined with 、 and shown as name[label：number], with the label
                        // taken from a resource key.
                        stockNames.append(info.getStockName()).append("[" + ResourceUtil.getString("office.manager.StockUseManagerImpl.bh.js") + "：")
                                .append(info.getStockNum()).append("]");
                        flag = true;
                    }
                }
            }
            if(flag){
                state.put("state", State.stockInfoModify4NoAcl);
                state.put("stockNames", stockNames.toString());
                return ;
            }
        }

        if(CheckDot.apply == dot){
            boolean isModify = false;
            StringBuilder stockNames = new StringBuilder();
            for (StockInfoPO info : stockInfoList) {
                // Any loaded item not in the normal state fails the request; amounts are not
                // consulted here.
                if (!StockInfoStateEnum.normal.value.equals(info.getState())) {
                    if (isModify) {
                        stockNames.append("、");
                    }
                    stockNames.append(info.getStockName()).append("[" + ResourceUtil.getString("office.auto.bookStcInfo.bh.js") + "：")
                            .append(info.getStockNum()).append("]");
                    isModify = true;
                }
            }
            if (isModify) {
                //部分已被修改。
                state.put("state", State.stockInfoModify);
                state.put("stockNames", stockNames.toString());
                return;
            }
        }

        if(CheckDot.grant == dot){
            StringBuilder stockNames = new StringBuilder();
            boolean notEnoughFlag = false;
            int size = infoIds.size();
            for (int i =0;i<size;i++) {
                Long id = infoIds.get(i);
                Integer amount = inforAmounts.get(i);
                StockInfoPO info = infoMap.get(id);
                // A null stock count is treated as 0. Example: count 3 with amount 5 names the
                // item, unless its record was already issued and the id is in grantInfoIds.
                Integer stockCount = info.getStockCount() == null ? Integer.valueOf(0) : info.getStockCount();
                //（申请上的没有发放过的库品）的判断
                if((stockCount < amount && !grantInfoIds.contains(id))){
                    if(notEnoughFlag){
                        stockNames.append("、");
                    }
                    stockNames.append(info.getStockName()).append("[" + ResourceUtil.getString("office.auto.bookStcInfo.bh.js") + "：")
                            .append(info.getStockNum()).append("]");

                    notEnoughFlag = true;
                }
            }
            if(notEnoughFlag){
                //库存不足
                state.put("state", State.notEnough);
                state.put("stockNames", stockNames.toString());
                return;
            }
        }
    }

    /**
     * Starts a workflow case from the account's stock office template and records processId and
     * caseId on the application; the state becomes sending when the run result reports a
     * subprocess. The starter's affair is then set up. On resubmission, the user's waiting-to-send
     * affairs for this application are marked sent; otherwise a new sent affair is created for the
     * user. Any exception is logged and rethrown unchecked, so stockApplySubmit stops before the
     * application is saved.
     */
    private void parseStartWorkFlow(Map<String, Object> useMap, Date nowTime, User user, StockApplyPO apply, boolean isModify) {
        try {
            // workFlow must be present in useMap, because officeData and the two node inputs are
            // read from it.
            Map<String, Object> workFlowMap = (Map<String, Object>) useMap.get("workFlow");
            //工作流驱动
            OfficeTemplatePO officeTemplate = officeTemplateManager.findByAccountId(
                    AppContext.currentAccountId(), OfficeAppEnum.stock.key());
            // The template's workflowId is the process template that the case is started from.
            Long processTemplateId = officeTemplate.getWorkflowId();
            WorkflowBpmContext context = new WorkflowBpmContext();
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setProcessTemplateId(String.valueOf(processTemplateId));
            context.setStartUserId(String.valueOf(user.getId()));
            context.setStartUserName(AppContext.currentUserName());
            context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));
            context.setStartAccountName(AppContext.currentAccountName());
            context.setBusinessData("operationType", 1);
            context.setBusinessData("senderId", user.getId());
            context.setBusinessData("objectId", apply.getId());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            context.setFormData((String) workFlowMap.get("officeData"));
            context.setVersion("2.0");
            context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
            context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
            RunCaseResult runCaseResult = wapi.transRunCaseFromTemplate(context);
            apply.setProcessId(Long.valueOf(runCaseResult.getProcessId()));
            apply.setCaseId(Long.valueOf(runCaseResult.getCaseId()));
            if ("true".equals(runCaseResult.getHasSubprocess())) {
                apply.setState(StockApplyState.sending.value );
            }
            //设置affair状态
            if(isModify){
                List<CtpAffair> colSend = affairManager.getAffairs(apply.getId(),StateEnum.col_waitSend);
                if(!colSend.isEmpty()){
                    for (CtpAffair ctpAffair : colSend) {
                        if(user.getId().equals(ctpAffair.getMemberId())){
                            ctpAffair.setState(StateEnum.col_sent.getKey());
                            affairManager.updateAffair(ctpAffair);
                        }
                    }
                }
            }else{
                CtpAffair affair = new CtpAffair();
                affair.setIdIfNew();
                affair.setApp(ApplicationCategoryEnum.office.getKey());
                affair.setSubApp(ApplicationSubCategoryEnum.office_stock.getKey());
                affair.setState(StateEnum.col_sent.key());
                affair.setSubState(SubStateEnum.col_normal.key());
                affair.setSubject(ResourceUtil.getString("office.pending.stock.js"));
                affair.setMemberId(user.getId());
                affair.setSenderId(user.getId());
                affair.setObjectId(apply.getId());
                affair.setCreateDate(nowTime);
                affair.setReceiveTime( nowTime);
                affair.setUpdateDate(nowTime);
                affairManager.save(affair);
            }
        }catch (Exception e){
            log.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages normal-state stock items that the current user can apply for, each joined with its
     * house. With no house permission, fi comes back without data. The type filter is the node id
     * when a tree node other than the root (pid 0) is picked. Otherwise it is all enabled types
     * from getStockTypeEnum, or [-1] when there are none, so the list is never empty.
     */
    @Override
    public FlipInfo findSelectStockTabList(FlipInfo fi, Map<String, Object> infoMap) {
        List<Long> houseIds = stockHouseManager.findHasAclByUser(AppContext.currentUserId());
        if(!houseIds.isEmpty()){
            //获取所有子节点
            Map<String,String> enumItems = getStockTypeEnum(false);
            Map<String,Object> params = new HashMap<String,Object>();
            if(!"0".equals(String.valueOf(infoMap.get("pid"))) && infoMap.get("id") !=null){
                String stockType = infoMap.get("id").toString();
                params.put("stockType",stockType);
            }else {//全部
                List<String> stockTypes = new ArrayList<String>();
                if(enumItems.size() == 0){
                    stockTypes.add("-1");
                }else{
                    for (String key : enumItems.keySet()) {
                        stockTypes.add(key);
                    }
                }
                params.put("stockType",stockTypes);
            }
            infoMap.remove("id");
            infoMap.remove("pid");
            StringBuilder hql = new StringBuilder();
            hql.append("select _this,house from StockInfoPO _this,StockHousePO house where _this.stockHouseId = house.id ");
            if("true".equals(infoMap.get("isQuery"))){
                HqlUtil.parse2ClearSBarParam(infoMap);
                // A house chosen in the search narrows houseIds to that house when the user may
                // use it, and to [-1] otherwise. infoMap is then cleared, so the other search
                // values are dropped in this case.
                if(infoMap.get("stockHouseId") != null){
                    if(!houseIds.contains(infoMap.get("stockHouseId"))){
                        houseIds.clear();
                        houseIds.add(-1l);
                    }else{
                        houseIds.clear();
                        houseIds.add((Long) infoMap.get("stockHouseId"));
                    }
                    infoMap.clear();
                }
                HqlUtil.mergerParams(params, infoMap);
            }
            params.put("state",StockInfoStateEnum.normal.value);
            params.put("stockHouseId",houseIds);
            HqlUtil.buildCondition(hql, params,"_this");
            hql.append(" order by _this.createDate desc");
            List<Object[]> infoHouses = DBAgent.find(hql.toString(), params, fi);
            // Each row is [stock info, house], and StockInfoVO.valueOf receives the enabled type
            // map along with the rows.
            fi.setData(StockInfoVO.valueOf(infoHouses,enumItems));
        }
        return fi;
    }

    /**
     * Returns nodes for the stock-type tree: a root for the enum itself with pid -1, and one child
     * per enabled type in enum sort order. A request that carries an id gets an empty list,
     * because every child was already returned with the root.
     */
    @Override
    public List<Map<String, Object>> findSelectStockTree(Map<String, Object> params) throws BusinessException {
        CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_stock_type.name());
        Map<String, String> enumItems = getStockTypeEnum(false);
        List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
        if(params.get("id")!=null){//已经存在子节点 无需在重复加载了。
            return treeData;
        }
        Map<String,Object> root = new HashMap<String,Object>();
        Long rootId = cb.getId();
        root.put("pid", "-1");
        root.put("id", rootId);

        root.put("name", ResourceUtil.getString(cb.getEnumname()));
        treeData.add(root);
        Set<Entry<String, String>> enumMap = enumItems.entrySet();
        for (Entry<String, String> item:enumMap){
            Map<String,Object> node = new HashMap<String,Object>();
            node.put("pid", rootId);
            node.put("id", item.getKey());
            // Type labels are JSON-escaped here; the root name is not.
            node.put("name", Strings.escapeJson(item.getValue()));
            treeData.add(node);
        }
        return treeData;
    }

    /**
     * Withdraws one application according to its state. Pending cancels the workflow case, sending
     * raises a cancel event through officeTemplateManager, and any other state fails with a
     * message. Only when state is still sucess afterwards is the application set to withdraw,
     * updated and logged. A missing application returns sucess with nothing changed.
     */
    @Override
    public Map<String, Object> revokeApplyByIds(Map<String, Object> userMap) {
        Long applyId = TypeCastUtil.toLong(userMap.get("applyId"));
        StockApplyPO apply  = stockApplyDao.getById(applyId);
        Map<String,Object> state = new HashMap<>();
        state.put("state", State.sucess);
        if(apply!=null){
            //根据状态，使用不同的方式，将数据撤回
            if(StockApplyState.pending.value.equals(apply.getState())){
                WorkflowBpmContext context = new WorkflowBpmContext();
                context.setCaseId(apply.getCaseId());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
                context.setBusinessData("objectId", applyId);
                context.setBusinessData("operationType", 3);
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
                context.setFormData(TypeCastUtil.toString(userMap.get("officeData")));
                try {
                    int result = wapi.cancelCase(context);
                    // A non-zero cancelCase result fails the withdrawal. Results -1, 2 and 1 each
                    // add their own message, and any other non-zero result fails without one.
                    if(result !=0){
                        state.put("state",State.fail);
                    }
                    if(result==-1){
                        state.put("msg",ResourceUtil.getString("office.manager.StockUseManagerImpl.dqlcwscwb.js"));
                    }else if(result == 2){
                        state.put("msg",ResourceUtil.getString("office.manager.StockUseManagerImpl.dqlcyjyzlcyjs.js"));
                    }else if(result == 1){
                        state.put("msg",ResourceUtil.getString("office.manager.StockUseManagerImpl.lcyjs.js"));
                    }
                } catch (BPMException e) {
                    log.error(e);
                    state.put("state",State.fail);
                }
            }else if(!StockApplyState.sending.value.equals(apply.getState())){
                //其余状态不能撤回
                state.put("state",State.fail);
                state.put("msg",ResourceUtil.getString("office.manager.StockUseManagerImpl.dqzsbncx.js"));
            }else if(StockApplyState.sending.value.equals(apply.getState())){
                EventDataContext context = new EventDataContext();
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
                context.setBusinessData("objectId", apply.getId());
                context.setBusinessData("operationType", 3);
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("comment",TypeCastUtil.toString(userMap.get("repealComment")));
                officeTemplateManager.onProcessCanceled(context);
            }

            if(State.sucess.equals(state.get("state"))){
                apply.setState(StockApplyState.withdraw.value);
                stockApplyDao.update(apply);
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Repeal, AppContext.currentUserName());
            }

        }
        return state;
    }

    /**
     * Soft-deletes applications by setting them to the delete state. If any of them is pending or
     * sending, stateError is returned before updateAll runs. Afterwards the sender's affair for
     * each id is deleted and one log entry is written per id; an error on one id is logged and the
     * loop moves on.
     */
    @Override
    public Map<String, Object> deleteApplyByIds(Map<String, Object> userMap) {
        Date now = new Date();
        Map<String,Object> state = new HashMap<>();
        state.put("state", State.sucess);
        List<Long> applyIds = TypeCastUtil.toLongList(userMap.get("applyIds"));
        List<StockApplyPO> applys = stockApplyDao.findByIds(applyIds);
        List<Integer> notCanDelState = CommonTools.newArrayList(StockApplyState.pending.value,StockApplyState.sending.value);
        for (StockApplyPO apply:applys) {
            if(notCanDelState.contains(apply.getState())){//不能进行删除的状态
                state.put("state", State.stateError);
                return state;
            }
            apply.setUpdateDate(now);
            apply.setState(StockApplyState.delete.value);
        }
        DBAgent.updateAll(applys);
        //根据objectId 删除发起人的事项
        for(Long objectId : applyIds){
            try {
                CtpAffair affair = affairManager.getSenderAffair(objectId);
                if (affair != null) {
                    affairManager.deleteAffair(affair.getId());
                }
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Delete, AppContext.currentUserName());
            } catch (BusinessException e) {
                log.error("",e);
            }
        }
        return state;
    }

    /**
     * Maps the enum values of the office stock type enum to localized labels, in
     * EnumItemComparator order, which the LinkedHashMap keeps. With isAll false only items whose
     * state is 1 are kept. An error from the enum manager is logged and an empty map is returned.
     */
    public Map<String, String> getStockTypeEnum(boolean isAll) {
        Map<String, String> stockTypeMap = new LinkedHashMap<String, String>();
        try {
            List<CtpEnumItem> stockTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
            //按枚举排序规则重新排序
            Collections.sort(stockTypeEnum, new EnumItemComparator());
            for (CtpEnumItem item:stockTypeEnum) {
                if(isAll || 1 == item.getState()){
                    stockTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
                }
            }
        } catch (BusinessException e) {
            log.error("综合办公-办公用品",e);
        }
        return stockTypeMap;
    }

    /**
     * Enabled types only; this map is used for labels and filters in this class.
     */
    @Override
    public Map<String, String> getStockTypeEnum() {
        return getStockTypeEnum(false);
    }

    /**
     * Wraps each application in a StockUseVO in input order. On the grant page each VO also gets
     * its grant state from getGrantState, limited by houseIds and grantStates. An empty list gives
     * an empty result.
     */
    private List<StockUseVO> fillApplyToVO(List<StockApplyPO> applys,boolean isGrantPage,List<Long> houseIds,List<Integer> grantStates) {
        List<StockUseVO> applyvos = new ArrayList<StockUseVO>();
        if (!applys.isEmpty()) {
            for (StockApplyPO apply : applys) {
                StockUseVO vo = new StockUseVO(apply);
                vo.setGrantPage(isGrantPage);
                if(isGrantPage){
                    List<Long> applyIds = CommonTools.getIds(applys);
                    Map<Long,Integer> applyId2GrantState = getGrantState(applyIds,houseIds,grantStates);
                    vo.setGrantState(applyId2GrantState.get(apply.getId()));
                }
                applyvos.add(vo);
            }
        }
        return applyvos;
    }
    /**
     * Queries distinct (application, grant state) pairs from the given applications' records,
     * optionally limited to houses and grant states, and keeps one state per application. A stored
     * apply is never replaced, while any other stored state is replaced by the next row for that
     * application. Example: rows (5, grant) then (5, apply) give apply for 5, and apply stays even
     * if (5, notGrant) follows. Applications with no matching record get no entry.
     */
    private Map<Long,Integer> getGrantState(List<Long> applyIds,List<Long> houseIds,List<Integer> gStates){
        Map<Long,Integer> applyId2GrantState = new HashMap<>();
        StringBuilder hql = new StringBuilder();
        hql.append("select new map(grecord.stockApplyId as applyId,grecord.grantState as grantState) ");
        hql.append("from StockGrantRecordPO grecord,StockInfoPO info ");
        hql.append("where grecord.stockInfoId =info.id and grecord.stockApplyId in(:stockApplyId) ");
        Map<String, Object> params = new HashMap<>();
        // A null or empty house list or state list adds no filter.
        if(Strings.isNotEmpty(houseIds)){
            hql.append("and info.stockHouseId in(:stockHouseId) ");
            params.put("stockHouseId",houseIds);
        }
        if(Strings.isNotEmpty(gStates)){
            hql.append("and grecord.grantState in(:gStates) ");
            params.put("gStates",gStates);
        }
        params.put("stockApplyId",applyIds);
        hql.append("group by grecord.stockApplyId,grecord.grantState ");
        List<Map<String,Object>> grantStates = DBAgent.find(hql.toString(), params);
        for (Map<String,Object> map : grantStates) {
            if (applyId2GrantState.get(map.get("applyId")) != null) {
                Integer grantSate = applyId2GrantState.get(map.get("applyId"));
                if (!GrantState.apply.value.equals(grantSate)) {
                    applyId2GrantState.put((Long) map.get("applyId"), (Integer) map.get("grantState"));
                }
            } else {
                applyId2GrantState.put((Long) map.get("applyId"), (Integer) map.get("grantState"));
            }
        }
        return applyId2GrantState;
    }
    /**
     * Builds the detail VO of an application with its audits and each grant record joined to its
     * stock info and house, or returns null for a missing or deleted application. With isGrant
     * true, the records are limited to houses the current user administers (plus -1), and the VO
     * carries the grant state for those houses. Records are ordered by grant state descending,
     * then by house name.
     */
    @Override
    public StockUseVO getUseApplyVoById(Long applyId, boolean isGrant) {
        StockApplyPO apply = stockApplyManager.getById(applyId);
        if(apply != null && !StockApplyState.delete.value.equals(apply.getState())){
            Map<String, Object> auditParam = new HashMap<>();
            auditParam.put("applyId", applyId);
            List<StockAuditPO> auditList = findStockAuditBy(auditParam);
            StockUseVO vo = new StockUseVO(apply, auditList);
            StringBuilder hql = new StringBuilder();
            hql.append("select record,_this,house from StockGrantRecordPO record,StockInfoPO _this,StockHousePO house ");
            hql.append("where _this.id = record.stockInfoId and _this.stockHouseId = house.id");
            Map<String, Object> param = new HashMap<>();
            param.put("stockApplyId", apply.getId());
            HqlUtil.buildCondition(hql, param,"record");
            //发放界面需要查询申请的有权限的入库内容
            if (isGrant) {
                hql.append(" and _this.stockHouseId in(:stockHouseId) ");
                List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
                houseIds.add(-1l);
                param.put("stockHouseId", houseIds);
                vo.setGrantPage(isGrant);
                Map<Long,Integer> applyId2grantState = getGrantState(CommonTools.newArrayList(applyId), houseIds, null);
                vo.setGrantState(applyId2grantState.get(applyId));
            }
            hql.append(" order by record.grantState desc,house.name ");
            List<Object[]> list = DBAgent.find(hql.toString(), param);
            Map<String, String> items = getStockTypeEnum();
            // house ends as the house of the last row, or null when there are no records, and that
            // is the house the VO shows.
            StockHousePO house = null;
            for (Object[] rin : list) {
                house = (StockHousePO)rin[2];
                StockInfoVO infoVO = new StockInfoVO((StockInfoPO)rin[1],house);
                infoVO.setStockTypeName(items.get(infoVO.getStockType()));
                vo.addRecord2Info((StockGrantRecordPO) rin[0], infoVO);
            }
            vo.setHouse(house);
            vo.setAdmin(isStockAdmin(AppContext.currentUserId(), AppContext.currentAccountId()));
            // processId and caseId are added to the application's workflow items after the VO has
            // been built from it.
            apply.addWorkFlowItem("processId",apply.getProcessId());
            apply.addWorkFlowItem("caseId",apply.getCaseId());
            return vo;
        }
        return null;
    }

    /**
     * Pages grant records in the grant state together with their application, stock info and
     * house. A stock keeper sees records in the houses they administer, narrowed to a requested
     * house when it is among them and to [-1] otherwise. Anyone else sees only records of their
     * own applications, optionally in one house. Optional filters on type, name, department,
     * description, and application or grant date follow; HqlUtil builds the date filters on the
     * apply and record aliases.
     */
    @Override
    public FlipInfo findStockGrantLog(FlipInfo fi, Map<String, Object> useMap) {
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("select apply,record,info,house ");
        hql.append("from StockApplyPO apply,StockGrantRecordPO record,StockInfoPO info,StockHousePO house ");
        boolean hasApplyUser = useMap.get("applyUser") != null;
        if(hasApplyUser){
            hql.append(",OrgMember m ");
        }
        hql.append("where apply.id = record.stockApplyId and record.stockInfoId = info.id and info.stockHouseId = house.id ");
        hql.append("and record.grantState =:grantState ");
        params.put("grantState", GrantState.grant.value);
        if(hasApplyUser){
            hql.append("and apply.applyUser = m.id and m.name like :memberName ");
            //可以查询类似姓名的申请
            otherParam.put("memberName", "%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
            useMap.remove("applyUser");
        }
        // Admin status here is checked against the user's login account.
        if (isStockAdmin(user.getId(),user.getLoginAccount())) {
            List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(user.getId());
            houseIds.add(-1l);
            if (useMap.get("stockHouseId") != null) {
                Long stockHouseId = TypeCastUtil.toLong(useMap.get("stockHouseId"));
                if (houseIds.contains(stockHouseId)) {
                    houseIds.clear();
                    houseIds.add(stockHouseId);
                }else {
                    houseIds.clear();
                    houseIds.add(-1l);
                }
            }
            hql.append("and info.stockHouseId in(:stockHouseId) ");
            params.put("stockHouseId",houseIds);
        }else {
            List<Long> houseIds = new ArrayList<>();

            if (useMap.get("stockHouseId") != null) {
                Long stockHouseId = TypeCastUtil.toLong(useMap.get("stockHouseId"));
                houseIds.clear();
                houseIds.add(stockHouseId);
                hql.append("and info.stockHouseId in(:stockHouseId) ");
                params.put("stockHouseId",houseIds);
            }
            hql.append("and apply.applyUser =:applyUser ");
            params.put("applyUser",user.getId());
        }

        if (useMap.get("stockType") != null) {
            hql.append("and info.stockType = :stockType ");
            params.put("stockType", useMap.get("stockType"));
        }
        if (useMap.get("stockName") != null) {
            hql.append("and info.stockName like :stockName ");
            params.put("stockName","%" +  SQLWildcardUtil.escape(useMap.get("stockName").toString())+ "%");
        }
        if (useMap.get("applyDept") != null) {
            Long applyDept = TypeCastUtil.toLong(useMap.get("applyDept"));
            hql.append("and apply.applyDept = (:applyDept) ");
            params.put("applyDept",applyDept);
        }
        if (useMap.get("applyDesc") != null) {
            hql.append("and apply.applyDesc like :applyDesc ");
            params.put("applyDesc", "%" + SQLWildcardUtil.escape(useMap.get("applyDesc").toString()) + "%");
        }
        if(useMap.get("applyDate") != null){
            Map<String, Object> applyDateMap = new HashMap<String, Object>();
            applyDateMap.put("value", useMap.get("applyDate"));
            applyDateMap.put("condition", "applyDate");
            applyDateMap.put("_type_", "date");
            HqlUtil.parse2ClearSBarParam(applyDateMap);
            HqlUtil.buildCondition(hql,applyDateMap,"apply");
            params.putAll(applyDateMap);
        }
        if(useMap.get("grantDate") != null){
            Map<String, Object> grantDateMap = new HashMap<String, Object>();
            grantDateMap.put("value", useMap.get("grantDate"));
            grantDateMap.put("condition", "grantDate");
            grantDateMap.put("_type_", "date");
            HqlUtil.parse2ClearSBarParam(grantDateMap);
            HqlUtil.buildCondition(hql,grantDateMap,"record");
            params.putAll(grantDateMap);
        }
        hql.append(" order by apply.createDate desc");
        params.putAll(otherParam);
        List<Object[]> grantLogs = DBAgent.find(hql.toString(), params, fi);
        fi.setData(StockLogGrantVO.valueOf(grantLogs));
        return fi;
    }

    /**
     * Exports the same rows as findStockGrantLog in one page of Integer.MAX_VALUE - 1 rows without
     * counting the total, then writes one data row per VO under the column names and widths
     * defined by StockLogGrantVO.
     */
    @Override
    public DataRecord expStockGrantLog(Map<String, Object> useMap) {
        FlipInfo fi = new FlipInfo();
        fi.setNeedTotal(false);
        fi.setSize(Integer.MAX_VALUE-1);
        findStockGrantLog( fi, useMap);
        List<StockLogGrantVO> exportList = (List<StockLogGrantVO>) fi.getData();
        DataRecord record = new DataRecord();
        record.setTitle("发放记录");
        record.setSheetName("sheet1");
        record.setColumnName(StockLogGrantVO.colNames);
        record.setColumnWith(StockLogGrantVO.colWidths);
        for (StockLogGrantVO vo : exportList) {
            record.addDataRow(vo.buildExpRow());
        }
        return record;
    }

    /**
     * A user is a stock keeper when they are a member of the StocksAdmin role in the given
     * account.
     */
    @Override
    public boolean isStockAdmin(Long userId, Long accountId) {
        return isOfficeAdmin(userId, accountId, Role_NAME.StocksAdmin);
    }
    /**
     * Scans the role's members for userId; a lookup error is logged and treated as not admin.
     */
    private boolean isOfficeAdmin(Long userId, Long accountId, Role_NAME role) {
        try {
            List<V3xOrgMember> members = orgManager.getMembersByRole(accountId,role.name());
            for (V3xOrgMember member : members) {
                if(userId.equals(member.getId())){
                    return true;
                }
            }
        } catch (BusinessException e) {
            log.error("",e);
            return false;
        }
        return false;
    }

    /**
     * Keepers get every house they administer; other users get the houses that
     * stockHouseDao.findUsedHouseNameByUser returns for them. findStockTypeEnum reads these maps
     * through their value key.
     */
    @Override
    public List<Map<String,Object>> findHasAclHouseName(User user){
        boolean isAdmin = isStockAdmin(user.getId(), user.getLoginAccount());
        if(isAdmin){
            //库管员 所有 有权限的库房
            return stockHouseManager.findAdminHasAclByUserToMap(user.getId());
        }
        //非库管员 获取申请的数据中有的库房
        return stockHouseDao.findUsedHouseNameByUser(user.getId());

    }

    /**
     * Lists the stock types used by items in one house, or in every house from findHasAclHouseName
     * when houseId is -1, as value/text maps in ascending type order. Types without an enum item
     * whose output switch is 1 are left out. For -1 with no houses, an empty list is returned
     * before any query runs.
     */
    @Override
    public List<Map<String,Object>> findStockTypeEnum(Long houseId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        hql.append("select distinct info.stockType from StockInfoPO info where ");
        Map<String, Object> params = new HashMap<>();
        List<Map<String,Object>> stockTypeEnums = new ArrayList<>();
        if (Long.valueOf(-1l).equals(houseId)) {
            hql.append("info.stockHouseId in(:stockHouseIds) ");
            List<Map<String, Object>> uesedHouseEnums = findHasAclHouseName(AppContext.getCurrentUser());
            Set<Object> houseIds = new HashSet<>();
            for (Map<String, Object> map : uesedHouseEnums) {
                houseIds.add(map.get("value"));
            }
            if(houseIds.isEmpty()){
                return stockTypeEnums;
            }
            params.put("stockHouseIds", houseIds);
        } else {
            hql.append("info.stockHouseId =:stockHouseId ");
            params.put("stockHouseId", houseId);
        }
        hql.append("order by info.stockType asc");
        List<String> stockTypes = DBAgent.find(hql.toString(), params);
        List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
        Map<String, Map<String, Object>> stockTypeMap = new HashMap<>();
        for (CtpEnumItem item : enumItems) {
            // The map is keyed by enum value, so the lookups below match the stockType strings
            // returned by the query.
            if ((item.getOutputSwitch()) == 1){
                Map<String,Object> node = new HashMap<>();
                node.put("value", item.getEnumvalue());
                node.put("text", ResourceUtil.getString(item.getShowvalue()));
                stockTypeMap.put(item.getEnumvalue(), node);
            }
        }
        for (String stockType : stockTypes) {
            if(stockTypeMap.get(stockType)!=null){
                stockTypeEnums.add(stockTypeMap.get(stockType));
            }
        }
        return stockTypeEnums;
    }


    /**
     * 根据查询条件获取审批记录
     */
    public List<StockAuditPO> findStockAuditBy(Map<String, Object> params){
        return stockAuditDao.findBy(params);
    }

    /**
     * These setters inject the collaborators. The methods above use the fields without null
     * checks, so each field a method touches must be set before that method is called.
     */
    public void setStockAuditDao(StockAuditDao stockAuditDao) {
        this.stockAuditDao = stockAuditDao;
    }
    public void setStockApplyDao(StockApplyDao stockApplyDao) {
        this.stockApplyDao = stockApplyDao;
    }
    public void setStockInfoDao(StockInfoDao stockInfoDao) {
        this.stockInfoDao = stockInfoDao;
    }
    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
    public void setStockApplyManager(StockApplyManager stockApplyManager) {
        this.stockApplyManager = stockApplyManager;
    }
    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }
    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }
    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager){
        this.officeTemplateManager = officeTemplateManager;
    }
    public void setStockHouseDao(StockHouseDao stockHouseDao) {
        this.stockHouseDao = stockHouseDao;
    }
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }
    public void setStockInfoManager(StockInfoManager stockInfoManager) {
        this.stockInfoManager = stockInfoManager;
    }
    public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
        this.autoApplyDao = autoApplyDao;
    }
    public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
        this.assetApplyDao = assetApplyDao;
    }
    public void setBookInfoApplyDao(BookInfoApplyDao bookInfoApplyDao) {
        this.bookInfoApplyDao = bookInfoApplyDao;
    }
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }
    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
        this.assetInfoDao = assetInfoDao;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }


    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    public void setBookInfoDao(BookInfoDao bookInfoDao) {
        this.bookInfoDao = bookInfoDao;
    }
}
