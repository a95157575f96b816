/*
 * Holds a map from download status to text for a batch-pack result, with a single field and its
 * getter and setter.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.filemanager.queue.DownloadStatusEnum;

import java.util.Map;

public class BatchPackVO {
    Map<DownloadStatusEnum,  String> downloadStatus;

    public Map<DownloadStatusEnum, String> getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Map<DownloadStatusEnum, String> downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
