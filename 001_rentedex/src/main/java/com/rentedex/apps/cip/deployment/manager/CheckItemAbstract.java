/*
 * Base class for check items: each subclass is matched by its simple class name to a
 * CheckEnum.ItemName entry. That entry supplies the item's name, sort order, check type and
 * integration type, so subclasses supply only the result, error text and correction advice.
 */
package com.rentedex.apps.cip.deployment.manager;

import com.rentedex.apps.cip.deployment.util.CheckEnum;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;

public abstract class CheckItemAbstract implements CheckItemInterface {
    /**
     * 模板检测
     */
    protected ItemFormCodeManger itemFormCodeManger = new ItemFormCodeManger();

    @Override
    public String getIntegratedType() {
        return item.getIntegratedType();
    }

    @Override
    public int compareTo(CheckItemInterface other) {
        int otherSort = other.getSortId();
        int thisSort = getSortId();
        // Orders ascending by the enum sort value, so an item with sort 1 comes before one with
        // sort 3; equal values compare as 0.
        return otherSort < thisSort ? 1 : (otherSort > thisSort ? -1 : 0);
    }

    /**
     * Resolved once per instance from the runtime subclass name, so each subclass name must match
     * an ItemName entry.
     */
    private CheckEnum.ItemName item = CheckEnum.ItemName.valueOfName(getClass().getSimpleName());

    public List<CheckItemInterface> produce(){
        return null;
    }

    protected int sort = 0;

    @Override
    public void setSortId(int id) {
        this.sort = id;
    }

    @Override
    public int getSortId() {
        return item.getSort();
    }

    @Override
    public String getItemName() {
        return item.getValue();
    }

    @Override
    public String checkType() {
        return item.getType().getText();
    }

    @Override
    public abstract boolean getResult();

    @Override
    public abstract String getErrorDescription();

    @Override
    public abstract String getCorrect();

    /**
     * 检测时间
     */
    public String getCheckDate() {
        return Datetimes.formatDatetime(new Date(System.currentTimeMillis()));
    }

}
