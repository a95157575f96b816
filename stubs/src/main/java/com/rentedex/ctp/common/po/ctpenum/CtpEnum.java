// Stand-in for the host platform's metadata enumeration: its items and the resource bundle of their labels.
package com.rentedex.ctp.common.po.ctpenum;

import java.util.ArrayList;
import java.util.List;

public class CtpEnum {

    private final String resourceBundle;
    private final List<CtpEnumItem> items = new ArrayList<CtpEnumItem>();

    public CtpEnum(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public List<CtpEnumItem> getItems() {
        return items;
    }

    /** The resource key of the enumeration's name, and its plain description. */
    private String label;
    private String description;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The item of this value, null if none. */
    public CtpEnumItem getItem(String value) {
        for (CtpEnumItem item : items) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
