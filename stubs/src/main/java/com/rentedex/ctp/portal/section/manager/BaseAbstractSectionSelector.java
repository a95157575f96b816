// Stand-in for the host platform's base of the selectors that build a space's tree of portal sections.
package com.rentedex.ctp.portal.section.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseAbstractSectionSelector {

    private List<String> sectionIds;

    /** The ids of the sections of this selector's category, as the portal's definitions of the sections would give
     *  them (a selector's registration); none given: every section. */
    public void setSectionIds(List<String> sectionIds) {
        this.sectionIds = sectionIds;
    }

    /** The selector's id, null where it has none of its own. */
    public String getId() {
        return null;
    }

    /** The name of the category of sections it offers. */
    public String getBaseName(Map<String, String> preference) {
        return getId();
    }

    /** Where the category stands among the others. */
    public Integer getSortId() {
        return 0;
    }

    /** Whether the member may use the section of this board. */
    public boolean isAllowUserUsed(String singleBoardId) {
        return true;
    }

    public abstract List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException;

    /** The sections that the member may put on a space of this type, each {bean id, name, category}: the portal
     *  section beans of the start that allow being used (a section's definition, with its category and the space types
     *  it fits, is not here, so the category is null; the selector's registration may name its sections). A base
     *  section without an id of its own is none. */
    protected List<String[]> selectAllowedSections(String spaceType) {
        List<String[]> allowed = new ArrayList<String[]>();
        for (BaseSectionImpl section : AppContext.getBeansOfType(BaseSectionImpl.class).values()) {
            if (section.getId() != null && (sectionIds == null || sectionIds.contains(section.getId())) && section.isAllowUsed()) {
                allowed.add(new String[] {section.getId(), section.getName(Collections.<String, String>emptyMap()), null});
            }
        }
        return allowed;
    }
}
