package com.rentedex.apps.dee.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Before;
import org.junit.Test;

public class CollaborationFormBindEventListenerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void nodeWithoutBoundEventLetsTheFlowGoOn() throws Exception {
        assertNull(launcher.call("collaborationFormBindEventListener", "preHandler", "101", "node1", "pass"));
        assertEquals("", launcher.call("collaborationFormBindEventListener", "achieveTaskType", "101", "node1", "pass", "dee"));
        assertEquals(Boolean.TRUE, launcher.call("collaborationFormBindEventListener", "validataDeeFormDev", "77", "node1"));
    }
}
