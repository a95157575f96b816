// Stand-in for the host platform's form engine: the design side of a kind of trigger action (what the form designer
// offers), paired with its action bean by name.
package com.rentedex.ctp.form.modules.trigger;

import com.rentedex.ctp.form.util.Enums;

public abstract class FormTriggerActionDesignManager {

    public abstract String getId();

    /** The name of the bean that runs the action. */
    public abstract String getActionTypeManagerName();

    public abstract String geti18nName();

    public abstract boolean hasSettingPage();

    public abstract boolean canUse4FormType(Enums.FormType formType);
}
