package com.rentedex.apps.storage.manager;

import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A member's storage space in the document library: its size, what is used of it, and the part
 * given to the blog. Sizes are in the units the callers give (kSize).
 */
public interface DocSpaceManager {

    DocStorageSpacePO getDocSpaceByUserId(long userId);

    void addUsedSpaceSize(long userId, long size) throws BusinessException;

    void subUsedSpaceSize(long userId, long size);

    DocStorageSpacePO addDocSpace(long userId, long totalSize, long mailSize);

    void addBlogSpaceSize(long userId, long fileSize) throws BusinessException;

    void deleteBlogSpaceSize(long userId, long fileSize) throws BusinessException;

    void assignBlogSpace(long userId, long fileSize) throws BusinessException;
}
