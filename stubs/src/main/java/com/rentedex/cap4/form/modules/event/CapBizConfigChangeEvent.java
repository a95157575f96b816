// Stand-in for the host platform's second form engine event: business configurations of menus were changed or deleted.
package com.rentedex.cap4.form.modules.event;

import com.rentedex.cap4.form.modules.business.BizConfigBean;
import com.rentedex.ctp.event.Event;

import java.util.List;

public class CapBizConfigChangeEvent extends Event {

    private static final long serialVersionUID = 1L;

    /** "update" or "delete". */
    private String handleType;
    private List<BizConfigBean> bizConfigBeanList;

    public CapBizConfigChangeEvent(Object source) {
        super(source);
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public List<BizConfigBean> getBizConfigBeanList() {
        return bizConfigBeanList;
    }

    public void setBizConfigBeanList(List<BizConfigBean> bizConfigBeanList) {
        this.bizConfigBeanList = bizConfigBeanList;
    }
}
