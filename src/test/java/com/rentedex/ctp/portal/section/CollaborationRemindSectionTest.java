package com.rentedex.ctp.portal.section;

import static org.junit.Assert.assertEquals;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Before;
import org.junit.Test;

public class CollaborationRemindSectionTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** The agent counter: the pending affairs of the members the signed-in member acts for; nobody has agents in this host. */
    @Test
    public void agentCounterCountsNothingWithoutAgents() throws Exception {
        assertEquals(0, launcher.call("colAgent4RemindAppHanlderImpl", "getRemindTotal"));
        assertEquals("/collaboration/pending.do?method=morePending&from=Agent", launcher.call("colAgent4RemindAppHanlderImpl", "getAppLink"));
    }
}
