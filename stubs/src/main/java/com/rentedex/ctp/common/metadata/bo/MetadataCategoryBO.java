// Stand-in for the host platform's category of custom properties (the module whose tables they extend).
package com.rentedex.ctp.common.metadata.bo;

public class MetadataCategoryBO {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
