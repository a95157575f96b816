/*
 * Builds and runs Hibernate queries over Plan and its PlanRelevantUser rows. Each PlanRelevantUser
 * row links a plan to one user and records that user's role (type) and reply state (process). Most
 * list queries start from the relevant-user row of the current or given user. They add an optional
 * filter only when its parameter is present, and several leave drafts out. Paged queries hand a
 * FlipInfo to DBAgent, which fills its data; some methods read the rows back out of it, and one
 * removes duplicates and pages in memory. Several methods write into the caller's parameter map,
 * replacing raw strings with lists or patterns before binding.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.project.domain.ProjectPhaseEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 工作安排（计划）数据访问实现
 */
public class PlanDaoImpl extends AbstractHibernateDao<Plan> implements PlanDao
{

    @Override
    public Plan selectById(Long planId)
    {
        // Looks the plan up by primary key through DBAgent, using the entityClass inherited from
        // AbstractHibernateDao.
        return DBAgent.get(entityClass, planId);
    }

    @Override
    public List<Plan> selectList(Plan plan, FlipInfo fi)
    {

        List<Plan> result = null;

        // A null example plan means no filter: every Plan is loaded, paged by fi.
        if (plan == null)
        {
            result = DBAgent.loadAll(entityClass, fi);
        }
        else
        {
            StringBuffer sql = new StringBuffer();
            Map<String, Object> p = new HashMap<String, Object>();
            sql.append("from Plan p ");
            // The constant 1=1 lets each optional condition begin with "and" whether or not
            // another condition came before it.
            sql.append(" where 1=1 ");
            // 标题
            if (plan.getTitle() != null)
            {
                sql.append(" and title like :tile ");
                // The title is escaped with SQLWildcardUtil before the % wrapping, so % or _ typed
                // by the user match literally; a title of "ab" binds as "%ab%". Only the title of
                // the example plan is used as a filter.
                p.put("tile", new StringBuilder("%").append(SQLWildcardUtil.escape(plan.getTitle())).append("%")
                        .toString());
            }
            result = DBAgent.find(sql.toString(), p, fi);
        }

        return result;
    }

    @Override
    public Long insertPlan(Plan plan) throws BusinessException
    {
        DBAgent.save(plan);
        // The id is read after save, so the caller receives the id the plan holds once it is
        // stored.
        return plan.getId();
    }

    @Override
    public boolean deletePlan(Long planId) throws BusinessException
    {
        super.delete(planId);
        // Returns true whenever delete returns; failures reach the caller only as exceptions.
        return true;
    }

    @Override
    public Long updatePlan(Plan plan) throws BusinessException
    {
        super.update(plan);
        return plan.getId();
    }

