// Stand-in for the host platform's rule that the CDP runs on a context.
package com.rentedex.cdp.rule;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface Execution {

    void execute(Context context) throws BusinessException;

    String getName();
}
