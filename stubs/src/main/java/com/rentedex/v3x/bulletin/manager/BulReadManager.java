// Stand-in for the host's manager of bulletin reads (bean bulReadManager): marks a bulletin read by the member.
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulData;

public class BulReadManager {

    /** Marks the bulletin read (the host keeps who read it; here only the bulletin's flag). */
    public void setReadState(BulData data, Long memberId) {
        data.setReadFlag(Boolean.TRUE);
    }
}
