/*
 * Gathers the constant keys and enums of the workflow analysis module: resource-key strings,
 * ranking and time-range codes, two application type codes, and enums that bind page actions,
 * template scopes, log item codes, query part names and sort options to fixed values. Apart from
 * the lookup in AuthFrom.keyOf and the setter on TemplateRange, every member only holds values
 * fixed when the class loads.
 */
package com.rentedex.apps.wfanalysis;

import org.apache.commons.lang.StringUtils;

public class WfAnalysisConstants {
    /** 设置 - 流程报表权限 */
    public static final String WFANALYSIS_SYSTEMAUTH_SETTING_DESCRIPTION   = "wfanalysis.auth.system.default";
    /** 权限列表单元-描述信息 */
    public static final String WFANALYSIS_DESC_FORMAT = "wfanalysis.auth.system.{0}";
    
    /**
     * Plain string codes whose literal text, case included, is the value; renaming a constant
     * keeps its code, but editing a literal changes it.
     */
    public static final String templateRanking = "templateRanking";
    public static final String accountRanking = "accountRanking";
    public static final String Time = "Time";
    public static final String TimeSlot = "TimeSlot";
    public static final String TimeAll = "TimeAll";
    
    /**
     * Application type codes that line up with the col and edoc field columns of WfSortFieldEnum
     * below.
     */
    public static final String edoc = "edoc";
    public static final String col = "col";
    /** 数据处理显示页面enum
     */
    public static enum ProcessEffType {
        /**
         * Bare constants with no fields: name() gives the text form and ordinal() follows this
         * order, so inserting a constant mid-list shifts every later ordinal.
         */
        caseNum,//流程数
        endNum, //结案数
        overEndNum, //超期结案数
        notEndNum, // 未结案数
        overNotEndNum, // 超期未结案
        nodeProcess, //节点数
        nodeOverProcess, // 超期节点数
        nodeNotProcess, // 未办节点数
        nodeOverNotProcess, // 超期未办节点数
        
        dpProcess, // 督办流程/督办单数
        dpOverProcess, // 超期督办流程/督办单数 
        dpNotProcess, // 未办督办流程/督办单数
        apProcess, // 已办督办流程/督办单数
        dpOverNotProcess, // 超期未办督办流程/督办单数
        
        mbProcess, // 个人督办流程/督办单数
        mbOverProcess, // 超期个人督办流程/督办单数 
        mbNotProcess, // 未办个人督办流程/督办单数
        mbOverNotProcess; // 超期未办个人督办流程/督办单数

    }
    
    /**
     * 报表查看页面
     * 
     *
     */
    public static enum AuthFrom {
        ADD("add"), EDIT("edit"), VIEW("view");

        /**
         * Lowercase text form of the action, the only value keyOf compares against.
         */
        String key;

        AuthFrom(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * 根据key返回AuthFrom对象
         * 
         * @param key
         * @return
         */
        public static AuthFrom keyOf(String key) {
            // The input is lowercased first, so "EDIT" or "Edit" both resolve to EDIT; a null key
            // throws NullPointerException here instead of returning null.
            key = key.toLowerCase();
            for (AuthFrom from : AuthFrom.values()) {
                if (StringUtils.equals(from.getKey(), key)) {
                    return from;
                }
            }
            // An unknown key, such as "delete", falls through to null, so callers must check the
            // result.
            return null;
        }
    }
    
    public static enum TemplateRange {
        group("group"), //全体集团模板
        account("account");//单位内模板
        private String desc;
        TemplateRange(String desc){
            this.desc = desc;
        }
        public String getDesc() {
            return desc;
        }
        /**
         * Each constant is a single shared instance, so setDesc changes desc for every user of
         * that constant, not for one copy.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }
        
    }
    
    /**
     * 日志分析-指标项
     *
     */
    public static enum WfaAppLogEnum {

        addUserAuth(6060),
        modUserAuth(6061),
        delUserAuth(6062);

        private int key;

        private WfaAppLogEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
    public static enum wfaQueryType {
        /**
         * These constants carry no values, so only name() or ordinal() tells them apart.
         */
        chartData, thead, flipinfo, tbody, hasAddIcon, noDataTemplate,caseCount
    };
    
    public static enum WfSortFieldEnum{
        /**
         * Each option holds the col field name, the edoc field name and the direction;
         * START_DATE_DESC gives startDate, startTime and DESC, while coverTime is the same on both
         * sides.
         */
        RUN_WORK_TIME_DESC("runWorktime","runWorkTime","DESC"),
        RUN_WORK_TIME_ASC("runWorktime","runWorkTime","ASC"),
        OVER_WORK_TIME_DESC("overWorktime","overWorkTime","DESC"),
        OVER_WORK_TIME_ASC("overWorktime","overWorkTime","ASC"),
        START_DATE_DESC("startDate","startTime","DESC"),
        START_DATE_ASC("startDate","startTime","ASC"),
        FINISH_DATE_DESC("finishDate","completeTime","DESC"),
        FINISH_DATE_ASC("finishDate","completeTime","ASC"),
        IS_OVER_TIME_DESC("coverTime","coverTime","DESC"),
        IS_OVER_TIME_ASC("coverTime","coverTime","ASC");

        private String colSummaryField = null;
        private String edocSummaryField = null;
        private String type = null;
        
        private WfSortFieldEnum(String field,String edocSummaryField,String type){
            this.colSummaryField= field;
            this.edocSummaryField = edocSummaryField;
            this.type = type;
        }

        public String getColSummaryField() {
            return colSummaryField;
        }

        public String getEdocSummaryField() {
            return edocSummaryField;
        }
        
        public String getType() {
            return type;
        }
    }
    
    public static enum DetailSortFieldEnum{
        /**
         * Single-field counterpart of WfSortFieldEnum: one field name and a direction per
         * constant, so DEADLINE_DATE_ASC gives deadlineDate and ASC.
         */
        RECEIVE_TIME_DESC("receiveTime","DESC"),
        RECEIVE_TIME_ASC("receiveTime","ASC"),
        COMPLETE_TIME_DESC("completeTime","DESC"),
        COMPLETE_TIME_ASC("completeTime","ASC"),
        RUN_WORKTIME_DESC("runWorktime","DESC"),
        RUN_WORKTIME_ASC("runWorktime","ASC"),
        DEADLINE_DATE_DESC("deadlineDate","DESC"),
        DEADLINE_DATE_ASC("deadlineDate","ASC"),
        IS_COVER_TIME_DESC("coverTime","DESC"),
        IS_COVER_TIME_ASC("coverTime","ASC"),
        OVER_WORKTIME_DESC("overWorktime","DESC"),
        OVER_WORKTIME_ASC("overWorktime","ASC");
        private String field = null;
        private String type = null;
        
        private DetailSortFieldEnum(String field,String type){
            this.field= field;
            this.type = type;
        }

        public String getField() {
            return field;
        }
        
        public String getType() {
            return type;
        }
    }
}
