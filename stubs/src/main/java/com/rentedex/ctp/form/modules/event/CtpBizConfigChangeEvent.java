// Stand-in for the host platform's form engine event: business configurations of menus were changed or deleted.
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.form.modules.business.BizConfigBean;
import com.rentedex.ctp.event.Event;

import java.util.List;

public class CtpBizConfigChangeEvent extends Event {

    private static final long serialVersionUID = 1L;

    /** "update" or "delete". */
    private String handleType;
    private List<BizConfigBean> bizConfigBeanList;

    public CtpBizConfigChangeEvent(Object source) {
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
