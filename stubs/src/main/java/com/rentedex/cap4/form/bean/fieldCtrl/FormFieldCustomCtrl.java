// Stand-in for the host platform's newer (cap4) form engine: a custom control that a plug-in adds to the form
// designer (its icon, the scripts that draw it, how its stored value is shown).
package com.rentedex.cap4.form.bean.fieldCtrl;

import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract class FormFieldCustomCtrl {

    private String icon;
    private String pluginId;

    /** Sets the control up (icon, plug-in) when the designer loads it. */
    public abstract void init();

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public abstract String getPCInjectionInfo();

    public abstract String getMBInjectionInfo();

    public abstract String getFieldLength();

    public abstract String getKey();

    public abstract String getText();

    public abstract boolean canBathUpdate();

    public abstract boolean isAttachment();

    public abstract List<String[]> getListShowDefaultVal(Integer fieldLength);

    public abstract String[] getDefaultVal(String currentDate);

    public abstract boolean canUse();

    public abstract boolean canUse(Enums.FormType formType);

    public abstract boolean canInWorkFlowBranch();

    public abstract boolean canInjectionWord();

    public abstract boolean canInMeetingTrigger();

    /** Puts the value shown for the stored value into returnArr[1]. */
    public abstract void getDisplayValue4Ctrl(FormFieldBean fieldBean, Object[] returnArr, String valueStr, boolean needSub,
            boolean forExport) throws BusinessException;
}
