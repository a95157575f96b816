package com.rentedex.v3x.exchange.controller;

import static org.junit.Assert.assertEquals;

import com.rentedex.v3x.exchange.domain.EdocSendDetail;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class EdocSendDetailRecTimeComparatorTest {

    private static EdocSendDetail received(Long time) {
        EdocSendDetail detail = new EdocSendDetail();
        detail.setRecTime(time == null ? null : new Date(time));
        return detail;
    }

    @Test
    public void newestFirstAndUnreceivedLast() {
        EdocSendDetail none = received(null), old = received(1000L), same = received(1000L), newest = received(5000L);
        List<EdocSendDetail> details = Arrays.asList(none, old, newest, same);
        details.sort(new EdocSendDetailRecTimeComparator(null));
        assertEquals(Arrays.asList(newest, old, same, none), details);
    }
}
