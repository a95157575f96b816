// Stand-in for the host platform's states of a queued download package; the apps use it only as a key type.
package com.rentedex.ctp.common.filemanager.queue;

public enum DownloadStatusEnum {
}
