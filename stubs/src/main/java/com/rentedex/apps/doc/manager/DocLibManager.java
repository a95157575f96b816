// Stand-in for the document app's manager of libraries (bean docLibManager): one project library.
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;

public class DocLibManager {

    private final DocLibPO projectLib = new DocLibPO();

    public DocLibManager() {
        projectLib.setId(4L);
        projectLib.setType((byte) 4);
    }

    public DocLibPO getProjectDocLib() {
        return projectLib;
    }
}
