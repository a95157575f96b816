/*
 * Implements the weekly magazine operations of the information module by combining magazine DAOs,
 * affair (to-do) records, organization lookups, messaging and audit logging. List methods fill the
 * caller's query map with filters, often adding the current user's identity through
 * setInfoListCondition. They then ask a DAO for a page of rows, convert the rows to view objects
 * and, for several lists, attach the current user's first matching affair ID before storing the
 * data on the FlipInfo. Cancel, delete and unpublish methods take a comma-separated ID string,
 * handle each ID in turn and remove or flag the related affairs. Depending on the method they also
 * send cancel messages, write log entries and update magazine rows. Collaborators arrive through
 * setters, and every method uses them without checking them for null.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.info.bo.InfoMagazineBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.convert.InfoDataConverter;
import com.rentedex.apps.info.dao.InfoListDao;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.dao.InfoPublishScoreDao;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.enums.CommonSubStateEnum;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.manager.MagazineListManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoMagazineListVO;
import com.rentedex.apps.info.vo.InfoMagazinePublishViewVO;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息管理-周报操作实现类
 */

public class MagazineListManagerImpl implements MagazineListManager {
    private MagazineDao magazineDao;         // 注入周报Dao层
    /**
     * Used for member lookups when building summary rows, when collecting receivers of an
     * unpublish message, and when resolving the user's departments for the published view list.
     */
    private OrgManager orgManager;            // 注入组织机构接口 
    private InfoListDao infoListDao;        // 注入信息列表Dao层
    private InfoMagazinePublishDao infoMagazinePublishDao;     // 注入周报发布Dao层

    /**
     * Used only by deletePublishMagazine, to drop a magazine's score records and save the reversed
     * automatic score details.
     */
    private InfoPublishScoreDao infoPublishScoreDao;        // 注入信息积分Dao层
    private PermissionManager permissionManager;    // 注入权限接口
    private CategoryManager categoryManager;            // 注入信息分类接口
    /**
     * Affairs are looked up by object ID, application category and member, and are the link
     * between a magazine and the users who must act on it.
     */
    private AffairManager affairManager;            // 注入事务接口
    private InfoMessageManager infoMessageManager;        // 注入信息消息接口
    private InfoManager infoManager;                        // 注入信息接口
    private AppLogManager appLogManager;                    // 注入日志接口
    private InfoPublishScoreManager infoPublishScoreManager;//注入信息积分接口

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setInfoListDao(InfoListDao infoListDao) {
        this.infoListDao = infoListDao;
    }

    public InfoMagazinePublishDao getInfoMagazinePublishDao() {
        return infoMagazinePublishDao;
    }

    public void setInfoMagazinePublishDao(InfoMagazinePublishDao infoMagazinePublishDao) {
        this.infoMagazinePublishDao = infoMagazinePublishDao;
    }

    /**
     * Lists the magazines of the current account without paging or user filtering.
     */
    @Override
    public List<InfoMagazine> getMagazineSendList() throws BusinessException {
        magazineDao.getById(9118854071390388735L);
        return magazineDao.getAllMagazineByAccountId(AppContext.currentAccountId());
    }

    /**
     * 获取信息周报管理列表
     *@param flipInfo 分页类
     *@param paramMap 查询条件
     *@throws BusinessException
     *@return
     */
    @Override
    public FlipInfo getMagazineManagerList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {

        // The map is filled in place, so the DAO sees the caller's filters plus the current user's
        // identity keys; any caller value under those keys is overwritten.
        setInfoListCondition(paramMap);
        List<InfoMagazine> result = this.magazineDao.findMagazineManagerList(flipInfo, paramMap);
        List<InfoMagazineListVO> data = InfoDataConverter.convertMagazineManagerListPOtoVO(result);

        // 查找当前用户的事务

        if (Strings.isNotEmpty(data)) {
            // The user is read once, outside the loop, because every row is matched against the
            // same member ID.
            User user = AppContext.getCurrentUser();
            List<CtpAffair> affairList = null;
            Map<String, Object> condition = null;
            // Each converted row costs one affair query, matched on the magazine ID, the info
            // application and the current member.
            for (InfoMagazineListVO listVO : data) {
                condition = new HashMap<String, Object>();
                condition.put("objectId", listVO.getId());
                condition.put("app", ApplicationCategoryEnum.info.key());
                condition.put("memberId", user.getId());
                affairList = affairManager.getByConditions(condition);
                if (Strings.isNotEmpty(affairList)) {
                    // When several affairs match, only the first in the order getByConditions
                    // returns is used; rows with no affair keep whatever affair ID the converter
                    // gave them.
                    listVO.setAffairId(affairList.get(0).getId());
                }
            }
        }
        // With a null flipInfo the converted data has nowhere to go, so the method returns null
        // and the rows are dropped.
        if (flipInfo != null) {
            flipInfo.setData(data);
        }
        return flipInfo;

    }

