// Stand-in for the workflow engine: no case runs here, so a case has no process.
package net.joinwork.bpm.engine.wapi;

import com.rentedex.ctp.workflow.exception.BPMException;

public class ProcessEngine {

    /** The process (net.joinwork.bpm.definition.BPMProcess) a case runs: none here (null). */
    public Object getCaseProcess(long caseId) throws BPMException {
        return null;
    }
}
