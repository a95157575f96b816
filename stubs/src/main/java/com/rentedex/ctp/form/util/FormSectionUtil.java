// Stand-in for the host platform's utility of the form sections' picker trees.
package com.rentedex.ctp.form.util;

import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FormSectionUtil {

    private FormSectionUtil() {
    }

    /** Adds below root one node for each category of categories (by name) that holds nodes: its id is the parent id that
     *  those nodes name (the category's name and the kind of tree); allCategories is the map the nodes were gathered in. */
    public static void getCatgNode(Map<String, CtpTemplateCategory> categories, SectionTreeNode root, List<SectionTreeNode> nodes,
            Map<String, CtpTemplateCategory> allCategories) {
        List<String> added = new ArrayList<String>();
        for (SectionTreeNode node : new ArrayList<SectionTreeNode>(nodes)) {
            String parentId = node.getParentId();
            for (String name : categories.keySet()) {
                if (parentId != null && parentId.matches(java.util.regex.Pattern.quote(name) + "report\\d+") && allCategories.containsKey(name) && !added.contains(parentId)) {
                    SectionTreeNode category = new SectionTreeNode();
                    category.setId(parentId);
                    category.setSectionName(name);
                    category.setParentId(root.getId());
                    nodes.add(category);
                    added.add(parentId);
                }
            }
        }
    }
}
