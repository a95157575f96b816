// Stand-in for the host platform's WorkflowApiUtil.
package com.rentedex.ctp.workflow.util;

import java.util.List;
import java.util.Map;
import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.execute.BPMCase;

public class WorkflowApiUtil {

    public static String getNodeConditionFromCase(BPMCase arg0, BPMActivity arg1, String arg2) {
        return null;
    }

    public static Map<String, String> findSplitJoinMap(BPMProcess arg0) {
        return null;
    }

    public static boolean isSplit(BPMAbstractNode arg0) {
        return false;
    }

    public static boolean isJoin(BPMAbstractNode arg0) {
        return false;
    }

    public static List<BPMAbstractNode> getIncludeNodeListUp(BPMAbstractNode arg0, BPMAbstractNode arg1) {
        return null;
    }

    public static List<BPMAbstractNode> findSplitJoinInnerNodes(BPMAndRouter arg0, BPMProcess arg1, Object arg2) {
        return null;
    }

    public static boolean isBlankNode(BPMAbstractNode arg0) {
        return false;
    }

    public static int findConditionTypePassSplit(BPMActivity arg0) {
        return 0;
    }
}
