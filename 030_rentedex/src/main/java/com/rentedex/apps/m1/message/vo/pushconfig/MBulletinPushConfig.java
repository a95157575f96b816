/*
 * Push settings for the bulletin module: the inherited module type plus one MPushConfigItem slot
 * that stays null until set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MBulletinPushConfig extends MPushConfigBase {
    private MPushConfigItem bulletinConfigItem;

    public MPushConfigItem getBulletinConfigItem() {
        return bulletinConfigItem;
    }

    public void setBulletinConfigItem(MPushConfigItem bulletinConfigItem) {
        this.bulletinConfigItem = bulletinConfigItem;
    }
}
