package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/** The common documents of members, departments and accounts. */
public interface DocFavoriteManager {

    /** Makes the document a common document of these entities (Member, Department, Account) that lack it. */
    void setFavoriteDoc(long docResourceId, List<Long> orgIds, String orgType) throws BusinessException;

    /** Whether the document is among the signed-in member's common documents. */
    boolean isFavorite(Long docResourceId) throws BusinessException;

    boolean isFavorite(Long docResourceId, Long userId) throws BusinessException;

    /** Removes these common-document entries (ids joined by commas). */
    void deleteFavoriteDocByIds(String ids);

    /** The entity's common documents, the newest first, at most count. */
    List<DocResourcePO> getDocResourceWithFavoritesByCount(String orgType, Long orgId, int count);
}
