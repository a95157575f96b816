// Stand-in for the workflow engine's store of work items: no case runs here, so it holds none.
package net.joinwork.bpm.engine.wapi;

import com.rentedex.ctp.workflow.exception.BPMException;

public class WorkItemManager {

    /** The work item, running or done, of this id: none here (null). */
    public WorkItem getWorkItemOrHistory(Long workitemId) throws BPMException {
        return null;
    }
}
