/*
 * Gathers the state for creating or handling an info item in a workflow: ids for the affair,
 * summary, activity, workitem and template, flags about templates, send-back and supervision,
 * affair states, a workflow string, a form object, node permission, two templates, two affairs,
 * two opinions and the summary. All methods are plain accessors except getFinished, which derives
 * its answer from the summary each time it is called, so the summary should be set before finished
 * is read. Boolean and Integer fields are wrappers with no defaults and stay null until set.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Date;

/**
 * 新建vo
 */
public class InfoNewVO {

    /**
     * Creation action kept as a free string; nothing here restricts its values.
     */
    private String createAction;
    /**
     * affairId and currentAffairId are independent fields; neither accessor falls back to the
     * other, so a caller needing the current affair must set currentAffairId explicitly.
     */
    private Long affairId;
    private Long currentAffairId;
    private Long summaryId;
    /**
     * Activity and workitem identifiers held as Long wrappers, null until set.
     */
    private Long activityId;
    private Long workitemId;
    private String operationId;
    /**
     * A Boolean wrapper: unset means null, not false, so conditions must treat null explicitly
     * before unboxing.
     */
    private Boolean isCurrentUserSupervisor;

    private Boolean readOnly;
    private String disPosition;//处理意见态度
    /**
     * Kept as a raw string; this class neither parses nor validates its contents.
     */
    private String wfXMLInfo;
    private Integer trackType;//跟踪类型
    private String forGZShow;
    private String archiveName;
    /**
     * Template flags are Boolean wrappers set independently; fromSystemTemplete and
     * isSystemTemplete are not kept in sync by any code here.
     */
    private Boolean fromSystemTemplete;
    private Long templeteId;
    private Boolean isSystemTemplete;
    private Boolean parentWrokFlowTemplete;
    private Boolean parentColTemplete;
    /**
     * Three separate affair-state integers; none is derived from affair or sendAffair.
     */
    private Integer affairState;
    private Integer subAffairState;
    private Integer stepBackAffairState;
    private Boolean fromSendBack;
    /**
     * Overwritten whenever getFinished runs, so a value passed to setFinished survives only until
     * the next read.
     */
    private Boolean finished;
    private Date finishDate;
    private Integer contentType;//正文类型

    private FormBO formBO;

    private Permission permission;//节点权限
    /**
     * template and formParentTemplate share the type CtpTemplate but are distinct slots, each set
     * on its own.
     */
    private CtpTemplate template;
    private CtpTemplate formParentTemplate;
    /**
     * affair and sendAffair are independent references of the same type; setting one leaves the
     * other untouched.
     */
    private CtpAffair affair;
    private CtpAffair sendAffair;

    //情况说明
    private InfoOpinion infoOpinion;
    /**
     * Opinion held beside infoOpinion with the same type; the two are read and written separately.
     */
    private InfoOpinion sendOpinion;

    /**
     * Summary whose completion time decides what getFinished returns.
     */
    private InfoSummary summary;

    public InfoOpinion getInfoOpinion() {
        return infoOpinion;
    }

    public void setInfoOpinion(InfoOpinion infoOpinion) {
        this.infoOpinion = infoOpinion;
    }

    public InfoSummary getSummary() {
        return summary;
    }

    public void setSummary(InfoSummary summary) {
        this.summary = summary;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    /**
     * The getter keeps the field's "Is" prefix after "get", so bean introspection names this
     * property isCurrentUserSupervisor.
     */
    public Boolean getIsCurrentUserSupervisor() {
        return isCurrentUserSupervisor;
    }

    public void setIsCurrentUserSupervisor(Boolean isCurrentUserSupervisor) {
        this.isCurrentUserSupervisor = isCurrentUserSupervisor;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getDisPosition() {
        return disPosition;
    }

    public void setDisPosition(String disPosition) {
        this.disPosition = disPosition;
    }

    public Integer getAffairState() {
        return affairState;
    }

    public void setAffairState(Integer affairState) {
        this.affairState = affairState;
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public String getWfXMLInfo() {
        return wfXMLInfo;
    }

    public void setWfXMLInfo(String wfXMLInfo) {
        this.wfXMLInfo = wfXMLInfo;
    }

    public CtpTemplate getTemplate() {
        return template;
    }

    public void setTemplate(CtpTemplate template) {
        this.template = template;
    }

    public Integer getTrackType() {
        return trackType;
    }

    public void setTrackType(Integer trackType) {
        this.trackType = trackType;
    }

    public String getForGZShow() {
        return forGZShow;
    }

    public void setForGZShow(String forGZShow) {
        this.forGZShow = forGZShow;
    }

    public InfoOpinion getSendOpinion() {
        return sendOpinion;
    }

    public void setSendOpinion(InfoOpinion sendOpinion) {
        this.sendOpinion = sendOpinion;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getWorkitemId() {
        return workitemId;
    }

    public void setWorkitemId(Long workitemId) {
        this.workitemId = workitemId;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public Boolean getFromSystemTemplete() {
        return fromSystemTemplete;
    }

    public void setFromSystemTemplete(Boolean fromSystemTemplete) {
        this.fromSystemTemplete = fromSystemTemplete;
    }

    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    public Boolean getIsSystemTemplete() {
        return isSystemTemplete;
    }

    public void setIsSystemTemplete(Boolean isSystemTemplete) {
        this.isSystemTemplete = isSystemTemplete;
    }

    public Boolean getParentWrokFlowTemplete() {
        return parentWrokFlowTemplete;
    }

    public void setParentWrokFlowTemplete(Boolean parentWrokFlowTemplete) {
        this.parentWrokFlowTemplete = parentWrokFlowTemplete;
    }

    public Boolean getParentColTemplete() {
        return parentColTemplete;
    }

    public void setParentColTemplete(Boolean parentColTemplete) {
        this.parentColTemplete = parentColTemplete;
    }

    public Boolean getFinished() {
        // Recomputes the flag on each call: with no summary, or a summary whose completeTime is
        // null, it stores and returns false; once a summary with a non-null completeTime is set,
        // it stores and returns true even after an earlier setFinished(false). It never returns
        // null.
        finished = (getSummary() == null || getSummary().getCompleteTime() == null) ? false : true;
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public CtpAffair getSendAffair() {
        return sendAffair;
    }

    public void setSendAffair(CtpAffair sendAffair) {
        this.sendAffair = sendAffair;
    }

    public Integer getStepBackAffairState() {
        return stepBackAffairState;
    }

    public void setStepBackAffairState(Integer stepBackAffairState) {
        this.stepBackAffairState = stepBackAffairState;
    }

    public Boolean getFromSendBack() {
        return fromSendBack;
    }

    public void setFromSendBack(Boolean fromSendBack) {
        this.fromSendBack = fromSendBack;
    }

    public Integer getSubAffairState() {
        return subAffairState;
    }

    public void setSubAffairState(Integer subAffairState) {
        this.subAffairState = subAffairState;
    }

    public String getCreateAction() {
        return createAction;
    }

    public void setCreateAction(String createAction) {
        this.createAction = createAction;
    }

    public Long getCurrentAffairId() {
        return currentAffairId;
    }

    public void setCurrentAffairId(Long currentAffairId) {
        this.currentAffairId = currentAffairId;
    }

    public FormBO getFormBO() {
        return formBO;
    }

    public void setFormBO(FormBO formBO) {
        this.formBO = formBO;
    }

    public CtpTemplate getFormParentTemplate() {
        return formParentTemplate;
    }

    public void setFormParentTemplate(CtpTemplate formParentTemplate) {
        this.formParentTemplate = formParentTemplate;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }
}
