// Stand-in for the host platform's tree of the items a form section may show (one bean for each kind of section; the
// host's own kinds are FormSectionBaseManagerImpl, the form statistics' are the performance report app's).
package com.rentedex.ctp.form.modules.formSection;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

import java.util.List;

public interface FormSectionBaseManager {

    /** Whether the signed-in user may pick sections of this kind. */
    boolean isEnableUsed();

    List<SectionTreeNode> getTreeNodeList(String parentId) throws BusinessException;

    /** The nodes below parentId whose name holds searchKey (blank: any). */
    List<SectionTreeNode> getTreeNodeList(String parentId, String searchKey) throws BusinessException;

    /** The nodes of the account below parentId ("0": all) whose name holds searchVal; a kind that is not kept by account
     *  gives its nodes for the signed-in user. */
    default List<SectionTreeNode> getTreeNodeList(String parentId, String searchVal, Long accountId) throws BusinessException {
        return getTreeNodeList(parentId, searchVal);
    }

    /** The place of this kind among the kinds. */
    Integer getSort();
}
