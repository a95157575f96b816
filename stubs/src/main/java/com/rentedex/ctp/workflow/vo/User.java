// Stand-in for the workflow engine's person offered for a node: the member's id, name and title ("unit:post").
package com.rentedex.ctp.workflow.vo;

public class User {

    private String id;
    private String name;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
