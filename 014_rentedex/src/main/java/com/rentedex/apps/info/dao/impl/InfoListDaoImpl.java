/*
 * Builds HQL queries over info summaries and their workflow affairs, runs them through DBAgent
 * with named parameters and paging, and maps each Object[] row back into business or view objects.
 * Each public query method creates an empty parameter map and passes it to a private builder. The
 * builder appends clauses and fills the matching named parameters in the same step, then both go
 * to DBAgent. The personal list query pairs getInfoSQL with make, and the two magazine queries
 * pair their builders with makeForMagzMgr; in each pair the select column order and the positional
 * reads must stay aligned. A separate bulk update reassigns the category of many summaries at
 * once.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.dao.InfoListDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.util.InfoQueryCondition;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance state beyond static constant column lists; every bind value travels in the
 * per-call parameter map.
 */
public class InfoListDaoImpl implements InfoListDao {

    private static final String selectSummary = "summary.id,summary.identifier,summary.subject,summary.formId,summary.templeteId,summary.infoType," +
            "summary.createTime,summary.updateTime,summary.startTime,summary.startUserId,summary.completeTime,summary.signingDate," +
            "summary.packTime,summary.reportId,summary.reportUnitId,summary.reportDeptId,summary.reporter,summary.reportUnit,summary.reportDept," +
            "summary.reportDate,summary.sendUnitId,summary.orgAccountId,summary.orgDepartmentId,summary.hasArchive,summary.archiveId,summary.canTrack," +
            "summary.deadline,summary.advanceRemind,summary.processId,summary.caseId,summary.state,summary.auditState," +
            "summary.publishState,summary.isFailure,summary.rsEditor,summary.categoryId,summary.bodyType,summary.editor,";

    /**
     * Holds 38 summary columns followed by 20 affair columns, and make reads them by position:
     * summary fields at indexes 0 to 37, affair fields at 38 to 57. Adding, removing or reordering
     * a column here needs the same change in make.
     */
    private static final String selectAffair = "summary.id,summary.identifier,summary.subject,summary.formId,summary.templeteId,summary.infoType," +
            "summary.createTime,summary.updateTime,summary.startTime,summary.startUserId,summary.completeTime,summary.signingDate," +
            "summary.packTime,summary.reportId,summary.reportUnitId,summary.reportDeptId,summary.reporter,summary.reportUnit,summary.reportDept," +
            "summary.reportDate,summary.sendUnitId,summary.orgAccountId,summary.orgDepartmentId,summary.hasArchive,summary.archiveId,summary.canTrack," +
            "summary.deadline,summary.advanceRemind,summary.processId,summary.caseId,summary.state,summary.auditState," +
            "summary.publishState,summary.isFailure,summary.rsEditor,summary.categoryId,summary.bodyType,summary.editor," +
            "affair.id,affair.state,affair.subState,affair.track,affair.hastenTimes,affair.coverTime,affair.remindDate," +
            "affair.deadlineDate,affair.receiveTime,affair.completeTime,affair.createDate,affair.memberId," +
            "affair.transactorId,affair.nodePolicy,affair.identifier,affair.subObjectId,affair.activityId," +
            "affair.archiveId,affair.updateDate,affair.expectedProcessTime ";

    /**
     * Same 58 columns as selectAffair plus three score columns at indexes 58 to 60, which make
     * reads only for the reported list type; getInfoSQL joins the detail alias under that same
     * condition.
     */
    private static final String selectScoreDetail = "summary.id,summary.identifier,summary.subject,summary.formId,summary.templeteId,summary.infoType," +
            "summary.createTime,summary.updateTime,summary.startTime,summary.startUserId,summary.completeTime,summary.signingDate," +
            "summary.packTime,summary.reportId,summary.reportUnitId,summary.reportDeptId,summary.reporter,summary.reportUnit,summary.reportDept," +
            "summary.reportDate,summary.sendUnitId,summary.orgAccountId,summary.orgDepartmentId,summary.hasArchive,summary.archiveId,summary.canTrack," +
            "summary.deadline,summary.advanceRemind,summary.processId,summary.caseId,summary.state,summary.auditState," +
            "summary.publishState,summary.isFailure,summary.rsEditor,summary.categoryId,summary.bodyType,summary.editor," +
            "affair.id,affair.state,affair.subState,affair.track,affair.hastenTimes,affair.coverTime,affair.remindDate," +
            "affair.deadlineDate,affair.receiveTime,affair.completeTime,affair.createDate,affair.memberId," +
            "affair.transactorId,affair.nodePolicy,affair.identifier,affair.subObjectId,affair.activityId," +
            "affair.archiveId,affair.updateDate,affair.expectedProcessTime , detail.scoreAutoMatic, detail.scoreManual, detail.scoreTotal ";

