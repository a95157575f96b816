package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Set;

/** The rights that organisation entities hold on folders and documents. */
public interface DocAclManager {

    /** The right codes that these organisation entities (ids joined by commas) hold on the resource or a folder above it. */
    Set<Integer> getDocResourceAclList(long docResourceId, String orgIds) throws BusinessException;

    /**
     * Whether the signed-in member may open the document: he made it, it is in his personal library, or he (his
     * department, account) holds the right all, edit, read only or browse on it or a folder above it.
     */
    boolean hasOpenAcl(Long docResourceId) throws BusinessException;

    /** Grants the entity this right on the resource. */
    DocAcl setDocAcl(long docResourceId, long orgId, String orgType, int potent) throws BusinessException;
}
