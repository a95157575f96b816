// Stand-in for the host platform's DAO of the signatures placed on web documents (bean iSignatureHtmlDao).
package com.rentedex.ctp.common.isignaturehtml.dao;

import com.rentedex.ctp.common.po.isignaturehtml.CtpIsignatureHtml;
import com.rentedex.ctp.util.DBAgent;

public class ISignatureHtmlDao {

    public CtpIsignatureHtml get(Long id) {
        return DBAgent.get(CtpIsignatureHtml.class, id);
    }

    public void update(CtpIsignatureHtml signature) {
        DBAgent.update(signature);
    }
}
