// Stand-in for the host platform's DAO of enumeration items (rows of CtpEnumItem).
package com.rentedex.ctp.common.ctpenumnew.dao;

import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.DBAgent;

public class EnumItemDAO {

    public CtpEnumItem findById(Long id) {
        return id == null ? null : DBAgent.get(CtpEnumItem.class, id);
    }
}
