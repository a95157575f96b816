// Stand-in for the host platform's content bean: a content record (CtpContentAll) as the pages show and send it.
package com.rentedex.ctp.common.content.mainbody;

import com.rentedex.ctp.common.po.content.CtpContentAll;

public class CtpContentAllBean extends CtpContentAll {

    private static final long serialVersionUID = 1L;
}
