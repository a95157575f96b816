// Stand-in for the host platform's base of portal section templates: what a section shows.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionTemplete {

    /** Where a link of the section opens. */
    public enum OPEN_TYPE {
        href, href_blank, multiWindow, openWorkSpace, click
    }

    /** The keys of a cell's event handler. */
    public enum HANDLER_PARAMETER {
        name, parameter
    }

    private final List<String[]> bottomButtons = new ArrayList<String[]>();

    /** Adds a button below the section: its label (a message key) and the url it opens. */
    public void addBottomButton(String label, String url) {
        bottomButtons.add(new String[] {label, url});
    }

    public List<String[]> getBottomButtons() {
        return bottomButtons;
    }

    /** The number of rows the section shows: the templates that show rows keep it. */
    public void setDataNum(Integer dataNum) {
    }

    public void setDataNum(int dataNum) {
        setDataNum(Integer.valueOf(dataNum));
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

    /** A button below the section; a group button holds the buttons it opens. */
    public static class BottomButton {
        private final String label;
        private final String url;
        private final String target;
        private final String icon;
        private final List<BottomButton> items;

        public BottomButton(String label, String url, String target, String icon, List<BottomButton> items) {
            this.label = label;
            this.url = url;
            this.target = target;
            this.icon = icon;
            this.items = items;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        public String getTarget() {
            return target;
        }

        public String getIcon() {
            return icon;
        }

        public List<BottomButton> getItems() {
            return items;
        }
    }

    private final List<BottomButton> buttonGroups = new ArrayList<BottomButton>();

    /** Makes a button (without adding it), to put in a group button. */
    public BottomButton getBottomButton(String label, String url, String target, String icon) {
        return new BottomButton(label, url, target, icon, null);
    }

    /** Adds a group button below the section that opens the given buttons. */
    public void addBottomButton(String label, String url, String target, String icon, List<BottomButton> items) {
        buttonGroups.add(new BottomButton(label, url, target, icon, items));
    }

    public List<BottomButton> getButtonGroups() {
        return buttonGroups;
    }
}
