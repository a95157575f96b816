package com.rentedex.apps.m1.edoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Test;

/** The mobile client opening an official document: an affair it can't open is refused with the code the client shows. */
public class MEdocManagerTest {

    private static String refusal(Launcher launcher, long affairId) throws Exception {
        try {
            launcher.call("mEdocManager", "getEdocSummary", "{\"affairID\":" + affairId + ",\"from\":1}");
            fail();
            return null;
        } catch (BusinessException e) {
            return e.getCode();
        }
    }

    @Test
    public void anUnknownAffairIsGoneAndATakenBackOneIsSaidSo() throws Exception {
        Launcher launcher = Started.launcher();
        assertEquals("-1002", refusal(launcher, -42));
        CtpAffair affair = new CtpAffair();
        affair.setNewId();
        affair.setMemberId(1001L);
        affair.setObjectId(-42L);
        affair.setSubject("Taken back " + System.nanoTime());
        affair.setState(7);
        affair.setDelete(false);
        DBAgent.save(affair);
        assertEquals("-1017", refusal(launcher, affair.getId()));
    }
}
