package com.rentedex.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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

    @Test
    public void runTakesItsCallsFromTheInputEachMemberHisOwnAndGoesOnPastAFailedOne() throws Exception {
        java.io.File errors = java.io.File.createTempFile("run", ".err");
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports=java.base/sun.net.ftp=ALL-UNNAMED",
                "--add-exports=java.base/sun.net=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                "-Ddb.url=jdbc:h2:mem:lines;DB_CLOSE_DELAY=-1", Launcher.class.getName(), "-").redirectError(errors).start();
        run.getOutputStream().write(("mChoosePersonManager saveCustomOrgRecent 'Member|1002,Member|1004'\n"
                + "-Duser=zhangsan mChoosePersonManager getRecentDataList \"{}\"\n"
                + "noSuchBean get\n"
                + "mChoosePersonManager getRecentDataList '{}'\n").getBytes(StandardCharsets.UTF_8));
        run.getOutputStream().close();
        String out = new String(IOUtils.toByteArray(run.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(0, run.waitFor());
        assertTrue(new String(java.nio.file.Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8)
                .contains("error: org.springframework.beans.factory.NoSuchBeanDefinitionException: No bean named 'noSuchBean'"));
        int his = out.indexOf("\"total\" : 0"); // Zhang San's recent list is his own: empty
        assertTrue(out, his > 0 && his < out.indexOf("\"total\" : 2") && out.contains("Wang Wu"));
        errors.delete();
    }

    @Test
    public void eventReachesItsListener() throws Exception {
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", PingEvent.class.getName(), "text=hello", "count=3");
        assertEquals(Arrays.asList("pingListener.onPing"), fired.get("listeners"));
        assertEquals("hello x3", ((PingListener) launcher.getContext().getBean("pingListener")).heard);
    }
}
