package com.rentedex.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

public class LauncherTest {

    public static class PingEvent extends Event {
        private static final long serialVersionUID = 1L;
        private String text;
        private Integer count;

        public PingEvent(Object source) {
            super(source);
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    public static class PingListener {
        String heard;

        @ListenEvent(event = PingEvent.class, async = true)
        public void onPing(PingEvent event) {
            heard = event.text + " x" + event.count;
        }
    }

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void hasPluginTellsTheStartedPluginsOnly() throws Exception {
        assertEquals("started", launcher.getPlugins().get("qunje"));
        assertTrue(AppContext.hasPlugin("qunje"));
        assertTrue(launcher.getPlugins().get("ca").startsWith("not started"));
        assertFalse(AppContext.hasPlugin("ca"));
        assertFalse(AppContext.hasPlugin("no-such-plugin"));
    }

    @Test
    public void controllerHandlerGivesItsViewAndModel() throws Exception {
        Map<?, ?> result = (Map<?, ?>) launcher.call("/multicall.do", "index");
        assertEquals("plugin/multicall/config_iframe", result.get("view"));
        assertTrue(launcher.toJson(result).contains("\"model\" : { }"));
    }

    @Test
    public void handlerSeesItsRequestBoundAndItsAttributesArePrinted() throws Exception {
        Map<?, ?> result = (Map<?, ?>) launcher.call("/supervise/supervise.do", "superviseDialog", "summaryId=77", "appKey=1");
        Map<?, ?> dialog = (Map<?, ?>) ((Map<?, ?>) result.get("request")).get("ffsuperviseDialog");
        assertEquals("77", String.valueOf(dialog.get("entityId")));
    }

    @Test
    public void beanMethodGetsItsValuesConverted() throws Exception {
        Map<?, ?> account = (Map<?, ?>) launcher.call("multiCallManager", "getAccountById", "200");
        assertEquals("Rentedex West", account.get("name"));
        assertEquals("C200", account.get("code"));
    }

    /** The start as a program of its own, on a database of its own, with these words after the class path. */
    private static ProcessBuilder program(String... words) {
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-exports=java.base/sun.net.ftp=ALL-UNNAMED", "--add-exports=java.base/sun.net=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), "-Ddb.url=jdbc:h2:mem:lines;DB_CLOSE_DELAY=-1"));
        command.addAll(Arrays.asList(words));
        return new ProcessBuilder(command);
    }

    @Test
    public void runTakesItsCallsFromTheInputEachMemberHisOwnAndGoesOnPastAFailedOne() throws Exception {
        java.io.File errors = java.io.File.createTempFile("run", ".err");
        Process run = program(Launcher.class.getName(), "-").redirectError(errors).start();
        run.getOutputStream().write(("mChoosePersonManager saveCustomOrgRecent 'Member|1002,Member|1004'\n"
                + "-Duser=zhangsan mChoosePersonManager getRecentDataList \"{}\"\n"
                + "noSuchBean get\n"
                + "mChoosePersonManager getRecentDataList '{}'\n"
                // words as the shell reads them: a note that holds a quote, "..." with \" in it, a quoted word that begins with #
                + "multiCallManager getAccountById 200   # Wang Fang's account\n"
                + "notify SSOTicketNewTicketInfo com.rentedex.ctp.cluster.beans.NotificationSSOTicket '#T 1' \"{\\\"name\\\":\\\"Pier Nine\\\"}\" portal\n"
                + "ssoLoginHandshakeServletImpl handshake '#T 1'\n"
                + "-Duser=nobody multiCallManager getAccountById 200\n").getBytes(StandardCharsets.UTF_8));
        run.getOutputStream().close();
        String out = new String(IOUtils.toByteArray(run.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(0, run.waitFor());
        String err = new String(java.nio.file.Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8);
        assertTrue(err.contains("error: org.springframework.beans.factory.NoSuchBeanDefinitionException: No bean named 'noSuchBean'"));
        assertTrue(err, err.contains("error: java.lang.IllegalArgumentException: no member signs in as nobody"));
        int his = out.indexOf("\"total\" : 0"); // Zhang San's recent list is his own: empty
        assertTrue(out, his > 0 && his < out.indexOf("\"total\" : 2") && out.contains("Wang Wu"));
        assertTrue(out, out.contains("Rentedex West") && out.contains("\"{\\\"name\\\":\\\"Pier Nine\\\"}\"")); // the ticket's member: one word
        errors.delete();
    }

    @Test
    public void startAsAMemberThatNoOneSignsInAsFailsAndEnds() throws Exception {
        java.io.File output = java.io.File.createTempFile("start", ".out");
        Process start = program("-Duser=nobody", Launcher.class.getName(), "multiCallManager", "getAccountById", "200")
                .redirectErrorStream(true).redirectOutput(output).start();
        boolean ended = start.waitFor(3, java.util.concurrent.TimeUnit.MINUTES);
        start.destroyForcibly();
        String out = new String(java.nio.file.Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, ended && start.exitValue() == 1 && out.contains("error: java.lang.IllegalArgumentException: no member signs in as nobody"));
        output.delete();
    }

    @Test
    public void eventReachesItsListener() throws Exception {
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", PingEvent.class.getName(), "text=hello", "count=3");
        assertEquals(Arrays.asList("pingListener.onPing"), fired.get("listeners"));
        assertEquals("hello x3", ((PingListener) launcher.getContext().getBean("pingListener")).heard);
    }
}
