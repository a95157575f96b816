/*
 * Persistence record tying one document element to one flow permission, with an integer button
 * access value that starts at 0 until set. It also inherits the common base persistence fields.
 */
package com.rentedex.apps.element.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 公文元素对应的流程权限关系
 */
public class GovElementFlowPermAcl extends BasePO implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * 权限ID
     */
    private Long flowPermId;
    /**
     * 元素ID
     */
    private Long elementId;
    /**
     * 按钮权限
     */
    private Integer access = 0;

    /**
     * 按钮权限
     *
     * @return
     */
    public Integer getAccess() {
        return access;
    }

    /**
     * 按钮权限
     *
     * @param access
     */
    public void setAccess(Integer access) {
        // Accepts null, so the 0 default only holds for records whose access is never set.
        this.access = access;
    }

    public Long getFlowPermId() {
        return flowPermId;
    }

    public void setFlowPermId(Long flowPermId) {
        this.flowPermId = flowPermId;
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }
}
