// Stand-in for the host platform's form engine: a custom field that a plug-in adds to the form designer (its page,
// its window, how its stored value is shown).
package com.rentedex.ctp.form.modules.engin.field;

public abstract class FormFieldCustomExtendDesignManager {

    public abstract String getId();

    public abstract String getName();

    public abstract String getImage();

    public abstract String getJsFileURL();

    public abstract String getOnClickEvent();

    public abstract String getValueType();

    public abstract int getWindowHeight();

    public abstract int getWindowWidth();

    public abstract int getSort();

    public abstract boolean needShowVal();

    public abstract boolean needShowInList();

    /** The text shown for the stored value. */
    public abstract String getShowVal(String val);
}
