/*
 * Persistent settings for one monitor on a template and form. They cover what is watched, the
 * cycle, upper and lower change thresholds, who is notified, whether a message is sent, and which
 * table and field are read. The class only holds state. Code elsewhere must read the monitoring
 * object code, thresholds and receivers and act on them. Two fields have defaults, index and
 * isSendMsg, and every other field starts as null.
 */
package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ProcessMonitor extends BasePO {
    private static final long serialVersionUID = -2888733071806609195L;

    /**
     * Codes for the kinds of monitored object, each carried as a string: "1" for process trigger
     * counts and "2" for form field value changes.
     */
    public enum MonitorObjectType{
        /** 流程触发次数 */
        PROCESS_TIMES("1")
        /** 表单字段值变化 */
        ,FORM_FIELD("2");

        private String value;

        private MonitorObjectType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so calling this changes the code for every
         * holder of that constant for the rest of the run.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Starts at 0 on every new instance rather than null.
     */
    private Integer index = 0;

    /**
     * Held as an Integer while MonitorObjectType carries its codes as strings, so comparing the
     * two needs a conversion, for example Integer 2 against "2".
     */
    private Integer monitoringObject;
    private String monitoringCycle;
    /**
     * Both thresholds are boxed and stay null until set, so unboxing them unchecked throws
     * NullPointerException.
     */
    private Integer reductionRangeThreshold;
    private Integer incressRangeThreshold;
    private String noticeReceiver;
    private String noticeReceiverText;
    private Long templateId;
    private String templateSubject;
    /**
     * Defaults to false, so no message is sent unless a caller sets this to true.
     */
    private Boolean isSendMsg = false;
    private String tableName;
    private String formName;
    // 表单字段名称
    private String fieldName;
    private String fieldNameDisplay;
    private Long formId;
    private Date createTime;
    private Date updateTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getMonitoringObject() {
        return monitoringObject;
    }

    public void setMonitoringObject(Integer monitoringObject) {
        this.monitoringObject = monitoringObject;
    }

    public String getMonitoringCycle() {
        return monitoringCycle;
    }

    public void setMonitoringCycle(String monitoringCycle) {
        this.monitoringCycle = monitoringCycle;
    }

    public Integer getReductionRangeThreshold() {
        return reductionRangeThreshold;
    }

    public void setReductionRangeThreshold(Integer reductionRangeThreshold) {
        this.reductionRangeThreshold = reductionRangeThreshold;
    }

    public Integer getIncressRangeThreshold() {
        return incressRangeThreshold;
    }

    public void setIncressRangeThreshold(Integer incressRangeThreshold) {
        this.incressRangeThreshold = incressRangeThreshold;
    }

    public String getNoticeReceiver() {
        return noticeReceiver;
    }

    public void setNoticeReceiver(String noticeReceiver) {
        this.noticeReceiver = noticeReceiver;
    }

    public String getNoticeReceiverText() {
        return noticeReceiverText;
    }

    public void setNoticeReceiverText(String noticeReceiverText) {
        this.noticeReceiverText = noticeReceiverText;
    }

    public Boolean getIsSendMsg() {
        return isSendMsg;
    }

    public void setIsSendMsg(Boolean isSendMsg) {
        this.isSendMsg = isSendMsg;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }


    public String getFieldNameDisplay() {
        return fieldNameDisplay;
    }

    public void setFieldNameDisplay(String fieldNameDisplay) {
        this.fieldNameDisplay = fieldNameDisplay;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getTemplateSubject() {
        return templateSubject;
    }

    public void setTemplateSubject(String templateSubject) {
        this.templateSubject = templateSubject;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}
