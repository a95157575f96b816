// Stand-in for the host platform's portal: a section put on a page of a space, with its preferences.
package com.rentedex.ctp.portal.po;

import java.util.Map;

public class PortalPagePortlet {

    private Long id;
    private Long spaceId;
    private String sections;
    private Map<String, String> properties;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
