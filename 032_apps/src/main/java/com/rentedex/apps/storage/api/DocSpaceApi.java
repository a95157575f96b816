/*
 * Contract for per-member storage quotas: read or create a member's space record and grow or
 * shrink used space and blog space by kSize. Only the blog space methods and adding used space
 * declare BusinessException.
 */
package com.rentedex.apps.storage.api;

import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface DocSpaceApi {

    public DocStorageSpacePO getDocSpaceByUserId(long memberId);

    public void addUsedSpaceSize(long memberId, long kSize) throws BusinessException;

    public void subUsedSpaceSize(long memberId, long kSize);

    /**
     * Sets the total and used sizes at creation and returns the new record.
     */
    public DocStorageSpacePO addDocSpace(long memberId, long totalSize, long usedSize);

    public void addBlogSpaceSize(long memberId, long kSize) throws BusinessException;

    public void deleteBlogSpaceSize(long memberId, long kSize) throws BusinessException;

    public void assignBlogSpace(long memberId, long kSize) throws BusinessException;
}
