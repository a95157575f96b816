package com.rentedex.apps.behavioranalysis.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The document indexes of a behaviour analysis: documents shared (added), read and downloaded.
 */
public class DocIndexBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Integer shareNum;
    private Integer readNum;
    private Integer downloadNum;
    private Integer breadNum;
    private Integer bcommentNum;
    private Integer commentNum;

    public Integer getShareNum() {
        return shareNum;
    }

    public void setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public Integer getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    /** Times the entity's documents were read. */
    public Integer getBreadNum() {
        return breadNum;
    }

    public void setBreadNum(Integer breadNum) {
        this.breadNum = breadNum;
    }

    /** Comments the entity's documents got. */
    public Integer getBcommentNum() {
        return bcommentNum;
    }

    public void setBcommentNum(Integer bcommentNum) {
        this.bcommentNum = bcommentNum;
    }

    /** Comments the entity wrote on documents. */
    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }
}
