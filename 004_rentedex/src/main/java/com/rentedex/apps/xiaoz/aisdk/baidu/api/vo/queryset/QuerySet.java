/*
 * Carries only the sample set id that getQueryListByQuerySetId uses to fetch its Query entries.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset;

public class QuerySet {

    private String querySetId;

    public String getQuerySetId() {
        return querySetId;
    }

    public void setQuerySetId(String querySetId) {
        this.querySetId = querySetId;
    }
}
