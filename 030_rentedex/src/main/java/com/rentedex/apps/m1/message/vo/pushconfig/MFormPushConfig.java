/*
 * Form push settings: the three importance slots taken from the collaboration settings, plus one
 * more supervise slot.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MFormPushConfig extends MCollaborationPushConfig {
    private MPushConfigItem supervise;

    public MPushConfigItem getSupervise() {
        return supervise;
    }

    public void setSupervise(MPushConfigItem supervise) {
        this.supervise = supervise;
    }
}
