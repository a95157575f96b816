// Stand-in for the host platform's service of documents' bodies: a body is a row of table CtpContentAll.
package com.rentedex.ctp.common.content.mainbody;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.DBAgent;

public class MainbodyManager {

    public void saveOrUpdateContentAll(CtpContentAll content) throws BusinessException {
        DBAgent.saveOrUpdate(content);
    }
}
