/*
 * One named group of config items. groupName goes through ResourceUtil.getString on read, as item
 * names do; the id and item list come back as stored.
 */
package com.rentedex.apps.cip.seeyonconfig.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.List;

public class RentedexItemGroup {
    private String groupId;
    private String groupName;
    private List<RentedexConfigItem> items;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return ResourceUtil.getString(groupName);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<RentedexConfigItem> getItems() {
        return items;
    }

    public void setItems(List<RentedexConfigItem> items) {
        this.items = items;
    }


}
