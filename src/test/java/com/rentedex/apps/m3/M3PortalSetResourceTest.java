package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;

import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Random;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class M3PortalSetResourceTest {

    private static final String NAV = "{\\\"navBarList\\\":[{\\\"name\\\":\\\"Home\\\",\\\"appKey\\\":1,\\\"appUniqueId\\\":\\\"55\\\",\\\"visible\\\":1,\\\"sortNum\\\":1}]}";

    @Test
    public void theClientGetsTheAccountsPortalAndCannotCustomiseAnUnknownOne() throws Exception {
        Launcher launcher = Started.launcher();
        String name = "P" + (100000 + new Random().nextInt(900000));
        launcher.call("m3PortalSetManager", "saveM3PortalSet",
                "{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":1,\"navBar\":\"" + NAV + "\"}");
        Response current = (Response) launcher.call("m3PortalSetResource", "getCurrentPortalSet");
        assertEquals(200, current.getStatus());
        assertEquals(name, ((M3PortalSet2ClientVo) ((List<?>) current.getEntity()).get(0)).getName());
        Response custom = (Response) launcher.call("m3PortalSetResource", "customPortalSet", "{\"portalID\":\"12345\",\"indexAppKey\":\"1\"}");
        assertEquals(500, custom.getStatus());
        assertEquals("m3.portal.edit.error15", custom.getEntity());
    }
}
