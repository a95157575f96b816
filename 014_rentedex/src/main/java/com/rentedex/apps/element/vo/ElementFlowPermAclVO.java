/*
 * View object pairing an element's id and full element object with a flow permission id and its
 * button access value. Unlike the persistence record, access here starts as null.
 */
package com.rentedex.apps.element.vo;

import com.rentedex.apps.element.po.GovElement;

public class ElementFlowPermAclVO {
    private static final long serialVersionUID = 0L;
    /**
     * 元素ID
     */
    private Long elementId;
    /**
     * 公文元素
     */
    private GovElement govElement;

    /**
     * 流程权限ID
     */
    private Long flowPermId;
    /**
     * 按钮权限
     */
    private Integer access;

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

    /**
     * The element object and elementId are set separately, so nothing here keeps them consistent.
     */
    public GovElement getGovElement() {
        return govElement;
    }

    public void setGovElement(GovElement govElement) {
        this.govElement = govElement;
    }
}
