package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * What a project's task statistics count: the members ("memberIds", comma separated), the project
 * and phase, the task state (-1: every state) and the planned period ("beginDate", "endDate").
 */
public class StatisticCondition {

    private List<Long> memberIds;
    private Long projectId;
    private Long projectPhaseId;
    private int status;
    private Date beginDate;
    private Date endDate;

    public static StatisticCondition parse(Map params) {
        StatisticCondition sc = new StatisticCondition();
        sc.memberIds = CommonTools.parseStr2Ids(ParamUtil.getString(params, "memberIds", ""));
        sc.projectId = ParamUtil.getLong(params, "projectId", -1L);
        sc.projectPhaseId = ParamUtil.getLong(params, "projectPhaseId", 1L);
        sc.status = Integer.parseInt(ParamUtil.getString(params, "status", "-1"));
        sc.beginDate = date(ParamUtil.getString(params, "beginDate", ""));
        sc.endDate = date(ParamUtil.getString(params, "endDate", ""));
        return sc;
    }

    private static Date date(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return DateUtil.parse(text.trim(), text.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public Long getProjectId() {
        return projectId;
    }

    public Long getProjectPhaseId() {
        return projectPhaseId;
    }

    public int getStatus() {
        return status;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
