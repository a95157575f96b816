/*
 * Describes one reference from a source plan or work order to a target plan or work order,
 * together with both creators, the time of the reference and a title for the source. The
 * constructor copies the identifiers, types, creators and time from a PlanRefRelation record. It
 * takes the title from a Plan when one is given, otherwise from a TaskInfo's subject. The setters
 * allow any of these values to be replaced afterwards.
 */
package com.rentedex.apps.plan.bo;

import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.taskmanage.po.TaskInfo;

import java.util.Date;

public class PlanRefRelationBO {

    /**
     * 来源计划 id
     */
    private Long sourceId;
    /**
     * 来源表单数据 id
     */
    private Long sourceDataId;
    /**
     * 引用计划
     */
    private Long toId;
    /**
     * 引用计划
     */
    private Long toDataId;
    /**
     * 来源：计划/工单，
     */
    private int sourceType;
    /**
     * 引用：计划/工单，
     */
    private int toType;
    /**
     * 来源创建人ID
     */
    private Long sourceCreator;
    /**
     * 引用创建人ID
     */
    private Long toCreator;
    /**
     * 引用时间
     */
    private Date relateTime;
    /**
     * 来源计划/工单的 title
     */
    private String sourceTitle;

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getToId() {
        return toId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public Date getRelateTime() {
        return relateTime;
    }

    public void setRelateTime(Date relateTime) {
        this.relateTime = relateTime;
    }

    public Long getSourceCreator() {
        return sourceCreator;
    }

    public void setSourceCreator(Long sourceCreator) {
        this.sourceCreator = sourceCreator;
    }

    public Long getToCreator() {
        return toCreator;
    }

    public void setToCreator(Long toCreator) {
        this.toCreator = toCreator;
    }

    public Long getSourceDataId() {
        return sourceDataId;
    }

    public void setSourceDataId(Long sourceDataId) {
        this.sourceDataId = sourceDataId;
    }

    public Long getToDataId() {
        return toDataId;
    }

    public void setToDataId(Long toDataId) {
        this.toDataId = toDataId;
    }

    /**
     * planRefRelation is dereferenced directly and must not be null. The plan takes precedence:
     * when it is non-null, its title is used and taskInfo is ignored. When both plan and taskInfo
     * are null, sourceTitle stays null.
     */
    public PlanRefRelationBO(PlanRefRelation planRefRelation, Plan plan, TaskInfo taskInfo) {
        this.sourceId = planRefRelation.getSourceId();
        this.sourceDataId = planRefRelation.getSourceDataId();
        this.toId = planRefRelation.getToId();
        this.toDataId = planRefRelation.getToDataId();
        // The source and target types are stored as ints; the field comments say each one
        // distinguishes a plan from a work order.
        this.sourceType = planRefRelation.getSourceType();
        this.toType = planRefRelation.getToType();
        this.sourceCreator = planRefRelation.getSourceCreator();
        this.toCreator = planRefRelation.getToCreator();
        this.relateTime = planRefRelation.getRelateTime();
        if(plan != null) {
            this.sourceTitle = plan.getTitle();
        } else if(taskInfo != null) {
            this.sourceTitle = taskInfo.getSubject();
        }
    }

}
