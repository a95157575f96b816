/*
 * Exposes a user's document storage space record and its used, blog and mail size figures through
 * the DocSpaceApi contract, passing every call unchanged to a DocSpaceManager. The manager must be
 * injected through setDocSpaceManager before any other method runs, since each one reads that
 * field.
 */
package com.rentedex.apps.storage.api;

import com.rentedex.apps.storage.manager.DocSpaceManager;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class DocSpaceApiImpl implements DocSpaceApi {

    /**
     * The only collaborator: nothing is checked or cached here, so any validation or error comes
     * from the manager.
     */
    private DocSpaceManager docSpaceManager;
    
    public void setDocSpaceManager(DocSpaceManager docSpaceManager) {
        this.docSpaceManager = docSpaceManager;
    }

    @Override
    public DocStorageSpacePO getDocSpaceByUserId(long userId) {
        return this.docSpaceManager.getDocSpaceByUserId(userId);
    }

    @Override
    public void addUsedSpaceSize(long userId, long size) throws BusinessException {
        this.docSpaceManager.addUsedSpaceSize(userId, size);
    }
    
    @Override
    public void subUsedSpaceSize(long userId, long size) {
        this.docSpaceManager.subUsedSpaceSize(userId, size);
    }

    @Override
    public DocStorageSpacePO addDocSpace(long userId, long totalSize, long mailSize) {
        return this.docSpaceManager.addDocSpace(userId, totalSize, mailSize);
    }
    
    /**
     * 对博客空间进行校验和更新操作
     */
    public void addBlogSpaceSize(long userId, long fileSize) throws BusinessException{
    	this.docSpaceManager.addBlogSpaceSize(userId, fileSize);
    }
    
    /**
     * Counterpart to addBlogSpaceSize; like it, it may throw BusinessException from the manager.
     */
    public void deleteBlogSpaceSize(long userId, long fileSize) throws BusinessException {
    	this.docSpaceManager.deleteBlogSpaceSize(userId, fileSize);
    }
    
    public void assignBlogSpace(long userId, long fileSize) throws BusinessException {
    	this.docSpaceManager.assignBlogSpace(userId, fileSize);
    }

}
