// Stand-in for the document app's manager of libraries (bean docLibManager): one project library.
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;

public class DocLibManager {

    /** The id of the project library. */
    public static final Long PROJECT_LIB_ID = 4L;

    private final DocLibPO projectLib = new DocLibPO();

    public DocLibManager() {
        projectLib.setId(PROJECT_LIB_ID);
        projectLib.setType((byte) 4);
    }

    public DocLibPO getProjectDocLib() {
        return projectLib;
    }

    /** The libraries that the account's members see (enabled ones only where onlyEnabled): the project library. */
    public java.util.List<DocLibPO> getDocLibs(boolean onlyEnabled, Long accountId) {
        java.util.List<DocLibPO> libs = new java.util.ArrayList<DocLibPO>();
        if (!onlyEnabled || projectLib.isEnabled()) {
            libs.add(projectLib);
        }
        return libs;
    }
}
