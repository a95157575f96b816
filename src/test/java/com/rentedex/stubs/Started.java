package com.rentedex.stubs;

import java.math.BigDecimal;

/** The start that the tests share: an in-memory database, the conference-call, cloud app center, e-learning, car-hire,
 *  CDP and messaging platforms' stand-ins on free ports, one launcher (and, for the NC tests, one with the NC plug-in on). */
public final class Started {

    private static Launcher launcher;
    private static Launcher launcherWithNC;
    private static CloudMallServer cloudMall;
    private static ElearningServer elearning;
    private static MessagingPlatformServer messaging;

    private Started() {
    }

    /** The cloud app center stand-in that the shared start's settings cloudapp.* point at. */
    public static synchronized CloudMallServer cloudMall() throws Exception {
        launcher();
        return cloudMall;
    }

    /** The e-learning stand-in that the shared start's settings elearning.* point at, for the corp it ships with. */
    public static synchronized ElearningServer elearning() throws Exception {
        launcher();
        return elearning;
    }

    /** The messaging platforms' stand-in that the shared start's settings weixin.url, weixin.mpUrl, dingding.api.url and
     *  feishu.api.url point at. */
    public static synchronized MessagingPlatformServer messaging() throws Exception {
        launcher();
        return messaging;
    }

    /** The shared start, made the active one, with admin signed in. */
    public static synchronized Launcher launcher() throws Exception {
        if (launcher == null) {
            ConferenceCallServer conferenceCall = ConferenceCallServer.start(0);
            System.setProperty("multicall.url", "http://localhost:" + conferenceCall.getPort() + "/api/agent_api.php");
            cloudMall = CloudMallServer.start(0);
            String cloud = "http://localhost:" + cloudMall.getPort();
            for (String setting : new String[] {"userCenter=", "cloudAppUrl=", "newMallCloudUrl=/mall", "mall=/mall", "serviceMsgUrl=/service",
                    "serviceMsgDetailUrl=/service", "filestorageurl=/obs"}) {
                String[] nameAndPath = setting.split("=", 2);
                System.setProperty("cloudapp." + nameAndPath[0], cloud + nameAndPath[1]);
            }
            String[] corp = ElearningServer.SHIPPED;
            elearning = ElearningServer.start(0, corp[0], corp[1], corp[2], corp[3]);
            System.setProperty("elearning.corpid", corp[0]);
            System.setProperty("elearning.mainUrl", "http://localhost:" + elearning.getPort());
            // enterprises registered with the car-hire stand-in start with 500.00; it serves Beijing and Shanghai (express cars)
            CarHireServer carHire = CarHireServer.start(0, new BigDecimal("500"), "010=Beijing", "021=Shanghai:301");
            System.setProperty("didicar.cloud.url", "http://localhost:" + carHire.getPort());
            // the customer data platform's replacement; it notifies a change of 50 percent or more
            CdpServer cdp = CdpServer.start(0, 50);
            System.setProperty("cdp.url", "http://localhost:" + cdp.getPort() + "/cdp/record");
            messaging = MessagingPlatformServer.start(0);
            for (String setting : new String[] {"weixin.url", "weixin.mpUrl", "dingding.api.url", "feishu.api.url"}) {
                System.setProperty(setting, "http://localhost:" + messaging.getPort());
            }
            System.setProperty("db.url", "jdbc:h2:mem:tests;DB_CLOSE_DELAY=-1");
            // the U8 ERP's database stand-in (U8Database) in memory too
            System.setProperty("u8.db.url", "jdbc:h2:mem:u8;DB_CLOSE_DELAY=-1");
            launcher = Launcher.start();
        }
        launcher.activate();
        launcher.signIn("admin");
        return launcher;
    }

    /** A second start on the same settings and database with the NC plug-in on (nc.enabled=1, off by default), made the
     *  active one, with admin signed in. */
    public static synchronized Launcher launcherWithNC() throws Exception {
        if (launcherWithNC == null) {
            launcher();
            System.setProperty("nc.enabled", "1");
            try {
                launcherWithNC = Launcher.start();
            } finally {
                System.clearProperty("nc.enabled");
            }
        }
        launcherWithNC.activate();
        launcherWithNC.signIn("admin");
        return launcherWithNC;
    }
}
