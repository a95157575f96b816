/*
 * Pairs a plugin's name and id with its list of setting groups. clone builds a fresh instance of
 * the runtime class and fills it with CglibCopier.copy.
 */
package com.rentedex.apps.cip.seeyonconfig.vo;

import com.rentedex.ctp.common.cglib.CglibCopier;

import java.util.List;

public class RentedexConfigVO {
    private String pluginName;
    private String pluginId;
    private List<RentedexItemGroup> itemGroup;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public List<RentedexItemGroup> getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(List<RentedexItemGroup> itemGroup) {
        this.itemGroup = itemGroup;
    }

    /**
     * @description 通过 CGlib 进行复制
     */
    @Override
    public RentedexConfigVO clone() throws CloneNotSupportedException {
        try {
            // Uses getClass() so a subclass clones as its own type; the class needs an accessible
            // no-argument constructor.
            RentedexConfigVO ret = (RentedexConfigVO) this.getClass().newInstance();
            CglibCopier.copy(this, ret);
            return ret;
        }
        catch (Exception e) {
            // Any failure in creation or copying is rethrown carrying only its message text.
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
    }
}
