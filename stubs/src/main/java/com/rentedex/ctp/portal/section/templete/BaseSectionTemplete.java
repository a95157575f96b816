// Stand-in for the host platform's base of portal section templates: what a section shows.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionTemplete {

    /** Where a link of the section opens. */
    public enum OPEN_TYPE {
        href, href_blank, multiWindow, openWorkSpace
    }

    private final List<String[]> bottomButtons = new ArrayList<String[]>();

    /** Adds a button below the section: its label (a message key) and the url it opens. */
    public void addBottomButton(String label, String url) {
        bottomButtons.add(new String[] {label, url});
    }

    public List<String[]> getBottomButtons() {
        return bottomButtons;
    }

    /** The name of the page function that draws this kind of template. */
    public String getResolveFunction() {
        String name = getClass().getSimpleName();
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** Adds a button below the section that opens the url in this target. */
    public void addBottomButton(String label, String url, String target) {
        bottomButtons.add(new String[] {label, url, target});
    }

    /** Adds a button below the section that opens the url in this target, with this icon's style. */
    public void addBottomButton(String label, String url, String target, String icon) {
        bottomButtons.add(new String[] {label, url, target, icon});
    }
}
