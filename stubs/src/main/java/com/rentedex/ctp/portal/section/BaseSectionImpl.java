// Stand-in for the host platform's base of portal sections: the portal asks a section for its id, name, size and
// content (projection), each with the section's preferences.
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSectionImpl implements BaseSection {

    private final List<SectionProperty> properties = new ArrayList<SectionProperty>();

    /** Called once the section is made; the host reads the section's settings (properties) from its definition here. */
    public void init() {
    }

    /** The section's settings that a user may change; a section's definition is not here, so it has none. */
    public List<SectionProperty> getProperties() {
        return properties;
    }

    public abstract String getId();

    public abstract String getIcon();

    /** Whether the section may be put on a page: the host would look at the member's menu rights; here it may. */
    public boolean isAllowUsed() {
        return true;
    }

    /** Whether the member holds the menu right that the section needs: a section that needs none keeps this. */
    public boolean hasResourceCode() {
        return true;
    }

    /** Whether the section may be put on a page of this kind of space. */
    public boolean isAllowUsed(String spaceType) {
        return isAllowUsed();
    }

    public abstract String getName(Map<String, String> preference);

    /** The section's name where its preferences give none; null where the section has no such name. */
    public String getDefaultName() {
        return null;
    }

    /** The section's own name, whatever a user renamed it to; here its name without preferences. */
    public String getBaseName() {
        return getName(new HashMap<String, String>());
    }

    public String getBaseName(Map<String, String> preference) {
        return getBaseName();
    }

    /** The resource key of the section's own name; null where the section names none. */
    public String getBaseNameI18nKey() {
        return null;
    }

    /** Whether this member may see the section on a board; the host would look at the board's rights; here they may. */
    public boolean isAllowUserUsed(String singleBoardId) {
        return true;
    }

    /** When the section's content last changed (ms), so that the portal may keep what it drew; null: unknown. */
    public Long getLastModify(Map<String, String> preference) {
        return null;
    }

    /** The height the section asks for; 0 lets the portal choose. */
    public int getHeight(Map<String, String> preference) {
        return 0;
    }

    public abstract Integer getTotal(Map<String, String> preference);

    public abstract BaseSectionTemplete projection(Map<String, String> preference);

    /** Whether the section is offered on its own in the portal's list of sections; a section that a selector offers
     *  (its boards) answers false. */
    public boolean isRegistrer() {
        return true;
    }

    /** The name of the page function that draws what projection gives. */
    public String getResolveFunction(Map<String, String> preference) {
        BaseSectionTemplete templete = projection(preference);
        return templete == null ? null : templete.getResolveFunction();
    }

    /** The section's name for the preferences of a placed section. */
    public String doGetName(Map<String, String> preference) {
        return getName(preference);
    }

    /** What the section shows on the mobile app: what it shows on the PC. */
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        return projection(preference);
    }

    /** Whether this member may see the section placed with these preferences; here they may. */
    public boolean isAllowUserUsed(Map<String, String> preference) {
        return true;
    }

    /** Whether the portal shows the section's total beside its name. */
    public boolean isShowTotal() {
        return false;
    }

    /** Whether a member may set the section up on the mobile app. */
    public boolean isAllowMobileCustomSet() {
        return false;
    }

    /** The portal's service (bean portalApi). */
    protected com.rentedex.ctp.portal.api.PortalApi getPortalApi() {
        return (com.rentedex.ctp.portal.api.PortalApi) com.rentedex.ctp.common.AppContext.getBean("portalApi");
    }
}
