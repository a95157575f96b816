// Stand-in for the host platform's workflow engine interface.
package com.rentedex.ctp.workflow.wapi;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

public class WorkflowApiManager {

    /** Whether a branch condition holds in the step's context. Conditions are the engine's expressions over the form's
     *  data, and the engine is not here: only the constant expressions true and false are known. */
    public boolean getConditionValue(WorkflowBpmContext context, String condition, String conditionBase) {
        return condition != null && Boolean.parseBoolean(condition.trim());
    }
}
