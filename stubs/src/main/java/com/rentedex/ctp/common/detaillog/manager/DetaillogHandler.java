// Stand-in for the host platform's handler of an app's flow detail log: which unit's flow permissions apply to one of its items.
package com.rentedex.ctp.common.detaillog.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface DetaillogHandler {

    ModuleType getModuleType();

    String getAppName();

    long getFlowPermAccountId(long summaryId) throws BusinessException;
}
