// Stand-in for the host platform's record of one official document sent to one receiver.
package com.rentedex.v3x.exchange.domain;

import java.util.Date;

public class EdocSendDetail {

    private Date recTime;

    public Date getRecTime() {
        return recTime;
    }

    public void setRecTime(Date recTime) {
        this.recTime = recTime;
    }
}
