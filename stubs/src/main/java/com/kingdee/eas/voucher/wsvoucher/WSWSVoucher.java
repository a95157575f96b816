// Stand-in for the EAS web-service client's voucher type (no registry serves the EAS client): the vouchers that are
// handed to EAS's voucher import.
package com.kingdee.eas.voucher.wsvoucher;

import java.io.Serializable;

public class WSWSVoucher implements Serializable {

    private static final long serialVersionUID = 1L;
}
