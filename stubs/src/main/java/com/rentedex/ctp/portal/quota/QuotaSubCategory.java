// Stand-in for the host platform's portal: the sub categories of a category of key figures: {id, name} each.
package com.rentedex.ctp.portal.quota;

import java.util.ArrayList;
import java.util.List;

public class QuotaSubCategory {

    private final List<String[]> subCategorys = new ArrayList<String[]>();

    public void addSubCategorys(String[] subCategory) {
        subCategorys.add(subCategory);
    }

    public List<String[]> getSubCategorys() {
        return subCategorys;
    }
}
