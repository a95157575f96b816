/*
 * Holds one row that links a broadcast issue to a single receiving entity. Each row carries the
 * entity's kind, a flag for whether sub-units are included and a sort position. Every field is a
 * nullable wrapper set through plain getters and setters.
 */
package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 广播发文接受人/部门/接收单位中间表
 *
 */
public class ZxBroadcastIssueScope extends BasePO{

    private static final long serialVersionUID = 1L;
    
    /**
     * 广播发文表主键
     */
    private Long issueId;
    
    /**
     * 接受人、部门、角色等主键
     */
    private Long entityId;
    
    /**
     * 接受对象的类型，Member是人员；Department是部门；Outworker是外部人员；Post是岗位；Level是职务级别；Role是角色
     */
    private String entityType;
    
    /**
     * 是否包括该节点的下级单位接受该信息
     */
    private Integer isIncludeSub;
    
    /**
     * 排序
     */
    private Integer sortId;

    public Long getIssueId() {
        return issueId;
    }

    public void setIssueId(Long issueId) {
        this.issueId = issueId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * The type is stored as given, with no check, so a misspelt name or null is kept unchanged.
     * The meaning of entityId depends on this value, so the two must be set together.
     */
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Integer getIsIncludeSub() {
        return isIncludeSub;
    }

    /**
     * This takes an Integer flag, not a boolean. Nothing here limits it to 0 or 1, and it stays
     * null if it is never set.
     */
    public void setIsIncludeSub(Integer isIncludeSub) {
        this.isIncludeSub = isIncludeSub;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }
    
    
    
}
