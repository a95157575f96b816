// Stand-in for the document app's access lists (bean docAclManager): the document app is not in the build, so a folder
// grants no one any right.
package com.rentedex.apps.doc.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashSet;
import java.util.Set;

public class DocAclManager {

    /** The right codes that these organisation entities hold on the folder. */
    public Set<Integer> getDocResourceAclList(long docResourceId, String orgIds) throws BusinessException {
        return new HashSet<Integer>();
    }
}
