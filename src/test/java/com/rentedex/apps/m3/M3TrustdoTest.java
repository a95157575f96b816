package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class M3TrustdoTest {

    @Test
    public void withoutTheSigningServerTheSdkCallsAnswer9527() throws Exception {
        Launcher launcher = Started.launcher();
        for (String[] call : new String[][] {{"getSDKLoginEvent"}, {"getSDKKeyId", "acc-1"}, {"getSDKUpdateCertEvent", "acc-1"},
                {"getSDKLoginName", "token-1"}}) {
            String[] args = new String[call.length + 1];
            args[0] = "m3TrustdoResource";
            System.arraycopy(call, 0, args, 1, call.length);
            Response answer = (Response) launcher.call(args);
            assertEquals(call[0], 9527, answer.getStatus());
            assertEquals("m3.trustdo.sdk.server.exception", ((Map<?, ?>) answer.getEntity()).get("message"));
        }
        assertEquals(200, ((Response) launcher.call("m3TrustdoResource", "getServerUrlAndCert")).getStatus());
    }
}
