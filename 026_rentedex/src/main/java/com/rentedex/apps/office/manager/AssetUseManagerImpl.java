/*
 * Implements the asset borrowing service behind the office asset pages. It lists applications from
 * several viewpoints: the applicant's own, a reviewer's affairs, an administrator's lend and
 * return queue, and the user's borrowed items. It also moves each application through its states.
 * A new or modified application starts a workflow case from the account's asset template and
 * records a sender affair, and a reviewer's audit finishes or cancels the work item. An
 * administrator then lends, which lowers the asset's currentCount and writes a handle log, and
 * later takes returns, which raises it again; every lend and return first passes checeApply, whose
 * ordered gates report failures as a State value in the returned map instead of throwing. The
 * usage query and the Excel export share findAssetInfoUse, which mixes available stock with lent
 * rows.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.constants.AssetUsedState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetAuditDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetAuditPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AssetInfoQueVO;
import com.rentedex.apps.office.vo.AssetInfoVO;
import com.rentedex.apps.office.vo.AssetUseImpVO;
import com.rentedex.apps.office.vo.AssetUseVO;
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
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-request state in fields. Every method reads the acting user and account from
 * AppContext, so results depend on the calling session, and the collaborators below must be wired
 * through the setters before use.
 */
public class AssetUseManagerImpl implements AssetUseManager {

    private static final Log log = LogFactory.getLog(AssetUseManagerImpl.class);
    /**
     * Link key passed to MessageReceiver.get in each of the three system messages sent here. The
     * link parameters are the application id, the literal "view" and a SecurityHelper digest of
     * that id.
     */
    private static final String msgKeyNode = "message.link.office.assetN.view";//消息链接

    /**
     * The DAOs load and save application, audit and asset rows directly, while the managers reach
     * workflow, affairs, organisation roles, enums, houses, messages and logs. The two DAO setters
     * are named setAssetAuditDaoN and setAssetApplyDaoN, so property-based wiring must use those
     * names.
     */
    private AssetAuditDao assetAuditDao;
    private AssetApplyDao assetApplyDao;
    private AssetInfoDao assetInfoDao;
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private EnumManager enumManagerNew;
    private OfficeTemplateManager officeTemplateManager;
    private FileToExcelManager fileToExcelManager;
    private AssetApplyManager assetApplyManager;
    private AssetHouseManager assetHouseManager;
    private UserMessageManager userMessageManager;
    private AppLogManager appLogManager;

    /**
     * Lists applications the current user started, found through the user's own office-asset
     * affairs in sent or wait-send state, newest created first. Search-bar filters apply only when
     * isQuery is "true". The query is paged through fi, and fillApplyToVO turns the rows into VOs.
     */
    @Override
    public FlipInfo findApplyList(FlipInfo fi, Map<String, Object> useMap) {
        User user = AppContext.getCurrentUser();
        Map<String, Object> applyParams = new HashMap<String, Object>();
        Map<String, Object> otherParams = new HashMap<String, Object>();
        // Only the string "true" turns on query mode; anything else, including a Boolean true,
        // leaves useMap's filters out of the HQL.
        boolean isQuery = "true".equals(useMap.get("isQuery"));
        if (isQuery) {
            HqlUtil.parse2ClearSBarParam(useMap);
        }
        StringBuilder hql = new StringBuilder();
        hql.append("select distinct _this from AssetApplyPO _this,CtpAffair a ");
        // Extra entities join the FROM clause only when their filter is present, because the
        // matching where-conditions below are added under the same tests.
        if (isQuery && useMap.get("applyUser") != null) {
            hql.append(",OrgMember m ");
        }
        if (isQuery && useMap.get("assetType") != null) {
            hql.append(",AssetInfoPO info ");
        }
        // Ties each application to an affair held by the current user; parseStartWorkFlow creates
        // such a sender affair in sent state for each new application.
        hql.append("where _this.id = a.objectId and a.memberId = :startMemberId ");
        hql.append("and a.app =:app and a.delete = :isDelete and a.state in(:astate) ");
        hql.append("and a.subApp =:subApp ");
        if (isQuery) {//查询类
            if (useMap.get("applyUser") != null) {
                hql.append("and _this.applyUser = m.id and m.name like :memberName ");
                // SQLWildcardUtil escapes the name before it is wrapped in %, so a typed % or _ is
                // matched literally. The key is then removed so buildCondition does not also treat
                // applyUser as a column condition on _this.
                otherParams.put("memberName", "%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
                useMap.remove("applyUser");
            }
            // A state of -1 means no state filter, so the key is dropped instead of being passed
            // on as a state condition.
            if (useMap.get("state") != null && Integer.valueOf(-1).equals(useMap.get("state"))) {
                useMap.remove("state");
            }
            // Asset type is searched by display name: every enabled type whose text contains the
            // typed value adds its key to the IN list. With types {"1": "Laptop", "2": "Printer"}
            // and input "top", the set becomes {"1", "-1"}.
            if (useMap.get("assetType") != null) {
                Set<String> assetTypes = new HashSet<String>();
                hql.append("and _this.assetInfoId = info.id and info.assetType in (:assetTypes) ");
                // The set is registered before it is filled; the map holds the same reference, so
                // entries added in the loop below reach the query.
                otherParams.put("assetTypes", assetTypes);
                String value = (String) useMap.get("assetType");
                useMap.remove("assetType");
                Map<String, String> map = getAssetTypeEnum();
                Set<Entry<String, String>> entrySet = map.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    if (entry.getValue().indexOf(value) != -1) {
                        assetTypes.add(entry.getKey());
                    }
                }
                // The "-1" key keeps the IN list non-empty when no type name matches, so the HQL
                // stays valid and only a type stored as -1 could match.
                assetTypes.add("-1");
            }
            // Whatever filters remain in useMap after the special cases were removed become plain
            // conditions on _this through buildCondition.
            HqlUtil.mergerParams(applyParams, useMap);
        }
        // The delete state under state_ne and the current account id under starAccountId are
        // always handed to buildCondition, whether or not the user searched.
        applyParams.put("state_ne", AssetApplyState.delete.value);
        applyParams.put("starAccountId", AppContext.currentAccountId());
        HqlUtil.buildCondition(hql, applyParams, "_this");

        otherParams.put("startMemberId", user.getId());
        otherParams.put("astate", CommonTools.newArrayList(StateEnum.col_sent.getKey(), StateEnum.col_waitSend.getKey()));
        otherParams.put("app", ApplicationCategoryEnum.office.getKey());
        otherParams.put("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
        otherParams.put("isDelete", Boolean.FALSE);
        // buildCondition already ran on applyParams alone. The affair and join parameters merged
        // here are therefore only bound by name and never turned into extra _this conditions.
        applyParams.putAll(otherParams);
        hql.append(" order by _this.createDate desc");
        List<AssetApplyPO> applys = DBAgent.find(hql.toString(), applyParams, fi);
        // fillApplyToVO loads all linked asset infos in one query and adds type names and the
        // admin flag.
        List<AssetUseVO> applyvos = fillApplyToVO(applys);
        fi.setData(applyvos);
        return fi;
    }

    /**
     * 查找待审核的列表
     *
     * @param fi
     * @param useMap
     * @return
     */
    @Override
    public FlipInfo findAuditList(FlipInfo fi, Map<String, Object> useMap) {
        // Lists applications for which the current user holds an office affair, newest updated
        // first. Without a query only pending affairs count; a query widens this to pending and
        // done, and a state of 0 or 1 narrows it back to one of them. Each VO also carries the
        // affair id, plus the affair state in isAudit.
        Long userId = AppContext.currentUserId();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        List<Integer> affStates = new ArrayList<Integer>();
        affStates.add(StateEnum.col_pending.getKey());
        boolean isQuery = "true".equals(useMap.get("isQuery"));
        if (isQuery) {
            HqlUtil.parse2ClearSBarParam(useMap);
        }
        StringBuilder hql = new StringBuilder();
        // Each row is [application, affair id, affair state]; the last two are copied onto the VOs
        // after conversion.
        hql.append("select _this,a.id,a.state from CtpAffair a,AssetApplyPO _this ");
        if (isQuery && useMap.get("applyUser") != null) {
            if (useMap.get("applyUser") != null) {
                hql.append(",OrgMember m ");
            }
        }
        hql.append("where a.objectId = _this.id ");
        hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        hql.append("and _this.state<>:delState ");
        if (useMap.get("applyUser") != null) {
            hql.append("and _this.applyUser = m.id and m.name like :memberName ");
            otherParam.put("memberName", "%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
            useMap.remove("applyUser");
        }
        List<Integer> apps = new ArrayList<Integer>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        otherParam.put("affStates", affStates);
        otherParam.put("apps", apps);
        otherParam.put("affairDelete", Boolean.FALSE);
        otherParam.put("userId", userId);
        if (isQuery) {
            // Example: state 0 leaves only pending affairs, 1 only done ones, and any other value,
            // such as -1, keeps both. The state key is removed either way because it filters
            // affairs, not _this.
            affStates.add(StateEnum.col_done.getKey());
            if (useMap.get("state") != null) {
                Integer state = (Integer) useMap.get("state");
                if (state.equals(0)) {//未处理
                    affStates.clear();
                    affStates.add(StateEnum.col_pending.getKey());
                } else if (state.equals(1)) {//已处理
                    affStates.clear();
                    affStates.add(StateEnum.col_done.getKey());
                }
                useMap.remove("state");
            }
            // buildCondition is applied only in query mode, when useMap holds the parsed
            // search-bar filters.
            HqlUtil.buildCondition(hql, useMap, "_this");
        }
        HqlUtil.mergerParams(otherParam, useMap);
        otherParam.put("delState", AssetApplyState.delete.value);
        hql.append(" order by _this.updateDate desc");
        List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam, fi);
        List<AssetApplyPO> applys = new ArrayList<AssetApplyPO>();
        // i never changes, so each row contributes its first column, the AssetApplyPO.
        int i = 0;
        for (Object[] objects : objectes) {
            applys.add((AssetApplyPO) objects[i]);
        }
        List<AssetUseVO> audits = fillApplyToVO(applys);
        // fillApplyToVO returns one VO per application in input order, so VO j lines up with row
        // j. Column 1 is the affair id and column 2 the affair state.
        for (int j = 0; j < audits.size(); j++) {
            AssetUseVO vo = audits.get(j);
            vo.setAffairId((Long) objectes.get(j)[1]);
            vo.setIsAudit((Integer) objectes.get(j)[2]);
        }
        fi.setData(audits);
        return fi;
    }

    /**
     * Unpaged form of findAuditList's default listing, for any member. It returns the applications
     * behind that member's pending, undeleted office affairs, excluding the delete state, newest
     * updated first; only the application entities are returned.
     */
    @Override
    public List<AssetApplyPO> findAuditListByMemberId(Long memberId) {
        List<Integer> affStates = new ArrayList<Integer>();
        affStates.add(StateEnum.col_pending.getKey());
        StringBuilder hql = new StringBuilder();
        hql.append("select _this,a.id,a.state from CtpAffair a,AssetApplyPO _this ");
        hql.append("where a.objectId = _this.id ");
        hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        hql.append("and _this.state<>:delState ");
        Map<String, Object> otherParam = new HashMap<String, Object>();
        List<Integer> apps = new ArrayList<Integer>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        otherParam.put("affStates", affStates);
        otherParam.put("apps", apps);
        otherParam.put("affairDelete", Boolean.FALSE);
        otherParam.put("userId", memberId);
        otherParam.put("delState", AssetApplyState.delete.value);
        hql.append(" order by _this.updateDate desc");
        List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam);
        List<AssetApplyPO> applys = new ArrayList<AssetApplyPO>();
        int i = 0;
        for (Object[] objects : objectes) {
            applys.add((AssetApplyPO) objects[i]);
        }
        return applys;
    }

