package com.rentedex.apps.ai.event;

import com.rentedex.ctp.event.Event;

import java.util.Set;

/**
 * The members whose pending form affairs are to be looked at for automatic processing.
 */
public class AIDealEvent extends Event {
    private static final long serialVersionUID = 5190367514829270418L;

    public AIDealEvent(Object source) {
        super(source);
    }

    private Set<Long> memberIdSet;

    public Set<Long> getMemberIdSet() {
        return memberIdSet;
    }

    public void setMemberIdSet(Set<Long> memberIdSet) {
        this.memberIdSet = memberIdSet;
    }
}
