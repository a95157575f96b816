// Stand-in for the host platform's storage partition: its id and the folder that other servers reach it by.
package com.rentedex.ctp.common.po.filemanager;

public class Partition {

    private Long id;
    private String sharePath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }
}
