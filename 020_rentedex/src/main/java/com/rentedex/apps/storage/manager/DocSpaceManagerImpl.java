package com.rentedex.apps.storage.manager;

import com.rentedex.apps.storage.dao.DocSpaceDao;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocSpaceManagerImpl implements DocSpaceManager {

    private DocSpaceDao docSpaceDao;

    public void setDocSpaceDao(DocSpaceDao docSpaceDao) {
        this.docSpaceDao = docSpaceDao;
    }

    @Override
    public DocStorageSpacePO getDocSpaceByUserId(long userId) {
        Map<String, Object> named = new HashMap<String, Object>();
        named.put("userId", userId);
        List<?> list = DBAgent.find("from DocStorageSpacePO where userId = :userId", named);
        return list.isEmpty() ? null : (DocStorageSpacePO) list.get(0);
    }

    @Override
    public DocStorageSpacePO addDocSpace(long userId, long totalSize, long mailSize) {
        DocStorageSpacePO space = new DocStorageSpacePO();
        space.setIdIfNew();
        space.setUserId(userId);
        space.setTotalSpaceSize(totalSize);
        space.setUsedSpaceSize(0L);
        space.setMailSpaceSize(mailSize);
        space.setBlogSpaceSize(0L);
        space.setBlogUsedSpaceSize(0L);
        docSpaceDao.save(space);
        return space;
    }

    /** Adds what a new file takes; refused where the member has no space or it would overflow. */
    @Override
    public void addUsedSpaceSize(long userId, long size) throws BusinessException {
        DocStorageSpacePO space = spaceOf(userId);
        if (space.getUsedSpaceSize() + size > space.getTotalSpaceSize()) {
            throw new BusinessException("doc space of member " + userId + " is full");
        }
        space.setUsedSpaceSize(space.getUsedSpaceSize() + size);
        DBAgent.update(space);
    }

    @Override
    public void subUsedSpaceSize(long userId, long size) {
        DocStorageSpacePO space = getDocSpaceByUserId(userId);
        if (space != null) {
            space.setUsedSpaceSize(Math.max(0L, space.getUsedSpaceSize() - size));
            DBAgent.update(space);
        }
    }

    @Override
    public void addBlogSpaceSize(long userId, long fileSize) throws BusinessException {
        DocStorageSpacePO space = spaceOf(userId);
        if (space.getBlogUsedSpaceSize() + fileSize > space.getBlogSpaceSize()) {
            throw new BusinessException("blog space of member " + userId + " is full");
        }
        space.setBlogUsedSpaceSize(space.getBlogUsedSpaceSize() + fileSize);
        DBAgent.update(space);
    }

    @Override
    public void deleteBlogSpaceSize(long userId, long fileSize) throws BusinessException {
        DocStorageSpacePO space = spaceOf(userId);
        space.setBlogUsedSpaceSize(Math.max(0L, space.getBlogUsedSpaceSize() - fileSize));
        DBAgent.update(space);
    }

    /** Gives the blog a share of the member's space; it cannot be more than the whole space. */
    @Override
    public void assignBlogSpace(long userId, long fileSize) throws BusinessException {
        DocStorageSpacePO space = spaceOf(userId);
        if (fileSize > space.getTotalSpaceSize()) {
            throw new BusinessException("blog space larger than the doc space of member " + userId);
        }
        space.setBlogSpaceSize(fileSize);
        DBAgent.update(space);
    }

    private DocStorageSpacePO spaceOf(long userId) throws BusinessException {
        DocStorageSpacePO space = getDocSpaceByUserId(userId);
        if (space == null) {
            throw new BusinessException("no doc space for member " + userId);
        }
        return space;
    }
}
