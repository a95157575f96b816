/*
 * Holds the settings for building a behaviour table: header and column enum arrays, a final
 * header, an ordering column, the DAO to query and an organisation type. It has no logic of its
 * own; callers fill it through the full constructor or the setters and pass it on as one object.
 */
package com.rentedex.apps.behavioranalysis.utils;

import com.rentedex.apps.behavioranalysis.dao.BehaviorIndexDao;
import com.rentedex.apps.behavioranalysis.enums.IColumnEnum;
import com.rentedex.apps.behavioranalysis.enums.IHeadEnum;

public class BehaviorTableParam {
    private IHeadEnum[] heads;
    private IColumnEnum[] columns;
    private IHeadEnum end;
    private IColumnEnum order;
    private BehaviorIndexDao behaviorIndexDao;
    /**
     * Defaults to 0 when the no-argument constructor is used and it is never set.
     */
    private int orgType;

    /**
     * Leaves every reference field null, so each needed setter must be called before use.
     */
    public BehaviorTableParam(){}

    public BehaviorTableParam(IHeadEnum[] heads, IColumnEnum[] columns, IHeadEnum end, IColumnEnum order, BehaviorIndexDao behaviorIndexDao, int orgType) {
        // Arrays are kept by reference, so later changes to the caller's arrays show up here.
        this.heads = heads;
        this.columns = columns;
        this.end = end;
        this.order = order;
        this.behaviorIndexDao = behaviorIndexDao;
        this.orgType = orgType;
    }

    public IHeadEnum[] getHeads() {
        return heads;
    }

    public void setHeads(IHeadEnum[] heads) {
        this.heads = heads;
    }

    public IColumnEnum[] getColumns() {
        return columns;
    }

    public void setColumns(IColumnEnum[] columns) {
        this.columns = columns;
    }

    public IHeadEnum getEnd() {
        return end;
    }

    public void setEnd(IHeadEnum end) {
        this.end = end;
    }

    public IColumnEnum getOrder() {
        return order;
    }

    public void setOrder(IColumnEnum order) {
        this.order = order;
    }

    public BehaviorIndexDao getBehaviorIndexDao() {
        return behaviorIndexDao;
    }

    public void setBehaviorIndexDao(BehaviorIndexDao behaviorIndexDao) {
        this.behaviorIndexDao = behaviorIndexDao;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }
}
