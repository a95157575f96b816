// Stand-in for the host platform's record of a serial number that the form engine gave a field of new data.
package com.rentedex.ctp.form.po;

import com.rentedex.ctp.common.po.BasePO;

public class FormSerialCalculateRecord extends BasePO {

    private static final long serialVersionUID = 1L;
}