    private static final String selectSummaryForMagazine = "summary.id,summary.subject,summary.reportId,summary.reporter,summary.reportUnit,summary.reportDept," +
            "summary.rsEditor,summary.infoType,summary.reportDate,summary.categoryId,summary.orgDepartmentId,summary.identifier,summary.bodyType,summary.state," +
            "summary.reportUnitId,summary.reportDeptId,summary.reportId,summary.startUserId";

    /**
     * Runs the personal list query for the page described by flipInfo and converts each row with
     * make. The listType passed to make is the same value getInfoSQL used to choose the select
     * columns, so score columns are read only when they were selected. Returns an empty list
     * rather than null when nothing matches.
     */
    @Override
    public List<InfoSummaryBO> findInfoList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException{
        // A fresh map per call is filled by the builder while it appends clauses, so the HQL
        // string and its bindings are always produced together.
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        String hql = getInfoSQL( params, parameterMap);
        List<Object[]> list = DBAgent.find(hql, parameterMap, flipInfo);
        List<InfoSummaryBO> summaryList = new ArrayList<InfoSummaryBO>();
        if(Strings.isNotEmpty(list)) {
            for(int i = 0; i < list.size(); i++) {
                Object[] object = (Object[])list.get(i);
                summaryList.add(make(object, params.get("listType")));
            }
            return summaryList;
        }

        return summaryList;
    }

