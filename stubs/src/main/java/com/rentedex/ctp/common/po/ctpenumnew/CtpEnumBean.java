// Stand-in for the host platform's enumeration with its items, as the enumeration service hands it out.
package com.rentedex.ctp.common.po.ctpenumnew;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class CtpEnumBean extends CtpEnum {

    private static final long serialVersionUID = 1L;

    private List<CtpEnumItem> items = new ArrayList<CtpEnumItem>();

    public CtpEnumBean(CtpEnum ctpEnum, List<CtpEnumItem> items) {
        BeanUtils.copyProperties(ctpEnum, this);
        this.items = items;
    }

    public List<CtpEnumItem> getItems() {
        return items;
    }

    /** 1 where the enumeration's name is a key of the language resources: the names here are the text shown, so 0. */
    public Integer getI18n() {
        return 0;
    }
}