    /**
     * 我的安排列表
     * @return
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Plan> getMyPlanList(FlipInfo fi, Map params)
    {
        StringBuilder hql = new StringBuilder();
        // The sort field is later spliced into HQL text, so any value that is not a dotted chain
        // of Java identifiers is cleared and only the fixed order below applies.
        if (fi != null && fi.getSortField() != null && !isPropertyName(fi.getSortField()))
        {
            fi.setSortField(null);
        }
        else if (fi != null && fi.getSortField() != null)
        {
            // 排序的时候 发起者所有是 createUserId
            if ("createUserName".equals(fi.getSortField()))
            {
                // The creator's name is not a Plan column, so a sort by name becomes a sort by
                // creator id.
                fi.setSortField("createUserId");
            }
            // 状态的排序在结果里面不是查询出来的字段，所以自定义了一个再sql里面定义
            if ("process".equals(fi.getSortField()))
            {
                fi.setSortField("process");
            }
            else
            {
                // Other fields are qualified to the joined plan: title becomes relUser.plan.title,
                // and createUserName, already renamed, becomes relUser.plan.createUserId. The name
                // process is left unqualified.
                fi.setSortField(new StringBuilder("relUser.plan.").append(fi.getSortField()).toString());
            }
        }
        hql.append(new StringBuilder("select distinct relUser.plan from ").append(PlanRelevantUser.class.getName())
                .append(" relUser, ").append(Plan.class.getName()).append(" plan ").toString());

        if (params.get("spender") != null)
        {
            // The spender filter needs the creator's OrgMember row, which is joined below on
            // createUserId and matched by name.
            hql.append(new StringBuilder(" ,").append(OrgMember.class.getName()).append(" ogname ").toString());
        }
        if (params.get("replyStatus") != null)
        {
            // A second relevant-user alias, pru, ties the reply-state filter to the session user's
            // own row, independent of the userId parameter that relUser is bound to.
            hql.append(new StringBuilder(" ,").append(PlanRelevantUser.class.getName()).append(" pru ").toString());
        }

        hql.append("where relUser.plan.id = plan.id ");
        if (params.get("spender") != null)
        {
            hql.append(" and ogname.id = plan.createUserId ");
        }
        if (params.get("replyStatus") != null)
        {
            hql.append(" and pru.plan = plan.id ");
            hql.append(new StringBuilder(" and pru.refUserId = ").append(AppContext.getCurrentUser().getId())
                    .append(" and pru.process in (:replyStatus) ").toString());
            // replyStatus arrives as a comma list such as "0,2". It is replaced in the caller's
            // map by [0, 2] so that in (:replyStatus) binds a list. A blank value leaves an empty
            // list, and a non-number throws NumberFormatException.
            String replyStatus = params.get("replyStatus").toString();
            List<Integer> replyStatusList = new ArrayList<Integer>();
            if (!StringUtil.checkNull(replyStatus))
            {
                String[] replyStatusStr = replyStatus.split(",");
                for (int i = 0; i < replyStatusStr.length; i++)
                {
                    replyStatusList.add(Integer.parseInt(replyStatusStr[i]));
                }
            }
            params.put("replyStatus", replyStatusList);
        }

        // 根据计划人员类型（创建人、参与人、跟进人、查看人）和计划状态来确定查询计划列表规则
        if (params.get("userType") == null)
        {
            // Without a userType, only relevant-user rows whose type is below the creator value
            // are taken, and drafts are excluded.
            hql.append(new StringBuilder("and relUser.type < ").append(PlanUserTypeEnum.creator.getValue()).toString());
            hql.append(new StringBuilder("and relUser.plan.publishStatus <> ")
                    .append(PlanPublishStatusEnum.draft.getValue()).toString());
        }
        else
        {
            hql.append("and relUser.type=:userType ");

            // 草稿状态的工作安排，只有创建人可以查看
            String userType = ParamUtil.getString(params, "userType");
            // Drafts stay in the result only when userType, read as a string, equals the creator
            // value.
            if (!userType.equals(PlanUserTypeEnum.creator.getValue()))
            {
                hql.append(new StringBuilder("and relUser.plan.publishStatus <> ")
                        .append(PlanPublishStatusEnum.draft.getValue()).toString());
            }
        }
        // 检索条件 工作安排类型检索
        if (params.get("planType") != null)
        {
            hql.append("and relUser.plan.type=:planType ");
        }
        // 根据人员所在部门的情况进行权限控制
        if (params.get("departmentIds") != null)
        {
            //查询创建人是在可查看部门人员下的所有工作
            hql.append(new StringBuilder("and relUser.plan.createUserId in (select orgmem.id from ")
                    .append(OrgMember.class.getCanonicalName()).append(" orgmem  ").toString());
            // Restricts the result to plans whose creator belongs to one of departmentIds, through
            // a subquery on OrgMember.
            hql.append("where orgmem.orgDepartmentId in (:departmentIds)");
            hql.append(")");
        }
        if (params.get("accountId") != null)
            hql.append("and relUser.plan.refAccountId in (:accountId) ");
        // 出差人检索条件
        if (params.get("spender") != null)
        {
            hql.append(" and ogname.name like :spender ");
            String spenderName = params.get("spender").toString();
            // The caller's spender value is overwritten with an escaped, %-wrapped pattern, so
            // "ab" becomes "%ab%".
            params.put("spender", new StringBuilder("%").append(SQLWildcardUtil.escape(spenderName)).append("%")

            .toString());
        }
        // userId, startTime and endTime are always bound, so the caller's map must supply all
        // three.
        hql.append("and relUser.refUserId=:userId ");
        // 时间范围检索条件 只需判断两侧日期的范围，中间的逻辑已经包含在内
        hql.append("and ((relUser.plan.startTime<:startTime and relUser.plan.endTime >:startTime) " + "or "
                + "(relUser.plan.startTime>=:startTime and relUser.plan.endTime <=:endTime) " + "or "
                + "(relUser.plan.startTime<:endTime and relUser.plan.endTime >:endTime))");

        // Newest start first, and among equal starts the newest created first.
        hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc ");
        List<Plan> planList = new ArrayList<Plan>();
        if (fi != null)
        {

            // With a FlipInfo, DBAgent.find fills fi with the current page and its return value is
            // ignored. The Plan rows are copied out of fi.getData(), skipping nulls and any object
            // that is not a Plan. An empty page falls through to return the empty list.
            DBAgent.find(hql.toString(), params, fi);
            if (fi.getData() != null && fi.getData().size() > 0)
            {
                List list1 = fi.getData();
                for (Object o : list1)
                {
                    if (o != null && o instanceof Plan)
                    {
                        Plan plan = (Plan) o;
                        planList.add(plan);
                    }
                }
                return planList;
            }
        }
        else
        {
            // Without fi the whole result is fetched, passing -1 for both start and size, as the
            // other unpaged calls in this class do.
            planList = find(hql.toString(), -1, -1, params);
        }
        return planList;
    }

    /**
     * Accepts names such as "title" or "relUser.plan.title". Rejects an empty string, empty
     * segments as in "a..b", and segments such as "1a" or "a b". The -1 split limit keeps trailing
     * empty segments, so "a." is rejected.
     */
    private static boolean isPropertyName(String name)
    {
        for (String part : name.split("\\.", -1))
        {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
            {
                return false;
            }
            for (int i = 1; i < part.length(); i++)
            {
                if (!Character.isJavaIdentifierPart(part.charAt(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public List<Plan> findByMemberIdAndSenderId(Long memberId, Long senderId)
    {
        // Delegates with size -1, which the overload turns into an unpaged query.
        return this.findByMemberIdAndSenderId(memberId, senderId, -1);
    }

    @Override
    public List<Plan> findByMemberIdAndSenderId(Long memberId, Long senderId, int size)
    {
        // Finds the sender's plans on which the member holds a relevant-user row of a type other
        // than 4. It excludes publishStatus '1' and limits the result to the session's current
        // account.
        String hql = "select p from Plan p where p.createUserId =:createUserId  and p.id in "
                + "(select p.id from Plan p , " + "PlanRelevantUser pru where p.id = pru.plan.id "
                + "and pru.refUserId =:userId and pru.type!=4 and p.publishStatus!='1') and p.refAccountId=:accountId";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createUserId", senderId);
        params.put("userId", memberId);
        params.put("accountId", AppContext.currentAccountId());
        int start = -1;
        // A positive size reads size rows from offset 0, so size 5 gives start 0 and size 5.
        // Otherwise both start and size stay at -1.
        if (size > 0)
            start = 0;
        return this.find(hql, start, size, params);
    }

    @Override
    public List<Plan> findByProjectId(Long projectId, Long phaseId)
    {
        return this.findByProjectId(projectId, phaseId, -1);
    }

    @Override
    public List<Plan> findByProjectId(Long projectId, Long phaseId, int size)
    {
        StringBuffer hql = new StringBuffer();
        Map<String, Object> params = new HashMap<String, Object>();
        hql.append(new StringBuilder("select distinct p from ").append(Plan.class.getName()).append(" as p, ")
                .append(PlanRelevantUser.class.getName()).append(" as pr ").toString());
        hql.append("where p.id=pr.plan.id and p.refProjectId =:projectId and pr.refUserId =:userId and p.publishStatus!=1 ");
        params.put("projectId", (projectId));
        params.put("userId", AppContext.currentUserId());
        // A null phase or phase id 1 skips the phase restriction and returns every plan of the
        // project that the current user is linked to.
        if (phaseId != null && phaseId != 1L)
        {
            // Phase membership comes from ProjectPhaseEvent rows whose eventId is the plan id and
            // whose eventType equals the plan category key.
            hql.append(new StringBuilder("and p.id in (select ph.eventId from ")
                    .append(ProjectPhaseEvent.class.getName()).append(" as ph")
                    .append(" where ph.phaseId=:phaseId and ph.eventType=")
                    .append(ApplicationCategoryEnum.plan.key())
                    .append(") ").toString());
            params.put("phaseId", (phaseId));
        }
        hql.append("order by p.createTime desc");
        // size is passed unchanged with start -1, unlike findByMemberIdAndSenderId, which moves
        // start to 0 for a positive size.
        return this.find(hql.toString(), -1, size, params);
    }

    @Override
    public List<Plan> findByProjectCondition(String condition, Long projectId, Long phaseId,
            Map<String, Object> paramMap)
    {
        StringBuffer hql = new StringBuffer();
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike findByProjectId there is no distinct, so a plan appears once for each
        // relevant-user row the current user holds on it.
        hql.append(new StringBuilder("select p from ").append(Plan.class.getName()).append(" as p, ")
                .append(PlanRelevantUser.class.getName()).append(" as pr ").toString());
        hql.append("where p.id=pr.plan.id and p.refProjectId =:projectId and pr.refUserId =:userId and p.publishStatus!=1 ");
        params.put("projectId", (projectId));
        params.put("userId", AppContext.currentUserId());
        // condition picks at most one extra filter; an unrecognised value adds none.
        if ("title".equals(condition))
        {// title
            hql.append("and p.title like :title ");
            // String.valueOf means a missing title key still yields a pattern instead of an
            // exception.
            params.put("title", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(paramMap.get("title")))).append("%").toString());
        }
        else if ("author".equals(condition))
        {
            hql.append("and p.createUserId in ( ");
            // Authors are matched by name among members that are enabled, assigned, not virtual,
            // not deleted and not admin. A missing author key throws on toString.
            hql.append("select id from OrgMember where enable=true and virtual=false and ");
            hql.append(" assigned=true and deleted=false and admin=false and (name like :author)) ");
            params.put("author",
                    new StringBuilder("%").append(SQLWildcardUtil.escape(paramMap.get("author").toString())).append("%")
                            .toString());
        }
        else if ("newDate".equals(condition))
        {
            // Both the beginTime and endTime keys must be present, because toString is called on
            // each; a blank value leaves that side of the range open.
            if (StringUtils.isNotBlank(paramMap.get("beginTime").toString()))
            {
                hql.append("and p.createTime>=:begin ");
                params.put("begin", (Datetimes.getTodayFirstTime(paramMap.get("beginTime").toString())));
            }
            if (StringUtils.isNotBlank(paramMap.get("endTime").toString()))
            {
                hql.append("and p.createTime<=:end ");
                params.put("end", (Datetimes.getTodayLastTime(paramMap.get("endTime").toString())));
            }
        }

        if (phaseId != null && phaseId != 1L)
        {
            hql.append(new StringBuilder("and p.id in (select ph.eventId from ")
                    .append(ProjectPhaseEvent.class.getName()).append(" as ph")
                    .append(" where ph.phaseId=:phaseId and ph.eventType=")
                    .append(ApplicationCategoryEnum.plan.key())
                    .append(") ").toString());
            params.put("phaseId", (phaseId));
        }
        hql.append("order by p.createTime desc");
        return this.find(hql.toString(), -1, -1, params);
    }

    @Override
    public int getRefType(long planId, long refUserId)
    {
        StringBuffer hql = new StringBuffer();
        hql.append(new StringBuilder("select rel.type from ").append(PlanRelevantUser.class.getName())
                .append(" rel where rel.plan.id =:planId and rel.refUserId=:refUserId").toString());
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("planId", planId);
        params.put("refUserId", refUserId);
        // Only the first matching relevant-user row is used, and its type is parsed to an int. The
        // method returns 0 when the user has no row on the plan.
        List<String> type = DBAgent.find(hql.toString(), params);
        if (type != null && type.size() > 0)
        {
            return Integer.parseInt(type.get(0));
        }

        return 0;
    }

    @Override
    public int getProcess(long planId, long userId)
    {

        StringBuffer hql = new StringBuffer();
        hql.append(new StringBuilder("select rel.process from ").append(PlanRelevantUser.class.getName())
                .append(" rel where rel.plan.id =:planId and rel.refUserId=:refUserId").toString());
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("planId", planId);
        params.put("refUserId", userId);
        List<String> process = DBAgent.find(hql.toString(), params);
        if (process != null && process.size() > 0)
        {
            // String.valueOf lets the first row's process be parsed whatever Java type the column
            // maps to; no row yields 0.
            String processid = String.valueOf(process.get(0));
            return Integer.parseInt(processid);
        }

        return 0;
    }

    @Override
    public Plan getLastPlan(Long userId, String type) throws BusinessException
    {
        StringBuffer hql = new StringBuffer();
        hql.append(new StringBuilder("select p from ").append(Plan.class.getName())
                .append(" p  where p.createUserId =:createUserId and p.type =:type order by p.createTime desc")
                .toString());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createUserId", userId);
        params.put("type", type);

        // Offset 0 and size 1, with the newest-created ordering, return the creator's latest plan
        // of that type, or null when there is none.
        List<Plan> plans = find(hql.toString(), 0, 1, params);
        if (plans != null && plans.size() > 0)
        {
            return plans.get(0);
        }
        return null;
    }

    @Override
    public FlipInfo getDepartmentPlan(FlipInfo fi, Map<String, Object> params)
    {
        StringBuilder hql = new StringBuilder();
        // Each row is wrapped in SimplePlanBO with '' and 0 where other queries pass relUser.type
        // and relUser.process. The caller's params must hold departmentId, userId and
        // publishStatus. DBAgent fills fi, and the same fi is returned.
        hql.append(new StringBuilder("select  new com.rentedex.apps.plan.bo.SimplePlanBO(relUser.plan,'',0) from ")
                .append(PlanRelevantUser.class.getName()).append(" relUser ").toString());
        hql.append(" where relUser.plan.refDepartmentId=:departmentId ");
        hql.append(" and relUser.refUserId=:userId ");
        hql.append(" and relUser.plan.publishStatus <>:publishStatus");
        DBAgent.find(hql.toString(), params, fi);
        return fi;
    }

    @Override
    public void deleteRelDep(Map<String, Object> param)
    {
        // A null map or a missing ids entry returns without touching the database.
        if (param == null)
        {
            return;
        }
        if (param.get("ids") == null)
        {
            return;
        }
        StringBuilder hql = new StringBuilder();
        hql.append("update ");
        hql.append(Plan.class.getName());
        hql.append(" SET refDepartmentId=NULL WHERE ID IN (:ids)");
        // The bulk update detaches the listed plans from their department by setting
        // refDepartmentId to null; the plans themselves remain.
        DBAgent.bulkUpdate(hql.toString(), param);
    }

    /**
     * 删除多个工作安排（计划）
     * @param plans
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean deletePlans(List<Plan> plans) throws BusinessException
    {
        // Returns true once deleteAll returns.
        DBAgent.deleteAll(plans);
        return true;
    }

    /**
     * 判断是否是重复的计划
     * @param plan
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> isPlanRepeated(Plan plan) throws BusinessException
    {
        StringBuilder hql = new StringBuilder();
        hql.append(new StringBuilder("select p from ").append(Plan.class.getName())
                .append(" p where p.type =:type and p.startTime =:startTime and p.endTime =:endTime and p.createUserId =:userid and p.id <>:id")
                .toString());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", plan.getType());
        params.put("startTime", plan.getStartTime());
        params.put("endTime", plan.getEndTime());
        Long userid = plan.getCreateUserId();
        if (userid == null)
        {
            // A plan without a creator yet is checked against the session user.
            userid = AppContext.currentUserId();
        }
        params.put("userid", userid);
        params.put("id", plan.getId());

        // Project and department narrow the check only when they hold a value other than null or
        // -1.
        if (plan.getRefProjectId() != null && plan.getRefProjectId() != -1)
        {
            hql.append(" and p.refProjectId =:refProjectId");
            params.put("refProjectId", plan.getRefProjectId());
        }
        if (plan.getRefDepartmentId() != null && plan.getRefDepartmentId() != -1)
        {
            hql.append(" and p.refDepartmentId =:refDepartmentId");
            params.put("refDepartmentId", plan.getRefDepartmentId());
        }

        List<Plan> result = DBAgent.find(hql.toString(), params);

        return result;
    }

    /**
     * 根据传入的参数，查询计划的集合
     * @param param
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> getPlanForCalendar(Map<String, Object> param) throws BusinessException
    {
        StringBuilder hql = new StringBuilder();
        hql.append(new StringBuilder("select p from ").append(Plan.class.getName())
                .append(" p where p.createUserId =:userId and p.planStatus <>:planStatus and p.publishStatus <>:publishStatus ")
                .toString());
        // Bounds here are inclusive, unlike in getMyPlanList: with startTime 10 and endTime 20, a
        // plan running 5–10 matches through the first case. The caller's map must hold userId,
        // planStatus, publishStatus, startTime and endTime.
        hql.append(" and ((p.startTime<=:startTime and p.endTime >=:startTime) " + "or "
                + "(p.startTime>=:startTime and p.endTime <=:endTime) " + "or "
                + "(p.startTime<=:endTime and p.endTime >=:endTime))");
        List<Plan> result = DBAgent.find(hql.toString(), param);
        return result;
    }

    /**
     * 计划栏目中，根据传入的计划类型获取列表数据
     * @param planType
     * @param count
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<SimplePlanBO> getPlanListByTypeAndCount(PlanTypeEnum planType, int count, List<Long> creatorIds)
    {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        hql.append(new StringBuilder(
                "select new com.rentedex.apps.plan.bo.SimplePlanBO(relUser.plan,relUser.type,relUser.process) from ")
                .append(PlanRelevantUser.class.getName()).append(" relUser").toString());
        hql.append(" where ");
        hql.append(" relUser.plan.type=:planType ");
        // The query binds planType.getValue(), so planType must not be null.
        params.put("planType", planType.getValue());
        hql.append(" and relUser.plan.createUserId in(:creatotIds)");
        params.put("creatotIds", creatorIds);
        hql.append(" and relUser.refUserId =:userid ");
        params.put("userid", AppContext.currentUserId());
        // Only plans whose contentType is the form key are listed, and drafts are left out.
        hql.append(new StringBuilder(" and relUser.plan.contentType = ").append(MainbodyType.FORM.getKey()).toString());
        hql.append(
                new StringBuilder(" and relUser.plan.publishStatus <> ").append(PlanPublishStatusEnum.draft.getValue())
                        .toString());

        hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc");
        // A fresh FlipInfo sized to count limits the result to count rows.
        FlipInfo fi = new FlipInfo();
        fi.setSize(count);

        // The list returned by DBAgent.find is used directly here, not fi.getData().
        return (List<SimplePlanBO>) DBAgent.find(hql.toString(), params, fi);
    }
    
    
    
    /**
     * 计划栏目中，根据传入的计划类型获取列表数据
     * 可按@我的计划ID进一步过滤
     * @param planType
     * @param count
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<SimplePlanBO> getPlanListByTypeAndCountForMentionMe(PlanTypeEnum planType, int count, List<Long> creatorIds,List<Long> mentionList)
    {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        hql.append(new StringBuilder(
                "select new com.rentedex.apps.plan.bo.SimplePlanBO(relUser.plan,relUser.type,relUser.process) from ")
                .append(PlanRelevantUser.class.getName()).append(" relUser").toString());
        hql.append(" where ");
        hql.append(" relUser.plan.type=:planType ");
        params.put("planType", planType.getValue());

       // creatorIds must not be null; an empty list drops the creator filter instead of binding an
       // empty in-list.
       if(!creatorIds.isEmpty()) {
    	    hql.append(" and relUser.plan.createUserId in(:creatotIds)");
			params.put("creatotIds", creatorIds);
		}
       
       
       // The mention filter applies only to a non-null, non-empty mentionList. Without it, the
       // query is the same as in getPlanListByTypeAndCount apart from the optional creator filter.
       if (CollectionUtils.isNotEmpty(mentionList)) {
    	    hql.append(" and relUser.plan.id in(:mentionList)");
			params.put("mentionList", mentionList);
		}
       
       
        hql.append(" and relUser.refUserId =:userid ");
        params.put("userid", AppContext.currentUserId());
        hql.append(new StringBuilder(" and relUser.plan.contentType = ").append(MainbodyType.FORM.getKey()).toString());
        hql.append(
                new StringBuilder(" and relUser.plan.publishStatus <> ").append(PlanPublishStatusEnum.draft.getValue())
                        .toString());

        hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc");
        FlipInfo fi = new FlipInfo();
        fi.setSize(count);

        return (List<SimplePlanBO>) DBAgent.find(hql.toString(), params, fi);
    }

    /**
     * 按多个条件查询计划，结果去重后在内存中分页
     * @param fi
     * @param params
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public FlipInfo getPlanListByConditions(FlipInfo fi, Map<String, Object> params)
    {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        List<Long> planIdList = null;
        // Each key read with toString must be present in params, even when blank, or a
        // NullPointerException is thrown. refUserId and process are read only when
        // processTimeScope is blank.
        String processTimeScope = params.get("processTimeScope").toString();
        if (!StringUtil.checkNull(processTimeScope))
        {
            StringBuilder tempHql = new StringBuilder();
            Map<String, Object> params1 = new HashMap<String, Object>();
            // With a reply-time scope, the ids of plans that refUserId commented on are gathered
            // first and later become the id filter. Only comments with moduleType plan and pid 0,
            // created within the window, count.
            tempHql.append(
                    "select DISTINCT moduleId from CtpCommentAll where createId=:userid and moduleType=:moduleType and pid = 0");
            // refUserId is cast to String and parsed as one Long here, so in this path it must
            // hold a single id; a comma list would fail parsing.
            params1.put("userid", (Long.parseLong((String) params.get("refUserId"))));
            params1.put("moduleType", (ModuleType.plan.getKey()));
            // Scopes use "from~to". "A~B" sets both bounds, and "~B" splits into an empty first
            // part, so only the upper bound is set. "A~" and "A" yield one part, because split
            // drops trailing empty strings, so only the lower bound is set. From gets 00:00:00 and
            // to gets 23:59:59, so both end days are included.
            String[] processTimes = processTimeScope.split("~");
            if (!StringUtil.checkNull(processTimes[0]))
            {
                tempHql.append(" and createDate>=:startTime");
                params1.put("startTime",(Datetimes.parse(processTimes[0] + " 00:00:00")));
            }
            if (processTimes.length >= 2 && !StringUtil.checkNull(processTimes[1]))
            {
                tempHql.append(" and createDate<=:endTime");
                params1.put("endTime", (Datetimes.parse(processTimes[1] + " 23:59:59")));
            }

            planIdList = (List<Long>) DBAgent.find(tempHql.toString(), params1);
        }
        hql.append(new StringBuilder(
                "select new com.rentedex.apps.plan.bo.SimplePlanBO(relUser.plan,relUser.type,relUser.process) from ")
                .append(PlanRelevantUser.class.getName()).append(" relUser ").toString());
        hql.append(" where 1=1 ");
        String idStr = params.get("id").toString();
        // Ids from the comment query and the explicit id list are merged. When neither is given, no
        // id filter is applied at all; when both yield nothing, no plan matches.
        if (!StringUtil.checkNull(idStr) || planIdList != null)
        { // 计划主键
            if (planIdList == null)
            {
                planIdList = new ArrayList<Long>();
            }
            if (!StringUtil.checkNull(idStr))
            {
                // Explicit ids are appended to any comment-derived ids, so comment ids [3] with id
                // "5,6" give the filter [3, 5, 6].
                String[] ids = idStr.split(",");
                for (String id : ids)
                {
                    planIdList.add(Long.parseLong(id));
                }
            }
            if (planIdList.size() > 0)
            {
                hql.append(" and relUser.plan.id in(:planids)");
                param.put("planids", planIdList);
            }
            else
            {
                // 1=0 makes the query return nothing when an id filter was asked for but no ids
                // resulted.
                hql.append(" and 1=0");
            }
        }
        String creatorId = params.get("creatorId").toString();
        if (!StringUtil.checkNull(creatorId))
        { // 发起人ID
            List<Long> creatorIdList = new ArrayList<Long>();
            String[] ids = creatorId.split(",");
            for (String id : ids)
            {
                creatorIdList.add(Long.parseLong(id));
            }
            if (creatorIdList.size() > 0)
            {
                hql.append(" and relUser.plan.createUserId in(:creatorId)");
                param.put("creatorId", creatorIdList);
            }
        }
        String planType = params.get("planType").toString();
        if (!StringUtil.checkNull(planType))
        { // 计划类型
            String[] ids = planType.split(",");
            // Plan types, statuses and refTypes are bound as strings, not parsed to numbers.
            List<String> planTypeList = Arrays.asList(ids);
            if (planTypeList.size() > 0)
            {
                hql.append(" and relUser.plan.type in(:planType)");
                param.put("planType", planTypeList);
            }
        }
        String refAccountId = params.get("refAccountId").toString();
        if (!StringUtil.checkNull(refAccountId))
        { // 单位
            List<Long> refAccountIdList = new ArrayList<Long>();
            String[] ids = refAccountId.split(",");
            for (String id : ids)
            {
                refAccountIdList.add(Long.parseLong(id));
            }
            if (refAccountIdList.size() > 0)
            {
                hql.append(" and relUser.plan.refAccountId in(:refAccountId)");
                param.put("refAccountId", refAccountIdList);
            }
        }
        String refDepartmentId = params.get("refDepartmentId").toString();
        if (!StringUtil.checkNull(refDepartmentId))
        { // 部门
            List<Long> refDepartmentIdList = new ArrayList<Long>();
            String[] ids = refDepartmentId.split(",");
            for (String id : ids)
            {
                refDepartmentIdList.add(Long.parseLong(id));
            }
            if (refDepartmentIdList.size() > 0)
            {
                hql.append(" and relUser.plan.refDepartmentId in(:refDepartmentId)");
                param.put("refDepartmentId", refDepartmentIdList);
            }
        }
        String refProjectId = params.get("refProjectId").toString();
        if (!StringUtil.checkNull(refProjectId))
        { // 关联项目
            List<Long> refProjectIdList = new ArrayList<Long>();
            String[] ids = refProjectId.split(",");
            for (String id : ids)
            {
                refProjectIdList.add(Long.parseLong(id));
            }
            if (refProjectIdList.size() > 0)
            {
                hql.append(" and relUser.plan.refProjectId in(:refProjectId)");
                param.put("refProjectId", refProjectIdList);
            }
        }
        String title = params.get("title").toString();
        if (!StringUtil.checkNull(title))
        { // 标题
            hql.append(" and relUser.plan.title like :title");
            param.put("title", new StringBuilder("%").append(SQLWildcardUtil.escape(title)).append("%").toString());
        }
        String startTimeScope = params.get("startTimeScope").toString();
        if (!StringUtil.checkNull(startTimeScope))
        { // 开始时间范围
            // The from~to rule of the reply scope applies here, filtering on the plan's start
            // time.
            String[] processTimes = startTimeScope.split("~");
            if (!StringUtil.checkNull(processTimes[0]))
            {
                hql.append(" and relUser.plan.startTime>=:startTimeS");
                param.put("startTimeS", (Datetimes.parse(processTimes[0] + " 00:00:00")));
            }
            if (processTimes.length >= 2 && !StringUtil.checkNull(processTimes[1]))
            {
                hql.append(" and relUser.plan.startTime<=:startTimeE");
                param.put("startTimeE", (Datetimes.parse(processTimes[1] + " 23:59:59")));
            }
        }
        String endTimeScope = params.get("endTimeScope").toString();
        if (!StringUtil.checkNull(endTimeScope))
        { // 结束时间范围
            String[] processTimes = endTimeScope.split("~");
            if (!StringUtil.checkNull(processTimes[0]))
            {
                hql.append(" and relUser.plan.endTime>=:endTimeS");
                param.put("endTimeS", (Datetimes.parse(processTimes[0] + " 00:00:00")));
            }
            if (processTimes.length >= 2 && !StringUtil.checkNull(processTimes[1]))
            {
                hql.append(" and relUser.plan.endTime<=:endTimeE");
                param.put("endTimeE", (Datetimes.parse(processTimes[1] + " 23:59:59")));
            }
        }
        String createTimeScope = params.get("createTimeScope").toString();
        if (!StringUtil.checkNull(createTimeScope))
        { // 创建时间范围
            String[] processTimes = createTimeScope.split("~");
            if (!StringUtil.checkNull(processTimes[0]))
            {
                hql.append(" and relUser.plan.createTime>=:createTimeS");
                param.put("createTimeS", (Datetimes.parse(processTimes[0] + " 00:00:00")));
            }
            if (processTimes.length >= 2 && !StringUtil.checkNull(processTimes[1]))
            {
                hql.append(" and relUser.plan.createTime<=:createTimeE");
                param.put("createTimeE", (Datetimes.parse(processTimes[1] + " 23:59:59")));
            }
        }
        String status = params.get("status").toString();
        if (!StringUtil.checkNull(status))
        { // 状态
            String[] ids = status.split(",");
            List<String> statusList = Arrays.asList(ids);
            if (statusList.size() > 0)
            {
                hql.append(" and relUser.plan.publishStatus in(:status)");
                param.put("status", statusList);
            }
        }
        String planStatus = params.get("planStatus").toString();
        if (!StringUtil.checkNull(planStatus))
        { // 安排状态
            String[] ids = planStatus.split(",");
            List<String> planStatusList = Arrays.asList(ids);
            if (planStatusList.size() > 0)
            {
                hql.append(" and relUser.plan.planStatus in(:planStatus)");
                param.put("planStatus", planStatusList);
            }
        }
        // The reply-time path already limits the result to plans the user commented on, so the
        // relevant-user and process filters apply only when processTimeScope is blank.
        if (StringUtil.checkNull(processTimeScope))
        { // 回复者ID
            String refUserId = params.get("refUserId").toString();
            if (!StringUtil.checkNull(refUserId))
            {
                List<Long> refUserIdList = new ArrayList<Long>();
                String[] ids = refUserId.split(",");
                for (String id : ids)
                {
                    refUserIdList.add(Long.parseLong(id));
                }
                if (refUserIdList.size() > 0)
                {
                    hql.append(" and relUser.refUserId in(:refUserId)");
                    param.put("refUserId", refUserIdList);
                }
            }
            String process = params.get("process").toString();
            if (!StringUtil.checkNull(process))
            {// 状态
                String[] ids = process.split(",");
                List<Integer> processList = new ArrayList<Integer>();
                for (String s : ids)
                {
                    // process values are parsed to Integer, unlike refType below.
                    processList.add(Integer.valueOf(Integer.parseInt(s)));
                }
                if (processList.size() > 0)
                {
                    hql.append(" and relUser.process in(:process)");
                    param.put("process", processList);
                }
            }
        }
        String refType = params.get("refType").toString();
        if (!StringUtil.checkNull(refType))
        {
            String[] ids = refType.split(",");
            List<String> refTypeList = Arrays.asList(ids);
            if (refTypeList.size() > 0)
            {
                hql.append(" and relUser.type in(:refType)");
                param.put("refType", refTypeList);
            }
        }
        List<SimplePlanBO> simplePlanBOList = (List<SimplePlanBO>) DBAgent.find(hql.toString(), param);
        // Duplicates are removed through a HashSet, which relies on SimplePlanBO's equals and
        // hashCode. The set's iteration order fixes the order of the paged list, as the query has
        // no order by.
        HashSet<SimplePlanBO> simplePlanBOs = new HashSet<SimplePlanBO>();
        simplePlanBOs.addAll(simplePlanBOList);
        ArrayList<SimplePlanBO> curSimplePlanBOs = new ArrayList<SimplePlanBO>();
        curSimplePlanBOs.addAll(simplePlanBOs);
        // DBAgent.memoryPaging pages the deduplicated list into fi, which is returned.
        DBAgent.memoryPaging(curSimplePlanBOs, fi);
        return fi;
    }

    @Override
    public Integer findIndexResumeCount(Date createTimeS, Date createTimeE)
    {
        // Counts plans created within the inclusive window. The query text matches
        // findIndexResumeIDList, so the count and the id list cover the same rows.
        String hql = new StringBuilder("select p.id from ").append(Plan.class.getName())
                .append(" p where p.createTime >=:createTimeS and p.createTime <=:createTimeE").toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createTimeS", createTimeS);
        params.put("createTimeE", createTimeE);
        return DBAgent.count(hql, params);
    }

    @Override
    public List<Long> findIndexResumeIDList(Date createTimeS, Date createTimeE, FlipInfo fi)
    {
        String hql = new StringBuilder("select p.id from ").append(Plan.class.getName())
                .append(" p where p.createTime >=:createTimeS and p.createTime <=:createTimeE").toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createTimeS", createTimeS);
        params.put("createTimeE", createTimeE);
        // Same window, returning the page of ids that fi selects.
        return (List<Long>) DBAgent.find(hql, params, fi);
    }

    /**
     * 高级检索时根据条件进行工作安排的检索查询
     * @param cModel
     * @return list of Plan
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Plan> iSearch(ConditionModel cModel)
    {
        String title = cModel.getTitle();
        Date beginDate = cModel.getBeginDate();
        Date endDate = cModel.getEndDate();
        Long fromUserId = cModel.getFromUserId();

        StringBuffer subHql = new StringBuffer();
        Map<String, Object> params = new HashMap<String, Object>();

        subHql.append(" select distinct p");

        // With a fromUserId the search covers plans that user created, without a relevant-user
        // join, so the searcher's own link to the plan is not required.
        if (fromUserId != null)
        {
            subHql.append(" from Plan p");

            subHql.append(" where ");
            subHql.append(" p.createUserId = :createUserId");
            subHql.append(" and p.publishStatus!= ").append(PlanPublishStatusEnum.draft.getValue());

            params.put("createUserId", fromUserId);
        }
        else
        {

            // Otherwise the search covers plans on which the current user holds a relevant-user
            // row of a non-creator type.
            subHql.append(" from Plan p , ").append("PlanRelevantUser pru where p.id = pru.plan.id ");
            subHql.append(" and p.publishStatus!= ").append(PlanPublishStatusEnum.draft.getValue());
            subHql.append(" and pru.refUserId =:userId and pru.type!=").append(PlanUserTypeEnum.creator.getValue());
            params.put("userId", AppContext.currentUserId());
        }

        if (Strings.isNotBlank(title))
        {
            subHql.append(" and p.title like :title ");
            params.put("title", new StringBuilder("%").append(SQLWildcardUtil.escape(title)).append("%").toString());
        }

        if (beginDate != null)
        {
            subHql.append(" and p.startTime >= :startTime");
            params.put("startTime", beginDate);
        }

        if (endDate != null)
        {
            // Both date bounds compare startTime, so a plan is found by when it starts; each bound
            // is optional and inclusive.
            subHql.append(" and p.startTime <= :endTime");
            params.put("endTime", endDate);
        }

        subHql.append(" order by p.createTime desc");
        return (List<Plan>) this.find(subHql.toString(), params);
    }

    /**
     * 高级查询用
     * 我(参)与的工作安排
     */
    @Override
    public List<Plan> getAllplansForMe(FlipInfo fi, Map<String, Object> params)
    {
        StringBuilder hql = new StringBuilder();
        List<Plan> result = new ArrayList<Plan>();
        // A null or empty params map returns an empty list without querying.
        if (params != null && params.size() > 0)
        {
            hql.append(new StringBuilder("select distinct relUser.plan from ")
                    .append(PlanRelevantUser.class.getName()).append(" relUser").toString());
            hql.append(" where ");
            hql.append(" relUser.refUserId =:userId ");
            // Writes userId into the caller's map. startTime and endTime, the inclusive createTime
            // window, must already be in the map.
            params.put("userId", AppContext.currentUserId());
            hql.append(
                    new StringBuilder(" and relUser.plan.contentType = ").append(MainbodyType.FORM.getKey()).toString());
            hql.append(new StringBuilder(" and relUser.plan.publishStatus != ")
                    .append(PlanPublishStatusEnum.draft.getValue()).toString());
            hql.append(" and(relUser.plan.createTime>=:startTime and relUser.plan.createTime<=:endTime )");

            // 工作安排类型检索
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("planType"))))
            {
                hql.append(" and relUser.plan.type=:planType ");
            }
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curPlanId"))))
            {
                hql.append(" and relUser.plan.id not in (:curPlanId)");
                // curPlanId arrives as a string of ids and is replaced in the map by the parsed
                // ids, so those plans are left out.
                params.put("curPlanId", (CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("curPlanId")))));
            }
            // The result is ordered by plan type first, which groups it per type.
            hql.append(" order by relUser.plan.type asc,relUser.plan.startTime desc,relUser.plan.createTime desc");
            DBAgent.find(hql.toString(), params, fi);

            // Rows are read back only from fi, so a null fi yields an empty list.
            if (fi != null && CollectionUtils.isNotEmpty(fi.getData()))
            {
                for (Object obj : fi.getData())
                {
                    if (obj != null && obj instanceof Plan)
                    {
                        Plan plan = (Plan) obj;
                        result.add(plan);
                    }

                }
                return result;
            }
        }

