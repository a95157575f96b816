// Stand-in for the host platform's tree of the items of a business (an application of the form engine) that a section may
// show: the host's businesses are not here, so none.
package com.rentedex.cap4.form.modules.formSection;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

import java.util.ArrayList;
import java.util.List;

public class BusinessSectionBaseManager {

    /** The nodes of the business bizConfigId whose name holds searchVal. */
    public List<SectionTreeNode> getTreeNodeList(String bizConfigId, String searchVal, Long accountId) throws BusinessException {
        return new ArrayList<SectionTreeNode>();
    }
}
