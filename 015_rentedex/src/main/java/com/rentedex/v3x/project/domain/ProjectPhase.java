package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.v3x.project.util.ProjectUtils;

import java.util.Date;

/**
 * 项目阶段 in the old model: a phase of a project, with its reminders (minutes before start and before end).
 */
public class ProjectPhase extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private String phaseName;
    private Date phaseBegintime;
    private Date phaseClosetime;
    private String phaseDesc;
    private Integer phasePercent;
    private Long beforeAlarmDate;
    private Long endAlarmDate;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public Date getPhaseBegintime() {
        return phaseBegintime;
    }

    public void setPhaseBegintime(Date phaseBegintime) {
        this.phaseBegintime = phaseBegintime;
    }

    public Date getPhaseClosetime() {
        return phaseClosetime;
    }

    public void setPhaseClosetime(Date phaseClosetime) {
        this.phaseClosetime = phaseClosetime;
    }

    public String getPhaseDesc() {
        return phaseDesc;
    }

    public void setPhaseDesc(String phaseDesc) {
        this.phaseDesc = phaseDesc;
    }

    public Integer getPhasePercent() {
        return phasePercent;
    }

    public void setPhasePercent(Integer phasePercent) {
        this.phasePercent = phasePercent;
    }

    public Long getBeforeAlarmDate() {
        return beforeAlarmDate;
    }

    public void setBeforeAlarmDate(Long beforeAlarmDate) {
        this.beforeAlarmDate = beforeAlarmDate;
    }

    public Long getEndAlarmDate() {
        return endAlarmDate;
    }

    public void setEndAlarmDate(Long endAlarmDate) {
        this.endAlarmDate = endAlarmDate;
    }

    /**
     * When a reminder of this phase is due: beforeAlarmDate minutes before it starts, or
     * endAlarmDate minutes before it ends.
     */
    public Date getRemindTime(ProjectUtils.PhaseRemindType type) {
        if (type == ProjectUtils.PhaseRemindType.PhaseBeforeStart) {
            return new Date(phaseBegintime.getTime() - beforeAlarmDate * 60000L);
        }
        return new Date(phaseClosetime.getTime() - endAlarmDate * 60000L);
    }
}
