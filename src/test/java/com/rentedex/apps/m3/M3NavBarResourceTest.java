package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;

import com.rentedex.apps.m3.navbar.vo.M3NavBarFilpVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Random;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class M3NavBarResourceTest {

    @Test
    public void theClientGetsTheAccountsNavBarWithItsColours() throws Exception {
        Launcher launcher = Started.launcher();
        String name = "Nav " + Math.abs(new Random().nextLong());
        launcher.call("/m3/navBarController.do", "saveOrUpdateNavBar", "name=" + name, "appId=78", "chTitle=" + name, "visible=1",
                "appType=10001", "customLevel=1", "appUniqueId=78", "sortNum=55|1,58|2,52|3,62|4,56|5,78|6", "titleColor=445566");
        Response response = (Response) launcher.call("m3NavBarResource", "getNavBarList");
        assertEquals(200, response.getStatus());
        assertEquals("445566", ((NewNavbarViewVo) response.getEntity()).getNavBarAttribute().getTitleColor());
        FlipInfo page = (FlipInfo) launcher.call("m3NavBarManager", "getFilpNavBar", "{\"page\":1,\"size\":1000}", "{}");
        for (Object o : page.getData()) {
            if (name.equals(((M3NavBarFilpVo) o).getName())) {
                launcher.call("/m3/navBarController.do", "deleteNavBar", "id=" + ((M3NavBarFilpVo) o).getId(), "sortNum=78|1");
            }
        }
    }
}
