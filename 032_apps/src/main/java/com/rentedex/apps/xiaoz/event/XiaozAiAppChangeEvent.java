/*
 * Event carrying a list of AI application records and a handle type string that names the change
 * as add, update or delete.
 */
package com.rentedex.apps.xiaoz.event;

import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.ctp.event.Event;

import java.util.List;

public class XiaozAiAppChangeEvent extends Event {


    /**
     * Intended handleType values; setHandleType takes any string and does not check it against
     * these.
     */
    public static final String HANDLE_TYPE_ADD = "add";

    public static final String HANDLE_TYPE_UPDATE = "update";

    public static final String HANDLE_TYPE_DELETE = "delete";

    public XiaozAiAppChangeEvent(Object source) {
        super(source);
    }

    private List<XiaozAiAppBO> xiaozAiAppList;

    private String handleType;

    public List<XiaozAiAppBO> getXiaozAiAppList() {
        return xiaozAiAppList;
    }

    public void setXiaozAiAppList(List<XiaozAiAppBO> xiaozAiAppList) {
        this.xiaozAiAppList = xiaozAiAppList;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }
}
