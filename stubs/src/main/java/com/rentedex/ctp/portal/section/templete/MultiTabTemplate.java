// Stand-in for the host platform's portal template of tabs: each tab a name and the template it shows (named by the
// template's resolve function).
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class MultiTabTemplate extends BaseSectionTemplete {

    private final List<String> tabNames = new ArrayList<String>();
    private final List<String> templeteNames = new ArrayList<String>();
    private final List<BaseSectionTemplete> templetes = new ArrayList<BaseSectionTemplete>();

    public void addTabName(String name) {
        tabNames.add(name);
    }

    public void addTempleteName(String name) {
        templeteNames.add(name);
    }

    public void addTemplete(BaseSectionTemplete templete) {
        templetes.add(templete);
    }

    public List<String> getTabNames() {
        return tabNames;
    }

    public List<String> getTempleteNames() {
        return templeteNames;
    }

    public List<BaseSectionTemplete> getTempletes() {
        return templetes;
    }
}
