// Stand-in for the host platform's base of portal sections: the portal asks a section for its id, name, size and
// content (projection), each with the section's preferences.
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

public abstract class BaseSectionImpl {

    public abstract String getId();

    public abstract String getIcon();

    public abstract boolean isAllowUsed();

    public abstract String getName(Map<String, String> preference);

    public abstract int getHeight(Map<String, String> preference);

    public abstract Integer getTotal(Map<String, String> preference);

    public abstract BaseSectionTemplete projection(Map<String, String> preference);
}