        return result;
    }

    /**
     * 引用（我）方法
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Plan> getAllplansForMeForReferMe(Map<String, Object> params)
    {
        StringBuilder hql = new StringBuilder();
        hql.append(new StringBuilder("select distinct relUser.plan from ").append(PlanRelevantUser.class.getName())
                .append(" relUser").toString());
        hql.append(" where ");
        hql.append(" relUser.refUserId =:userid ");
        // Same filters as getAllplansForMe without planType or paging; the whole result is
        // returned, and params is updated in place.
        params.put("userid", AppContext.currentUserId());
        hql.append(new StringBuilder(" and relUser.plan.contentType = ").append(MainbodyType.FORM.getKey()).toString());
        hql.append(
                new StringBuilder(" and relUser.plan.publishStatus != ").append(PlanPublishStatusEnum.draft.getValue())
                        .toString());
        hql.append(" and(relUser.plan.createTime>=:startTime and relUser.plan.createTime<=:endTime )");
        if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curPlanId"))))
        {
            hql.append(" and relUser.plan.id not in (:curPlanId)");
            params.put("curPlanId", (CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("curPlanId")))));
        }
        hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc");

        return (List<Plan>) DBAgent.find(hql.toString(), params);
    }

    /**
     * 我发起的计划列表
     * @param userId 当前用户ID
     * @param needCount 需要显示多少条数据
     * @param type 计划类型
     * @return List 数据集合
     */
    @Override
    public List getMySendPlanList(Long userId, int needCount, String type)
    {

        FlipInfo fi = new FlipInfo();
        fi.setSize(needCount);

        // Publish status 1 is excluded as a literal here. needCount limits the rows, and the
        // newest-created plans come first.
        String hql = "from Plan  where  createUserId=:cui and type=:type and publishStatus <> 1 order by createTime desc";
        Map map = new HashMap();
        map.put("cui", userId);
        map.put("type", type);
        List myPlanList = DBAgent.find(hql, map, fi);
        return myPlanList;
    }

}
