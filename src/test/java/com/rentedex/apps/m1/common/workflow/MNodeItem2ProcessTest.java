package com.rentedex.apps.m1.common.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.bo.workflow.MNodeItem2Process;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;

import java.util.Arrays;
import java.util.Collections;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMEnd;
import net.joinwork.bpm.definition.BPMProcess;

import org.junit.Test;

/** The flow the mobile client draws (a flat list of nodes with their parents) made into a process. */
public class MNodeItem2ProcessTest {

    private static MFlowNodeOperateItemParameter node(String id, String parent, int type, long entity, String name, String permission) {
        MFlowNodeOperateItemParameter node = new MFlowNodeOperateItemParameter();
        node.setNodeID(id);
        node.setParentIDList(parent == null ? null : Collections.singletonList(parent));
        node.setFlowNodeType(type);
        node.setEntityID(entity);
        node.setEntityName(name);
        node.setAccountID(100);
        node.setPermissionName(permission);
        node.setIncludeChildDepartment(true);
        return node;
    }

    @Test
    public void aRowOfNodesBecomesAProcessFromTheStartToANewEnd() throws Exception {
        MNodeItem2Process converter = new MNodeItem2Process();
        converter.initData(Arrays.asList(node("start", null, -7, 0, null, null), node("a", "start", 0, 1002, "Li Si", "shenpi"),
                node("b", "a", 1, 101, "Sales", "zhihui")));
        BPMProcess process = converter.getProcess(null);

        BPMAbstractNode a = process.getStart().getDownTransitions().get(0).getTo();
        assertEquals("a", a.getId());
        assertEquals("single", a.getRentedexPolicy().getProcessMode());
        assertEquals("shenpi", a.getRentedexPolicy().getId());
        assertEquals("user", ((BPMActor) a.getActorList().get(0)).getParty().getType().id);

        BPMAbstractNode b = a.getDownTransitions().get(0).getTo();
        assertEquals("all", b.getRentedexPolicy().getProcessMode());
        BPMActor department = (BPMActor) b.getActorList().get(0);
        assertEquals("Department", department.getParty().getType().id);
        assertTrue(department.getParty().isIncludeChild());
        assertTrue(b.getDownTransitions().get(0).getTo() instanceof BPMEnd);
        assertEquals(3, process.getLinks().size());
    }

    /** A node without a name is left out of the process; the others are still made into it. */
    @Test
    public void aNodeWithoutANameIsLeftOut() throws Exception {
        MNodeItem2Process converter = new MNodeItem2Process();
        converter.initData(Arrays.asList(node("start", null, -7, 0, null, null), node("a", "start", 0, 1002, "", "shenpi"),
                node("b", "a", 0, 1003, "Wang Fang", "shenpi")));
        BPMProcess process = converter.getProcess(null);

        assertNull(process.getActivityById("a"));
        assertEquals("Wang Fang", process.getActivityById("b").getName());
    }
}