    /**
     * Counts matches for the same filters as findInfoList by reusing getInfoSQL, so list and count
     * stay consistent when filters change. conditionMap needs the same required numeric keys
     * (appType and currentUser) or parsing throws NumberFormatException.
     */
    @Override
    public int countByCondition(Map<String, String> conditionMap) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        String hql = getInfoSQL( conditionMap, parameterMap);
        return DBAgent.count(hql, parameterMap);
    }

    /**
     * Lists summaries for the magazine management view of the current account, one page at a time;
     * the query comes from getInfoSQLForMagazineMgr and each row is mapped by makeForMagzMgr.
     */
    @Override
    public List<InfoSummaryListVO> findInfoListForMagazineMgr(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        String hql = getInfoSQLForMagazineMgr( params, parameterMap);
        List<Object[]> list = DBAgent.find(hql, parameterMap, flipInfo);
        List<InfoSummaryListVO> summaryList = new ArrayList<InfoSummaryListVO>();
        if(Strings.isNotEmpty(list)) {
            for(int i = 0; i < list.size(); i++) {
                Object[] object = (Object[])list.get(i);
                summaryList.add(makeForMagzMgr(object));
            }
            return summaryList;
        }

        return summaryList;
    }

    /**
     * Lists the summaries attached to one magazine, highest topSort first. The query selects
     * topSort as a 19th column that makeForMagzMgr never reads, so it only drives the ordering.
     */
    @Override
    public List<InfoSummaryListVO> findInfoSummaryByMagazine(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        String hql = getInfoSQLForMagazine( params, parameterMap);
        List<Object[]> list = DBAgent.find(hql, parameterMap, flipInfo);
        List<InfoSummaryListVO> summaryList = new ArrayList<InfoSummaryListVO>();
        if(Strings.isNotEmpty(list)) {
            for(int i = 0; i < list.size(); i++) {
                Object[] object = (Object[])list.get(i);
                summaryList.add(makeForMagzMgr(object));
            }
            return summaryList;
        }

        return summaryList;
    }
    /**
     * Builds a distinct summary query over summaries joined to their info-app affairs, taking the
     * account and user from AppContext rather than from params. A summary qualifies if any
     * current-account member's affair has state 2 or 4 while the summary has state 3, or the
     * current user's own affair has state 3 or 4 while the summary has state 0. Distinct keeps one
     * row per summary when several affairs match.
     */
    private String getInfoSQLForMagazineMgr(Map<String, String> params, Map<String, Object> parameterMap) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select distinct summary.id,summary.subject,summary.reportId,summary.reporter,summary.reportUnit,summary.reportDept," +
                "summary.rsEditor,summary.infoType,summary.reportDate,summary.categoryId,summary.orgDepartmentId,summary.identifier,summary.bodyType,summary.state," +
                "summary.reportUnitId,summary.reportDeptId,summary.reportId,summary.startUserId " +
                "from InfoSummary summary,CtpAffair affair where  " +
                " affair.objectId=summary.id ");
        buffer.append("and affair.app = :app");
        // The app is fixed to the info category key here, unlike getInfoSQL, which takes appType
        // from params.
        parameterMap.put("app", ApplicationCategoryEnum.info.key());
        buffer.append(" and (");

        buffer.append(" ((");
        //按当前单位人员分批（每批300）拼接查询条件
        List<Long> accountMemberIds = InfoHelper.getMemberIdListByAccountId(AppContext.currentAccountId());
        // With no members createList would return no batches and the clause would be left as an
        // empty "(( )"; adding -1 gives one batch with a single id so the syntax stays valid.
        if(Strings.isEmpty(accountMemberIds)) {
            accountMemberIds.add(-1l);
        }
        List<List<Long>> result = createList(accountMemberIds, 300);
        for(int i =0; i < result.size(); i++) {
            buffer.append("affair.memberId in (:memberIdList" + i + ") ");
            parameterMap.put("memberIdList" + i, result.get(i));
            // OR goes only between batches, never after the last one.
            if(i < result.size() - 1) {
                buffer.append(" or ");
            }
        }
        // Closes the member OR group, so the state conditions apply to all batches together.
        buffer.append(" ) and affair.state in (2,4) and summary.state=3)");

        buffer.append(" or (affair.memberId=:memberId and affair.state in (3,4) and summary.state=0)");
        buffer.append(")");
        // The memberId binding is added after its clause; map order does not matter, only that
        // every named parameter in the final string has an entry.
        parameterMap.put("memberId", AppContext.getCurrentUser().getId());
        // Field filters apply only when the condition key is non-blank; each one is then optional
        // and independent, and all are ANDed onto the base query.
        if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))) {
            if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))) {
                buffer.append(" and summary.subject like :subject");
                // The user text is escaped for LIKE wildcards and wrapped in percent signs for a
                // contains match, so subject "abc" binds as "%abc%".
                parameterMap.put("subject", "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.subject.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reporter.name()))) {
                buffer.append(" and summary.reporter like :reporter");
                parameterMap.put("reporter", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reporter.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDate.name()))) {
                String createDate = params.get(InfoQueryCondition.reportDate.name());
                // reportDate holds "start#end" and either side may be blank. "#end" splits into a
                // blank start, setting only the upper bound. "start#" splits into a single element
                // because String.split drops trailing empty strings, so only the lower bound is
                // set.
                String[] date = createDate.split("#");
                if(date != null && date.length > 0) {
                    if(Strings.isNotBlank(date[0])) {
                        Date stamp = Datetimes.getTodayFirstTime(date[0]);
                        buffer.append(" and summary.reportDate >= :timestamp1");
                        parameterMap.put("timestamp1", stamp);
                    }
                    // date.length is checked first because a one-element split has no index 1.
                    if(date.length > 1 && Strings.isNotBlank(date[1])) {
                        Date stamp = Datetimes.getTodayLastTime(date[1]);
                        buffer.append(" and summary.reportDate <= :timestamp2");
                        parameterMap.put("timestamp2", stamp);
                    }
                }
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportUnit.name()))) {

                buffer.append(" and summary.reportUnit like :unitName");
                parameterMap.put("unitName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportUnit.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDept.name()))) {
                buffer.append(" and summary.reportDept like :deptName ");
                parameterMap.put("deptName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportDept.name())) + "%");
            }
        }

        // Newest report date first.
        buffer.append(" order by summary.reportDate desc");
        return buffer.toString();
    }

    /**
     * Builds a distinct query over summaries linked to one magazine through InfoMagazineSummary.
     * The optional filter block is the same as in getInfoSQLForMagazineMgr, so both magazine views
     * filter alike.
     */
    private String getInfoSQLForMagazine(Map<String, String> params, Map<String, Object> parameterMap) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select distinct summary.id,summary.subject,summary.reportId,summary.reporter,summary.reportUnit,summary.reportDept," +
                "summary.rsEditor,summary.infoType,summary.reportDate,summary.categoryId,summary.orgDepartmentId,summary.identifier,summary.bodyType,summary.state," +
                "summary.reportUnitId,summary.reportDeptId,summary.reportId,summary.startUserId,mSummary.topSort from InfoSummary summary, InfoMagazineSummary mSummary ");
        buffer.append(" where summary.id = mSummary.summaryId ");
        buffer.append(" and mSummary.magazineId = :magazineId ");
        // magazineId is required: Long.parseLong throws NumberFormatException if it is missing or
        // not numeric.
        long magazineId = Long.parseLong(params.get("magazineId"));
        parameterMap.put("magazineId", magazineId);
        if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))) {
            if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))) {
                buffer.append(" and summary.subject like :subject");
                parameterMap.put("subject", "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.subject.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reporter.name()))) {
                buffer.append(" and summary.reporter like :reporter");
                parameterMap.put("reporter", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reporter.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDate.name()))) {
                String createDate = params.get(InfoQueryCondition.reportDate.name());
                String[] date = createDate.split("#");
                if(date != null && date.length > 0) {
                    if(Strings.isNotBlank(date[0])) {
                        Date stamp = Datetimes.getTodayFirstTime(date[0]);
                        buffer.append(" and summary.reportDate >= :timestamp1");
                        parameterMap.put("timestamp1", stamp);
                    }
                    if(date.length > 1 && Strings.isNotBlank(date[1])) {
                        Date stamp = Datetimes.getTodayLastTime(date[1]);
                        buffer.append(" and summary.reportDate <= :timestamp2");
                        parameterMap.put("timestamp2", stamp);
                    }
                }
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportUnit.name()))) {

                buffer.append(" and summary.reportUnit like :unitName");
                parameterMap.put("unitName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportUnit.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDept.name()))) {
                buffer.append(" and summary.reportDept like :deptName ");
                parameterMap.put("deptName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportDept.name())) + "%");
            }
        }

        // Orders by the per-magazine topSort, largest first, instead of by report date.
        buffer.append(" order by mSummary.topSort desc");
        return buffer.toString();
    }

    /**
     * Builds the personal affair-list query: non-deleted affairs of one app type belonging to the
     * current user or a given member, joined to their summaries, with optional state, substate,
     * track, subApp and field filters. appType and currentUser must be numeric strings or parsing
     * throws NumberFormatException.
     */
    private String getInfoSQL(Map<String, String> params, Map<String, Object> parameterMap) throws BusinessException{
        Integer appType = Integer.parseInt(params.get("appType"));
        String listType = params.get("listType");
        String subApp = params.get("subApp");
        // A blank track maps to the sentinel -1, which the check below treats as no track filter.
        Integer track = Strings.isBlank(params.get("track")) ? -1 : Integer.parseInt(params.get("track"));
        Long userId = Long.parseLong(params.get(InfoQueryEumCondition.currentUser.name()));
        // A memberId param lists another member's affairs; when blank, the current user's id is
        // used.
        Long memberId = Strings.isBlank(params.get("memberId")) ? userId : Long.parseLong(params.get("memberId"));
        // Both lists are filtered below only when non-empty, so an empty IN list is never emitted.
        List<Integer> stateList = InfoUtil.convertStringToInteger(params.get(InfoQueryEumCondition.state.name()));
        List<Integer> substateList = InfoUtil.convertStringToInteger(params.get(InfoQueryEumCondition.substate.name()));
        StringBuffer buffer = new StringBuffer();
        String selectColumn = selectAffair;
        // For the reported list the score columns are selected and InfoPublishScoreDetail is
        // joined on infoId, so summaries without a detail row drop out; other list types use the
        // plain affair columns.
        if(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.getKey().equals(listType)){
            selectColumn = selectScoreDetail;
        }
        buffer.append("select ").append(selectColumn).append(" from InfoSummary summary, CtpAffair affair ");
        if(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.getKey().equals(listType)){
            buffer.append(", InfoPublishScoreDetail detail where affair.objectId=summary.id and summary.id=detail.infoId");
        }else{
            buffer.append(" where affair.objectId=summary.id");
        }
        buffer.append(" and affair.app = :appType");
        parameterMap.put("appType", appType);

        // Deleted affairs are excluded by binding false to the delete flag.
        buffer.append(" and affair.delete = :affair_delete");
        parameterMap.put("affair_delete", false);

        buffer.append(" and affair.memberId = :memberId");
        parameterMap.put("memberId", memberId);

        if(Strings.isNotEmpty(stateList)) {
            buffer.append(" and affair.state in (:a_state)");
            parameterMap.put("a_state", stateList);
        }


        if(Strings.isNotEmpty(substateList)) {
            buffer.append(" and affair.subState in (:a_substate)");
            parameterMap.put("a_substate", substateList);
        }


        if(track != -1) {
            buffer.append(" and affair.track=:track ");
            parameterMap.put("track", track);
        }
        if (Strings.isNotBlank(subApp)) {
            buffer.append(" and affair.subApp=:subApp ");
            // subApp is bound as an Integer, so a non-numeric value throws NumberFormatException.
            parameterMap.put("subApp", Integer.parseInt(subApp));
        }
        if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))) {
            if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))) {
                buffer.append(" and summary.subject like :subject");
                parameterMap.put("subject", "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.subject.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reporter.name()))) {
                buffer.append(" and summary.reporter like :reporter");
                parameterMap.put("reporter", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reporter.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDate.name()))) {
                String createDate = params.get(InfoQueryCondition.reportDate.name());
                String[] date = createDate.split("#");
                if(date != null && date.length > 0) {
                    if(Strings.isNotBlank(date[0])) {
                        Date stamp = Datetimes.getTodayFirstTime(date[0]);
                        buffer.append(" and summary.reportDate >= :timestamp1");
                        parameterMap.put("timestamp1", stamp);
                    }
                    if(date.length > 1 && Strings.isNotBlank(date[1])) {
                        Date stamp = Datetimes.getTodayLastTime(date[1]);
                        buffer.append(" and summary.reportDate <= :timestamp2");
                        parameterMap.put("timestamp2", stamp);
                    }
                }
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportUnit.name()))) {

                buffer.append(" and summary.reportUnit like :unitName");
                parameterMap.put("unitName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportUnit.name())) + "%");
            }
            if(Strings.isNotBlank(params.get(InfoQueryCondition.reportDept.name()))) {
                buffer.append(" and summary.reportDept like :deptName ");
                parameterMap.put("deptName", "%" + SQLWildcardUtil.escape(params.get(InfoQueryCondition.reportDept.name())) + "%");
            }

            // publishState filters on detail.scoreTotal: the published key selects totals of zero
            // or less, and any other numeric value selects totals above zero. The detail alias is
            // joined only for the reported list type.
            if(Strings.isNotBlank(params.get(InfoQueryCondition.publishState.name()))){
                String state = params.get(InfoQueryCondition.publishState.name());
                if(InfoEnums.InfoPublishStatus.published.key() == Integer.parseInt(state)){
                    buffer.append(" and  detail.scoreTotal<=0");
                }else{
                    buffer.append(" and  detail.scoreTotal>0");
                }

            }
        }
        // Pending lists sort by receive time, done lists by completion time, and every other type
        // by creation time, all newest first; these string literals are compared directly rather
        // than through InfoV5ListTypeEnum.
        if("listInfoPending".equals(listType)) {
            buffer.append(" order by affair.receiveTime desc");
        } else if("listInfoDone".equals(listType)) {
            buffer.append(" order by affair.completeTime desc");
        } else {
            buffer.append(" order by affair.createDate desc");
        }
        return buffer.toString();
    }

    /**
     * Maps one row of the 18 leading columns shared by both magazine queries, reading strictly by
     * position with n advanced once per column; a trailing extra column such as topSort is
     * ignored. reportId is selected at indexes 2 and 16, so it is set twice with the same value.
     */
    public InfoSummaryListVO makeForMagzMgr(Object[] object) {
        InfoSummaryListVO listVO = new InfoSummaryListVO();
        int n = 0;
        listVO.setId((Long)object[n++]);
        listVO.setSubject((String)object[n++]);
        listVO.setReportId((Long)object[n++]);
        listVO.setReporter((String)object[n++]);
        listVO.setReportUnit((String)object[n++]);
        listVO.setReportDept((String)object[n++]);
        listVO.setRsEditor((String)object[n++]);
        listVO.setInfoType((Integer)object[n++]);
        listVO.setReportDate(((Date)object[n++]));
        listVO.setCategoryId((Long)object[n++]);
        listVO.setOrgDepartmentId((Long)object[n++]);
        // A temporary InfoSummary carrying only id and identifier lets InfoUtil.isHasAttachments
        // compute the attachment flag; it is not returned.
        InfoSummary summary = new InfoSummary();
        summary.setId(listVO.getId());
        summary.setIdentifier((String)object[n++]);
        listVO.setHasAttsFlag(InfoUtil.isHasAttachments(summary));
        listVO.setBodyType((String)object[n++]);
        listVO.setState((Integer)object[n++]);
        // reportUnitId and reportDeptId are cast to String, the same way make reads them.
        listVO.setReportUnitId((String)object[n++]);
        listVO.setReportDeptId((String)object[n++]);
        listVO.setReportId((Long)object[n++]);
        listVO.setStartUserId((Long)object[n++]);
        return listVO;
    }
    /**
     * Rebuilds an InfoSummary and its current CtpAffair from one row of selectAffair or
     * selectScoreDetail, reading each column by position. Each cast must match the type the column
     * returns, or a ClassCastException is thrown at that column.
     */
    public InfoSummaryBO make(Object[] object, String listType) {
        InfoSummaryBO summaryBO = new InfoSummaryBO();
        InfoSummary summary = new InfoSummary();
        int n = 0;
        summary.setId((Long)object[n++]);
        summary.setIdentifier((String)object[n++]);
        summary.setSubject((String)object[n++]);
        summary.setFormId((Long)object[n++]);
        summary.setTempleteId((Long)object[n++]);
        summary.setInfoType((Integer)object[n++]);
        summary.setCreateTime((Timestamp)object[n++]);
        summary.setUpdateTime((Timestamp)object[n++]);
        summary.setStartTime((Timestamp)object[n++]);
        summary.setStartUserId((Long)object[n++]);
        summary.setCompleteTime((Timestamp)object[n++]);
        // signingDate and reportDate pass through InfoDateTimeUtils.caseDate, while the other
        // summary times are cast straight to Timestamp.
        summary.setSigningDate(InfoDateTimeUtils.caseDate((Date)object[n++]));
        summary.setPackTime((Timestamp)object[n++]);
        summary.setReportId((Long)object[n++]);
        summary.setReportUnitId((String)object[n++]);
        summary.setReportDeptId((String)object[n++]);
        summary.setReporter((String)object[n++]);
        summary.setReportUnit((String)object[n++]);
        summary.setReportDept((String)object[n++]);
        summary.setReportDate(InfoDateTimeUtils.caseDate((Date)object[n++]));
        summary.setSendUnitId((String)object[n++]);
        summary.setOrgAccountId((Long)object[n++]);
        summary.setOrgDepartmentId((Long)object[n++]);
        summary.setHasArchive((Boolean)object[n++]);
        summary.setArchiveId((Long)object[n++]);
        summary.setCanTrack((Integer)object[n++]);
        summary.setDeadline((Long)object[n++]);
        summary.setAdvanceRemind((Long)object[n++]);
        summary.setProcessId((String)object[n++]);
        summary.setCaseId((Long)object[n++]);
        summary.setState((Integer)object[n++]);
        summary.setAuditState((Integer)object[n++]);
        summary.setPublishState((Integer)object[n++]);
        summary.setIsFailure((Integer)object[n++]);
        summary.setRsEditor((String)object[n++]);
        summary.setCategoryId((Long)object[n++]);
        summary.setBodyType((String)object[n++]);
        summary.setEditor((String)object[n++]);
        CtpAffair affair = new CtpAffair();

        // Affair columns start at index 38, right after the 38 summary columns.
        affair.setId((Long)object[n++]);
        affair.setState((Integer)object[n++]);
        affair.setSubState((Integer)object[n++]);
        affair.setTrack((Integer)object[n++]);
        affair.setHastenTimes((Integer)object[n++]);
        affair.setCoverTime((Boolean)object[n++]);
        affair.setRemindDate((Long)object[n++]);
        affair.setDeadlineDate((Long)object[n++]);
        affair.setReceiveTime((Date)object[n++]);
        affair.setCompleteTime((Date)object[n++]);
        affair.setCreateDate((Date)object[n++]);
        affair.setMemberId((Long)object[n++]);
        affair.setTransactorId((Long)object[n++]);
        affair.setNodePolicy((String)object[n++]);
        affair.setIdentifier((String)object[n++]);
        affair.setSubObjectId((Long)object[n++]);
        affair.setActivityId((Long)object[n++]);
        affair.setArchiveId((Long)object[n++]);
        affair.setUpdateDate((Date)object[n++]);
        affair.setExpectedProcessTime((Date) object[n++]);
        // Score columns at indexes 58 to 60 exist only when getInfoSQL chose selectScoreDetail,
        // which it does for this same listType; for other types the score detail is left unset on
        // the BO.
        if (InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.getKey().equals(listType)) {
            InfoPublishScoreDetail scoreDetail = new InfoPublishScoreDetail();
            scoreDetail.setScoreAutoMatic((Double)object[n++]);
            scoreDetail.setScoreManual((Double)object[n++]);
            scoreDetail.setScoreTotal((Double)object[n++]);
            summaryBO.setScoreDetail(scoreDetail);
        }
        summaryBO.setCurrentAffair(affair);
        summaryBO.setInfoSummary(summary);
        return summaryBO;
    }

    /**
     * Sets one category id on every listed summary with a single bulk HQL update; ids that match
     * no summary are left out by the WHERE clause.
     */
    @Override
    public void updateInfoCategory(List<Long> infoIds, Long categoryId) throws BusinessException{
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("ids", infoIds);
        String hql = "UPDATE InfoSummary as obj SET obj.categoryId=:categoryId WHERE obj.id in (:ids)";
        DBAgent.bulkUpdate(hql,paramMap);

    }
    /**
     * Splits a list into consecutive chunks of at most size elements, keeping order. The chunk
     * count is a ceiling division: 650 items with size 300 gives 650 / 300 = 2 plus 1 for the
     * remainder, so 3 chunks. An empty list gives no chunks.
     */
    private List<List<Long>> createList(List<Long> targe, int size) {
        List<List<Long>> listArr = new ArrayList<List<Long>>();
        //获取被拆分的数组个数
        int arrSize = targe.size() % size == 0 ? targe.size() / size
                : targe.size() / size + 1;
        for (int i = 0; i < arrSize; i++) {
            List<Long> sub = new ArrayList<Long>();
            //把指定索引数据放入到列表中
            for (int j = i * size; j <= size * (i + 1) - 1; j++) {
                if (j <= targe.size() - 1) {
                    sub.add(targe.get(j));
                }
            }
            listArr.add(sub);
        }
        return listArr;
    }

}
