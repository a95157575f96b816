// Stand-in for the workflow engine's hook asked before an affair is processed in a batch.
package com.rentedex.ctp.workflow.hook.difinition;

import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.hook.bean.BeforeBatchProcessParamBean;
import com.rentedex.ctp.workflow.hook.bean.DataHookContextBean;
import com.rentedex.ctp.workflow.hook.result.BeforeBatchProcessResult;

public interface BeforeBatchProcessHook {

    BeforeBatchProcessResult execute(DataHookContextBean context, BeforeBatchProcessParamBean params) throws BPMException;
}
