// Stand-in for the host platform's menu as the joined platform (V-Join) shows it: id, name, order, code, address, target
// and the menus below it.
package com.rentedex.ctp.rest.bo;

import java.util.ArrayList;
import java.util.List;

public class JoinMenuBO {

    private String id;
    private String name;
    private String sorted;
    private String resourceCode;
    private String url;
    private String target;
    private List<JoinMenuBO> items = new ArrayList<JoinMenuBO>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSorted() {
        return sorted;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<JoinMenuBO> getItems() {
        return items;
    }

    public void setItems(List<JoinMenuBO> items) {
        this.items = items;
    }
}
