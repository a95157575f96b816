package com.rentedex.stubs;

/** The start that the tests share: an in-memory database, the conference-call stand-in on a free port, one launcher. */
public final class Started {

    private static Launcher launcher;

    private Started() {
    }

    /** The shared start, made the active one, with admin signed in. */
    public static synchronized Launcher launcher() throws Exception {
        if (launcher == null) {
            ConferenceCallServer conferenceCall = ConferenceCallServer.start(0);
            System.setProperty("multicall.url", "http://localhost:" + conferenceCall.getPort() + "/api/agent_api.php");
            System.setProperty("db.url", "jdbc:h2:mem:tests;DB_CLOSE_DELAY=-1");
            launcher = Launcher.start();
        }
        launcher.activate();
        launcher.signIn("admin");
        return launcher;
    }
}
