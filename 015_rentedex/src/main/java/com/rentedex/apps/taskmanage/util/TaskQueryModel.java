package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The search of a task list: the field searched ("condition", a TaskQueryType), its value or range
 * ("queryValue", "queryValue1"), and the project and phase the list is narrowed to (-1: any
 * project; 1: all phases).
 */
public class TaskQueryModel {

    /** The fields a task list is searched by. */
    public enum TaskQueryType {
        subject, plannedStartTime, plannedEndTime, riskLevel, importantLevel, status, createUser, managers,
        participators, inspectors, plannedTime, overlap
    }

    private TaskQueryType queryType;
    private String value1;
    private String value2;
    private Long projectId = -1L;
    private Long projectPhaseId = 1L;
    private boolean pagination = true;

    /** The search that the parameters name (a request's parameters or a plain map). */
    public static TaskQueryModel parse(Map params) {
        TaskQueryModel model = new TaskQueryModel();
        String condition = ParamUtil.getString(params, "condition", "");
        for (TaskQueryType type : TaskQueryType.values()) {
            if (type.name().equals(condition)) {
                model.queryType = type;
            }
        }
        model.value1 = ParamUtil.getString(params, "queryValue", "");
        model.value2 = ParamUtil.getString(params, "queryValue1", "");
        model.projectId = ParamUtil.getLong(params, "projectId", -1L);
        model.projectPhaseId = ParamUtil.getLong(params, "projectPhaseId", 1L);
        return model;
    }

    public static TaskQueryModel parse(HttpServletRequest request) {
        return parse(request.getParameterMap());
    }

    /** The parameters of the search, as a list's query takes them (project -1 and phase 1 where none is named). */
    public static Map<String, Object> parseMap(Map params) {
        TaskQueryModel model = parse(params);
        Map<String, Object> map = new HashMap<String, Object>();
        if (model.queryType != null) {
            map.put("condition", model.queryType.name());
            map.put("queryValue", model.value1);
            if (StringUtils.isNotEmpty(model.value2)) {
                map.put("queryValue1", model.value2);
            }
        }
        map.put("projectId", model.projectId);
        map.put("projectPhaseId", model.projectPhaseId);
        return map;
    }

    public TaskQueryType getQueryType() {
        return queryType;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public Long getProjectId() {
        return projectId;
    }

    public Long getProjectPhaseId() {
        return projectPhaseId;
    }

    public boolean isPagination() {
        return pagination;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }
}
