// Stand-in for the host platform's page of a paged list: its rows and page.
package com.rentedex.ctp.common.i18n.pager;

import java.util.List;

public class PageResult<T> {

    private final List<T> dataList;
    private final PageParameter pageParameter;

    public PageResult(List<T> dataList, PageParameter pageParameter) {
        this.dataList = dataList;
        this.pageParameter = pageParameter;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
