package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 项目 (table project_summary): one row a project.
 */
public class ProjectSummaryInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private String projectName;
    private String projectNumber;
    private Long projectTypeId;
    private String projectTypeName;
    private String managers;
    private Date beginTime;
    private Date closeTime;
    private int projectState;
    private int publicState;
    private long department;
    private Long projectCreator;
    private long projectManager;
    private String projectDesc;
    private Long domainId;
    private Long phaseId;
    private Float projectProcess = 0F;
    private String templates;
    private String backGround;

    public ProjectSummaryInfo() {
    }

    /** The short form of the lists: id, name and begin time. */
    public ProjectSummaryInfo(Long id, String projectName, Date beginTime) {
        this.id = id;
        this.projectName = projectName;
        this.beginTime = beginTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public Long getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(Long projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public String getManagers() {
        return managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public int getProjectState() {
        return projectState;
    }

    public void setProjectState(int projectState) {
        this.projectState = projectState;
    }

    public int getPublicState() {
        return publicState;
    }

    public void setPublicState(int publicState) {
        this.publicState = publicState;
    }

    public long getDepartment() {
        return department;
    }

    public void setDepartment(long department) {
        this.department = department;
    }

    public Long getProjectCreator() {
        return projectCreator;
    }

    public void setProjectCreator(Long projectCreator) {
        this.projectCreator = projectCreator;
    }

    public long getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(long projectManager) {
        this.projectManager = projectManager;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Long phaseId) {
        this.phaseId = phaseId;
    }

    public Float getProjectProcess() {
        return projectProcess;
    }

    public void setProjectProcess(Float projectProcess) {
        this.projectProcess = projectProcess;
    }

    public String getTemplates() {
        return templates;
    }

    public void setTemplates(String templates) {
        this.templates = templates;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }
}
