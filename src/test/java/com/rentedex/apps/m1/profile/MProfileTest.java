package com.rentedex.apps.m1.profile;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/** The handshake of the mobile clients: the server's versions, edition and connection setting. */
public class MProfileTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void theHandshakeCarriesTheVersionsAndTheEdition() throws Exception {
        MProfile profile = (MProfile) launcher.call("mProfileManager", "getProfile");
        assertEquals("5.1.3", profile.getColVersion());
        assertEquals("5.1.3", profile.getM1Version());
        assertEquals(ProductEditionEnum.getCurrentProductEditionEnum().getKey(), profile.getProductType());
    }

    @Test
    public void anUnsetConnectionIsToldAsInternal() throws Exception {
        int set = (Integer) launcher.call("mConnectSetManager", "getSet");
        MMOneProfile profile = (MMOneProfile) launcher.call("mMOneProfileManager", "getOAProfile");
        assertEquals(set == 3 ? 0 : set, profile.getConnectType());
    }
}
