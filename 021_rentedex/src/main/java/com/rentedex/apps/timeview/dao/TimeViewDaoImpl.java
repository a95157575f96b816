package com.rentedex.apps.timeview.dao;

import com.rentedex.apps.timeview.enums.TimeViewAuthTypeEnum;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.po.TimeViewAuth;
import com.rentedex.apps.timeview.po.TimeViewInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间视图的存取。条目（TimeViewInfo）对一个人员可见，是因为有一行该人员（orgentId）的可见行（TimeViewAuth）；
 * 按时间查的条目与 [startTime, endTime] 有交集。
 */
public class TimeViewDaoImpl implements TimeViewDao {

    private static final String ROW = "select new Map(info.appCategory as appCategory, info.appId as appId, info.appTitle as appTitle,"
            + " info.startTime as startTime, info.endTime as endTime, info.createMember as createMember,"
            + " auth.orgentId as orgentId, auth.authType as authType) from " + TimeViewInfo.class.getName() + " info, "
            + TimeViewAuth.class.getName() + " auth where auth.timeViewId = info.id";

    @Override
    public void saveTimeViewInfo(TimeViewInfo tvi) {
        DBAgent.save(tvi);
    }

    @Override
    public void updateTimeViewInfo(List<TimeViewInfo> list) {
        DBAgent.updateAll(list);
    }

    @Override
    public void deleteTimeViewInfo(Map<String, Object> params) {
        DBAgent.bulkUpdate("delete from " + TimeViewInfo.class.getName() + " where " + where(params), params);
    }

    @Override
    public void saveTimeViewAuth(List<TimeViewAuth> tvas) {
        DBAgent.saveAll(tvas);
    }

    @Override
    public void updateTimeViewAuth(List<TimeViewAuth> tvas) {
        DBAgent.updateAll(tvas);
    }

    @Override
    public void deleteTimeViewAuth(Map<String, Object> params) {
        DBAgent.bulkUpdate("delete from " + TimeViewAuth.class.getName() + " where " + where(params), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TimeViewInfo> findTimeViewInfoList(Map<String, Object> params) {
        return DBAgent.find("from " + TimeViewInfo.class.getName() + " where " + where(params), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TimeViewAuth> findTimeViewAuthList(Map<String, Object> params) {
        return DBAgent.find("from " + TimeViewAuth.class.getName() + " where " + where(params), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TimeViewInfo> find(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes,
            List<TimeViewStatus> status, FlipInfo flipInfo) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = visibleTo(userId, startTime, endTime, appTypes, params);
        hql.append(" and info.timeViewStatus in (:status)");
        params.put("status", ordinals(status));
        hql.append(" order by info.startTime");
        return DBAgent.find(hql.toString(), params, flipInfo);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TimeViewInfo> findTimeViewInfo(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes)
            throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = visibleTo(userId, startTime, endTime, appTypes, params);
        hql.append(" order by info.startTime");
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<TimeViewInfo> find(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes,
            List<TimeViewStatus> status) throws BusinessException {
        return find(userId, startTime, endTime, appTypes, status, null);
    }

    /** 人员们自己的条目：每人可见的每一行 */
    @Override
    public List<Map<String, Object>> findMembersTimeViewInfo(List<Long> uids, Date startDate, Date endDate,
            List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) throws BusinessException {
        return rows(" and auth.orgentId in (:uids)", uids, startDate, endDate, appCategorys, statuss);
    }

    /** 人员们安排给别人的条目：他们创建的、由别人承办的行 */
    @Override
    public List<Map<String, Object>> findArrangeTimeViewInfo(List<Long> uids, Date startDate, Date endDate,
            List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) throws BusinessException {
        return rows(" and info.createMember in (:uids) and auth.orgentId not in (:uids) and auth.authType = "
                + TimeViewAuthTypeEnum.onduty.getKey(), uids, startDate, endDate, appCategorys, statuss);
    }

    /** 别的人员的条目，当前人员看他们的日历时用 */
    @Override
    public List<Map<String, Object>> findOtherTimeViewInfo(List<Long> uids, Date startDate, Date endDate,
            List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) {
        return rows(" and auth.orgentId in (:uids)", uids, startDate, endDate, appCategorys, statuss);
    }

    /**
     * 条目的行，起止时间写成 yyyy-MM-dd HH:mm:ss
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String condition, List<Long> uids, Date startDate, Date endDate,
            List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) {
        if (uids.isEmpty() || appCategorys.isEmpty() || statuss.isEmpty()) {
            return new ArrayList<Map<String, Object>>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(ROW).append(condition);
        params.put("uids", uids);
        inRange(hql, params, startDate, endDate, appCategorys);
        hql.append(" and info.timeViewStatus in (:status) order by info.startTime");
        params.put("status", ordinals(statuss));
        List<Map<String, Object>> rows = DBAgent.find(hql.toString(), params);
        for (Map<String, Object> row : rows) {
            row.put("startTime", Datetimes.format((Date) row.get("startTime"), "yyyy-MM-dd HH:mm:ss"));
            row.put("endTime", Datetimes.format((Date) row.get("endTime"), "yyyy-MM-dd HH:mm:ss"));
        }
        return rows;
    }

    /** 人员（本人或其部门）可见的条目 */
    private StringBuilder visibleTo(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes,
            Map<String, Object> params) {
        StringBuilder hql = new StringBuilder("select distinct info from ").append(TimeViewInfo.class.getName()).append(" info, ")
                .append(TimeViewAuth.class.getName()).append(" auth where auth.timeViewId = info.id and auth.orgentId in (:orgentIds)");
        List<Long> orgentIds = new ArrayList<Long>();
        orgentIds.add(userId);
        if (AppContext.getCurrentUser() != null && userId.equals(AppContext.currentUserId())
                && AppContext.getCurrentUser().getDepartmentId() != null) {
            orgentIds.add(AppContext.getCurrentUser().getDepartmentId());
        }
        params.put("orgentIds", orgentIds);
        inRange(hql, params, startTime, endTime, appTypes);
        return hql;
    }

    private void inRange(StringBuilder hql, Map<String, Object> params, Date startTime, Date endTime,
            List<ApplicationCategoryEnum> appTypes) {
        List<String> apps = new ArrayList<String>();
        for (ApplicationCategoryEnum app : appTypes) {
            apps.add(app.name());
        }
        hql.append(" and info.appCategory in (:apps)");
        params.put("apps", apps);
        if (startTime != null) {
            hql.append(" and info.endTime >= :startTime");
            params.put("startTime", startTime);
        }
        if (endTime != null) {
            hql.append(" and info.startTime <= :endTime");
            params.put("endTime", endTime);
        }
    }

    private List<Integer> ordinals(List<TimeViewStatus> status) {
        List<Integer> keys = new ArrayList<Integer>();
        for (TimeViewStatus s : status) {
            keys.add(s.ordinal());
        }
        return keys;
    }

    /** 条件：参数中的每个字段等于其值 */
    private String where(Map<String, Object> params) {
        StringBuilder where = new StringBuilder();
        for (String name : params.keySet()) {
            where.append(where.length() == 0 ? "" : " and ").append(name).append(" = :").append(name);
        }
        return where.length() == 0 ? "1 = 1" : where.toString();
    }
}
