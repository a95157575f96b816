package com.rentedex.apps.index.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchResultTest {

    @Test
    public void blankStartMemberReadsAsZero() {
        SearchResult result = new SearchResult();
        result.setStartMemberId(" ");
        assertEquals(Long.valueOf(0), result.getStartMemberIdLong());
        result.setStartMemberId("1002");
        assertEquals(Long.valueOf(1002), result.getStartMemberIdLong());
    }
}
