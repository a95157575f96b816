// Stand-in for the host platform's file attachment.
package com.rentedex.ctp.common.po.filemanager;

import com.rentedex.ctp.common.po.BasePO;

public class Attachment extends BasePO {

    private static final long serialVersionUID = 1L;
}
