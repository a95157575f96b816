/*
 * Collaboration push settings with three MPushConfigItem slots, one for each importance level,
 * next to the inherited module type. MFormPushConfig extends this class, so renaming or removing a
 * slot here also changes the form settings and their accessors.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MCollaborationPushConfig extends MPushConfigBase{
    //一般推送
    private MPushConfigItem general;
    //重要推送
    private MPushConfigItem important;
    //非常重要推送
    private MPushConfigItem veryImportant;

    public MPushConfigItem getGeneral() {
        return general;
    }

    public void setGeneral(MPushConfigItem general) {
        this.general = general;
    }

    public MPushConfigItem getImportant() {
        return important;
    }

    public void setImportant(MPushConfigItem important) {
        this.important = important;
    }

    public MPushConfigItem getVeryImportant() {
        return veryImportant;
    }

    public void setVeryImportant(MPushConfigItem veryImportant) {
        this.veryImportant = veryImportant;
    }
}
