// Stand-in for the host platform's tree of the items a form section may show (one bean for each kind of section): for
// the sections of forms without a flow, the forms of that kind (formType) with their application bindings
// ("<form id>|<bind id>") below them; the form engine's queries are not here, so their section (formType 0) offers none.
package com.rentedex.ctp.form.modules.formSection;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

import java.util.ArrayList;
import java.util.List;

public class FormSectionBaseManagerImpl implements FormSectionBaseManager {

    private FormApi4Cap3 formApi4Cap3;
    private int formType;

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    @Override
    public boolean isEnableUsed() {
        return true;
    }

    @Override
    public List<SectionTreeNode> getTreeNodeList(String parentId) throws BusinessException {
        return getTreeNodeList(parentId, null, null);
    }

    @Override
    public List<SectionTreeNode> getTreeNodeList(String parentId, String searchVal) throws BusinessException {
        return getTreeNodeList(parentId, searchVal, null);
    }

    /** The nodes below parentId ("0": all) whose name holds searchVal (null: any), of the account. */
    @Override
    public List<SectionTreeNode> getTreeNodeList(String parentId, String searchVal, Long accountId) throws BusinessException {
        List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
        for (Long formId : formType == 0 ? new ArrayList<Long>() : formApi4Cap3.getFormIds()) {
            FormBean form = formApi4Cap3.getForm(formId);
            if (form.getFormType() != formType || !("0".equals(parentId) || String.valueOf(formId).equals(parentId))) {
                continue;
            }
            List<SectionTreeNode> binds = new ArrayList<SectionTreeNode>();
            for (FormBindAuthBean bind : form.getBind().getFormBindAuthBeans()) {
                if (searchVal == null || searchVal.isEmpty() || bind.getName().contains(searchVal) || form.getFormName().contains(searchVal)) {
                    binds.add(node(formId + "|" + bind.getId(), bind.getName(), String.valueOf(formId)));
                }
            }
            if (!binds.isEmpty()) {
                nodes.add(node(String.valueOf(formId), form.getFormName(), "0"));
                nodes.addAll(binds);
            }
        }
        return nodes;
    }

    @Override
    public Integer getSort() {
        return formType;
    }

    private static SectionTreeNode node(String id, String name, String parentId) {
        SectionTreeNode node = new SectionTreeNode();
        node.setId(id);
        node.setSectionName(name);
        node.setParentId(parentId);
        return node;
    }
}