    /**
     * 待办列表
     *
     * @param fi
     * @param useMap
     * @return
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
    public FlipInfo findHandleList(FlipInfo fi, Map<String, Object> useMap) {
        // Administrator queue of applications to lend or take back. Besides the role annotation,
        // the caller must be an asset admin in the current account, or fi comes back without data.
        // Applications are limited to houses the admin manages and, by default, to the lending,
        // reminding and oftenRemind states.
        User user = AppContext.getCurrentUser();
        Map<String, Object> applyParams = new HashMap<String, Object>();
        Map<String, Object> otherParams = new HashMap<String, Object>();
        boolean isAdmin = isAssetAdmin(user.getId(), AppContext.currentAccountId());
        if (!isAdmin) {//不是设备管理员
            return fi;
        }
        boolean isQuery = "true".equals(useMap.get("isQuery"));
        if (isQuery) {
            HqlUtil.parse2ClearSBarParam(useMap);
        }
        StringBuilder hql = new StringBuilder();
        hql.append("select _this,info from AssetApplyPO _this,AssetInfoPO info,AssetHousePO house ");
        if (isQuery && useMap.get("applyUser") != null) {
            hql.append(",OrgMember m ");
        }
        hql.append("where _this.assetInfoId = info.id and info.assetHouseId = house.id ");
        hql.append("and house.id in(:assetHouseId) ");
        // The list from findAdminHasAclByUser is extended in place with -1, so the IN clause is
        // never empty for an admin who manages no houses.
        List<Long> houseIds = this.assetHouseManager.findAdminHasAclByUser(user.getId());
        houseIds.add(-1L);
        otherParams.put("assetHouseId", houseIds);
        List<Integer> states = new ArrayList<Integer>();
        states.add(AssetApplyState.lending.value);
        states.add(AssetApplyState.reminding.value);
        states.add(AssetApplyState.oftenRemind.value);
        // The state list is an applyParams entry, so buildCondition turns it into a state
        // condition on _this unless a query removes or replaces it.
        applyParams.put("state", states);
        // Query mode adds the reminded state, so completed returns also show up in searches.
        if (isQuery) {//查询
            states.add(AssetApplyState.oftenRemind.value);
            states.add(AssetApplyState.reminded.value);
            // This else-if chain gives special handling only to the first present filter among
            // assetHouseId, applyUser, state and assetType. Any other keys still in useMap,
            // including the rest of these four, go through mergerParams below.
            if (useMap.get("assetHouseId") != null) {
                // A requested house the admin cannot manage is replaced with -1L instead of being
                // searched. A permitted one replaces the whole house list with that single id.
                if (!houseIds.contains(useMap.get("assetHouseId"))) {
                    otherParams.put("assetHouseId", -1L);
                } else {
                    otherParams.put("assetHouseId", useMap.get("assetHouseId"));
                }
                useMap.remove("assetHouseId");
            } else if (useMap.get("applyUser") != null) {
                hql.append("and _this.applyUser = m.id and m.name like :memberName ");
                otherParams.put("memberName", "%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
                useMap.remove("applyUser");
            } else if (useMap.get("state") != null) {
                if (Integer.valueOf(-1).equals(useMap.get("state"))) {
                    useMap.remove("state");
                } else {
                    applyParams.remove("state");
                }
            } else if (useMap.get("assetType") != null) {
                // Same name-to-key matching as in findApplyList: every enabled type whose display
                // text contains the input adds its key, plus "-1" so the IN list is never empty.
                Set<String> assetTypes = new HashSet<String>();
                hql.append("and info.assetType in (:assetTypes) ");
                otherParams.put("assetTypes", assetTypes);
                String value = (String) useMap.get("assetType");
                useMap.remove("assetType");
                Map<String, String> map = getAssetTypeEnum();
                Set<Entry<String, String>> entrySet = map.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    if (entry.getValue().indexOf(value) != -1) {
                        assetTypes.add(entry.getKey());
                    }
                }
                assetTypes.add("-1");
            }
            HqlUtil.mergerParams(applyParams, useMap);
        }
        applyParams.put("state_ne", AssetApplyState.delete.value);

        // Conditions are built from applyParams before otherParams is merged, so the house list,
        // type set and name pattern are bound only to their hand-written clauses.
        HqlUtil.buildCondition(hql, applyParams, "_this");
        applyParams.putAll(otherParams);
        hql.append(" order by _this.updateDate desc");

        List<Object[]> applyVOs = DBAgent.find(hql.toString(), applyParams, fi);
        Map<String, String> items = getAssetTypeEnum();
        // AssetUseVO.valueOf builds the VOs from [application, info] rows, naming each type from
        // the enabled asset types.
        List<AssetUseVO> applyvos = AssetUseVO.valueOf(applyVOs, items);

        fi.setData(applyvos);
        return fi;
    }

    /**
     * Lists a member's applications in the reminding or oftenRemind state, skipping deleted ones,
     * newest updated first, without paging. Only column 0, the application, is kept from each
     * [application, info] row.
     */
    @Override
    public List<AssetApplyPO> findRemindingListByMemberId(Long memberId) {
        Map<String, Object> applyParams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("select _this,info from AssetApplyPO _this,AssetInfoPO info,AssetHousePO house ");
        hql.append("where _this.assetInfoId = info.id and info.assetHouseId = house.id ");
        hql.append("and _this.applyUser =:applyUser");
        List<Integer> states = new ArrayList<Integer>();
        states.add(AssetApplyState.reminding.value);
        states.add(AssetApplyState.oftenRemind.value);
        applyParams.put("state", states);
        applyParams.put("applyUser", memberId);
        applyParams.put("state_ne", AssetApplyState.delete.value);

        HqlUtil.buildCondition(hql, applyParams, "_this");
        hql.append(" order by _this.updateDate desc");

        List<Object[]> objectes = DBAgent.find(hql.toString(), applyParams);
        List<AssetApplyPO> applys = new ArrayList<AssetApplyPO>();
        for (Object[] objects : objectes) {
            applys.add((AssetApplyPO) objects[0]);
        }
        return applys;
    }

