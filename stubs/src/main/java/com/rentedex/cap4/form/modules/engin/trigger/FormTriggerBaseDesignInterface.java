// Stand-in for the host platform's newer (cap4) form engine: a kind of trigger action as the form designer offers it.
package com.rentedex.cap4.form.modules.engin.trigger;

public interface FormTriggerBaseDesignInterface {

    String getId();

    String getName();
}
