// Stand-in for the workflow engine's entry: its engine and its store of work items, by name.
package net.joinwork.bpm.engine.wapi;

import com.rentedex.ctp.workflow.exception.BPMException;

public final class WAPIFactory {

    private static final ProcessEngine ENGINE = new ProcessEngine();
    private static final WorkItemManager WORK_ITEMS = new WorkItemManager();

    private WAPIFactory() {
    }

    public static ProcessEngine getProcessEngine(String name) throws BPMException {
        return ENGINE;
    }

    public static WorkItemManager getWorkItemManager(String name) throws BPMException {
        return WORK_ITEMS;
    }
}
