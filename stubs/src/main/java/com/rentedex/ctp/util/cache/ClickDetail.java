// Stand-in for the host platform's record of one click on a cached item: who clicked and when.
package com.rentedex.ctp.util.cache;

import java.sql.Timestamp;

public class ClickDetail {

    private final Long userId;
    private final Timestamp clickTime;

    public ClickDetail(Long userId, Timestamp clickTime) {
        this.userId = userId;
        this.clickTime = clickTime;
    }

    public Long getUserId() {
        return userId;
    }

    public Timestamp getClickTime() {
        return clickTime;
    }
}
