// Stand-in for the host platform's order of beans of one kind (such as the system initializers): lowest first.
package com.rentedex.ctp.common.spring;

public interface SortOrderable {

    int getSortOrder();
}
