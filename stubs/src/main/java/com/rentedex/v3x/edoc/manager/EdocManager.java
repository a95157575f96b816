// Stand-in for the official-document app's manager (bean edocManager): it holds no documents.
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocSummary;

public class EdocManager {

    public EdocSummary getEdocSummaryById(Long id, boolean withBody) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }
}
