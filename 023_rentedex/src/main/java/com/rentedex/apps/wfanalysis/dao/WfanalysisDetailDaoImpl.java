/*
 * Builds and runs HQL queries for the detail views of workflow efficiency analysis. Each method
 * builds a query string and a named-parameter map together, then passes both, with the paging
 * info, to DBAgent.find. The workflow method joins a collaboration or EdocSummary row to its
 * CtpAffair rows. The node, member, account and member-node methods read CtpAffair alone, filtered
 * by members, templates, node activities, node policies, accounts and a time window chosen by the
 * process efficiency type. Every method has a detail mode that builds one VO per row with optional
 * ordering, and a count-only mode that sums rows into run-worktime buckets.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.utils.AfQueryParams;
import com.rentedex.apps.wfanalysis.utils.DfQueryParams;
import com.rentedex.apps.wfanalysis.utils.MfQueryParams;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.NodeflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 流程分析的数据查询
 */
public class WfanalysisDetailDaoImpl implements WfanalysisDetailDao {

    /**
     * Written to only in the default branches, just before a BusinessException reports an
     * efficiency type the method cannot handle.
     */
    private final Log LOG = CtpLogFactory.getLog(WfanalysisDetailDaoImpl.class);

    /**
     * 根据几个查询对象得到相应的分析详细数据
     * @param wfQueryParams  查询实体
     * @param fi             分页的条件
     * @param categoryEnum   当前分析类型是协同还是公文
     * @return
     */
    @Override
    public List<WorkflowDetailVO> findWfanalysisDetailData(WfQueryParams wfQueryParams, FlipInfo fi, ApplicationCategoryEnum categoryEnum) throws BusinessException {
        // The query text and its parameters grow side by side: each ":name" placeholder appended
        // below gets its put into params in the same branch, and DBAgent.find receives both at the
        // end with the paging info.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        // Detail mode selects one constructed WorkflowDetailVO per joined summary and affair pair.
        // The two branches differ because the collaboration summary and EdocSummary name the same
        // facts differently (startDate against startTime, finishDate against completeTime,
        // runWorktime against runWorkTime).
        if(!wfQueryParams.isCountOnly()){
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                // The collaboration list passes twelve values, in the order of the matching VO
                // constructor, so adding or moving a column means changing that constructor in
                // step.
                hql.append("select new ").append(WorkflowDetailVO.class.getName()).append("(");
                hql.append(" sy.id, ");
                hql.append(" ctpa.id, ");
                hql.append(" sy.subject, ");
                hql.append(" sy.startMemberId, ");
                hql.append(" sy.startDate, ");
                hql.append(" sy.finishDate, ");
                hql.append(" sy.runWorktime, ");
                hql.append(" sy.coverTime, ");
                hql.append(" sy.overWorktime, ");
                hql.append(" sy.deadlineDatetime, ");
                hql.append(" sy.caseId,");
                hql.append(" sy.processId");
                hql.append(" ) ");
                hql.append(" from ").append(ColSummary.class.getName()).append(" as sy ");
            }else{
                // The edoc list passes thirteen values, with edocType placed before
                // deadlineDatetime, so it targets a different constructor than the collaboration
                // list. The alias ctpa used in both lists is declared by the join appended after
                // this if/else.
                hql.append("select new com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO(");
                hql.append(" sy.id, ");
                hql.append(" ctpa.id, ");
                hql.append(" sy.subject, ");
                hql.append(" sy.startUserId, ");
                hql.append(" sy.startTime, ");
                hql.append(" sy.completeTime, ");
                hql.append(" sy.runWorkTime, ");
                hql.append(" sy.coverTime, ");
                hql.append(" sy.overWorkTime, ");
                hql.append(" sy.edocType, ");
                hql.append(" sy.deadlineDatetime, ");
                hql.append(" sy.caseId,");
                hql.append(" sy.processId");
                hql.append(" ) ");
                hql.append(" from ").append(" EdocSummary ").append(" as sy ");
            }
        }else{
            //传入不同分类的runWorktime字段名称
            String runWorktime = "";
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                runWorktime = "runWorktime";
            } else {
                runWorktime = "runWorkTime";
            }
            // The cast unboxes an Integer stored under detailSplitSize, so otherParams must hold
            // that key whenever countOnly is set. Each loop pass emits one "sum(case when ... then
            // 1 else 0 end)" column that counts the rows falling in bucket i.
            int detailSplitSize  = (int) wfQueryParams.getOtherParams().get("detailSplitSize");
            hql.append("select ");
            Map<String,Object> worktimeMap = (Map<String, Object>) wfQueryParams.getOtherParams().get("worktimeMap");
            // Bucket i reads maxWorktime{i} and minWorktime{i} from worktimeMap and writes them
            // into the text as literals, not parameters. The first bucket is open below, the last
            // is open above, and middle ones are half-open. Example with detailSplitSize 3,
            // maxWorktime0=10, minWorktime1=10, maxWorktime1=20, minWorktime2=20: the columns
            // count runWorktime < 10, 10 <= runWorktime < 20, and runWorktime >= 20. With
            // detailSplitSize 1 the i == 0 branch wins, giving a single "< maxWorktime0" column.
            for(int i=0; i<detailSplitSize; i++){
                hql.append("sum(case when ");
                if(i == 0){
                    hql.append(" sy.").append(runWorktime).append(" < ").append(worktimeMap.get("maxWorktime"+i));
                }else if(i == detailSplitSize-1){
                    hql.append(" sy.").append(runWorktime).append(" >= ").append(worktimeMap.get("minWorktime"+i));
                }else{
                    hql.append(" sy.").append(runWorktime).append(" >= ").append(worktimeMap.get("minWorktime"+i));
                    hql.append(" and sy.").append(runWorktime).append(" < ").append(worktimeMap.get("maxWorktime"+i));
                }
                hql.append(" then 1 else 0 end) as runWorktime").append(i).append(",");
            }
            // Every column ends with a comma, so the last character is cut before the from clause.
            // The builder is then emptied and refilled with the trimmed text, because the rest of
            // the method keeps appending to this same builder.
            String workTimeHql = hql.substring(0,hql.length()-1);
            hql.setLength(0);
            hql.append(workTimeHql);
            // No constructor list comes first in count mode, so the from clause is added here.
            // Both modes then share the join and where clauses that follow.
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                hql.append(" from ").append(ColSummary.class.getName()).append(" as sy ");
            }else{
                hql.append(" from ").append(" EdocSummary ").append(" as sy ");
            }
        }

        // Summary and affair are joined by matching sy.id to ctpa.objectId. The same app code list
        // and subApp exclusion appear in every query in this class, so they need to change
        // together for the analyses to keep selecting the same kinds of affairs.
        hql.append(" ,").append(CtpAffair.class.getName()).append(" as ctpa ")
                .append(" where sy.id = ctpa.objectId ")
                .append(" and ctpa.app in (1,4,19,20,21,22,23,24) and ctpa.subApp != 4");

        // Keeps affairs whose state is col_sent, or whose state is col_waitSend with the
        // col_pending_specialBacked sub-state. The three keys are bound as parameters rather than
        // written into the text.
        hql.append(" and  (ctpa.state = :ctpastate or (ctpa.state = :sstate and ctpa.subState = :sbstate)) ");
        params.put("ctpastate", StateEnum.col_sent.getKey());
        params.put("sstate",StateEnum.col_waitSend.getKey());
        params.put("sbstate",SubStateEnum.col_pending_specialBacked.getKey());

        //根据不同的查询条件拼接hql所要用到的条件参数
        switch (wfQueryParams.getProcessEffType()) {
            // caseNum counts flows started in the window, where "between" includes both ends, and
            // in the finish, run or terminate flow state. The states go in as one Integer[]
            // parameter for the in clause, built from enum ordinals, so reordering the
            // CollaborationEnum.flowState constants would change which stored values match.
            case caseNum:
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(" and  ( sy.startDate between :startDate and :endDate ) ");
                }else{
                    hql.append(" and  ( sy.startTime between :startDate and :endDate ) ");
                }
                hql.append(" and sy.state  in(:systate) ");
                params.put("systate",new Integer[]{CollaborationEnum.flowState.finish.ordinal(),CollaborationEnum.flowState.run.ordinal(),CollaborationEnum.flowState.terminate.ordinal()});
                params.put("startDate", wfQueryParams.getStartTime());
                params.put("endDate",wfQueryParams.getEndTime());
                break;
            // endNum counts flows completed inside the window, using the finish date (completeTime
            // for edoc) instead of the start date. systate is a single value here because the
            // clause uses "=" rather than "in".
            case endNum:
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(" and ( sy.finishDate between :startDate and :endDate ) ");
                }else{
                    hql.append(" and ( sy.completeTime between :startDate and :endDate ) ");
                }
                hql.append(" and sy.state = :systate ");
                params.put("systate",CollaborationEnum.flowState.finish.ordinal());
                params.put("startDate", wfQueryParams.getStartTime());
                params.put("endDate",wfQueryParams.getEndTime());
                break;
            // overEndNum is endNum narrowed to overdue flows: the deadline lies before the actual
            // finish, or the stored coverTime flag is true. A flow with a null deadline can still
            // match through the flag, because the OR makes the whole test true once its second
            // half is true.
            case overEndNum:
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(" and ( sy.finishDate between :startDate and :endDate ) ");
                    hql.append(" and ( sy.deadlineDatetime < sy.finishDate OR sy.coverTime = :coverTime )");
                }else{
                    hql.append(" and ( sy.completeTime between :startDate and :endDate ) ");
                    hql.append(" and ( sy.deadlineDatetime < sy.completeTime   OR sy.coverTime = :coverTime ) ");
                }
                hql.append(" and sy.state = :systate ");

                params.put("coverTime",true);
                params.put("systate",CollaborationEnum.flowState.finish.ordinal());
                params.put("startDate", wfQueryParams.getStartTime());
                params.put("endDate",wfQueryParams.getEndTime());
                break;
            // notEndNum is a snapshot at endTime. A flow counts if it had started by endTime and
            // either has no finish date or finished after it. Example: a flow started before
            // endTime and finished a day later still counts as open. Only endDate is bound, so the
            // window start has no effect, and terminated flows are left out.
            case notEndNum:
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(" and (sy.finishDate is null or sy.finishDate > :endDate)");
                    hql.append(" and sy.startDate <= :endDate");
                }else{
                    hql.append(" and (sy.completeTime is null or sy.completeTime > :endDate)");
                    hql.append(" and sy.startTime <= :endDate");
                }
                hql.append(" and sy.state  in(:systate) ");
                params.put("systate",new Integer[]{CollaborationEnum.flowState.finish.ordinal(),CollaborationEnum.flowState.run.ordinal()});
                params.put("endDate",wfQueryParams.getEndTime());
                break;
            // overNotEndNum repeats the notEndNum snapshot and keeps only flows whose deadline had
            // passed by endTime. The test uses "<=", so a deadline exactly at endTime counts,
            // unlike the strict "<" used for overdue nodes in the other methods.
            case overNotEndNum:
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(" and (sy.finishDate is null or sy.finishDate > :endDate)");
                    hql.append(" and sy.startDate <= :endDate");
                }else{
                    hql.append(" and (sy.completeTime is null or sy.completeTime > :endDate)");
                    hql.append(" and sy.startTime <= :endDate");
                }
                hql.append(" and sy.state  in(:systate) ");
                hql.append(" and sy.deadlineDatetime <= :endDate");
                params.put("systate",new Integer[]{CollaborationEnum.flowState.finish.ordinal(),CollaborationEnum.flowState.run.ordinal()});
                params.put("endDate",wfQueryParams.getEndTime());
                break;
            // Any other efficiency type, including the node and member types handled by the other
            // methods, is logged and rejected before a query runs.
            default:
                LOG.error("不支持的枚举类型！"+wfQueryParams.getProcessEffType().name());
                throw new BusinessException("不支持的枚举");
        }

        // The account filter applies only when searchRange equals the name of
        // TemplateRange.account. For any other value the query spans all accounts. The template
        // condition after it always applies; under SQL comparison rules a null templateId would
        // match no rows.
        if(WfAnalysisConstants.TemplateRange.account.name().equals(wfQueryParams.getSearchRange())){
            hql.append(" and  sy.orgAccountId in(:accountId) ");
            params.put("accountId", wfQueryParams.getAccountIds());
        }
        hql.append(" and  sy.templeteId = :templateId ");
        params.put("templateId",wfQueryParams.getTemplateId());

        // Optional run-worktime bounds use the same half-open rule as the buckets: the minimum is
        // included and the maximum excluded. Example: min 4 and max 8 keep 4 and 7.5 but drop 8. A
        // single bound gives a one-sided filter, and with neither bound no worktime condition is
        // added.
        if(wfQueryParams.getMaxRunWorktime() != null && wfQueryParams.getMinRunWorktime() != null) {
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                hql.append(" and sy.runWorktime >= :minRunWorktime and sy.runWorktime < :maxRunWorktime ");
            }else{
                hql.append(" and sy.runWorkTime >= :minRunWorktime and sy.runWorkTime < :maxRunWorktime ");
            }
            params.put("minRunWorktime", wfQueryParams.getMinRunWorktime());
            params.put("maxRunWorktime", wfQueryParams.getMaxRunWorktime());
        }else if(wfQueryParams.getMaxRunWorktime() != null){
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                hql.append(" and sy.runWorktime < :maxRunWorktime ");
            }else{
                hql.append(" and sy.runWorkTime < :maxRunWorktime ");
            }
            params.put("maxRunWorktime", wfQueryParams.getMaxRunWorktime());
        }else if(wfQueryParams.getMinRunWorktime() != null){
            if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                hql.append(" and sy.runWorktime >= :minRunWorktime ");
            }else{
                hql.append(" and sy.runWorkTime >= :minRunWorktime ");
            }
            params.put("minRunWorktime", wfQueryParams.getMinRunWorktime());
        }

        // Count mode skips ordering, because an aggregate select without grouping returns a single
        // row. Each sort enum supplies a property name for each entity, so the branch picks
        // getColSummaryField or getEdocSummaryField. The comma after the last field is removed
        // once the loop ends.
        if (!wfQueryParams.isCountOnly() && CollectionUtils.isNotEmpty(wfQueryParams.getSortFields())){
            hql.append("order by ");
            for (WfAnalysisConstants.WfSortFieldEnum sortField : wfQueryParams.getSortFields()){
                hql.append(" sy.");
                if(categoryEnum.equals(ApplicationCategoryEnum.collaboration)){
                    hql.append(sortField.getColSummaryField());
                }else{
                    hql.append(sortField.getEdocSummaryField());
                }
                hql.append(" ").append(sortField.getType()).append(",");
            }
            hql.delete(hql.length()-1,hql.length());
        }
        // In count mode the returned rows hold the sums aliased runWorktime0, runWorktime1 and so
        // on, one per bucket, rather than constructed VOs.
        return DBAgent.find(hql.toString(), params, fi);
    }

    /**
     * 得到节点的详细数据
     * @param nfQueryParams 节点详细分析查询实体
     * @param fi  分页条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<NodeflowDetailVO> findNfanalysisDetailData(NfQueryParams nfQueryParams, FlipInfo fi) throws BusinessException {

        // Works on CtpAffair alone, one row per node affair, with no summary join. The count
        // branch reads ctpa.runWorktime, which has one spelling for every app, so it needs no
        // per-category name.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        if (nfQueryParams.isCountOnly()) {
            // Same bucket construction as the workflow method, applied to the affair's run
            // worktime. Example: detailSplitSize 2 with maxWorktime0=30 and minWorktime1=30 gives
            // two columns, one counting rows below 30 and one counting rows at 30 or above.
            int detailSplitSize  = (int) nfQueryParams.getOtherParams().get("detailSplitSize");
            hql.append("select ");
            Map<String,Object> worktimeMap = (Map<String, Object>) nfQueryParams.getOtherParams().get("worktimeMap");
            for(int i=0; i<detailSplitSize; i++){
                hql.append("sum(case when ");
                if(i == 0){
                    hql.append(" ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }else if(i == detailSplitSize-1){
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                }else{
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                    hql.append(" and ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }
                hql.append(" then 1 else 0 end) as runWorktime").append(i).append(",");
            }
            // Drops the trailing comma of the last sum column and refills the builder, as in the
            // workflow method.
            String workTimeHql = hql.substring(0,hql.length()-1);
            hql.setLength(0);
            hql.append(workTimeHql);
        }else{
            // Detail mode maps each affair to NodeflowDetailVO. The arguments run objectId, id,
            // app, subject, memberId, receiveTime, completeTime, runWorktime, deadlineDate, a
            // computed coverTime, overWorktime, state, expectedProcessTime, caseId and processId,
            // so this order must stay in step with that constructor.
            hql.append(" select new ").append(NodeflowDetailVO.class.getName()).append("(")
                    .append(" ctpa.objectId ,")
                    .append(" ctpa.id ,")
                    .append(" ctpa.app ,")
                    .append(" ctpa.subject ,")
                    .append(" ctpa.memberId ,")
                    .append(" ctpa.receiveTime ,")
                    .append(" ctpa.completeTime ,")
                    .append(" ctpa.runWorktime ,")
                    .append(" ctpa.deadlineDate ,");

            // For the handled-node types, coverTime is computed as expectedProcessTime <
            // completeTime. If either side is null the comparison is unknown and the case falls
            // through to false.
            if (!WfAnalysisConstants.ProcessEffType.nodeNotProcess.equals(nfQueryParams.getProcessEffType()) && !WfAnalysisConstants.ProcessEffType.nodeOverNotProcess.equals(nfQueryParams.getProcessEffType())) {
                hql.append("( case  ")
                        .append(" when ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" else false ")
                        .append(" end) as  coverTime ,");
            } else {
                // For the two not-handled types, the first WHEN flags affairs completed late. The
                // second WHEN flags any affair whose expected time is already before the current
                // moment, completed or not. Example: expected at 09:00 and query built at 10:00
                // gives true for an affair still open.
                hql.append("( case  ")
                        .append(" when ctpa.completeTime IS NOT NULL AND ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" when ctpa.expectedProcessTime < :currentTime  then true ")
                        .append(" else false ")
                        .append(" end ) as  coverTime ,");
                // Taken once when the query is built, so every row is judged against the same
                // instant.
                params.put("currentTime", new Date());
            }

            hql.append(" ctpa.overWorktime, ")
                    .append(" ctpa.state, ")
                    .append(" ctpa.expectedProcessTime, ")
                    .append(" ctpa.caseId, ")
                    .append(" ctpa.processId")
                    .append(" ) ");
        }
        hql.append(" from ").append(CtpAffair.class.getName()).append(" as ctpa ");
        // "1 = 1" lets every later condition start with " and" without tracking which condition
        // comes first. The app list and subApp exclusion match the other methods.
        hql.append(" where 1 = 1 and ctpa.app in (1,4,19,20,21,22,23,24) and ctpa.subApp != 4");

        //未办理和超期未办理时，在条件中也引用currentTime参数
        if(WfAnalysisConstants.ProcessEffType.nodeNotProcess.equals(nfQueryParams.getProcessEffType()) || WfAnalysisConstants.ProcessEffType.nodeOverNotProcess.equals(nfQueryParams.getProcessEffType())){
            // In count mode the select list holds no :currentTime, so this clause is the only
            // place the placeholder appears. In detail mode this put replaces the Date stored
            // while the select was built, so both references bind to this later instant.
            hql.append(" and :currentTime = :currentTime ");
            params.put("currentTime", new Date());
        }

        // Same account rule as the workflow method, applied to the affair's own orgAccountId.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(nfQueryParams.getSearchRange())) {
            hql.append(" and ctpa.orgAccountId in(:accountId) ");
            params.put("accountId", nfQueryParams.getAccountIds());
        }

        // covertMapIds gives a map from template id to activity ids. Each entry becomes "or (
        // templeteId = :templeteIdN and activityId in(:activityIdsN) )", with numbered names so
        // the templates' parameters stay distinct. delete(0, 2) strips the leading "or" of the
        // first group. Example with two templates: "( ... :templeteId0 ... ) or ( ... :templeteId1
        // ... )", wrapped in " and ( ... ) ". A null or empty map adds no template or node
        // restriction.
        Map<Long, List<Long>> ids = WfAnalysisUtils.covertMapIds(nfQueryParams.getMapIds());
        if (MapUtils.isNotEmpty(ids)) {
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Map.Entry<Long, List<Long>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( ctpa.templeteId = :templeteId" + i).append(" and ")
                        .append(" ctpa.activityId in(:activityIds" + i).append(") )");
                params.put("templeteId" + i, templateId);
                params.put("activityIds" + i, entry.getValue());
                i++;
            }
            hql.append(hqlIds.delete(0, 2).toString());
            hql.append(") ");
        }

        switch (nfQueryParams.getProcessEffType()) {
            // nodeProcess keeps affairs completed inside the window and now in the col_done state.
            case nodeProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime )");
                hql.append(" and ctpa.state = :ctpastate ");

                params.put("startTime", nfQueryParams.getStartTime());
                params.put("endTime", nfQueryParams.getEndTime());
                params.put("ctpastate", StateEnum.col_done.getKey());
                break;
            // nodeOverProcess narrows nodeProcess to affairs flagged overdue, either by a true
            // coverTime column or by a positive overWorktime.
            case nodeOverProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime )");
                hql.append(" and ctpa.state = :ctpastate ");
                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", nfQueryParams.getStartTime());
                params.put("endTime", nfQueryParams.getEndTime());

                hql.append(" and ( ctpa.coverTime = :coverTime OR  ctpa.overWorktime > 0)");
                params.put("coverTime",true);
                break;
            // nodeNotProcess is a snapshot at endTime over affairs received by then. It keeps
            // affairs still open (no completion time, pending state, any sub-state but
            // col_pending_specialBack, delete not 1) and affairs completed after endTime.
            // startTime is not bound in this case.
            case nodeNotProcess:
                hql.append(" and ( ( ctpa.completeTime is null and ctpa.state = :ctpastate and ctpa.subState != :sbstate and ctpa.delete <> 1 ) or ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime <= :endTime ");

                params.put("ctpastate", StateEnum.col_pending.getKey());
                params.put("sbstate", SubStateEnum.col_pending_specialBack.getKey());
                params.put("endTime", nfQueryParams.getEndTime());
                break;
            // nodeOverNotProcess also requires expectedProcessTime strictly before endTime, so an
            // affair due exactly at endTime does not count as overdue.
            case nodeOverNotProcess:
                hql.append(" and ( ( ctpa.completeTime is null and ctpa.state = :ctpastate and ctpa.subState != :sbstate  and ctpa.delete <> 1 ) or ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime <= :endTime ");
                hql.append(" and ctpa.expectedProcessTime < :endTime ");

                params.put("ctpastate", StateEnum.col_pending.getKey());
                params.put("sbstate", SubStateEnum.col_pending_specialBack.getKey());
                params.put("endTime", nfQueryParams.getEndTime());
                break;
            default:
                LOG.error("错误枚举类型！" + nfQueryParams.getProcessEffType().name());
                throw new BusinessException("错误枚举类型！" + nfQueryParams.getProcessEffType().name());
        }

        // Ordering applies only in detail mode. Each DetailSortFieldEnum names one affair property
        // and its direction. The " ," after each field leaves a comma that delete removes, and the
        // space before it stays behind.
        if(!nfQueryParams.isCountOnly() && CollectionUtils.isNotEmpty(nfQueryParams.getSortFieldEnums())){
            hql.append("order by ");
            for(WfAnalysisConstants.DetailSortFieldEnum sortField : nfQueryParams.getSortFieldEnums()){
                hql.append(" ctpa.").append(sortField.getField()).append(" ").append(sortField.getType()).append(" ,");
            }
            hql.delete(hql.length()-1,hql.length());
        }

        return DBAgent.find(hql.toString(), params, fi);
    }

    /**
     * 人员的详细数据
     * @param dfQueryParams   人员详细分析查询实体
     * @param fi              分页条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<MemberflowDetailVO> findDfanalysisDetailData(DfQueryParams dfQueryParams, FlipInfo fi) throws BusinessException {
        // Member analysis over a list of member ids and template ids. The where clause carries a
        // "{0}" slot that MessageFormat.format fills at the end with the member conditions,
        // because their form depends on how many chunks the id list splits into.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        // Bucket sums are built exactly as in the node method, on the affair's run worktime.
        if (dfQueryParams.isCountOnly()) {
            int detailSplitSize  = (int) dfQueryParams.getOtherParams().get("detailSplitSize");
            hql.append("select ");
            Map<String,Object> worktimeMap = (Map<String, Object>) dfQueryParams.getOtherParams().get("worktimeMap");
            for(int i=0; i<detailSplitSize; i++){
                hql.append("sum(case when ");
                if(i == 0){
                    hql.append(" ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }else if(i == detailSplitSize-1){
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                }else{
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                    hql.append(" and ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }
                hql.append(" then 1 else 0 end) as runWorktime").append(i).append(",");
            }
            String workTimeHql = hql.substring(0,hql.length()-1);
            hql.setLength(0);
            hql.append(workTimeHql);
        }else{
            // Compared with the node VO, this select adds subApp, activityId, nodePolicy and
            // templeteId, in the order of the MemberflowDetailVO constructor.
            hql.append(" select new ").append(MemberflowDetailVO.class.getName()).append("(")
                    .append(" ctpa.objectId ,")
                    .append(" ctpa.id ,")
                    .append(" ctpa.app ,")
                    .append(" ctpa.subApp ,")
                    .append(" ctpa.subject ,")
                    .append(" ctpa.activityId ,")
                    .append(" ctpa.nodePolicy ,")
                    .append(" ctpa.memberId ,")
                    .append(" ctpa.receiveTime ,")
                    .append(" ctpa.completeTime ,")
                    .append(" ctpa.runWorktime ,")
                    .append(" ctpa.deadlineDate ,");
            // coverTime follows the node method's rules, here keyed on the dpNotProcess and
            // dpOverNotProcess types.
            if(!WfAnalysisConstants.ProcessEffType.dpNotProcess.equals(dfQueryParams.getProcessEffType()) && !WfAnalysisConstants.ProcessEffType.dpOverNotProcess.equals(dfQueryParams.getProcessEffType())){
                hql .append("( case  ")
                        .append(" when ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" else false ")
                        .append(" end) as  coverTime ,");
            }else{
                hql .append("( case  ")
                        .append(" when ctpa.completeTime IS NOT NULL AND ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" when ctpa.expectedProcessTime < :currentTime  then true ")
                        .append(" else false ")
                        .append(" end ) as  coverTime ,");
                params.put("currentTime", new Date());
            }
            hql.append(" ctpa.overWorktime, ")
                    .append(" ctpa.templeteId, ")
                    .append(" ctpa.state, ")
                    .append(" ctpa.expectedProcessTime, ")
                    .append(" ctpa.caseId,")
                    .append(" ctpa.processId")
                    .append(" ) ");
        }

        // The ({0}) group must be filled before the text reaches DBAgent. format runs over the
        // whole query, so any other brace pattern or single quote added to this text would be read
        // by MessageFormat as its own syntax.
        hql.append(" from ").append(CtpAffair.class.getName()).append(" as ctpa ")
                .append(" where ctpa.app in (1,4,19,20,21,22,23,24) and ctpa.subApp != 4 and ({0}) ");

        //in的人员数据进行拆分，每次取900条。
        List<Long> memberIds = dfQueryParams.getMemberIds();
        List<String> memberList = new ArrayList<String>();
        StringBuilder csu = new StringBuilder(50);
        // The list is cut into chunks of 900. len is the ceiling of size / 900, and chunk i
        // (counting from 1) covers indexes (i-1)*900 up to min(i*900, size), stored as a subList
        // view under member{i}. Example: 2000 ids give len 3, with chunks 0-900, 900-1800 and
        // 1800-2000. Both branches of the inner if add the same name; only the end index differs.
        if(CollectionUtils.isNotEmpty(memberIds)){
            int len = memberIds.size() % 900 == 0 ? memberIds.size() / 900 :memberIds.size() / 900 + 1;
            for(int i = 1 ; i <= len ; i++){
                if(memberIds.size() > i * 900){
                    memberList.add("member"+i);
                    params.put("member" + i,memberIds.subList((i-1) * 900,i * 900));
                }else{
                    memberList.add("member"+i);
                    params.put("member" + i,memberIds.subList((i-1) * 900,memberIds.size()));
                }
            }
            int mls = memberList.size();
            // With three or more chunks, each chunk's ids are joined into the text as a literal
            // comma list and its parameter is removed. With one or two chunks, each becomes
            // "ctpa.memberId in (:memberN)". Example: 1500 ids bind member1 and member2, while
            // 2000 ids produce three literal in lists. Every condition ends with " or", which is
            // trimmed at the end.
            if(mls > 2){
                for(int i = 0 ; i < memberList.size() ; i++){
                    List<Long> memberids = (List<Long>)params.get(memberList.get(i));
                    csu.append(" ctpa.memberId in (").append(StringUtils.join(memberids, ",")).append(") or");
                    params.remove(memberList.get(i));
                }
            }else{
                for(int i = 0 ; i < memberList.size() ; i++){
                    csu.append(" ctpa.memberId in (:").append(memberList.get(i)).append(") or");
                }
            }
        }

        // The template in list always applies, independent of the template-to-activity groups
        // added below.
        hql.append(" and ctpa.templeteId in(:templateIds) ");
        params.put("templateIds",dfQueryParams.getTemplateIds());

        // Applies only to the two not-handled types, the same ones whose detail-mode coverTime
        // reads :currentTime.
        if(WfAnalysisConstants.ProcessEffType.dpNotProcess.equals(dfQueryParams.getProcessEffType()) || WfAnalysisConstants.ProcessEffType.dpOverNotProcess.equals(dfQueryParams.getProcessEffType())){
            // Tautology that only puts :currentTime into the where clause.
            hql.append(" and :currentTime = :currentTime ");
            // Replaces any Date put while the select was built, so in detail mode both references
            // share this later instant.
            params.put("currentTime", new Date());
        }

        if(WfAnalysisConstants.TemplateRange.account.name().equals(dfQueryParams.getSearchRange())){
            hql.append(" and ctpa.orgAccountId in(:accountId) ");
            params.put("accountId", dfQueryParams.getAccountIds());
        }

        // Template and activity groups are built the same way as in the node method, with numbered
        // parameter names and the first "or" stripped.
        Map<Long, List<Long>> ids = WfAnalysisUtils.covertMapIds(dfQueryParams.getMapIds());
        if (MapUtils.isNotEmpty(ids)) {
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Map.Entry<Long, List<Long>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( ctpa.templeteId = :templeteId"+i).append(" and ")
                        .append(" ctpa.activityId in(:activityIds"+i).append(") )");
                params.put("templeteId"+i, templateId);
                params.put("activityIds"+i, entry.getValue());
                i++;
            }
            hql.append(hqlIds.delete(0,2).toString());
            hql.append(") ");
        }

        // Each of the four app keys present in getNodePolicy adds a group that matches that app
        // and its policy list. A group gets a leading OR only when an earlier key is present.
        // Example: only edocRec and edocSign present gives "( ctpa.app = :edocRec ... ) OR (
        // ctpa.app = :edocSign ... )". With all four absent the clause is omitted. The app values
        // bound are the key constants themselves.
        if(dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocRec) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocSend) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocSign) != null){
            hql.append("and ( ");
            if(dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY) != null){
                hql.append(" ( ctpa.app = :col and ctpa.nodePolicy in(:colPolicys) ) ");
                params.put("col",DfQueryParams.COL_KEY);
                params.put("colPolicys",dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY));
            }
            if(dfQueryParams.getNodePolicy().get(DfQueryParams.edocRec) != null){
                if(dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocRec and ctpa.nodePolicy in(:edocRecPolicys) ) ");
                params.put("edocRec",DfQueryParams.edocRec);
                params.put("edocRecPolicys",dfQueryParams.getNodePolicy().get(DfQueryParams.edocRec));
            }
            if(dfQueryParams.getNodePolicy().get(DfQueryParams.edocSend) != null){
                if(dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocRec) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSend and ctpa.nodePolicy in(:edocSendPolicys) ) ");
                params.put("edocSend",DfQueryParams.edocSend);
                params.put("edocSendPolicys",dfQueryParams.getNodePolicy().get(DfQueryParams.edocSend));
            }
            if(dfQueryParams.getNodePolicy().get(DfQueryParams.edocSign) != null){
                if(dfQueryParams.getNodePolicy().get(DfQueryParams.COL_KEY) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocRec) != null || dfQueryParams.getNodePolicy().get(DfQueryParams.edocSend) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSign and ctpa.nodePolicy in(:edocSignPolicys) ) ");
                params.put("edocSign",DfQueryParams.edocSign);
                params.put("edocSignPolicys",dfQueryParams.getNodePolicy().get(DfQueryParams.edocSign));
            }
            hql.append(" ) ");
        }

        switch (dfQueryParams.getProcessEffType()) {
            // dpProcess keeps affairs completed inside the window and now in the col_done state.
            case dpProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime ) ");
                hql.append(" and ctpa.state = :ctpastate ");
                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime" ,dfQueryParams.getStartTime());
                params.put("endTime" ,dfQueryParams.getEndTime());
                break;
            // dpOverProcess adds the overdue test: a true coverTime flag or a positive
            // overWorktime.
            case dpOverProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime ) ");
                hql.append(" and ( ctpa.coverTime = :coverTime OR ctpa.overWorktime > 0 ) ")
                        .append(" and ctpa.state = :ctpastate ");

                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", dfQueryParams.getStartTime());
                params.put("endTime", dfQueryParams.getEndTime());
                params.put("coverTime" ,true);
                break;
            // dpNotProcess is the open-at-endTime snapshot. receiveTime must be strictly before
            // endTime, unlike the "<=" in the node method, so an affair received exactly at
            // endTime is left out here.
            case dpNotProcess:
                hql.append(" and ( ( ctpa.completeTime IS NULL and ctpa.state = :cstate and ctpa.subState != :sbstate and ctpa.delete <> 1  )  OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                params.put("endTime",dfQueryParams.getEndTime());
                params.put("cstate",StateEnum.col_pending.key());
                params.put("sbstate",SubStateEnum.col_pending_specialBack.getKey());
                break;
            // dpOverNotProcess also requires expectedProcessTime strictly before endTime.
            case dpOverNotProcess:
                hql.append(" and ( ( ctpa.completeTime IS NULL and ctpa.state = :cstate and ctpa.subState != :sbstate  and ctpa.delete <> 1  ) OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                hql.append(" and ctpa.expectedProcessTime < :endTime ");
                params.put("endTime",dfQueryParams.getEndTime());
                params.put("cstate",StateEnum.col_pending.key());
                params.put("sbstate",SubStateEnum.col_pending_specialBack.getKey());
                break;
            default:
                LOG.error("错误枚举类型！" + dfQueryParams.getProcessEffType().name());
                throw new BusinessException("错误枚举类型！" + dfQueryParams.getProcessEffType().name());
        }

        // Same ordering construction as the node method, skipped in count mode.
        if(!dfQueryParams.isCountOnly() && CollectionUtils.isNotEmpty(dfQueryParams.getSortFieldEnums())){
            hql.append(" order by ");
            for(WfAnalysisConstants.DetailSortFieldEnum sortField : dfQueryParams.getSortFieldEnums()){
                hql.append(" ctpa.").append(sortField.getField()).append(" ").append(sortField.getType()).append(" ,");
            }
            hql.delete(hql.length()-1,hql.length());
        }

        // format puts the member conditions in place of {0}, and substring drops the final "or" of
        // csu. Example: " ctpa.memberId in (:member1) or ctpa.memberId in (:member2) or" becomes
        // the same text without the last "or", leaving a harmless trailing space.
        return DBAgent.find(MessageFormat.format(hql.toString(),csu.substring(0,csu.length()-2)), params, fi);

    }

    /**
     * 按单位范围的人员详细数据
     * @param afQueryParams   详细分析查询实体
     * @param fi              分页条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<MemberflowDetailVO> findAfanalysisDetailData(AfQueryParams afQueryParams, FlipInfo fi) throws BusinessException {
        // Mirrors the member method: same bucket sums, select list, member chunking and {0}
        // substitution. Its where clause always filters by account, and its switch also accepts
        // apProcess.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        if (afQueryParams.isCountOnly()) {
            int detailSplitSize  = (int) afQueryParams.getOtherParams().get("detailSplitSize");
            hql.append("select ");
            Map<String,Object> worktimeMap = (Map<String, Object>) afQueryParams.getOtherParams().get("worktimeMap");
            for(int i=0; i<detailSplitSize; i++){
                hql.append("sum(case when ");
                if(i == 0){
                    hql.append(" ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }else if(i == detailSplitSize-1){
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                }else{
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                    hql.append(" and ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }
                hql.append(" then 1 else 0 end) as runWorktime").append(i).append(",");
            }
            String workTimeHql = hql.substring(0,hql.length()-1);
            hql.setLength(0);
            hql.append(workTimeHql);
        }else{
            hql.append(" select new ").append(MemberflowDetailVO.class.getName()).append("(")
                    .append(" ctpa.objectId ,")
                    .append(" ctpa.id ,")
                    .append(" ctpa.app ,")
                    .append(" ctpa.subApp ,")
                    .append(" ctpa.subject ,")
                    .append(" ctpa.activityId ,")
                    .append(" ctpa.nodePolicy ,")
                    .append(" ctpa.memberId ,")
                    .append(" ctpa.receiveTime ,")
                    .append(" ctpa.completeTime ,")
                    .append(" ctpa.runWorktime ,")
                    .append(" ctpa.deadlineDate ,");
            if(!WfAnalysisConstants.ProcessEffType.dpNotProcess.equals(afQueryParams.getProcessEffType()) && !WfAnalysisConstants.ProcessEffType.dpOverNotProcess.equals(afQueryParams.getProcessEffType())){
                hql .append("( case  ")
                        .append(" when ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" else false ")
                        .append(" end) as  coverTime ,");
            }else{
                hql .append("( case  ")
                        .append(" when ctpa.completeTime IS NOT NULL AND ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" when ctpa.expectedProcessTime < :currentTime  then true ")
                        .append(" else false ")
                        .append(" end ) as  coverTime ,");
                params.put("currentTime", new Date());
            }
            hql.append(" ctpa.overWorktime, ")
                    .append(" ctpa.templeteId, ")
                    .append(" ctpa.state, ")
                    .append(" ctpa.expectedProcessTime, ")
                    .append(" ctpa.caseId,")
                    .append(" ctpa.processId")
                    .append(" ) ");
        }

        hql.append(" from ").append(CtpAffair.class.getName()).append(" as ctpa ")
                .append(" where ctpa.app in (1,4,19,20,21,22,23,24) and ctpa.subApp != 4 and ({0}) ");

        //in的人员数据进行拆分，每次取900条。
        List<Long> memberIds = afQueryParams.getMemberIds();
        List<String> memberList = new ArrayList<String>();
        StringBuilder csu = new StringBuilder(50);
        // Chunks of 900 follow the member method. Three or more chunks are written as literal
        // lists, and one or two become member1 and member2 parameters.
        if(CollectionUtils.isNotEmpty(memberIds)){
            int len = memberIds.size() % 900 == 0 ? memberIds.size() / 900 :memberIds.size() / 900 + 1;
            for(int i = 1 ; i <= len ; i++){
                if(memberIds.size() > i * 900){
                    memberList.add("member"+i);
                    params.put("member" + i,memberIds.subList((i-1) * 900,i * 900));
                }else{
                    memberList.add("member"+i);
                    params.put("member" + i,memberIds.subList((i-1) * 900,memberIds.size()));
                }
            }
            int mls = memberList.size();
            if(mls > 2){
                for(int i = 0 ; i < memberList.size() ; i++){
                    List<Long> memberids = (List<Long>)params.get(memberList.get(i));
                    csu.append(" ctpa.memberId in (").append(StringUtils.join(memberids, ",")).append(") or");
                    params.remove(memberList.get(i));
                }
            }else{
                for(int i = 0 ; i < memberList.size() ; i++){
                    csu.append(" ctpa.memberId in (:").append(memberList.get(i)).append(") or");
                }
            }
        }

        // The template in list always applies here too.
        hql.append(" and ctpa.templeteId in(:templateIds) ");
        params.put("templateIds", afQueryParams.getTemplateIds());

        // Puts :currentTime into the where clause for the not-handled types; this Date replaces
        // the one stored during select construction.
        if(WfAnalysisConstants.ProcessEffType.dpNotProcess.equals(afQueryParams.getProcessEffType()) || WfAnalysisConstants.ProcessEffType.dpOverNotProcess.equals(afQueryParams.getProcessEffType())){
            hql.append(" and :currentTime = :currentTime ");
            params.put("currentTime", new Date());
        }
        // Unlike the other methods, the account restriction here does not check searchRange, so
        // getAccountIds must always carry the accounts to search.
        hql.append(" and ctpa.orgAccountId in(:accountId) ");
        params.put("accountId", afQueryParams.getAccountIds());

        // Template and activity groups use the same numbered parameter scheme as the other
        // methods.
        Map<Long, List<Long>> ids = WfAnalysisUtils.covertMapIds(afQueryParams.getMapIds());
        if (MapUtils.isNotEmpty(ids)) {
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Map.Entry<Long, List<Long>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( ctpa.templeteId = :templeteId"+i).append(" and ")
                        .append(" ctpa.activityId in(:activityIds"+i).append(") )");
                params.put("templeteId"+i, templateId);
                params.put("activityIds"+i, entry.getValue());
                i++;
            }
            hql.append(hqlIds.delete(0,2).toString());
            hql.append(") ");
        }

        // Node policy groups are joined with OR following the same presence rules as the member
        // method.
        if(afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocRec) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocSend) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocSign) != null){
            hql.append("and ( ");
            if(afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY) != null){
                hql.append(" ( ctpa.app = :col and ctpa.nodePolicy in(:colPolicys) ) ");
                params.put("col",AfQueryParams.COL_KEY);
                params.put("colPolicys",afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY));
            }
            if(afQueryParams.getNodePolicy().get(AfQueryParams.edocRec) != null){
                if(afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocRec and ctpa.nodePolicy in(:edocRecPolicys) ) ");
                params.put("edocRec",AfQueryParams.edocRec);
                params.put("edocRecPolicys",afQueryParams.getNodePolicy().get(AfQueryParams.edocRec));
            }
            if(afQueryParams.getNodePolicy().get(AfQueryParams.edocSend) != null){
                if(afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocRec) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSend and ctpa.nodePolicy in(:edocSendPolicys) ) ");
                params.put("edocSend",AfQueryParams.edocSend);
                params.put("edocSendPolicys",afQueryParams.getNodePolicy().get(AfQueryParams.edocSend));
            }
            if(afQueryParams.getNodePolicy().get(AfQueryParams.edocSign) != null){
                if(afQueryParams.getNodePolicy().get(AfQueryParams.COL_KEY) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocRec) != null || afQueryParams.getNodePolicy().get(AfQueryParams.edocSend) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSign and ctpa.nodePolicy in(:edocSignPolicys) ) ");
                params.put("edocSign",AfQueryParams.edocSign);
                params.put("edocSignPolicys",afQueryParams.getNodePolicy().get(AfQueryParams.edocSign));
            }
            hql.append(" ) ");
        }

        switch (afQueryParams.getProcessEffType()) {
            case dpProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime ) ");
                hql.append(" and ctpa.state = :ctpastate ");
                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime" ,afQueryParams.getStartTime());
                params.put("endTime" ,afQueryParams.getEndTime());
                break;
            case dpOverProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime ) ");
                hql.append(" and ( ctpa.coverTime = :coverTime OR ctpa.overWorktime > 0 ) ")
                        .append(" and ctpa.state = :ctpastate ");

                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", afQueryParams.getStartTime());
                params.put("endTime", afQueryParams.getEndTime());
                params.put("coverTime" ,true);
                break;
            // In this method the open branch has no subState check, so pending affairs with the
            // col_pending_specialBack sub-state are included, unlike the member method's
            // dpNotProcess.
            case dpNotProcess:
                hql.append(" and ( ( ctpa.completeTime IS NULL and ctpa.state = :cstate  and ctpa.delete <> 1  )  OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                params.put("endTime",afQueryParams.getEndTime());
                params.put("cstate",StateEnum.col_pending.key());
                break;
            // Same snapshot as dpNotProcess here, narrowed to affairs whose expected time is
            // strictly before endTime.
            case dpOverNotProcess:
                hql.append(" and ( ( ctpa.completeTime IS NULL and ctpa.state = :cstate  and ctpa.delete <> 1  ) OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                hql.append(" and ctpa.expectedProcessTime < :endTime ");
                params.put("endTime",afQueryParams.getEndTime());
                params.put("cstate",StateEnum.col_pending.key());
                break;
            // apProcess applies the same conditions as dpProcess: completion inside the window and
            // the col_done state.
            case apProcess:
                hql.append(" and ( ctpa.completeTime between :startTime and :endTime ) ");
                hql.append(" and ctpa.state = :ctpastate ");

                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", afQueryParams.getStartTime());
                params.put("endTime", afQueryParams.getEndTime());
                break;
            default:
                LOG.error("错误枚举类型！" + afQueryParams.getProcessEffType().name());
                throw new BusinessException("错误枚举类型！" + afQueryParams.getProcessEffType().name());
        }

        // Ordering is added only for detail queries with sort fields.
        if(!afQueryParams.isCountOnly() && CollectionUtils.isNotEmpty(afQueryParams.getSortFieldEnums())){
            hql.append(" order by ");
            for(WfAnalysisConstants.DetailSortFieldEnum sortField : afQueryParams.getSortFieldEnums()){
                hql.append(" ctpa.").append(sortField.getField()).append(" ").append(sortField.getType()).append(" ,");
            }
            hql.delete(hql.length()-1,hql.length());
        }

        // Fills {0} with the member conditions, minus the final "or", before the query runs.
        return DBAgent.find(MessageFormat.format(hql.toString(),csu.substring(0,csu.length()-2)), params, fi);

    }


    /**
     * 单个人员与节点交叉的详细数据
     * @param mfQueryParams   交叉详细分析查询实体
     * @param fi              分页条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<MemberflowDetailVO> findMfanalysisDetailData(MfQueryParams mfQueryParams, FlipInfo fi) throws BusinessException {

        // Crosses one member with templates and nodes. The member is a single bound memberId, so
        // there is no chunking and no MessageFormat step.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        if (mfQueryParams.isCountOnly()) {
            int detailSplitSize  = (int) mfQueryParams.getOtherParams().get("detailSplitSize");
            hql.append("select ");
            Map<String,Object> worktimeMap = (Map<String, Object>) mfQueryParams.getOtherParams().get("worktimeMap");
            for(int i=0; i<detailSplitSize; i++){
                hql.append("sum(case when ");
                if(i == 0){
                    hql.append(" ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }else if(i == detailSplitSize-1){
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                }else{
                    hql.append(" ctpa.runWorktime >= ").append(worktimeMap.get("minWorktime"+i));
                    hql.append(" and ctpa.runWorktime < ").append(worktimeMap.get("maxWorktime"+i));
                }
                hql.append(" then 1 else 0 end) as runWorktime").append(i).append(",");
            }
            String workTimeHql = hql.substring(0,hql.length()-1);
            hql.setLength(0);
            hql.append(workTimeHql);
        }else{
            // The select list leaves out memberId, since the query fixes it to one member. The
            // remaining arguments keep the MemberflowDetailVO constructor order used by the other
            // member methods.
            hql.append(" select new ").append(MemberflowDetailVO.class.getName()).append("(")
                    .append(" ctpa.objectId ,")
                    .append(" ctpa.id ,")
                    .append(" ctpa.app ,")
                    .append(" ctpa.subApp ,")
                    .append(" ctpa.subject ,")
                    .append(" ctpa.activityId ,")
                    .append(" ctpa.nodePolicy ,")
                    .append(" ctpa.receiveTime ,")
                    .append(" ctpa.completeTime ,")
                    .append(" ctpa.runWorktime ,")
                    .append(" ctpa.deadlineDate ,");
            // coverTime follows the same rules, keyed on the mbNotProcess and mbOverNotProcess
            // types.
            if(!WfAnalysisConstants.ProcessEffType.mbNotProcess.equals(mfQueryParams.getProcessEffType()) && !WfAnalysisConstants.ProcessEffType.mbOverNotProcess.equals(mfQueryParams.getProcessEffType())){
                hql .append("( case  ")
                        .append(" when ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" else false ")
                        .append(" end) as  coverTime ,");
            }else{
                hql .append("( case  ")
                        .append(" when ctpa.completeTime IS NOT NULL AND ctpa.expectedProcessTime < ctpa.completeTime then true ")
                        .append(" when ctpa.expectedProcessTime < :currentTime  then true ")
                        .append(" else false ")
                        .append(" end ) as  coverTime ,");
                params.put("currentTime", new Date());
            }
            hql.append(" ctpa.overWorktime, ")
                    .append(" ctpa.templeteId, ")
                    .append(" ctpa.state, ")
                    .append(" ctpa.expectedProcessTime, ")
                    .append(" ctpa.caseId,")
                    .append(" ctpa.processId")
                    .append(" ) ");
        }
        // The fixed text ends with " and " so that the member condition appended next continues
        // the where clause.
        hql.append(" from ").append(CtpAffair.class.getName()).append(" as ctpa ")
                .append(" where ctpa.app in (1,4,19,20,21,22,23,24) and ctpa.subApp != 4 and ");

        hql.append("  ctpa.memberId = :memberId ")
                .append(" and ctpa.templeteId in(:templateIds) ");
        params.put("memberId",mfQueryParams.getMemberId());
        params.put("templateIds",mfQueryParams.getTemplateIds());

        // The account filter applies only for the account search range, as in the workflow and
        // node methods.
        if(WfAnalysisConstants.TemplateRange.account.name().equals(mfQueryParams.getSearchRange())){
            hql.append(" and ctpa.orgAccountId in(:accountId) ");
            params.put("accountId", mfQueryParams.getAccountIds());
        }

        //未办理和超期未办理时，在条件中也引用currentTime参数
        if(WfAnalysisConstants.ProcessEffType.mbNotProcess.equals(mfQueryParams.getProcessEffType()) || WfAnalysisConstants.ProcessEffType.mbOverNotProcess.equals(mfQueryParams.getProcessEffType())){
            // This put replaces the Date from the select branch, so every :currentTime reference
            // in the query binds one instant.
            hql.append(" and :currentTime = :currentTime ");
            params.put("currentTime", new Date());
        }

        // Template and activity groups use numbered parameters, with the leading "or" removed.
        Map<Long, List<Long>> ids = WfAnalysisUtils.covertMapIds(mfQueryParams.getMapIds());
        if (MapUtils.isNotEmpty(ids)) {
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Map.Entry<Long, List<Long>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( ctpa.templeteId = :templeteId"+i).append(" and ")
                        .append(" ctpa.activityId in(:activityIds"+i).append(") )");
                params.put("templeteId"+i, templateId);
                params.put("activityIds"+i, entry.getValue());
                i++;
            }
            hql.append(hqlIds.delete(0,2).toString());
            hql.append(") ");
        }

        // Node policy groups follow the same OR joining as the member method.
        if(mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocRec) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocSend) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocSign) != null){
            hql.append("and ( ");
            if(mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY) != null){
                hql.append(" ( ctpa.app = :col and ctpa.nodePolicy in(:colPolicys) ) ");
                params.put("col",MfQueryParams.COL_KEY);
                params.put("colPolicys",mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY));
            }
            if(mfQueryParams.getNodePolicy().get(MfQueryParams.edocRec) != null){
                if(mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocRec and ctpa.nodePolicy in(:edocRecPolicys) ) ");
                params.put("edocRec",MfQueryParams.edocRec);
                params.put("edocRecPolicys",mfQueryParams.getNodePolicy().get(MfQueryParams.edocRec));
            }
            if(mfQueryParams.getNodePolicy().get(MfQueryParams.edocSend) != null){
                if(mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocRec) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSend and ctpa.nodePolicy in(:edocSendPolicys) ) ");
                params.put("edocSend",MfQueryParams.edocSend);
                params.put("edocSendPolicys",mfQueryParams.getNodePolicy().get(MfQueryParams.edocSend));
            }
            if(mfQueryParams.getNodePolicy().get(MfQueryParams.edocSign) != null){
                if(mfQueryParams.getNodePolicy().get(MfQueryParams.COL_KEY) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocRec) != null || mfQueryParams.getNodePolicy().get(MfQueryParams.edocSend) != null){
                    hql.append(" OR ");
                }
                hql.append(" ( ctpa.app = :edocSign and ctpa.nodePolicy in(:edocSignPolicys) ) ");
                params.put("edocSign",MfQueryParams.edocSign);
                params.put("edocSignPolicys",mfQueryParams.getNodePolicy().get(MfQueryParams.edocSign));
            }
            hql.append(" ) ");
        }

        switch (mfQueryParams.getProcessEffType()) {
            // mbProcess keeps this member's affairs completed inside the window and in the
            // col_done state.
            case mbProcess:
                hql.append(" and  ctpa.completeTime between :startTime and :endTime  ");
                hql.append(" and ctpa.state = :ctpastate ");
                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", mfQueryParams.getStartTime());
                params.put("endTime", mfQueryParams.getEndTime());
                break;
            // mbOverProcess adds the overdue flag or positive overworktime test to mbProcess.
            case mbOverProcess:
                hql.append(" and  ctpa.completeTime between :startTime and :endTime  ");
                hql.append(" and  ( ctpa.coverTime = :coverTime OR ctpa.overWorktime > 0 ) ");
                hql.append(" and ctpa.state = :ctpastate ");
                params.put("ctpastate", StateEnum.col_done.getKey());
                params.put("startTime", mfQueryParams.getStartTime());
                params.put("endTime", mfQueryParams.getEndTime());
                params.put("coverTime",true);
                break;
            // mbNotProcess tests completion time alone: none, or after endTime. The state clause
            // admits open pending affairs (not col_pending_specialBack, delete not 1) or col_done
            // affairs. Example: an affair received before endTime and done one hour after it still
            // counts as not handled at endTime.
            case mbNotProcess:
                hql.append(" and ( ctpa.completeTime IS NULL OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                hql.append(" and (( ctpa.state = :ctpastate1 and ctpa.subState != :sbstate and ctpa.delete <> 1 ) or ctpa.state = :ctpastate2 ) ");

                params.put("ctpastate1",StateEnum.col_pending.getKey());
                params.put("ctpastate2",StateEnum.col_done.key());
                params.put("sbstate",SubStateEnum.col_pending_specialBack.getKey());
                params.put("endTime" ,mfQueryParams.getEndTime());
                break;
            // mbOverNotProcess adds expectedProcessTime strictly before endTime to the
            // mbNotProcess conditions.
            case mbOverNotProcess:
                hql.append(" and ( ctpa.completeTime IS NULL OR  ctpa.completeTime > :endTime ) ");
                hql.append(" and ctpa.receiveTime < :endTime ");
                hql.append(" and  ctpa.expectedProcessTime < :endTime ");
                hql.append(" and (( ctpa.state = :ctpastate1 and ctpa.subState != :sbstate and ctpa.delete <> 1 ) or ctpa.state = :ctpastate2 ) ");

                params.put("ctpastate1",StateEnum.col_pending.getKey());
                params.put("ctpastate2",StateEnum.col_done.key());
                params.put("sbstate",SubStateEnum.col_pending_specialBack.getKey());
                params.put("endTime" ,mfQueryParams.getEndTime());
                break;
            default:
                LOG.error("错误枚举类型！" + mfQueryParams.getProcessEffType().name());
                throw new BusinessException("错误枚举类型！" + mfQueryParams.getProcessEffType().name());
        }

        // Ordering follows the other affair methods and is skipped in count mode.
        if(!mfQueryParams.isCountOnly() && CollectionUtils.isNotEmpty(mfQueryParams.getSortFieldEnums())){
            hql.append(" order by ");
            for(WfAnalysisConstants.DetailSortFieldEnum sortField : mfQueryParams.getSortFieldEnums()){
                hql.append(" ctpa.").append(sortField.getField()).append(" ").append(sortField.getType()).append(" ,");
            }
            hql.delete(hql.length()-1,hql.length());
        }

        // The query text is passed as built, since no "{0}" slot is used in this method.
        return DBAgent.find(hql.toString(), params, fi);

    }


}
