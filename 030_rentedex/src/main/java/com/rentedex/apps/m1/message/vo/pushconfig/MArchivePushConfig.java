/*
 * Push settings for the archive module: the inherited module type plus one MPushConfigItem slot,
 * which is null until set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MArchivePushConfig extends MPushConfigBase {
    private MPushConfigItem archiveConfigItem;

    public MPushConfigItem getArchiveConfigItem() {
        return archiveConfigItem;
    }

    public void setArchiveConfigItem(MPushConfigItem archiveConfigItem) {
        this.archiveConfigItem = archiveConfigItem;
    }
}
