package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A content type of documents (table doc_type; DocResourcePO.frType): its name, a resource key. */
public class DocTypePO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
