/*
 * Holds the super node settings that CipDBSuperNodeAction parses from the WF_SUPER_NODE_ACTION_EXT
 * JSON, as plain private fields with getters and setters. The action reads the forward task ids
 * from it, plus the cycle settings for pre-submit tasks, the undo ids and the failure and rollback
 * policies.
 */
package com.rentedex.apps.cip.business.bean;

public class SuperNodeActionExt {

    private Long businessId;
    /**
     * Compared with the ExcuteModeEnum keys; a value that matches neither the interface key nor
     * the DEE key runs no task.
     */
    private Integer excuteMode; // 正向任务执行方式
    /**
     * Only the pre-submit key changes behaviour, turning a successful forward run into a repeating
     * job.
     */
    private Integer taskType;// 任务类型
    private Integer isFormRelate;
    private String relateApp;

    private String task;
    private String cycleTask;
    /**
     * Kept as a string and passed unchanged into the job parameters, unlike the Long cipConfigId
     * used for the forward call.
     */
    private String cycleCipConfigId;
    /**
     * Converted to a string for the job parameters when a forward bindId is set.
     */
    private Long cycleBindId;
    /**
     * Whole minutes between job runs; the value must parse with Integer.parseInt, so "5" gives a
     * period of 300000 ms.
     */
    private String cycleTime;
    /**
     * expire and expireDecide are copied unchanged into the job parameters as strings.
     */
    private String expire;
    private String expireDecide;

    /**
     * Only the value of RollBackHandleEnum.undo triggers the undo task on cancel; any other value
     * is logged and nothing runs.
     */
    private String rollback; // 回退处理方式
    /**
     * Matched against the intervention, ignore and prenode values in dealWithFailed; any other
     * value sets no return code.
     */
    private String taskFailed;  // 失败处理
    /**
     * Only checked for blankness; the undo itself is defined by undoCipConfigId or undoBindId.
     */
    private String undo;    // Undo任务
    private String permission;
    /**
     * The person to hand over to under the intervention policy, kept as a string and parsed to a
     * long when not blank.
     */
    private String memberId;
    /**
     * DEE binding that runs the forward task.
     */
    private Long bindId;

    /**
     * Interface configuration that runs the forward task.
     */
    private Long cipConfigId;
    /**
     * Ids for the undo task, chosen by the same execution mode as the forward task.
     */
    private Long undoCipConfigId;
    private Long undoBindId;
    private Long processId;
    /**
     * Copied into the response as the member name when the failure policy is intervention.
     */
    private String interveneMemberName;

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public Integer getExcuteMode() {
        return excuteMode;
    }

    public void setExcuteMode(Integer excuteMode) {
        this.excuteMode = excuteMode;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public Integer getIsFormRelate() {
        return isFormRelate;
    }

    public void setIsFormRelate(Integer isFormRelate) {
        this.isFormRelate = isFormRelate;
    }

    public String getRelateApp() {
        return relateApp;
    }

    public void setRelateApp(String relateApp) {
        this.relateApp = relateApp;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getCycleTask() {
        return cycleTask;
    }

    public void setCycleTask(String cycleTask) {
        this.cycleTask = cycleTask;
    }

    public String getCycleCipConfigId() {
        return cycleCipConfigId;
    }

    public void setCycleCipConfigId(String cycleCipConfigId) {
        this.cycleCipConfigId = cycleCipConfigId;
    }

    public Long getCycleBindId() {
        return cycleBindId;
    }

    public void setCycleBindId(Long cycleBindId) {
        this.cycleBindId = cycleBindId;
    }

    public String getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(String cycleTime) {
        this.cycleTime = cycleTime;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getExpireDecide() {
        return expireDecide;
    }

    public void setExpireDecide(String expireDecide) {
        this.expireDecide = expireDecide;
    }

    public String getRollback() {
        return rollback;
    }

    public void setRollback(String rollback) {
        this.rollback = rollback;
    }

    public String getTaskFailed() {
        return taskFailed;
    }

    public void setTaskFailed(String taskFailed) {
        this.taskFailed = taskFailed;
    }

    public String getUndo() {
        return undo;
    }

    public void setUndo(String undo) {
        this.undo = undo;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Long getBindId() {
        return bindId;
    }

    public void setBindId(Long bindId) {
        this.bindId = bindId;
    }

    public Long getCipConfigId() {
        return cipConfigId;
    }

    public void setCipConfigId(Long cipConfigId) {
        this.cipConfigId = cipConfigId;
    }

    public Long getUndoCipConfigId() {
        return undoCipConfigId;
    }

    public void setUndoCipConfigId(Long undoCipConfigId) {
        this.undoCipConfigId = undoCipConfigId;
    }

    public Long getUndoBindId() {
        return undoBindId;
    }

    public void setUndoBindId(Long undoBindId) {
        this.undoBindId = undoBindId;
    }

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public void setInterveneMemberName(String interveneMemberName) {
        this.interveneMemberName = interveneMemberName;
    }

    public String getInterveneMemberName() {
        return interveneMemberName;
    }
}
