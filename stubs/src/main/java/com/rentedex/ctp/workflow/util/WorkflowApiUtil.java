// Stand-in for the workflow engine's helpers on process diagrams. The engine's branch conditions are not here: a
// node has no condition, and a split lets every branch pass.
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

    /** A split: a parallel router that several transitions leave. */
    public static boolean isSplit(BPMAbstractNode node) {
        return node instanceof BPMAndRouter && node.getDownTransitions().size() > 1;
    }

    /** A join: a parallel router that several transitions lead into. */
    public static boolean isJoin(BPMAbstractNode node) {
        return node instanceof BPMAndRouter && node.getUpTransitions().size() > 1;
    }

    public static List<BPMAbstractNode> getIncludeNodeListUp(BPMAbstractNode arg0, BPMAbstractNode arg1) {
        return null;
    }

    public static List<BPMAbstractNode> findSplitJoinInnerNodes(BPMAndRouter arg0, BPMProcess arg1, Object arg2) {
        return null;
    }

    /** A node that nobody handles: an activity without parties. */
    public static boolean isBlankNode(BPMAbstractNode node) {
        return node instanceof BPMActivity && node.getActorList().isEmpty();
    }

    public static int findConditionTypePassSplit(BPMActivity arg0) {
        return 0;
    }
}
