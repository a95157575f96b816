// Stand-in for the host platform's builder of affair queries, under its newer package (the same as the content one's).
package com.rentedex.ctp.common.affair.bo;

import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public class AffairCondition extends com.rentedex.ctp.common.content.affair.AffairCondition {

    /** One page (fi) of the member's affairs in this state, newest first. */
    public List<CtpAffair> getSectionAffair(AffairManager affairManager, int state, FlipInfo fi) {
        return getSectionAffair((com.rentedex.ctp.common.content.affair.AffairManager) null, state, fi);
    }
}
