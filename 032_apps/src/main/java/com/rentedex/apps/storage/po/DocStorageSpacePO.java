package com.rentedex.apps.storage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A member's storage space in the document library.
 */
public class DocStorageSpacePO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long totalSpaceSize;
    private Long usedSpaceSize;
    private Long mailSpaceSize;
    private Long blogSpaceSize;
    private Long blogUsedSpaceSize;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Long getTotalSpaceSize() { return totalSpaceSize; }
    public void setTotalSpaceSize(Long totalSpaceSize) { this.totalSpaceSize = totalSpaceSize; }
    public Long getUsedSpaceSize() { return usedSpaceSize; }
    public void setUsedSpaceSize(Long usedSpaceSize) { this.usedSpaceSize = usedSpaceSize; }
    public Long getMailSpaceSize() { return mailSpaceSize; }
    public void setMailSpaceSize(Long mailSpaceSize) { this.mailSpaceSize = mailSpaceSize; }
    public Long getBlogSpaceSize() { return blogSpaceSize; }
    public void setBlogSpaceSize(Long blogSpaceSize) { this.blogSpaceSize = blogSpaceSize; }
    public Long getBlogUsedSpaceSize() { return blogUsedSpaceSize; }
    public void setBlogUsedSpaceSize(Long blogUsedSpaceSize) { this.blogUsedSpaceSize = blogUsedSpaceSize; }
}