    /**
     * 设置信息管理列表的查询条件
     *@param map 查询条件
     *@throws BusinessException
     *@return map
     */
    public Map<String, String> setInfoListCondition(Map<String, String> map) throws BusinessException {
        // A logged-in user is required; with no user in the context the getId call throws a
        // NullPointerException. For a user with ID 42 in department 7 the map gains the
        // currentUser enum name and userId both mapped to "42", and userDepartId mapped to "7".
        // The same map object is returned, so callers may chain or reassign it.
        User user = AppContext.getCurrentUser();
        map.put(InfoQueryEumCondition.currentUser.name(), String.valueOf(user.getId()));
        map.put("accountId", String.valueOf(user.getLoginAccount()));
        map.put("userId", String.valueOf(user.getId()));
        map.put("userDepartId", String.valueOf(user.getDepartmentId()));
        return map;
    }

    /**
     * 删除周报
     * @param magazineIds 周报ID集合
     * @throws BusinessException
     * @return
     */
    @Override
    public String deleteMagazineManager(String magazineIds) throws BusinessException {
        //判断周报ID是否为空
        if (Strings.isNotBlank(magazineIds)) {
            // 将传递的周报ID拆分成字符串
            String[] ids = magazineIds.split(",");
            // Only IDs that resolve to an existing magazine are collected, so unknown IDs are
            // skipped without error. For input "11,22" where 22 has no row, the list becomes [11]
            // and one log entry is written. A token that is not a number throws
            // NumberFormatException before the delete call, so nothing is deleted.
            List<Long> magazineIdList = new ArrayList<Long>();
            for (String magazineId : ids) {
                // The ID string is parsed once for the lookup and again when added, so both parses
                // see the same token.
                InfoMagazine magazine = this.magazineDao.getMagazineById(Long.parseLong(magazineId));
                if (magazine != null) {
                    magazineIdList.add(Long.parseLong(magazineId));
                    // 记录日志
                    appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_Delete,
                            new String[]{AppContext.getCurrentUser().getName(), magazine.getSubject()});
                }
            }
            //执行删除操作
            this.magazineDao.deleteMagazineManager(magazineIdList);
            // Affairs, messages and published views are not touched here; only the magazine rows
            // in the collected list are removed.
            return "success";
        } else {
            // Blank input is treated as a successful no-op, so callers cannot tell it apart from a
            // real delete.
            return "success";
        }
    }

    /**
     * 单个作废周报
     * @param magazineIds 周报ID集合
     * @param comment 周报作废理由
     * @throws BusinessException
     * @return
     */
    @Override
    public String updateMagazineManagerToCancel(String magazineIds, String comment) throws BusinessException {
        //判断周报ID是否为空
        if (Strings.isNotBlank(magazineIds)) {
            // 将传递的周报ID拆分成字符串
            String[] ids = magazineIds.split(",");
            // Collects the IDs of magazines that exist, for the single status update after the
            // loop.
            List<Long> magazineIdList = new ArrayList<Long>();
            // Collects done affair IDs across all magazines; their linked info documents are
            // removed after the status update.
            List<Long> affairIdList = new ArrayList<Long>();
            for (String magazineId : ids) {
                // Receivers are rebuilt per magazine, so each cancel message goes only to that
                // magazine's affair holders.
                List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
                InfoMagazine magazine = this.magazineDao.getMagazineById(Long.parseLong(magazineId));

                // A missing magazine row does not stop this iteration: its affairs are still
                // checked and physically deleted below, but it gets no message or log entry.
                if (magazine != null) {
                    magazineIdList.add(Long.parseLong(magazineId));
                }
                List<CtpAffair> affairList = affairManager.getAffairsByAppAndObjectId(
                        ApplicationCategoryEnum.info, Long.parseLong(magazineId));
                // True means the magazine may be cancelled. That holds when at least one affair is
                // pending, or when no affair exists at all.
                boolean isCanced = false;
                if (Strings.isNotEmpty(affairList)) {
                    for (CtpAffair affair : affairList) {
                        // Every affair adds its member as a receiver whatever its state, so done
                        // and other holders are told as well as pending ones.
                        receivers.add(new MessageReceiver(affair.getId(), affair.getMemberId()));
                        // Pending affairs only allow the cancel and are not queued for document
                        // cleanup, because the continue skips the done check.
                        if (affair.getState() == StateEnum.col_pending.key()) {
                            isCanced = true;
                            continue;
                        }
                        // Done affairs are remembered so their info documents can be removed once
                        // the status update succeeds. Affairs in any other state are neither
                        // counted nor collected.
                        if (affair.getState() == StateEnum.col_done.key()) {
                            affairIdList.add(affair.getId());
                        }
                    }
                } else {
                    // With no affairs at all there is nothing blocking the cancel. For example,
                    // affairs [pending, done] allow it, [done, done] lead to the failure return
                    // and an empty list allows it.
                    isCanced = true;
                }

                // This return leaves the loop early, so the status update and document cleanup
                // below run for no ID. Magazines handled in earlier iterations still keep their
                // deleted affairs and sent messages.
                if (!isCanced) {//存在事务但没有待办事务时，返回界面失败提示。
                    return "failure";
                }
                /***
                 * 1 删除周报的事务
                 * 2 发送周报作废消息
                 */
                //1
                affairManager.deletePhysicalByObjectId(Long.parseLong(magazineId));
                // A missing magazine has no subject to put in a message or log entry, so the rest
                // of the iteration is skipped.
                if (magazine == null) {
                    continue;
                }
                //2
                infoMessageManager.sendMagazineCancelMsg(magazine.getSubject(), comment, receivers);

                // 记录日志
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_Cancel,
                        new String[]{AppContext.getCurrentUser().getName(), magazine.getSubject()});
            }
            // Only a failure of the status update is turned into a "failure" result; the affair
            // deletions and messages from the loop stay done.
            try {
                //修改周报状态为已作废
                this.magazineDao.updateMagazineManagerToCancel(magazineIdList);
            } catch (Exception e) {
                // The exception is printed rather than rethrown, so the caller sees only the
                // result string.
                e.printStackTrace();
                return "failure";
            }
            /**
             *  1 删除已办事务关联的信息文档
             */
            infoManager.deleteInfoDocByResources(affairIdList, AppContext.getCurrentUser());
            // Success is returned even when no ID matched a magazine, since an empty ID list is
            // still passed to the DAO.
            return "success";
        } else {
            return "success";
        }
    }

    /**
     * Setter injection: the DAO must be set before any list or cancel method runs.
     */
    public void setMagazineDao(MagazineDao magazineDao) {
        this.magazineDao = magazineDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 信息待办列表
     * @param flipInfo 信息分页
     * @param paramMap 查询参数Map
     * @throws BusinessException
     * @return FlipInfo
     */
    @Override
    public FlipInfo getInfoMagazinePendingList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        // A caller-supplied listType wins; otherwise the pending list is used, and the chosen
        // value decides the state filter below.
        String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoPending" : paramMap.get("listType");
        paramMap.put("listType", listType);
        // The reassignment keeps the same map object, because setInfoListCondition returns its
        // argument.
        paramMap = setInfoListCondition(paramMap);
        // subApp is written again below with the same value, so the later put is the one that
        // stands.
        paramMap.put("subApp", String.valueOf(ApplicationSubCategoryEnum.info_magazine.key()));
        paramMap.put("appType", String.valueOf(ApplicationCategoryEnum.info.getKey()));
        // The state filter is derived from the list type through the enum, so a custom listType
        // changes which affair states are listed.
        paramMap.put("state", InfoMainEnum.InfoV5ListTypeEnum.getStateName(listType));
        paramMap.put("subApp", String.valueOf(ApplicationSubCategoryEnum.info_magazine.key()));
        List<InfoMagazineBO> listBO = magazineDao.findInfoMagazineList(flipInfo, paramMap);
        List<InfoMagazineListVO> listVO = InfoDataConverter.convertMagazineList(listBO);
        // Unlike the manager list, flipInfo is used here without a null check, so a null page
        // object throws.
        flipInfo.setData(listVO);
        return flipInfo;
    }

    /**
     * 信息已办列表
     * @param flipInfo 信息分页
     * @param paramMap 查询参数Map
     * @throws BusinessException
     * @return FlipInfo
     */

    @Override
    public FlipInfo getInfoMagazineDoneList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        // Mirrors the pending list, but defaults to the done list type so the derived state filter
        // selects done affairs.
        String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoDone" : paramMap.get("listType");
        paramMap.put("listType", listType);
        paramMap = setInfoListCondition(paramMap);
        paramMap.put("state", InfoMainEnum.InfoV5ListTypeEnum.getStateName(listType));
        paramMap.put("appType", String.valueOf(ApplicationCategoryEnum.info.getKey()));
        paramMap.put("subApp", String.valueOf(ApplicationSubCategoryEnum.info_magazine.key()));
        List<InfoMagazineBO> listBO = magazineDao.findInfoMagazineList(flipInfo, paramMap);
        List<InfoMagazineListVO> listVO = InfoDataConverter.convertMagazineList(listBO);
        // flipInfo must be non-null, as in the pending list.
        flipInfo.setData(listVO);
        return flipInfo;
    }

    /**
     * Converts summary business objects to list rows. Each one copies the summary fields, resolves
     * the category name, labels the publish and sub-states and works out who holds the current
     * pending node. Each BO must carry a non-null current affair, since its ID and states are read
     * without a check. Each row costs one category lookup, one pending-affair query and possibly
     * member and permission lookups.
     */
    public List<InfoSummaryListVO> setInfoSummaryBOToVO(List<InfoSummaryBO> summaryBoList) throws BusinessException {
        List<InfoSummaryListVO> summaryList = new ArrayList<InfoSummaryListVO>();

        InfoSummaryListVO summaryListVO = null;
        for (InfoSummaryBO summary : summaryBoList) {
            summaryListVO = new InfoSummaryListVO();
            summaryListVO.setId(summary.getInfoSummary().getId());
            summaryListVO.setSubject(summary.getInfoSummary().getSubject());
            summaryListVO.setInfoType(summary.getInfoSummary().getInfoType());
            // Without a category ID the type name is left unset, and it also stays unset if the
            // category or its name is missing.
            if (summary.getInfoSummary().getCategoryId() != null) {
                CategoryVO category = categoryManager.getCategoryById(summary.getInfoSummary().getCategoryId().longValue());
                if (category != null && category.getName() != null) {
                    summaryListVO.setInfoTypeName(category.getName());
                }
            }
            summaryListVO.setTempleteId(summary.getInfoSummary().getTempleteId());
            summaryListVO.setBodyType(summary.getInfoSummary().getBodyType());
            summaryListVO.setRsEditor(summary.getInfoSummary().getRsEditor());
            summaryListVO.setEditor(summary.getInfoSummary().getEditor());
            summaryListVO.setCreateTime(summary.getInfoSummary().getCreateTime());
            summaryListVO.setUpdateTime(summary.getInfoSummary().getUpdateTime());
            summaryListVO.setStartTime(summary.getInfoSummary().getStartTime());
            summaryListVO.setStartUserId(summary.getInfoSummary().getStartUserId());
            summaryListVO.setCompleteTime(summary.getInfoSummary().getCompleteTime());
            summaryListVO.setSigningDate(summary.getInfoSummary().getSigningDate());
            summaryListVO.setPackTime(summary.getInfoSummary().getPackTime());
            summaryListVO.setReporter(summary.getInfoSummary().getReporter());
            summaryListVO.setReportUnit(summary.getInfoSummary().getReportUnit());
            summaryListVO.setReportDept(summary.getInfoSummary().getReportDept());
            summaryListVO.setReportDate(summary.getInfoSummary().getReportDate());
            summaryListVO.setSendUnitId(summary.getInfoSummary().getSendUnitId());
            summaryListVO.setHasArchive(summary.getInfoSummary().getHasArchive());
            summaryListVO.setArchiveId(summary.getInfoSummary().getArchiveId());
            summaryListVO.setCanTrack(summary.getInfoSummary().getCanTrack());
            summaryListVO.setProcessId(summary.getInfoSummary().getProcessId());
            summaryListVO.setCaseId(summary.getInfoSummary().getCaseId());
            summaryListVO.setState(summary.getInfoSummary().getState());
            summaryListVO.setPublishState(summary.getInfoSummary().getPublishState());
            // Holds whether the summary has been cancelled, copied as the summary reports it.
            summaryListVO.setIsFailure(summary.getInfoSummary().getIsFailure());// 是否已作废

                summaryListVO.setAffairId(summary.getCurrentAffair().getId());
                summaryListVO.setAffairState(summary.getCurrentAffair().getState());
                summaryListVO.setSubState(summary.getCurrentAffair().getSubState());
                // publishState is written again here with the same value before the publish name
                // is chosen from it.
                summaryListVO.setPublishState(summary.getInfoSummary().getPublishState());
                summaryListVO.setOrgAccountId(summary.getInfoSummary().getOrgAccountId());
                // The adopted and scored states get their own labels; any other publish state,
                // including unset, is shown as published.
                if (InfoEnums.InfoPublishStatus.hasBeenAdopted.getKey() == summaryListVO.getPublishState()) {
                    summaryListVO.setPublishName(ResourceUtil.getString(CommonSubStateEnum.hasBeenAdopted.getI18nLabel()));
                } else if (InfoEnums.InfoPublishStatus.scored.getKey() == summaryListVO.getPublishState()) {
                    summaryListVO.setPublishName(ResourceUtil.getString(CommonSubStateEnum.scored.getI18nLabel()));
                } else {
                    summaryListVO.setPublishName(ResourceUtil.getString(CommonSubStateEnum.published.getI18nLabel()));
                }

                // Only draft, cancel and the three step-back sub-states get a name; any other
                // sub-state leaves subStateName unset.
                if (SubStateEnum.col_waitSend_draft.getKey() == summaryListVO.getSubState()) {
                    summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.draft.getI18nLabel()));
                } else if (SubStateEnum.col_waitSend_cancel.getKey() == summaryListVO.getSubState()) {
                    summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.repeal.getI18nLabel()));
                } else if (SubStateEnum.col_pending_specialBackToSenderCancel.getKey() == summaryListVO.getSubState() ||
                        SubStateEnum.col_pending_specialBacked.getKey() == summaryListVO.getSubState() || SubStateEnum.col_waitSend_stepBack.getKey() == summaryListVO.getSubState()) {
                    summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.stepback.getI18nLabel()));
                }

                // The pending affairs of the summary decide the pending-node text: one holder,
                // several holders or none.
                List<CtpAffair> listAffair = affairManager.getPendingAffairListByObject(summary.getInfoSummary().getId());

                String category = EnumNameEnum.info_send_permission_policy.name();
                // With exactly one pending affair the node reads as the member's name followed by
                // the permission label in parentheses. The label is looked up in the
                // send-permission policy category for the member's own account.
                if (listAffair.size() == 1) {
                    Long memberId = listAffair.get(0).getMemberId();
                    String nodePolicy = listAffair.get(0).getNodePolicy();
                    // If the affair lacks a member or node policy, or the member is not found, the
                    // pending node stays unset.
                    if (memberId != null && Strings.isNotBlank(nodePolicy)) {
                        V3xOrgMember orgMember = orgManager.getMemberById(memberId);
                        if (orgMember != null) {
                            Permission per = permissionManager.getPermission(category, nodePolicy, orgMember.getOrgAccountId());
                            summaryListVO.setPendingNode(orgMember.getName() + "(" + per.getLabel() + ")");
                        }
                    }

                } else if (listAffair.size() > 1) {
                    // Two or more pending affairs show the fixed multi-person text instead of one
                    // name.
                    summaryListVO.setPendingNode("多人执行");
                } else {
                    // No pending affair means the flow has no current handler, so the fixed
                    // completed text is shown.
                    summaryListVO.setPendingNode("已完成");
                }
                summaryListVO.setHasAttsFlag(InfoUtil.isHasAttachments(summary.getInfoSummary()));
                // The score is always 0 and the send count always 1 here, whatever the summary
                // holds.
                summaryListVO.setScored(0d);
                summaryListVO.setSendCount(1);
            summaryList.add(summaryListVO);
        }
        return summaryList;

    }

    /**
     * Setter injection for the affair manager, which every list and cancel method relies on.
     */
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setInfoMessageManager(InfoMessageManager infoMessageManager) {
        this.infoMessageManager = infoMessageManager;
    }

    /**
     * Lists magazines awaiting publication. Unlike the user lists, setInfoListCondition is not
     * called, so only the caller's filters, the list type and the pending affair state reach the
     * DAO.
     */
    @Override
    public FlipInfo getAllPublishPendingList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        String listType = Strings.isBlank(paramMap.get("listType")) ? "listMagazinePublishPending" : paramMap.get("listType");
        paramMap.put("listType", listType);
        // The affair state filter is fixed to pending, even when the caller passes another
        // listType.
        paramMap.put("affairState", String.valueOf(StateEnum.col_pending.key()));
        List<InfoMagazine> listMagazine = magazineDao.getAllPublishPendingList(flipInfo, paramMap);
        List<InfoMagazineListVO> data = InfoDataConverter.convertMagazinePublish(listMagazine);


        if (Strings.isNotEmpty(data)) {

            User user = AppContext.getCurrentUser();
            List<CtpAffair> affairList = null;
            Map<String, Object> condition = null;
            for (InfoMagazineListVO listVO : data) {

                condition = new HashMap<String, Object>();
                condition.put("objectId", listVO.getId());
                condition.put("app", ApplicationCategoryEnum.info.key());
                condition.put("memberId", user.getId());
                // As in the manager list, one affair query runs per row, and only the first affair
                // of the current user is attached.
                affairList = affairManager.getByConditions(condition);
                if (Strings.isNotEmpty(affairList)) {
                    listVO.setAffairId(affairList.get(0).getId());
                }
            }
        }

        // A null flipInfo makes the method return null and drop the converted rows.
        if (flipInfo != null) {
            flipInfo.setData(data);
        }
        return flipInfo;
    }

    /**
     * Same flow as the pending publish list, but filtered on the done affair state.
     */
    @Override
    public FlipInfo getAllPublishDoneList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        String listType = Strings.isBlank(paramMap.get("listType")) ? "listMagazinePublishDone" : paramMap.get("listType");
        paramMap.put("listType", listType);
        paramMap.put("affairState", String.valueOf(StateEnum.col_done.key()));
        List<InfoMagazineVO> listMagazine = magazineDao.getAllPublishDoneList(flipInfo, paramMap);
        // The converter also receives the query map, so keys set here can influence how the rows
        // are built.
        List<InfoMagazineListVO> data = InfoDataConverter.convertMagazineDetailList(listMagazine, paramMap);


        if (Strings.isNotEmpty(data)) {

            User user = AppContext.getCurrentUser();
            List<CtpAffair> affairList = null;
            Map<String, Object> condition = null;
            for (InfoMagazineListVO listVO : data) {

                condition = new HashMap<String, Object>();
                condition.put("objectId", listVO.getId());
                condition.put("app", ApplicationCategoryEnum.info.key());
                condition.put("memberId", user.getId());
                affairList = affairManager.getByConditions(condition);
                if (Strings.isNotEmpty(affairList)) {
                    listVO.setAffairId(affairList.get(0).getId());
                }
            }
        }

        if (flipInfo != null) {
            flipInfo.setData(data);
        }
        return flipInfo;
    }

    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    /**
     * Hides magazines from the current user's done list by flagging their affairs as deleted,
     * leaving the magazine rows and other users' affairs untouched. For "11,22" it looks up the
     * user's done affair on each magazine. Each one found is marked deleted and saved; IDs with no
     * such affair are skipped.
     */
    @Override
    public String deleteMagazineAndAffairManager(String magazineIds) throws BusinessException {
        //判断周报ID是否为空
        if (Strings.isNotBlank(magazineIds)) {
            // 将传递的周报ID拆分成字符串
            String[] ids = magazineIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> condition = new HashMap<String, Object>();
                condition.put("objectId", Long.parseLong(ids[i]));
                condition.put("app", ApplicationCategoryEnum.info.key());
                condition.put("memberId", AppContext.getCurrentUser().getId());
                condition.put("state", StateEnum.col_done.key());
                List<CtpAffair> affairList = affairManager.getByConditions(condition);
                if (Strings.isNotEmpty(affairList)) {
                    // If the user holds several done affairs on one magazine, only the first
                    // returned is flagged.
                    CtpAffair affair = affairList.get(0);
                    affair.setDelete(true);
                    affairManager.updateAffair(affair);
                }

            }

            // The result is "success" whether or not any affair was found.
            return "success";
        } else {
            return "success";
        }
    }

    /**
     * Maps an affair ID to the ID of its magazine, as text. It returns an empty string when the
     * input is blank or no affair with that ID belongs to the magazine-publish sub-application.
     */
    @Override
    public String getMagazineIdByAffairId(String affairId) throws BusinessException {
        StringBuffer ret = new StringBuffer();
        if (Strings.isNotBlank(affairId)) {

            Map<String, Object> conditions = new HashMap<String, Object>();
            conditions.put("app", ApplicationCategoryEnum.info.key());
            conditions.put("subApp", ApplicationSubCategoryEnum.info_magazine_publish.key());
            // A non-numeric affair ID throws NumberFormatException instead of returning an empty
            // string.
            conditions.put("id", Long.parseLong(affairId));

            List<CtpAffair> affairList = affairManager.getByConditions(conditions);
            if (Strings.isNotEmpty(affairList)) {
                String magazineId = String.valueOf(affairList.get(0).getObjectId());
                ret.append(magazineId);
            }
        }
        return ret.toString();


    }

    /**
     * Unpublishes magazines. It marks each one cancelled, removes its publish records, scores,
     * views, affairs and linked documents, and then messages its viewers and creator. Every
     * cleanup step runs for each ID even when no magazine row exists; only the log entry and
     * message need the row. The result is always "success", including for blank input.
     */
    @Override
    public String deletePublishMagazine(String magazineIds, String comment) throws BusinessException {

        //判断周报ID是否为空
        if (Strings.isNotBlank(magazineIds)) {
            // 将传递的周报ID拆分成字符串
            String[] ids = magazineIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();

                // The map acts as a set of member IDs, so a person reached through several views,
                // or who is also the creator, gets one receiver.
                Map<Long, Long> memberIdMap = new HashMap<Long, Long>();  //防止收消息人的重复添加

                Long magazineId = Long.parseLong(ids[i]);

                /**
                 * 取消周报
                 * 01 设置周报状态为取消(5)
                 */
                InfoMagazine magazine = magazineDao.getById(magazineId);
                if (magazine != null) {
                    // The magazine keeps its row but changes state, and its flow state is set to
                    // the cancel constant's ordinal, so both state fields agree.
                    magazine.setState(InfoConstant.INFO_MAGAZINE_CANCEL);
                    magazine.setFlowState(CollaborationEnum.flowState.cancel.ordinal());
                    magazineDao.updateMagazine(magazine);
                    // 记录日志
                    appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_Unpublish,
                            new String[]{AppContext.getCurrentUser().getName(), magazine.getSubject()});
                }
                /***
                 *删除周报发布明细记录
                 */
                infoMagazinePublishDao.deleteInfoMagazinePublishDetail(magazineId);
                /***
                 *删除周报发布记录
                 */
                infoMagazinePublishDao.deleteInfoMagazinePublishRecord(magazineId);

                /***
                 *删除周报设置积分记录
                 */
                infoPublishScoreDao.deleteInfoPublishScoreRecordByMagazineId(magazineId);

                /***
                 *获取周报下的信息
                 */
                List<InfoMagazineSummary> summaryList = magazineDao.getMagazineSummaryByMagazineId(magazineId);

                if ((Strings.isNotEmpty(summaryList))) {

                    List<InfoPublishScoreDetail> scoreDetailList = new ArrayList<InfoPublishScoreDetail>();
                    InfoPublishScoreDetail scoreDetail = null;
                    for (InfoMagazineSummary summary : summaryList) {
                        // 取消信息自动积分
                        scoreDetail = infoPublishScoreManager.cancelInfoAutoMaticScore(summary.getSummaryId());
                        if (scoreDetail != null) {
                            scoreDetailList.add(scoreDetail);
                        }
                    }
                    // The reversed details are saved in one call once every summary of this
                    // magazine has been processed.
                    infoPublishScoreDao.saveOrUpdateAllInfoPublishScoreDetail(scoreDetailList);
                }
                /**
                 * 获取周报的查看范围，并删除周报发布视图
                 */
                List<InfoMagazineView> viewList = infoMagazinePublishDao.getInfoMagazineViewListByMagazineId(magazineId);

                infoMagazinePublishDao.deleteInfoMagazinePublishView(magazineId);
                // 删除周报视图表中信息
                infoMagazinePublishDao.deleteInfoMagazineView(magazineId);

                /**
                 * 查找周报关联的事务
                 */
                Map<String, Object> conditions = new HashMap<String, Object>();
                conditions.put("objectId", magazineId);
                conditions.put("app", ApplicationCategoryEnum.info.key());
                // No member filter is set, so every user's affair on the magazine is collected.
                List<CtpAffair> affairList = affairManager.getByConditions(conditions);

                List<Long> affairIdList = new ArrayList<Long>();
                if (Strings.isNotEmpty(affairList)) {
                    for (CtpAffair affair : affairList) {
                        affairIdList.add(affair.getId());
                    }
                }

                /**
                 * 1 删除事务关联的信息文档
                 */
                infoManager.deleteInfoDocByResources(affairIdList, AppContext.getCurrentUser());

                /***
                 *物理删除周报的全部事务
                 */
                affairManager.deletePhysicalByObjectId(magazineId);
                // Cleanup is finished, but a missing magazine has no subject or creator to
                // message, so the loop moves on.
                if (magazine == null) {
                    continue;
                }

                // 给查看范围内的人员和周报创建者发送周报取消的消息
                List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
                // The creator is only added inside this block, so with no view rows the cancel
                // message is sent with an empty receiver list.
                if (Strings.isNotEmpty(viewList)) {

                    for (InfoMagazineView view : viewList) {
                        // View type 1 expands the view ID through getAllMembersWithOutConcurrent,
                        // and type 2 through the department lookup; other view types add no
                        // members.
                        if (view.getViewType() == 1) {
                            memberList.addAll(orgManager.getAllMembersWithOutConcurrent(view.getViewId()));
                        } else if (view.getViewType() == 2) {
                            memberList.addAll(orgManager.getAllMembersByDepartmentBO(view.getViewId()));
                        }
                    }

                    if (Strings.isNotEmpty(memberList)) {
                        for (V3xOrgMember member : memberList) {
                            if (!memberIdMap.containsKey(member.getId())) {
                                memberIdMap.put(member.getId(), member.getId());
                                // The member ID fills both constructor positions, whereas the
                                // cancel method passes the affair ID first and then the member ID.
                                MessageReceiver receiver = new MessageReceiver(member.getId(), member.getId());
                                receivers.add(receiver);
                            }
                        }
                    }


                    // The creator is added once, unless a view already reached them.
                    if (!memberIdMap.containsKey(magazine.getCreateUserId())) {
                        memberIdMap.put(magazine.getCreateUserId(), magazine.getCreateUserId());
                        MessageReceiver receiver = new MessageReceiver(magazine.getCreateUserId(), magazine.getCreateUserId());
                        receivers.add(receiver);
                    }
                }
                // The message is sent even when the receiver list is empty.
                infoMessageManager.sendMagazinePublishCancelMsg(magazine.getSubject(), comment, receivers);

            }

        }


        return "success";
    }

    /**
     * 根据用户身份列出周报已发布信息列表
     * @param flipInfo:false - 分页元素
     * @throws BusinessException
     */
    @Override
    public FlipInfo getInfoMagazinePublishViewList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        // The chosen value is stored under "magazineView", not "listType", so the DAO reads it by
        // that key.
        String listType = Strings.isBlank(paramMap.get("listType")) ? "magazineView" : paramMap.get("listType");
        paramMap.put("magazineView", listType);
        paramMap = setInfoListCondition(paramMap);
        // These keys exist only after setInfoListCondition has run, so the call above must come
        // first.
        Long currentUserId =Long.parseLong(paramMap.get("userId"));
        Long currentAccount =Long.parseLong(paramMap.get("accountId"));
        // The user's department IDs in the current account are passed as one string, so the DAO
        // can match views granted to those departments as well as to the user.
        String deptIds = orgManager.getUserIDDomain(currentUserId,currentAccount,new String[]{"Department"});
        paramMap.put("deptIds",deptIds);
        // 获取周报视图集合VO
        List<InfoMagazinePublishView> viewList = infoMagazinePublishDao.getInfoMagazinePublsihViewByUserInfo(flipInfo, paramMap);
        List<InfoMagazinePublishViewVO> viewListVO = InfoDataConverter.convertMagazinePublishViewList(viewList);
        // flipInfo must be non-null here, since its data is set without a check.
        flipInfo.setData(viewListVO);
        return flipInfo;
    }

    public void setInfoPublishScoreDao(InfoPublishScoreDao infoPublishScoreDao) {
        this.infoPublishScoreDao = infoPublishScoreDao;
    }

    /**
     * Used by deletePublishMagazine to reverse the automatic score of each summary in an
     * unpublished magazine.
     */
    public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
        this.infoPublishScoreManager = infoPublishScoreManager;
    }


}
