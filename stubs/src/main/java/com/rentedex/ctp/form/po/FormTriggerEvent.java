// Stand-in for the host platform's form engine: a record of a form trigger's firing.
package com.rentedex.ctp.form.po;

import com.rentedex.ctp.common.po.BasePO;

public class FormTriggerEvent extends BasePO {

    private static final long serialVersionUID = 1L;
}
