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
}
