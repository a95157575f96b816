package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A document to be filed (pigeonholed) in the document library.
 */
public class DocPigeonholeBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private String name;
    private Object object;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
}