    /**
     * 我的设备
     *
     * @param fi
     * @param useMap
     * @return
     */
    @Override
    public FlipInfo findMyAssetList(FlipInfo fi, Map<String, Object> useMap) {
        // Lists the current user's borrowed items: one row per lend handle log of an application
        // in the reminding or oftenRemind state, with that log's time and amount, newest handled
        // first. A second query then adds, per application, the total amount already returned.
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();

        StringBuilder hql = new StringBuilder();
        // Joining handle logs multiplies rows: an application lent out twice appears twice, each
        // row with its own handle time and amount.
        hql.append("select _this,info,handleLog.handleTime,handleLog.amount from AssetApplyPO _this,AssetHandleLogPO handleLog,AssetInfoPO info ");
        hql.append("where _this.id = handleLog.assetApplyId and info.id = _this.assetInfoId and handleLog.type=:type ");
        params.put("state_ne", AssetApplyState.delete.value);
        params.put("applyUser", user.getId());
        List<Integer> states = new ArrayList<Integer>();
        states.add(AssetApplyState.reminding.value);
        states.add(AssetApplyState.oftenRemind.value);
        params.put("state", states);
        // type is added to params after buildCondition, so it is bound only to the handleLog.type
        // clause and not turned into a condition on _this.
        HqlUtil.buildCondition(hql, params, "_this");
        //只取领出记录
        params.put("type", 0);
        hql.append(" order by handleLog.handleTime desc");
        List<Object[]> applys = DBAgent.find(hql.toString(), params, fi);

        List<AssetUseVO> applyvos = new ArrayList<AssetUseVO>();

        // A set, because several lend rows can share one application id.
        Set<Long> applyIds = new HashSet<Long>();
        if (!applys.isEmpty()) {
            Map<String, String> items = getAssetTypeEnum();
            // The admin flag is the same for every row, so it is computed once for the current
            // user and account.
            boolean isAdmin = isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId());
            for (Object[] objects : applys) {
                AssetUseVO vo = new AssetUseVO((AssetApplyPO) objects[0], (AssetInfoPO) objects[1], (Date) objects[2], (Integer) objects[3]);
                vo.setAssetTypeName(items.get(vo.getAssetType()));
                vo.setAdmin(isAdmin);
                applyvos.add(vo);
                applyIds.add(vo.getId());
            }
        }
        //已归还数量
        if (!applyIds.isEmpty()) {
            // Sums type 1 handle logs per application. Example: lent 5, then returns of 2 and 1,
            // gives a hasAmount of 3. An application with no return logs has no map entry and gets
            // null.
            StringBuilder _hql = new StringBuilder();
            _hql.append("select assetApplyId,sum(amount) from AssetHandleLogPO ");
            _hql.append("where assetApplyId in(:assetApplyIds) and type =:type ");
            _hql.append("group by assetApplyId ");

            Map<String, Object> _params = new HashMap<String, Object>();
            _params.put("assetApplyIds", applyIds);
            _params.put("type", 1);
            List<Object[]> remindAmount = DBAgent.find(_hql.toString(), _params);
            Map<Long, Long> remindAmountMap = new HashMap<Long, Long>();
            for (Object[] objects : remindAmount) {
                remindAmountMap.put((Long) objects[0], (Long) objects[1]);
            }
            // Every VO of an application, including duplicates from several lend logs, receives
            // the same returned total.
            for (AssetUseVO vo : applyvos) {
                vo.setHasAmount(remindAmountMap.get(vo.getId()));
            }

        }
        fi.setData(applyvos);
        return fi;
    }

    /**
     * 审核提交方法
     *
     * @param auditMap
     * @return
     */
    @Override
    public Integer assetAudit(Map<String, Object> auditMap) {
        // Records a reviewer's decision on a pending application. Returns 1 when the application
        // is missing or no longer pending, 2 when the workflow step fails, and 0 after the audit
        // row is saved. The audit is saved only once the workflow step has gone through.
        Integer state = 1;
        AssetAuditPO assetAudit = new AssetAuditPO();
        ParamUtil.mapToBean(auditMap, assetAudit, false);
        AssetApplyPO apply = assetApplyDao.getById(assetAudit.getApplyId());
        if (apply != null && AssetApplyState.pending.value.equals(apply.getState())) {
            Long userId = AppContext.currentUserId();
            // affairMemberId is the affair's owner. When someone else is acting, the audit keeps
            // the owner as memberId and stores the acting user as agentId.
            Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));
            assetAudit.setNewId();
            assetAudit.setMemberId(affairMemberId);
            assetAudit.setAuditDate(new Date());
            if (!userId.equals(affairMemberId)) {
                assetAudit.setAgentId(userId);
            }
            // The context carries the acting user and account, plus business data naming the
            // application, its starter, the asset and the reviewer's opinion, for the workflow
            // engine and its handlers.
            WorkflowBpmContext context = new WorkflowBpmContext();
            Map<String, Object> workFlowMap = assetAudit.getWorkFlow();
            try {
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
                context.setCurrentUserName(AppContext.currentUserName());
                context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
                context.setCurrentAccountName(AppContext.currentAccountName());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
                context.setBusinessData("objectId", assetAudit.getApplyId());
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("applyInfoId", apply.getAssetInfoId());
                context.setBusinessData("comment", assetAudit.getAuditOpinion());
                // Attitude 0 finishes the current work item, passing the node conditions and
                // chosen people from the submitted workFlow map, and attitude 1 cancels the whole
                // case. Any other value makes no workflow call but still saves the audit and
                // returns 0.
                if (assetAudit.getAuditAttitude() == 0) {//同意
                    // NumberUtils.toLong returns 0 when the workItemId is missing or not numeric.
                    Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));
                    context.setCurrentWorkitemId(workItemId);
                    context.setBusinessData("operationType", 2);
                    context.setVersion("2.0");
                    context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
                    context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
                    this.wapi.finishWorkItem(context);
                } else if (assetAudit.getAuditAttitude() == 1) {//不同意
                    Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));
                    context.setBusinessData("workItemId", workItemId);
                    context.setCaseId(apply.getCaseId());
                    context.setBusinessData("operationType", 31);
                    // Any non-zero result from cancelCase counts as failure, and the audit is not
                    // saved.
                    int result = this.wapi.cancelCase(context);
                    if (result != 0) {
                        state = 2;
                        return state;
                    }
                }
            } catch (BPMException e) {
                log.error("", e);
                state = 2;
                return state;
            } finally {//释放流程锁
                // The lock is released on every path, including the early returns of 2, because
                // the finally block runs before a return completes; a failed release is only
                // logged.
                try {
                    this.wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()),
                            String.valueOf(AppContext.currentUserId()));
                } catch (BPMException e) {
                    log.error("", e);
                }
            }
            assetAuditDao.save(assetAudit);
            state = 0;
        }
        return state;
    }

    @Override
    public Boolean isApplyHasState(Map<String, Object> params) {
        // Answers whether an application or affair is still in an expected state. With isAudit
        // "true" it checks that the affair is still pending; otherwise, given a states list, it
        // checks that the application's state is in it. A missing record, a lookup error, or
        // neither input gives FALSE.
        boolean isAuditCheck = "true".equals(params.get("isAudit"));
        if (params.get("states") != null && !isAuditCheck) {//非审核点击提交 判断这个申请单是否为正确的状态
            // A missing or non-numeric applyId becomes -1, which is then looked up like any id.
            Long applyId = NumberUtils.toLong((String) params.get("applyId"), -1L);
            Set<Integer> states = new HashSet<Integer>();
            for (Integer state : (List<Integer>) params.get("states"))
                states.add(state);
            AssetApplyPO apply = assetApplyDao.getById(applyId);
            if (apply != null) {
                return states.contains(apply.getState());
            }
        } else if (isAuditCheck) {//判断affair state 是否为待办
            // Same -1 default for affairId; a BusinessException from the affair lookup is logged
            // and the method falls through to FALSE.
            Long affairId = NumberUtils.toLong((String) params.get("affairId"), -1L);

            try {
                CtpAffair affair = affairManager.get(affairId);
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
    public void deleteAudit(Map<String, Object> auditMap) {
        // Deletes each listed affair separately. A failure on one id is logged and the loop goes
        // on, and NumberUtils.toLong passes a non-numeric id as 0.
        List<String> affairIds = (List<String>) auditMap.get("affairIds");
        for (String affairId : affairIds) {
            try {
                affairManager.deleteAffair(NumberUtils.toLong(affairId));
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
    }

    /**
     * Result codes stored under the "state" key of the maps returned by the apply, lend, return,
     * revoke and delete methods; some failures add readable text under "msg".
     */
    enum State {
        sucess, assetInfoModify, notEnough, adminNoAcl4House, NoAcl4House, remindAmountBig, fail, handled, stateError
    }

    /**
     * Selects which gates checeApply runs: apply while submitting, lend when an administrator
     * hands the asset out, remind when it comes back.
     */
    enum CheckDot {
        apply, lend, remind
    }

    /**
     * 提交申请
     *
     * @param useMap
     * @return
     */
    @Override
    public Map<String, Object> saveApply(Map<String, Object> useMap) {
        // Submits an application. operate "check" only validates a transient application and
        // returns. "modify" reloads an existing application, resets it to pending, clears its
        // audits and handle logs and restarts the workflow. Any other value creates a new
        // application and starts its workflow; both saving paths end in saveOrUpdate.
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);

        AssetApplyPO apply = AssetApplyPO.valueOf(user, AssetApplyState.pending, nowTime);
        boolean isModify = "modify".equals(useMap.get("operate"));
        String startTime = useMap.get("useStartTime").toString();
        String endTime = useMap.get("useEndTime").toString();
        // Both times must use the pattern yyyy-MM-dd HH:mm:ss. The parsed Dates replace the
        // strings in useMap, so mapToBean copies Date values into the bean.
        Date useStartTime = Datetimes.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date useEndTime = Datetimes.parse(endTime, "yyyy-MM-dd HH:mm:ss");

        useMap.put("useStartTime", useStartTime);
        useMap.put("useEndTime", useEndTime);
        if (isModify) {//修改重新申请
            // getById is dereferenced straight away, so a modify call needs an existing
            // application id.
            Long applyId = TypeCastUtil.toLong(useMap.get("id"));
            apply = assetApplyDao.getById(applyId);
            // Old audits and handle logs are removed before the application is remapped, so a
            // resubmitted application starts with no review or lend history.
            apply.setState(AssetApplyState.pending.value);
            //清空原有审核意见
            assetAuditDao.deleteByApplyId(applyId);
            //删除归还信息
            assetApplyManager.deleteHandleLogByApplyId(applyId);
            ParamUtil.mapToBean(useMap, apply, false);
            // isModify true makes parseStartWorkFlow turn the user's existing wait-send affair
            // into sent instead of creating another one.
            parseStartWorkFlow(useMap, nowTime, user, apply, true);
            // createDate is reset to now, so a resubmitted application sorts as new in
            // findApplyList, which orders by createDate.
            apply.setCreateDate(nowTime);
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Modify, AppContext.currentUserName());
        } else {
            if ("check".equals(useMap.get("operate"))) {
                ParamUtil.mapToBean(useMap, apply, false);
                AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
                //检查设备信息正确性
                checeApply(state, apply, info, null, CheckDot.apply);
                // Validation only: the apply gates check that the asset exists in normal state and
                // that the applicant can use its house. Nothing is saved and no workflow starts;
                // the caller reads the result from state.
                return state;
            }
            ParamUtil.mapToBean(useMap, apply, false);
            // The start department is taken from the applyDept the form mapped in.
            apply.setStartDepartmentId(apply.getApplyDept());
            // The id must exist before parseStartWorkFlow, which sends it to the workflow as
            // objectId and stores it on the sender affair.
            apply.setIdIfNew();
            parseStartWorkFlow(useMap, nowTime, user, apply, false);
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_New, AppContext.currentUserName());
        }

        // parseStartWorkFlow throws any workflow failure as a RuntimeException before this point,
        // so no application is saved without a started case.
        DBAgent.saveOrUpdate(apply);
        return state;
    }

    /**
     * 领取表单
     *
     * @param useMap
     * @return
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
    public Map<String, Object> updateLendApply(Map<String, Object> useMap) {
        // Administrator's lend or refusal for an application in lending state. Agreeing runs the
        // lend gates, lowers the asset's stock, sets the application to reminding or oftenRemind
        // and messages its starter. Refusing sets noLend and reports the process as cancelled.
        // Both paths save a handle log and update the application and asset.
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        AssetApplyPO apply = assetApplyDao.getById(applyId);
        if (apply != null) {
            // Only the string "agree" counts as agreeing; any other value refuses.
            boolean isAgree = "agree".equals(useMap.get("isAgree"));
            Date nowTime = new Date();
            // handleTime must follow yyyy-MM-dd HH:mm:ss; the form's other fields, such as the
            // amount, are mapped onto the handle log.
            Date handleTime = Datetimes.parse(ParamUtil.getString(useMap, "handleTime"), "yyyy-MM-dd HH:mm:ss");
            User user = AppContext.getCurrentUser();
            AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
            AssetHandleLogPO handleLog = new AssetHandleLogPO();
            ParamUtil.mapToBean(useMap, handleLog, false);
            handleLog.setHandleTime(handleTime);
            handleLog.setHandleUser(user.getId());
            handleLog.setNewId();

            if (isAgree) {
                checeApply(state, apply, info, handleLog, CheckDot.lend);
            }
            // A failed check normally returns at once. The exception: an asset moved out of normal
            // state gives assetInfoModify, and when the info row still exists and isCheckInfoState
            // is not "true", the method resets to sucess and runs only the admin and stock checks.
            // With isCheckInfoState "true" the assetInfoModify result is returned with its msg.
            if (!state.get("state").equals(State.sucess)) {//若检查不成功,则判断是否可忽略设备信息的变更
                boolean isCheckInfoState = "true".equals(useMap.get("isCheckInfoState"));
                if (isCheckInfoState || !state.get("state").equals(State.assetInfoModify) || info == null) {
                    return state;
                } else {//丢弃设备信息不用,情况 出现 设备信息被修改 比如修改所属部门
                    state.put("state", State.sucess);
                    checeLendAdminAndAmount(state, info, handleLog);
                    if (!state.get("state").equals(State.sucess)) {
                        return state;
                    }
                }
            }
            // updateDate is set on both the agree and refuse paths.
            apply.setUpdateDate(nowTime);
            if (isAgree) {
                // Stock drops by the lent amount; the notEnough gate already ensured currentCount
                // was at least that amount. Example: currentCount 10 and amount 3 leave 7.
                info.setCurrentCount(info.getCurrentCount() - handleLog.getAmount());
                if (apply.getIsOften()) {//经常使用，修改申请单状态为处理
                    apply.setState(AssetApplyState.oftenRemind.value);
                } else {//不是经常使用，修改申请单状态为处理中
                    apply.setState(AssetApplyState.reminding.value);
                }
                /*****************************发消息给发起人开始****************************************/
                try {
                    // The message goes to the application's starter with the asset name. A
                    // BusinessException is only logged, so messaging never stops the saves below.
                    String msgKey = "office.asset.message.sendUser.js";
                    Set<Long> receiverIds = new HashSet<Long>();
                    receiverIds.add(apply.getStartMemberId());
                    Object[] msgContents = new Object[]{info.getAssetName()};
                    MessageContent cont = MessageContent.get(msgKey, msgContents);
                    Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode,
                            Constants.LinkOpenType.open,
                            new Object[]{apply.getId(), "view", SecurityHelper.func_digest(apply.getId())});

                    userMessageManager.sendSystemMessage(cont
                            , ApplicationCategoryEnum.office
                            , AppContext.currentUserId()
                            , receivers
                            , new Object[]{OfficeMessageEnum.Asset_Jiechu.key()});
                } catch (BusinessException e) {
                    log.error(e);
                }
                /*****************************发消息给发起人结束****************************************/
            } else {
                // A refusal keeps no amount on the handle log and leaves the asset's stock
                // unchanged.
                apply.setState(AssetApplyState.noLend.value);
                handleLog.setAmount(null);

                // The cancellation is reported through officeTemplateManager.onProcessCanceled,
                // with the refusal description as comment. The acting user id and name set first
                // are then overwritten from the user fetched at the start.
                EventDataContext context = new EventDataContext();
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
                context.setCurrentUserName(AppContext.currentUserName());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
                context.setBusinessData("objectId", applyId);
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("applyInfoId", apply.getAssetInfoId());
                context.setBusinessData("comment", handleLog.getHandleDesc());
                context.setBusinessData("operationType", 32);
                context.setCurrentUserId(String.valueOf(user.getId()));
                context.setCurrentUserName(user.getName());

                officeTemplateManager.onProcessCanceled(context);
            }
            // The handle log is saved on both paths, so refusals are also recorded.
            DBAgent.save(handleLog);
            DBAgent.update(apply);
            DBAgent.update(info);
        }
        return state;
    }

    /**
     * 申请时直接领取
     *
     * @param useMap
     * @return
     */
    @Override
    public Map<String, Object> saveDLendApply(Map<String, Object> useMap) {
        // Creates an application and lends it out in one step, without a workflow. The application
        // starts in lending state, which lets the lend gates in checeApply pass their state check.
        // On any failed gate, no application, handle log or stock change is saved.
        Date nowTime = new Date();
        Date handleTime = Datetimes.parse(ParamUtil.getString(useMap, "handleTime"), "yyyy-MM-dd HH:mm:ss");
        String startTime = useMap.get("useStartTime").toString();
        String endTime = useMap.get("useEndTime").toString();
        Date useStartTime = Datetimes.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date useEndTime = Datetimes.parse(endTime, "yyyy-MM-dd HH:mm:ss");

        // The parsed Dates replace the strings so mapToBean copies them as Date values.
        useMap.put("useStartTime", useStartTime);
        useMap.put("useEndTime", useEndTime);

        User user = AppContext.getCurrentUser();
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);

        AssetApplyPO apply = AssetApplyPO.valueOf(user, AssetApplyState.lending, nowTime);
        ParamUtil.mapToBean(useMap, apply, false);
        // The id is assigned before the handle log is built, so the log can point at the
        // application through assetApplyId.
        apply.setIdIfNew();
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_New, AppContext.currentUserName());
        AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
        AssetHandleLogPO handleLog = new AssetHandleLogPO();
        ParamUtil.mapToBean(useMap, handleLog, false);
        handleLog.setHandleTime(handleTime);
        handleLog.setHandleUser(user.getId());
        handleLog.setNewId();
        handleLog.setAssetApplyId(apply.getId());

        // Runs all lend gates: application state, asset state, admin house access, applicant house
        // access and stock.
        this.checeApply(state, apply, info, handleLog, CheckDot.lend);
        if (!state.get("state").equals(State.sucess)) {
            return state;
        }
        // Example: currentCount 4 and a lent amount of 4 leave 0; the gate above rejected any
        // amount above the stock.
        info.setCurrentCount(info.getCurrentCount() - handleLog.getAmount());

        // Same state choice as in updateLendApply: oftenRemind for applications marked isOften,
        // reminding otherwise.
        if (apply.getIsOften()) {
            apply.setState(AssetApplyState.oftenRemind.value);
        } else {
            apply.setState(AssetApplyState.reminding.value);
        }

        /*****************************发消息给申请人开始****************************************/
        try {
            String msgKey = "office.asset.message.sendUser2.js";
            Set<Long> receiverIds = new HashSet<Long>();
            // This message goes to the applyUser, not the starter, and names the administrator and
            // the asset.
            receiverIds.add(apply.getApplyUser());
            Object[] msgContents = new Object[]{AppContext.currentUserName(), info.getAssetName()};
            MessageContent cont = MessageContent.get(msgKey, msgContents);
            Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,
                    msgKeyNode,
                    Constants.LinkOpenType.open,
                    new Object[]{apply.getId(), "view", SecurityHelper.func_digest(apply.getId())});

            userMessageManager.sendSystemMessage(cont
                    , ApplicationCategoryEnum.office
                    , AppContext.currentUserId()
                    , receivers
                    , new Object[]{OfficeMessageEnum.Asset_Jiechu.key()});
        } catch (BusinessException e) {
            log.error(e);
        }


        /*****************************发消息给申请人结束****************************************/
        DBAgent.save(handleLog);
        // save rather than update, because this application was created in this call.
        DBAgent.save(apply);
        DBAgent.update(info);
        return state;
    }

    /**
     * 待办列表-> 审核页面 归还
     *
     * @param useMap
     * @return
     */
    @Override
    public Map<String, Object> updateRemindApply(Map<String, Object> useMap) {
        // Takes back part or all of a lent amount. The application must be in reminding or
        // oftenRemind state, and the returned total may not exceed the lent total; when it reaches
        // it exactly, the application becomes reminded. The asset's stock rises by the returned
        // amount and the starter is messaged.
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        AssetApplyPO apply = assetApplyDao.getById(applyId);
        if (apply != null) {
            Date nowTime = new Date();
            Date handleTime = Datetimes.parse(ParamUtil.getString(useMap, "handleTime"), "yyyy-MM-dd HH:mm:ss");
            User user = AppContext.getCurrentUser();

            AssetHandleLogPO handleLog = new AssetHandleLogPO();
            ParamUtil.mapToBean(useMap, handleLog, false);
            handleLog.setHandleTime(handleTime);
            handleLog.setHandleUser(user.getId());
            handleLog.setNewId();

            AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());

            // Both totals are read before this return is saved. remindSum, read with argument 1,
            // holds earlier returns only, and lendAmount, read with argument 0, holds the lent
            // total.
            Long remindSum = assetApplyDao.findRemindCountByApplyId(applyId, 1);
            Long lendAmount = assetApplyDao.findRemindCountByApplyId(applyId, 0);
            // The remind gates check only the application state; the asset's own state and house
            // access are not checked for returns.
            checeApply(state, apply, info, handleLog, CheckDot.remind);
            if (!state.get("state").equals(State.sucess)) {
                return state;
            }
            // Example: lent 5 with 2 already returned. Returning 3 makes 5 and completes the
            // application, returning 4 makes 6 and gives remindAmountBig, and returning 1 leaves
            // the state unchanged.
            if (lendAmount < remindSum + handleLog.getAmount()) {
                state.put("state", State.remindAmountBig);
                return state;
            }
            apply.setUpdateDate(nowTime);
            // The right side is a primitive long, so == unboxes lendAmount and compares values
            // rather than Long references.
            if (lendAmount == remindSum + handleLog.getAmount()) {
                apply.setState(AssetApplyState.reminded.value);
            }

            // Stock rises by the returned amount, reversing the decrement made when lending.
            info.setCurrentCount(info.getCurrentCount() + handleLog.getAmount());
            DBAgent.save(handleLog);
            DBAgent.update(apply);
            DBAgent.update(info);
            /*****************************发消息给申请开始发起人****************************************/
            try {
                // Unlike the lend path, the message is sent after the saves; a message failure is
                // logged and the return still stands.
                String msgKey = "office.asset.message.remindSendUser.js";
                Set<Long> receiverIds = new HashSet<Long>();
                receiverIds.add(apply.getStartMemberId());
                Object[] msgContents = new Object[]{info.getAssetName()};
                MessageContent cont = MessageContent.get(msgKey, msgContents);
                Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode,
                        Constants.LinkOpenType.open,
                        new Object[]{apply.getId(), "view", SecurityHelper.func_digest(apply.getId())});

                userMessageManager.sendSystemMessage(cont
                        , ApplicationCategoryEnum.office
                        , AppContext.currentUserId()
                        , receivers
                        , new Object[]{OfficeMessageEnum.Asset_Guihuan.key()});
            } catch (BusinessException e) {
                log.error(e);
            }
            /*****************************发消息给发起人结束****************************************/
        }
        return state;
    }


    /**
     * @param state   -- 返回reuslt
     * @param apply   -- 申请单
     * @param info    -- 设备信息 查看与申请单关联的最新信息
     * @param handle  -- 领取或归还的办理记录  申请时为null
     * @param checkDo -- arrays | {apply , lend , remind}
     */
    private void checeApply(Map<String, Object> state, AssetApplyPO apply, AssetInfoPO info, AssetHandleLogPO handle,
                            CheckDot checkDo) {
        // Runs ordered gates and stops at the first failure, writing its code under "state"; on
        // success the caller's map is left untouched. First gate: lend needs lending state and
        // remind needs reminding or oftenRemind, otherwise handled. Later gates check asset
        // existence and normal state for apply and lend, admin role and house access for lend,
        // applicant house access for apply and lend, and stock for lend.
        if ((CheckDot.lend == checkDo && !AssetApplyState.lending.value.equals(apply.getState()))//领取
                || (CheckDot.remind == checkDo && (!AssetApplyState.reminding.value.equals(apply.getState())
                && !AssetApplyState.oftenRemind.value.equals(apply.getState())))) {//归还
            state.put("state", State.handled);
            return;
        }
        // Only the remind checkpoint skips this gate, and passing it guarantees info is non-null
        // for the gates below, which dereference it. msg carries the asset state's text, or the
        // deleted text when the info row is gone or its state has no matching enum.
        if (CheckDot.remind != checkDo && (info == null || !(AssetInfoStateEnum.normal.value.equals(info.getState())))) {//所属设备信息或申请单信息已被修改或删除，申请已不能领取
            state.put("state", State.assetInfoModify);
            if (info != null) {
                AssetInfoStateEnum infoState = OfficeEnumFactory.valueOf(info.getState(), AssetInfoStateEnum.class);
                if (infoState != null) {
                    state.put("msg", infoState.getText());
                } else {
                    state.put("msg", ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js"));
                }
            } else {
                state.put("msg", ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js"));
            }
            return;
        }
        // The current user must hold the asset admin role in the current account and manage the
        // asset's house; either failure gives adminNoAcl4House.
        if (CheckDot.lend == checkDo) {//管理员是否有这个设备库的权限
            if (!isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId())) {//不是管理员
                state.put("state", State.adminNoAcl4House);
                return;
            }
            List<Long> houseIds = this.assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
            if (!houseIds.contains(info.getAssetHouseId())) {// 当前管理员没有申请单涉及的设备库的权限
                state.put("state", State.adminNoAcl4House);
                return;
            }
        }
        // The applicant, not the acting user, must have access to the asset's house.
        if (CheckDot.apply == checkDo || CheckDot.lend == checkDo) {//申请者是否有这个设备库的权限
            List<Long> houseIds = this.assetHouseManager.findHasAclByUser(apply.getApplyUser());
            if (!houseIds.contains(info.getAssetHouseId())) {// 申请者没有这个设备库的权限
                state.put("state", State.NoAcl4House);
                return;
            }
        }
        // Only lending compares stock, so the null handle passed at the apply checkpoint is never
        // read.
        if (CheckDot.lend == checkDo) {//判断数量是否充足
            // A null currentCount counts as 0, so any positive amount then gives notEnough.
            Integer assetCount = info.getCurrentCount() == null ? 0 : info.getCurrentCount();
            if (assetCount < handle.getAmount()) {
                state.put("state", State.notEnough);
                return;
            }
        }
    }

    /**
     * The admin and stock gates of checeApply without its state and asset-state gates.
     * updateLendApply uses it when an asset info change is being ignored; info must be non-null.
     */
    private void checeLendAdminAndAmount(Map<String, Object> state, AssetInfoPO info, AssetHandleLogPO handle) {
        if (!isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId())
                || !this.assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId()).contains(info.getAssetHouseId())) {
            state.put("state", State.adminNoAcl4House);
            return;
        }
        Integer assetCount = info.getCurrentCount() == null ? 0 : info.getCurrentCount();
        if (assetCount < handle.getAmount()) {
            state.put("state", State.notEnough);
        }
    }

    /**
     * Converts applications to VOs with their asset info, type name and the current user's admin
     * flag. findByIds loads all infos in one call, matched by id, so an application whose info is
     * not returned gets a null info. An empty input returns an empty list without that query,
     * though the type names and admin flag are still loaded first.
     */
    public List<AssetUseVO> fillApplyToVO(List<AssetApplyPO> applys) {
        List<AssetUseVO> applyvos = new ArrayList<AssetUseVO>();
        Map<String, String> items = getAssetTypeEnum();
        // Computed once per call rather than per application, since it depends only on the current
        // user and account.
        boolean isAdmin = isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId());
        if (!applys.isEmpty()) {

            List<Long> infoIds = new ArrayList<Long>();
            for (AssetApplyPO apply : applys) {
                infoIds.add(apply.getAssetInfoId());
            }
            List<AssetInfoPO> infos = assetInfoDao.findByIds(infoIds);
            Map<Long, AssetInfoPO> infoMap = new HashMap<Long, AssetInfoPO>();
            for (AssetInfoPO info : infos) {
                infoMap.put(info.getId(), info);
            }
            for (AssetApplyPO apply : applys) {
                AssetUseVO vo = new AssetUseVO(apply, infoMap.get(apply.getAssetInfoId()));
                vo.setAssetTypeName(items.get(vo.getAssetType()));
                vo.setAdmin(isAdmin);
                applyvos.add(vo);
            }
        }
        return applyvos;
    }

    /**
     * Starts a workflow case from the current account's asset template and links it to the
     * application through processId and caseId. A new application then gets the sender's affair in
     * sent state, the row findApplyList joins on; a modified one has the user's wait-send affairs
     * turned into sent. Any exception is logged and rethrown as RuntimeException, so the caller
     * saves nothing.
     */
    private void parseStartWorkFlow(Map<String, Object> useMap, Date nowTime, User user, AssetApplyPO apply, boolean isModify) {
        try {
            Map<String, Object> workFlowMap = (Map<String, Object>) useMap.get("workFlow");
            // A missing template throws inside the try and surfaces as a RuntimeException.
            OfficeTemplatePO officeTemplate = this.officeTemplateManager.findByAccountId(AppContext.currentAccountId(),
                    OfficeAppEnum.asset.key());
            Long processTemplateId = officeTemplate.getWorkflowId();

            WorkflowBpmContext context = new WorkflowBpmContext();
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setProcessTemplateId(String.valueOf(processTemplateId));//流程模板Id
            context.setStartUserId(String.valueOf(user.getId()));//启动流程用户id
            context.setStartUserName(AppContext.currentUserName());//启动流程用户姓名
            context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));//启动流程单位id
            context.setStartAccountName(AppContext.currentAccountName());//启动流程单位名称
            context.setBusinessData("operationType", 1);
            context.setBusinessData("senderId", user.getId());
            context.setBusinessData("applyInfoId", apply.getAssetInfoId());
            // apply.getId() must already be set here, which is why both callers assign or load the
            // id before calling.
            context.setBusinessData("objectId", apply.getId());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
            context.setVersion("2.0");
            context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
            context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));

            // Node conditions and chosen people come as strings from the submitted workFlow map
            // and are passed through unchanged.
            RunCaseResult runCaseResult = wapi.transRunCaseFromTemplate(context);

            apply.setProcessId(Long.valueOf(runCaseResult.getProcessId()));
            apply.setCaseId(Long.valueOf(runCaseResult.getCaseId()));
            // When the run result reports "true" for hasSubprocess, the application moves straight
            // to lending state instead of staying pending.
            if ("true".equals(runCaseResult.getHasSubprocess())) {
                apply.setState(AssetApplyState.lending.value);
            }

            // Only affairs of the acting user are changed; wait-send affairs of other members stay
            // as they are.
            if (isModify) {//变更待发为已发
                List<CtpAffair> colSend = affairManager.getAffairs(apply.getId(), StateEnum.col_waitSend);
                if (!colSend.isEmpty()) {
                    for (CtpAffair ctpAffair : colSend) {
                        if (user.getId().equals(ctpAffair.getMemberId())) {
                            ctpAffair.setState(StateEnum.col_sent.getKey());
                            affairManager.updateAffair(ctpAffair);
                        }
                    }
                }

            } else {
                // The new affair carries the application id as objectId, the office app and asset
                // sub-app keys, a normal sub-state, and one timestamp for its create, receive and
                // update dates.
                CtpAffair affair = new CtpAffair();
                affair.setIdIfNew();
                affair.setApp(ApplicationCategoryEnum.office.getKey());
                affair.setSubApp(ApplicationSubCategoryEnum.office_asset.getKey());
                affair.setState(StateEnum.col_sent.key());
                affair.setSubState(SubStateEnum.col_normal.key());
                affair.setSubject(ResourceUtil.getString("office.pending.asset.js"));
                affair.setMemberId(user.getId());
                affair.setSenderId(user.getId());
                affair.setObjectId(apply.getId());
                affair.setCreateDate(nowTime);
                affair.setReceiveTime(nowTime);
                affair.setUpdateDate(nowTime);
                this.affairManager.save(affair);
            }
        } catch (Exception e) {
            log.error(e);
            // Wrapping the checked workflow and business exceptions lets callers treat any failure
            // as fatal without declaring them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists normal-state assets the target user may pick, paged through fi. For a direct lend,
     * houses come from findAdmin2UseAclByUserToMap for the current admin and target user;
     * otherwise from the target user's own access. With no houses, fi is returned without data.
     */
    @Override
    public FlipInfo findSelectTabList(FlipInfo fi, Map<String, Object> infoMap) {
        Long userId = ParamUtil.getLong(infoMap, "userId");
        String operate = ParamUtil.getString(infoMap, "operate", "");
        infoMap.remove("operate");
        infoMap.remove("userId");
        //约束 只可以使用有权限的设备库的设备信息；
        List<Long> houseIds = null;
        // operate and userId are removed from infoMap first so they are not merged as asset
        // conditions.
        if ("dLend".equals(operate)) {
            houseIds = this.assetHouseManager.findAdmin2UseAclByUserToMap(AppContext.currentUserId(), userId);
        } else {
            houseIds = this.assetHouseManager.findHasAclByUser(userId);
        }
        if (!houseIds.isEmpty()) {
            Map<String, String> enumItems = this.getAssetTypeEnum();
            Map<String, Object> params = new HashMap<String, Object>();
            //页面树选择了设备类型 但不是树的根节点
            if (!"0".equals(String.valueOf(infoMap.get("pid"))) && infoMap.get("id") != null) {
                // A tree node other than the root filters by its id as asset type. String.valueOf
                // turns a missing pid into "null", which also counts as non-root, so an id without
                // a pid is taken as a type.
                String assetType = infoMap.get("id").toString();
                params.put("assetType", (assetType));
            } else {//根节点下的条件 要求设备库ID 在权限内和设备类型在配置范围内
                // From the root, any enabled asset type is allowed; with none enabled, "-1" keeps
                // the IN list non-empty.
                List<String> assetTypes = new ArrayList<String>();
                if (enumItems.size() == 0) {
                    assetTypes.add("-1");
                } else {
                    for (String key : enumItems.keySet()) {
                        assetTypes.add(key);
                    }
                }
                params.put("assetType", assetTypes);
            }
            infoMap.remove("id");
            infoMap.remove("pid");

            StringBuilder hql = new StringBuilder();
            hql.append("select _this,house from AssetInfoPO _this,AssetHousePO house where _this.assetHouseId=house.id ");
            // Search-bar filters are merged before state and house are set, so the normal state
            // always wins over a state typed into the search.
            if ("true".equals(infoMap.get("isQuery"))) {
                HqlUtil.parse2ClearSBarParam(infoMap);
                HqlUtil.mergerParams(params, infoMap);
            }
            params.put("state", AssetInfoStateEnum.normal.value);//正常的状态
            // A house outside the permitted list becomes -1L; with no house filter, the whole
            // permitted list is used.
            if (params.get("assetHouseId") != null && !houseIds.contains(params.get("assetHouseId"))) {//查询类传的地点
                params.put("assetHouseId", -1L);
            } else if (params.get("assetHouseId") == null) {//如果没有地点条件  添加约束
                params.put("assetHouseId", houseIds);
            }
            HqlUtil.buildCondition(hql, params, "_this");
            hql.append(" order by _this.createDate desc");

            List<Object[]> infoHouses = DBAgent.find(hql.toString(), params, fi);
            // AssetInfoVO.valueOf turns the [info, house] rows into VOs, naming types from the
            // enabled enum items.
            fi.setData(AssetInfoVO.valueOf(infoHouses, enumItems));
        }
        return fi;
    }

    /**
     * Builds a one-level tree for the asset type picker: a root from the asset type enum, then one
     * child per enabled type with an HTML-escaped name. A call whose params carry an id gets an
     * empty list.
     */
    @Override
    public List<Map<String, Object>> findSelectTree(Map<String, Object> params)
            throws BusinessException {
        // The enum bean is fetched even when params has an id and the method returns empty right
        // after.
        CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_asset_type.name());
        Map<String, String> enumItems = getAssetTypeEnum();
        List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
        if (params.get("id") != null) {
            return treeData;
        }
        Map<String, Object> root = new HashMap<String, Object>();
        Long rootId = cb.getId();
        // The root's id is the enum bean's id, and each child's pid is that same id, which links
        // the two levels; the root's own pid is "-1".
        root.put("pid", "-1");
        root.put("id", rootId);
        root.put("name", ResourceUtil.getString(cb.getEnumname()));//设备分类
        treeData.add(root);
        Set<Entry<String, String>> enumMap = enumItems.entrySet();
        for (Entry<String, String> item : enumMap) {
            Map<String, Object> node = new HashMap<String, Object>();
            node.put("pid", rootId);
            node.put("id", item.getKey());
            node.put("name", Strings.toHTML(item.getValue()));
            treeData.add(node);
        }

        return treeData;
    }

    /**
     * Withdraws one application given by applyId. A pending one has its workflow case cancelled,
     * one in lending state reports a process cancellation through officeTemplateManager, and any
     * other state fails with a can-not-cancel msg. Only on success is the state set to withdraw
     * and logged; a missing application returns sucess without changes.
     */
    @Override
    public Map<String, Object> revokeApplyByIds(Map<String, Object> userMap) {
        Long applyId = TypeCastUtil.toLong(userMap.get("applyId"));
        AssetApplyPO apply = assetApplyDao.getById(applyId);

        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        if (apply != null) {
            if (AssetApplyState.pending.value.equals(apply.getState())) {
                WorkflowBpmContext context = new WorkflowBpmContext();
                context.setCaseId(apply.getCaseId());//流程ID
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
                context.setCurrentUserName(AppContext.currentUserName());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
                context.setBusinessData("objectId", applyId);
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("applyInfoId", apply.getAssetInfoId());
                context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
                context.setBusinessData("operationType", 3);
                try {
                    // Any non-zero result fails. The values -1, 2 and 1 each add their own
                    // resource message; other non-zero values fail without msg.
                    int result1 = this.wapi.cancelCase(context);
                    if (result1 != 0) {
                        state.put("state", State.fail);
                    }
                    if (result1 == -1) {
                        state.put("msg", ResourceUtil.getString("office.workflow.msg.create.cancle"));
                    } else if (result1 == 2) {
                        state.put("msg", ResourceUtil.getString("office.workflow.msg.child.not.cancle"));
                    } else if (result1 == 1) {
                        state.put("msg", ResourceUtil.getString("office.workflow.msg.over.not.cancle"));
                    }
                } catch (BPMException e) {
                    // A BPMException marks failure without msg, so the application state stays as
                    // it was.
                    log.error(e);
                    state.put("state", State.fail);
                }
            } else if (!AssetApplyState.lending.value.equals(apply.getState())) {
                state.put("state", State.fail);
                state.put("msg", ResourceUtil.getString("office.workflow.msg.can.not.cancle"));
            } else if (AssetApplyState.lending.value.equals(apply.getState())) {
                // No cancelCase call here: the cancellation is only reported to
                // officeTemplateManager, and because state stays sucess the application is then
                // withdrawn below.
                EventDataContext context = new EventDataContext();
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
                context.setCurrentUserName(AppContext.currentUserName());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
                context.setBusinessData("objectId", applyId);
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("applyInfoId", apply.getAssetInfoId());
                context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
                context.setBusinessData("operationType", 3);

                officeTemplateManager.onProcessCanceled(context);
            }
            if (State.sucess.equals(state.get("state"))) {
                apply.setState(AssetApplyState.withdraw.value);
                assetApplyDao.update(apply);
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Repeal, AppContext.currentUserName());
            }
        }
        return state;
    }

    /**
     * Deletes the listed applications that are not in pending, lending, reminding or oftenRemind
     * state; those are skipped and reported. Every other loaded application gets a new updateDate
     * and has its sender affair deleted. Mixed input deletes what it can and still returns
     * stateError with msg.
     */
    @Override
    public Map<String, Object> deleteApplyByIds(Map<String, Object> userMap) {
        Date now = new Date();
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        List<Long> applyIds = TypeCastUtil.toLongList(userMap.get("applyIds"));
        List<AssetApplyPO> applys = assetApplyDao.findByIds(applyIds);
        List<Integer> notCanDelState = CommonTools
                .newArrayList(AssetApplyState.pending.value,
                        AssetApplyState.lending.value,
                        AssetApplyState.reminding.value,
                        AssetApplyState.oftenRemind.value
                );
        StringBuilder msg = new StringBuilder();
        int flag = 0;

        List<Long> objectIds = new ArrayList<Long>();
        for (AssetApplyPO apply : applys) {
            if (notCanDelState.contains(apply.getState())) {
                state.put("state", State.stateError);
                // Only the first blocked application's applicant is named, wrapped in 《》 with the
                // form text, while flag counts every blocked one. Example: three blocked give the
                // first name, then the more-than-one text, then the failure text.
                if (flag == 0) {
                    msg.append("《").append(Functions.showMemberName(apply.getApplyUser()) + ResourceUtil.getString("office.asset.equipment.request.form")).append("》");
                }
                flag++;
            } else {
                apply.setUpdateDate(now);
                objectIds.add(apply.getId());
            }
        }
        if (State.stateError.equals(state.get("state"))) {
            if (flag > 1) {
                msg.append(ResourceUtil.getString("office.auto.manager.moreone.js"));
            }
            msg.append(ResourceUtil.getString("office.asset.assetAudit.dbqscsb.js"));
            state.put("msg", msg.toString());
        }
        // All loaded applications are written back, including the blocked ones, whose fields were
        // not changed here.
        DBAgent.updateAll(applys);
        //删除待办
        for (Long objectId : objectIds) {
            try {
                // The sender affair is looked up per application. A missing one is skipped but the
                // deletion is still logged, and a BusinessException only skips to the next id.
                CtpAffair affair = affairManager.getSenderAffair(objectId);
                if (affair != null) {
                    affairManager.deleteAffair(affair.getId());
                }
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Delete, AppContext.currentUserName());
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
        return state;
    }

    /**
     * Returns the enabled asset types as enum value mapped to localized display text, in the order
     * EnumItemComparator gives. A lookup failure is logged and an empty map is returned, so
     * callers must handle empty.
     */
    @Override
    public Map<String, String> getAssetTypeEnum() {
        // LinkedHashMap keeps the sorted order for iteration, which the tree and the type filters
        // rely on.
        Map<String, String> assetTypeMap = new LinkedHashMap<String, String>();
        List<CtpEnumItem> assetTypeEnum;
        try {
            assetTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
            Collections.sort(assetTypeEnum, new EnumItemComparator());
            for (CtpEnumItem item : assetTypeEnum) {
                // Only items whose state is 1 are kept, so disabled types drop out of names,
                // filters and the tree.
                if (1 == item.getState()) {
                    assetTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
                }
            }
        } catch (BusinessException e) {
            log.error(e);
        }
        return assetTypeMap;
    }

    /**
     * Loads one application with its asset info, audits, handle logs, type name and the current
     * user's admin flag. Returns null when the id is missing, the application is in the delete
     * state, or its asset info row is gone, since the info join is an inner join.
     */
    @Override
    public AssetUseVO getUseApplyVoById(Long applyId) {
        StringBuilder hql = new StringBuilder();
        hql.append("select _this,info from AssetApplyPO _this,AssetInfoPO info ");
        hql.append("where _this.assetInfoId = info.id ");
        // state_ne is bound directly in this hand-written clause, so the delete state is excluded
        // with <>.
        hql.append("and _this.id = :id and _this.state <>:state_ne ");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("state_ne", AssetApplyState.delete.value);
        param.put("id", applyId);
        List<Object[]> applys = DBAgent.find(hql.toString(), param);
        if (!applys.isEmpty()) {
            List<AssetAuditPO> auditList = assetAuditDao.findByApplyId(applyId);
            Object[] objects = applys.get(0);
            AssetUseVO vo = new AssetUseVO((AssetApplyPO) objects[0], (AssetInfoPO) objects[1], auditList);
            vo.setAdmin(isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId()));
            Map<String, String> items = getAssetTypeEnum();
            vo.setAssetTypeName(items.get(vo.getAssetType()));

            List<AssetHandleLogPO> handleLogs = this.assetApplyDao.findAssetHandleLogByApplyId(
                    applyId);
            vo.setHandleLogs(handleLogs);
            return vo;
        }
        return null;
    }

    /**
     * Scans the AssetsAdmin role members of the given account for userId; a lookup error is logged
     * and answered with false.
     */
    @Override
    public boolean isAssetAdmin(Long userId, Long accountId) {
        try {
            List<V3xOrgMember> members = this.orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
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

    /**
     * The two lists are built in step from the same VOs. Applications are saved before handle
     * logs, and nothing is saved for an empty input.
     */
    @Override
    public void impAssetUseInfo(List<AssetUseImpVO> impvos) {
        List<AssetApplyPO> applyList = new ArrayList<AssetApplyPO>();
        List<AssetHandleLogPO> handleLogList = new ArrayList<AssetHandleLogPO>();
        for (AssetUseImpVO assetUseImpVO : impvos) {
            applyList.add(assetUseImpVO.getAssetApplyPO());
            handleLogList.add(assetUseImpVO.getAssetHandleLogPO());
        }
        if (!applyList.isEmpty()) {
            DBAgent.saveAll(applyList);
            DBAgent.saveAll(handleLogList);
        }
    }


    /**
     * findAssetInfoUse loads the full result, and memoryPaging then cuts fi's page out of it in
     * memory.
     */
    @Override
    public FlipInfo assetInfoQuery(FlipInfo fi, Map<String, Object> params) {
        List<AssetInfoQueVO> resultList = findAssetInfoUse(params);
        DBAgent.memoryPaging(resultList, fi);
        return fi;
    }

    /**
     * Turns stored ids into display text for reports: type key to the enum's show value, house id
     * to house name, member and department ids to names, and handle time to its first ten
     * characters. The returned list is new but holds the same VO objects, so the input's elements
     * are changed too.
     */
    private List<AssetInfoQueVO> parseAssetInfoQueVOs(List<AssetInfoQueVO> queVoList) {

        List<AssetInfoQueVO> newQueVOs = new ArrayList<AssetInfoQueVO>();
        newQueVOs.addAll(queVoList);
        try {
            // Unlike getAssetTypeEnum, this matches against every enum item, disabled ones
            // included, and stores the raw show value without a ResourceUtil lookup.
            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
            for (AssetInfoQueVO queObj : newQueVOs) {
                String assetType = queObj.getAssetType();
                if (Strings.isNotBlank(assetType)) {
                    for (CtpEnumItem e : enumItems) {
                        if (e.getEnumvalue().equals(assetType)) {
                            queObj.setAssetType(e.getShowvalue());
                        }
                    }
                }
                String assetHouse = queObj.getAssetHouse();
                if (Strings.isNotBlank(assetHouse)) {
                    // Each house, member and department is fetched per row, one call per non-blank
                    // id.
                    AssetHousePO tempHouse = this.assetHouseManager.findById(Long.valueOf(assetHouse));
                    queObj.setAssetHouse(tempHouse.getName());
                }
                String applyUser = queObj.getApplyUser();
                if (Strings.isNotBlank(applyUser)) {
                    V3xOrgMember orgMember = this.orgManager.getMemberById(Long.valueOf(applyUser));
                    queObj.setApplyUser(orgMember.getName());
                }
                String applyDep = queObj.getApplyDept();
                if (Strings.isNotBlank(applyDep)) {
                    V3xOrgDepartment orgDepartment = this.orgManager.getDepartmentById(Long.valueOf(applyDep));
                    queObj.setApplyDept(orgDepartment.getName());
                }
                String handleUser = queObj.getHandleUser();
                // A blank handler or "-1" becomes an empty string.
                if (Strings.isNotBlank(handleUser) && !"-1".equals(handleUser)) {
                    V3xOrgMember orgMember = this.orgManager.getMemberById(Long.valueOf(handleUser));
                    queObj.setHandleUser(orgMember.getName());
                } else {
                    queObj.setHandleUser("");
                }
                String handTime = queObj.getHandleTime();
                if (Strings.isNotBlank(handTime)) {
                    // Keeps the first ten characters, so a value starting with yyyy-MM-dd is cut
                    // to just that date part.
                    queObj.setHandleTime(handTime.substring(0, 10));
                }
            }
        } catch (BusinessException e) {
            // A BusinessException ends the loop; rows already processed keep their names and the
            // rest keep raw ids.
            log.error("" + e);
        }

        return newQueVOs;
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

    public void setAssetApplyManager(AssetApplyManager assetApplyManager) {
        this.assetApplyManager = assetApplyManager;
    }

    public void setEnumManagerNew(EnumManager enumManager) {
        this.enumManagerNew = enumManager;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
        this.assetInfoDao = assetInfoDao;
    }

    public void setAssetAuditDaoN(AssetAuditDao assetAuditDao) {
        this.assetAuditDao = assetAuditDao;
    }

    public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
        this.assetApplyDao = assetApplyDao;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }


    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }


    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }


    /**
     * Streams the usage report as an Excel file into the current raw response through
     * fileToExcelManager; any failure is logged and rethrown as a RuntimeException.
     */
    @Override
    public void exportAssetUseInfo(Map<String, Object> params) {
        HttpServletResponse response = AppContext.getRawResponse();
        try {
            DataRecord dr = getDataRecord(params);
            fileToExcelManager.save(response, dr.getTitle(),
                    new DataRecord[]{dr});
        } catch (Exception e) {
            log.error("" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one sheet with a fixed title and thirteen columns of width 30, one row per result of
     * findAssetInfoUse in its returned order. A row without a state gets only twelve cells,
     * leaving the state column empty.
     */
    private DataRecord getDataRecord(Map<String, Object> params) throws BusinessException {
        List<AssetInfoQueVO> _queList = findAssetInfoUse(params);
        DataRecord dr = new DataRecord();
        dr.setTitle("设备查询");
        dr.setSheetName("sheet1");
        // The column order must match the addDataCell calls below one for one.
        String[] columnNames = new String[]{"设备编号", "名称", "设备分类", "品牌", "型号", "描述", "数量", "设备库", "使用人", "使用部门", "办理时间", "办理人", "状态"};
        dr.setColumnName(columnNames);
        short[] width = new short[]{30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
        dr.setColumnWith(width);
        for (AssetInfoQueVO vo : _queList) {
            DataRow row = new DataRow();
            row.addDataCell(vo.getAssetNum(), 1);
            row.addDataCell(vo.getAssetName(), 1);
            row.addDataCell(vo.getAssetType(), 1);
            row.addDataCell(vo.getAssetBrand(), 1);
            row.addDataCell(vo.getAssetModel(), 1);
            row.addDataCell(vo.getAssetDesc(), 1);
            row.addDataCell(vo.getSum().toString(), 1);
            row.addDataCell(vo.getAssetHouse(), 1);
            row.addDataCell(vo.getApplyUser(), 1);
            row.addDataCell(vo.getApplyDept(), 1);
            row.addDataCell(vo.getHandleTime(), 1);
            row.addDataCell(vo.getHandleUser(), 1);
            if (vo.getState() != null) {
                AssetUsedState state = OfficeEnumFactory.valueOf(vo.getState(), AssetUsedState.class);
                row.addDataCell(state.getText(), 1);
            }
            dr.addDataRow(row);
        }
        return dr;
    }

    /**
     * Builds the asset usage report from two queries over the chosen houses. The free query gives
     * one row per non-deleted asset, with its current stock as sum. The lent query gives one row
     * per lend handle log of applications in the listed states, and every return log of that
     * application is then subtracted from its sum. The filters given decide whether one list or
     * both is returned.
     */
    private List<AssetInfoQueVO> findAssetInfoUse(Map<String, Object> params) {
        Map<String, Object> freeConditions = new HashMap<String, Object>();
        Map<String, Object> conditions = new HashMap<String, Object>();
        String freeAssetInfo = ParamUtil.getString(params, "freeAssetInfo");

        StringBuilder freeHql = new StringBuilder();
        StringBuilder hql = new StringBuilder();
        // Free rows take currentCount as sum and cover assets in any state except delete.
        freeHql.append("select new Map(po.assetNum as assetNum,po.assetType as assetType,po.assetName as assetName,po.assetBrand as assetBrand,po.assetModel as assetModel,po.assetDesc as assetDesc,po.assetHouseId as assetHouse,po.currentCount as sum )")
                .append(" from AssetInfoPO po where po.state !=:deleteState and po.assetHouseId in(:assetHouseId)");
        // Lent rows take the lend log's amount as sum. h.type = 0 limits them to lend logs, and
        // assetApplyId is kept so return logs can be matched later.
        hql.append("select new Map(po.assetNum as assetNum,po.assetType as assetType,po.assetName as assetName,po.assetBrand as assetBrand,po.assetModel as assetModel,po.assetDesc as assetDesc,")
                .append(" po.assetHouseId as assetHouse,a.applyUser as applyUser,a.applyDept as applyDept,a.state as state,h.amount as sum,h.handleUser as handleUser,h.handleTime as handleTime,h.assetApplyId as assetApplyId)")
                .append("from AssetInfoPO po,")
                .append(" AssetApplyPO a,AssetHandleLogPO h where a.state in(10,15) and po.id = a.assetInfoId and h.assetApplyId = a.id and h.type = 0 and po.assetHouseId in(:assetHouseId)");
        //设备库
        List<Long> houseIds = new ArrayList<Long>();
        // A chosen house replaces the caller's own houses from findOfSelf; if the caller has none,
        // -1L keeps the IN list non-empty.
        String assetHouse = ParamUtil.getString(params, "assetHouseId");
        if (Strings.isNotBlank(assetHouse)) {
            houseIds.add(Long.valueOf(assetHouse));
        } else {
            List<AssetHousePO> myHouse = assetHouseManager.findOfSelf();
            for (AssetHousePO ah : myHouse) {
                houseIds.add(ah.getId());
            }
            if (myHouse.isEmpty()) {
                houseIds.add(-1L);
            }
        }
        conditions.put("assetHouseId", houseIds);
        freeConditions.put("assetHouseId", houseIds);
        freeConditions.put("deleteState", AssetInfoStateEnum.delete.value);
        //设备编号
        String assetNum = ParamUtil.getString(params, "assetNum");
        // Number, type and name filters are added to both queries with the same parameter names.
        // Number and name match substrings with escaped wildcards; type matches exactly.
        if (Strings.isNotBlank(assetNum)) {
            freeHql.append(" and po.assetNum like:assetNum");
            freeConditions.put("assetNum", "%" + SQLWildcardUtil.escape(assetNum) + "%");
            hql.append(" and po.assetNum like:assetNum");
            conditions.put("assetNum", "%" + SQLWildcardUtil.escape(assetNum) + "%");
        }
        //设备类别
        String assetType = ParamUtil.getString(params, "assetType");
        if (Strings.isNotBlank(assetType)) {
            freeHql.append(" and po.assetType=:assetType");
            freeConditions.put("assetType", assetType);
            hql.append(" and po.assetType=:assetType");
            conditions.put("assetType", assetType);
        }
        //设备名称
        String assetName = ParamUtil.getString(params, "assetName");
        if (Strings.isNotBlank(assetName)) {
            freeHql.append(" and po.assetName like:assetName");
            freeConditions.put("assetName", "%" + SQLWildcardUtil.escape(assetName) + "%");
            hql.append(" and po.assetName like:assetName");
            conditions.put("assetName", "%" + SQLWildcardUtil.escape(assetName) + "%");
        }
        //查询可用
        List<Map<String, Object>> freeMap = DBAgent.find(freeHql.toString(), freeConditions);
        // All free rows are marked with the reminded state, which the export shows as their status
        // text.
        List<AssetInfoQueVO> freeList = ParamUtil.mapsToBeans(freeMap, AssetInfoQueVO.class, true);
        for (AssetInfoQueVO q : freeList) {
            q.setState(AssetUsedState.reminded.value);
        }
        //借出的设备
        String lendAssetInfo = ParamUtil.getString(params, "lendAssetInfo");
        // lendAssetInfo and lending each add an a.state clause bound to the same parameter; when
        // both are given, lending's value is the one bound.
        if (Strings.isNotBlank(lendAssetInfo)) {
            hql.append(" and a.state=:state ");
            conditions.put("state", Integer.valueOf(lendAssetInfo));
        }
        String lending = ParamUtil.getString(params, "lending");
        if (Strings.isNotBlank(lending)) {
            hql.append(" and a.state=:state ");
            conditions.put("state", Integer.valueOf(lending));
        }
        //使用人
        String applyUser = ParamUtil.getString(params, "applyUser");
        if (Strings.isNotBlank(applyUser)) {
            // Selector values look like "Member|<id>" separated by commas. The prefix is stripped
            // and the rest parsed as Long, so any other text throws NumberFormatException.
            String[] uaerArray = applyUser.split(",");
            List<Long> appluUserId = new ArrayList<Long>();
            for (String memberId : uaerArray) {
                String _tempId = memberId.replace("Member|", "");
                appluUserId.add(Long.valueOf(_tempId));
            }
            hql.append(" and a.applyUser in(:applyUser) ");
            conditions.put("applyUser", appluUserId);
        }
        //使用部门
        String applyDept = ParamUtil.getString(params, "applyDept");
        if (Strings.isNotBlank(applyDept)) {
            String[] deptArray = applyDept.split(",");
            List<Long> applyDeptId = new ArrayList<Long>();
            for (String depId : deptArray) {
                // Departments are parsed the same way, with the "Department|" prefix.
                String _tempId = depId.replace("Department|", "");
                applyDeptId.add(Long.valueOf(_tempId));
            }
            hql.append(" and a.applyDept in(:applyDept)");
            conditions.put("applyDept", applyDeptId);
        }
        //办理时间
        String startDate = ParamUtil.getString(params, "startDate");
        String endDate = ParamUtil.getString(params, "endDate");
        // The date range is passed to HqlUtil in search-bar form (a value list, condition
        // handleTime and _type_ date) so it builds the handle-time condition on alias h.
        // parse2ClearSBarParam rewrites m, and its entries are then bound as parameters.
        Map<String, Object> m = new HashMap<String, Object>();
        List<Object> timeList = new ArrayList<Object>();
        timeList.add(startDate);
        timeList.add(endDate);
        m.put("value", timeList);
        m.put("condition", "handleTime");
        m.put("_type_", "date");
        HqlUtil.parse2ClearSBarParam(m);
        HqlUtil.buildCondition(hql, m, "h");
        conditions.putAll(m);
        hql.append(" order by h.handleTime desc");
        List<Map<String, Object>> mapList = DBAgent.find(hql.toString(), conditions);
        List<AssetInfoQueVO> queList = ParamUtil.mapsToBeans(mapList, AssetInfoQueVO.class, true);
        //处理借出但部分归还的情况，获取归还的报表，并从借出的量中减去归还的量
        StringBuilder remindedHql = new StringBuilder();
        // Loads every return log, not just those of the listed applications, and matches them in
        // memory.
        remindedHql.append("select ah from AssetHandleLogPO ah where ah.type =1");
        List<AssetHandleLogPO> remindedList = DBAgent.find(remindedHql.toString());
        // Example: a lend row with sum 5 and return logs of 2 and 1 ends with sum 3. Every lend
        // row of an application is reduced, so an application with two lend logs has both rows
        // lowered by the same returns.
        for (AssetHandleLogPO ah : remindedList) {
            for (AssetInfoQueVO aq : queList) {
                if (ah.getAssetApplyId().equals(aq.getAssetApplyId())) {
                    Integer currentSum = aq.getSum() - ah.getAmount();
                    aq.setSum(currentSum);
                }
            }
        }
        // Result choice, checked in order: freeAssetInfo returns only available rows. A user,
        // department or date filter returns only lent rows, and so does a lend state filter.
        // Otherwise the lent rows are returned followed by the free rows.
        if (Strings.isNotBlank(freeAssetInfo)) {//条件：可用的设备
            return parseAssetInfoQueVOs(freeList);
        } else if (Strings.isNotBlank(applyDept) || Strings.isNotBlank(applyUser) || Strings.isNotBlank(startDate) || Strings.isNotBlank(endDate)) {//条件：使用人、使用部门或办理时间
            return parseAssetInfoQueVOs(queList);
        } else if (Strings.isNotBlank(lending) || Strings.isNotBlank(lendAssetInfo)) {//条件：借出
            return parseAssetInfoQueVOs(queList);
        } else {//全部（默认）
            // Both branches append the free rows after the lent rows, so allAssetInfo does not
            // change the result.
            String allAssetInfo = ParamUtil.getString(params, "allAssetInfo");
            if (Strings.isNotBlank(allAssetInfo) && Strings.isBlank(applyUser) && Strings.isBlank(applyUser)) {
                queList.addAll(freeList);
                return parseAssetInfoQueVOs(queList);
            } else {
                queList.addAll(freeList);
                return parseAssetInfoQueVOs(queList);
            }
        }
    }

    /**
     * Exposes the injected asset info DAO to callers of the manager interface.
     */
    @Override
    public AssetInfoDao getAssetInfoDao() {
        return this.assetInfoDao;
    }
}
