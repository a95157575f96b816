// Stand-in for the host platform's older enumeration service: it reads the same enumerations as the newer one
// (bean enumManagerNew), named by their name and description.
package com.rentedex.ctp.common.ctpenum.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;

public class EnumManager {

    /** The enumeration of this id, null if none. */
    public CtpEnum getEnum(Long id) {
        CtpEnumBean bean = ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnum(id);
        if (bean == null) {
            return null;
        }
        CtpEnum ctpEnum = new CtpEnum(null);
        ctpEnum.setLabel(bean.getEnumname());
        ctpEnum.setDescription(bean.getDescription());
        return ctpEnum;
    }
}
