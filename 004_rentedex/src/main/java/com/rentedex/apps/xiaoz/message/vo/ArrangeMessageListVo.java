package com.rentedex.apps.xiaoz.message.vo;

import java.util.List;

/**
 * The entries of one kind (calendar, meeting, taskManage) of a work arrangement message.
 */
public class ArrangeMessageListVo {
    private String type;
    private List<ArrangerMessageItemVo> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ArrangerMessageItemVo> getItems() {
        return items;
    }

    public void setItems(List<ArrangerMessageItemVo> items) {
        this.items = items;
    }
}
