// Stand-in for the document app's rights of a member on a folder (bean docAclNewManager): no rights.
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class DocAclNewManager {

    public DocAcl getDocAclWithEntrance(Long docResourceId, Long memberId, EntranceTypeEnum entrance) throws BusinessException {
        return new DocAcl();
    }
}
