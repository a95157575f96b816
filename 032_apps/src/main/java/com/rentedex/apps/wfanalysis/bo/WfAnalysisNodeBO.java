/*
 * Carries one row of flow-period statistics for a template node: the report year, month and type,
 * the run time of the statistics task, the template and account ids, and the node's id and name.
 * It also holds counts of finished and unfinished cases, each split into normal and overdue, plus
 * the summed run and overdue time. All state goes through plain getters and setters with no
 * checks. It implements Serializable so rows can be passed or stored in serialized form.
 */
package com.rentedex.apps.wfanalysis.bo;

import java.io.Serializable;
import java.util.Date;

public class WfAnalysisNodeBO implements Serializable {
    /**
     * Fixed stream version id; changing it makes previously serialized rows fail to deserialize
     * into this class.
     */
    private static final long serialVersionUID = -3916435758910563420L;

    private Long id;//编号
    /**
     * These report and ownership fields are protected, unlike the rest, so subclasses and classes
     * in this package can reach them directly. The node fields and counters are private and
     * reachable only through accessors.
     */
    protected Integer rptYear;//年份(精确到年)
    protected Integer rptMonth;//月份(精确到月)
    protected String rptType;//表单统计分析类型
    protected Date runTime;//任务统计运行时间点
    protected Long templateId;//表单模板ID
    protected Long orgAccountId;//所属单位ID
    private String nodeActivityId;//节点ID
    private String nodeActivityName;//节点名称
    /**
     * Counters, sums and the deadline start at zero, so a fresh row reads 0 rather than null. The
     * setters accept null, after which the getters return null and unboxing that value throws
     * NullPointerException.
     */
    private Integer finishCaseCount = 0;//已完成事项正常数
    private Integer finishOverCaseCount = 0;//已完成事项超期数
    private Integer unfinishCaseCount = 0;//未完成事项正常数
    private Integer unfinishOverCaseCount = 0;//未完成事项超期数
    /**
     * Held as Long rather than Integer, so sums beyond the int range still fit.
     */
    private Long sumRunTime = 0L;//总运行时间(时间戳)
    private Long sumOverTime = 0L;//总超期时间(时间戳)
    private Long deadlineDate = 0L;//流程期限

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRptYear() {
        return rptYear;
    }

    public void setRptYear(Integer rptYear) {
        this.rptYear = rptYear;
    }

    public Integer getRptMonth() {
        return rptMonth;
    }

    public void setRptMonth(Integer rptMonth) {
        this.rptMonth = rptMonth;
    }

    public String getRptType() {
        return rptType;
    }

    public void setRptType(String rptType) {
        this.rptType = rptType;
    }

    public Date getRunTime() {
        return runTime;
    }

    public void setRunTime(Date runTime) {
        this.runTime = runTime;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getNodeActivityId() {
        return nodeActivityId;
    }

    public void setNodeActivityId(String nodeActivityId) {
        this.nodeActivityId = nodeActivityId;
    }

    public String getNodeActivityName() {
        return nodeActivityName;
    }

    public void setNodeActivityName(String nodeActivityName) {
        this.nodeActivityName = nodeActivityName;
    }

    public Integer getFinishCaseCount() {
        return finishCaseCount;
    }

    public void setFinishCaseCount(Integer finishCaseCount) {
        this.finishCaseCount = finishCaseCount;
    }

    public Integer getFinishOverCaseCount() {
        return finishOverCaseCount;
    }

    public void setFinishOverCaseCount(Integer finishOverCaseCount) {
        this.finishOverCaseCount = finishOverCaseCount;
    }

    public Integer getUnfinishCaseCount() {
        return unfinishCaseCount;
    }

    public void setUnfinishCaseCount(Integer unfinishCaseCount) {
        this.unfinishCaseCount = unfinishCaseCount;
    }

    public Integer getUnfinishOverCaseCount() {
        return unfinishOverCaseCount;
    }

    public void setUnfinishOverCaseCount(Integer unfinishOverCaseCount) {
        this.unfinishOverCaseCount = unfinishOverCaseCount;
    }

    public Long getSumRunTime() {
        return sumRunTime;
    }

    public void setSumRunTime(Long sumRunTime) {
        this.sumRunTime = sumRunTime;
    }

    public Long getSumOverTime() {
        return sumOverTime;
    }

    public void setSumOverTime(Long sumOverTime) {
        this.sumOverTime = sumOverTime;
    }

    public Long getDeadlineDate() {
        return deadlineDate;
    }

    public void setDeadlineDate(Long deadlineDate) {
        this.deadlineDate = deadlineDate;
    }
}
