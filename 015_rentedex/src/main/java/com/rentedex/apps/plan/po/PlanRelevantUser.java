/*
 * Holds one person linked to a plan, with the person's id, name, a type code string, a sort
 * position and a progress value. compareTo orders records by the type code read as an integer,
 * then by sortId, so a sorted list groups people by type and keeps a fixed order inside each
 * group.
 */
package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 
 * @Description: 计划相关联人员类：计划创建者，计划负责人，计划参与人
 */
public class PlanRelevantUser extends BasePO implements Serializable,Comparable<PlanRelevantUser> {
    private static final long serialVersionUID = -5882308443337232120L;

    private Plan plan;
    /**
     * 用来排序
     */
    private int sortId;

    @Override
    public int compareTo(PlanRelevantUser target) {
        // NumberUtils.toInt gives 0 for a null or non-numeric type, so such records sort together
        // with type "0"; for example, types "2" and "1" sort with "1" first.
        Integer type=NumberUtils.toInt(this.getType(), 0);

        Integer targetType=NumberUtils.toInt(target.getType(), 0);

        // equals compares the boxed values, so types above 127 still match, which == on Integer
        // objects would not ensure.
        if(type.equals(targetType)){
            // Within one type, a lower sortId comes first; for example, sortIds 3 and 5 in type
            // "1" give 3 then 5.
            return Integer.valueOf(this.getSortId()).compareTo(Integer.valueOf(target.getSortId()));
        }else{
             return type.compareTo(targetType);
        }
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * 相关人员ID
     */
    private Long refUserId;

    /**
     * 相关人员类型
     */
    private String type;

    /**
     * 相关人员名称
     */
    private String refUserName;
    
    private int process;

    /**
     * Only a getter exists, so every instance reports "Member" here.
     */
    private String typeProperty = "Member";

    public PlanRelevantUser() {

    }

    /**
     * This constructor leaves sortId at 0, so these records sort before ones with positive sortIds
     * of the same type.
     */
    public PlanRelevantUser(Plan plan, Long refUserId, String type, String refUserName) {
        this.plan = plan;
        this.refUserId = refUserId;
        this.type = type;
        this.refUserName = refUserName;
    }

    public PlanRelevantUser(Plan plan, Long refUserId, String type, String refUserName, int sortId) {
        this.plan = plan;
        this.refUserId = refUserId;
        this.type = type;
        this.refUserName = refUserName;
        this.sortId = sortId;
    }

    public Long getRefUserId() {
        return refUserId;
    }

    public void setRefUserId(Long refUserId) {
        this.refUserId = refUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public String getRefUserName() {
        return refUserName;
    }

    public void setRefUserName(String refUserName) {
        this.refUserName = refUserName;
    }

    public String getTypeProperty() {
        return typeProperty;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }    
    
}
