// Stand-in for the address book application's answer of a unit or department query (its units, departments and members).
package com.rentedex.apps.addressbook.webmodel;

import java.util.ArrayList;
import java.util.List;

public class AddressBookObject {

    private Long id;
    private String name;
    /** The kind of node: an account, a department, a business unit. */
    private String type;
    private int total;
    private List<Object> children;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** The units and members below, null until one is added. */
    public List<Object> getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public void addChild(Object child) {
        if (children == null) {
            children = new ArrayList<Object>();
        }
        children.add(child);
    }

    public void addAllChild(List<?> more) {
        if (more != null) {
            for (Object child : more) {
                addChild(child);
            }
        }
    }
}
