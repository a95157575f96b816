package com.rentedex.apps.thirdpartReport;

import static org.junit.Assert.assertEquals;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.ReportServer;
import com.rentedex.stubs.Started;

import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ThirdpartReportTest {

    private Launcher launcher;
    private ReportServer server;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        server = ReportServer.start(0, Files.createTempDirectory("report-files").toFile());
        System.setProperty("thirdpartReport.host", "http://localhost:" + server.getPort() + "/WebReport/ReportServer");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("thirdpartReport.host");
    }

    /** The report link finds the report system's sign-in page; its manager says the same. */
    @Test
    public void viewReportConnects() throws Exception {
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/thirdpartReport.do", "viewReport")).get("model");
        assertEquals(true, model.get("canConnect"));
        assertEquals(true, launcher.call("thridReportManager", "isConnect"));
    }

    /** An address without a scheme, or a report system that does not answer, leaves the link unconnected. */
    @Test
    public void viewReportUnconnected() throws Exception {
        System.setProperty("thirdpartReport.host", "localhost:" + server.getPort() + "/WebReport/ReportServer");
        assertEquals(false, ((Map<?, ?>) ((Map<?, ?>) launcher.call("/thirdpartReport.do", "viewReport")).get("model")).get("canConnect"));
        System.setProperty("thirdpartReport.host", "http://localhost:" + server.getPort() + "/WebReport/ReportServer");
        server.stop();
        assertEquals(false, ((Map<?, ?>) ((Map<?, ?>) launcher.call("/thirdpartReport.do", "viewReport")).get("model")).get("canConnect"));
    }
}
