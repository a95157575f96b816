package com.rentedex.apps.nc.check.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.nc.check.tool.service.impl.InfoPathTabbedLoad;
import com.rentedex.apps.nc.check.tool.swing.CheckItemTableModel;
import com.rentedex.apps.nc.check.tool.swing.table.AuthTableModel;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;
import com.rentedex.apps.ncdeploy.db.OracleRun;
import com.rentedex.apps.ncdeploy.db.SQLRunExe;
import com.rentedex.stubs.NCServer;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The NC check tool (its checks, InfoPath forms, authorised bills) and the deployment SQL program. */
public class NCCheckToolTest {

    private static File conf;

    @BeforeClass
    public static void v5Settings() throws Exception {
        conf = Files.createTempDirectory("v5conf").toFile();
        System.setProperty("dataSourceFile", conf.getPath());
        // the NC plug-in is on, but its account set is not configured
        FileUtils.writeStringToFile(new File(conf, "plugin.properties"),
                "nc.enabled=1\nnc.server.url.prefix=http://localhost:1\nncbusinessplatform.plugin.enabled=false\n", "UTF-8");
        FileUtils.writeStringToFile(new File(conf, "systemCtp.properties"),
                "internet.site.url=http://" + InetAddress.getLocalHost().getHostAddress() + ":80\n", "UTF-8");
    }

    @Test
    public void checksReportEachItemFromTheSettings() {
        CheckItemTableModel table = new CheckItemTableModel();
        Map<Object, Object[]> rows = new HashMap<Object, Object[]>();
        for (int i = 0; i < table.getRowCount(); i++) {
            rows.put(table.getValueAt(i, 3), new Object[] {table.getValueAt(i, 4), table.getValueAt(i, 5)});
        }
        assertEquals(Arrays.asList("未配置NC插件的帐套编码", "失败!"), Arrays.asList(rows.get("NC插件基础配置信息检测")));
        assertEquals(Arrays.asList("internet.site.url与A8服务地址相同，正常！", "通过"), Arrays.asList(rows.get("A8地址检测")));
        assertEquals(1, table.getValueAt(0, 0));
    }

    @Test
    public void ncItemsAnswerFromTheNcServersAccountSetsAndUsers() throws Exception {
        // the sign-on check registers NC user 1
        NCServer nc = NCServer.start(0, "1=pw:Check", "@design:Design Institute");
        File plugin = new File(conf, "plugin.properties");
        String settings = FileUtils.readFileToString(plugin, "UTF-8");
        try {
            for (String account : new String[] {"design", "0003"}) {
                FileUtils.writeStringToFile(plugin, "nc.enabled=1\nntp.aancversion=nc6\nnc.server.url.prefix=http://localhost:" + nc.getPort()
                        + "\nnc.accountcode=" + account + "\n", "UTF-8");
                CheckItemTableModel table = new CheckItemTableModel();
                Map<Object, Object> results = new HashMap<Object, Object>();
                for (int i = 0; i < table.getRowCount(); i++) {
                    results.put(table.getValueAt(i, 3), Arrays.asList(table.getValueAt(i, 5), table.getValueAt(i, 6)));
                }
                boolean held = "design".equals(account);
                assertEquals(held ? Arrays.asList("通过", "") : Arrays.asList("失败!", "帐套编码错误"), results.get("NC任务和消息接口检测"));
                assertEquals(Arrays.asList(held ? "通过" : "失败!", held ? "" : "no account set 0003"), results.get("NC空间检测"));
            }
        } finally {
            FileUtils.writeStringToFile(plugin, settings, "UTF-8");
            nc.stop();
        }
    }

    @Test
    public void addressesMatchWhenOnlyTheDefaultPortDiffers() {
        assertTrue(NCCheckTool.checkURL("http://oa.example:80", "http://oa.example"));
        assertFalse(NCCheckTool.checkURL("http://oa.example:8080", "http://oa.example"));
        assertFalse(NCCheckTool.checkURL("http://oa.harbour.test", "http://other.example:80"));
        assertFalse(NCCheckTool.checkPortRight("http://oa.example:70000"));
    }

    @Test
    public void infoPathFormNamesTheTemplateAndHoldsTheNCData() throws Exception {
        File nc = new File(conf, "bill.xml");
        FileUtils.writeStringToFile(nc, "<?xml version=\"1.0\"?><bill><code>D1</code></bill>", "UTF-8");
        File out = new File(conf, "infopath");
        new InfoPathTabbedLoad().outFile(nc.getPath(), new File(conf, "xshtxsn").getPath(), out.getPath());
        String form = FileUtils.readFileToString(new File(out, "bill.xml"), "UTF-8");
        assertTrue(form, form.contains("xshtxsn/manifest.xsf\"?>"));
        assertTrue(form, form.endsWith("<bill><code>D1</code></bill>\n"));
    }

    @Test
    public void authorisedBillsStayUnreadWithoutTheLicence() throws Exception {
        File key = new File(conf, "ncbusiness.key");
        FileUtils.writeStringToFile(key, "bmNiaWxsdHlwZT1EMTtvYXRlbXBsZXRuYW1lPUYx", "UTF-8");
        assertEquals(0, new AuthTableModel(key.getPath()).getRowCount());
    }

    @Test
    public void deploymentSqlFillsTheQueriedValueIn() throws Exception {
        File sql = new File(conf, "init_oracle.sql");
        FileUtils.writeStringToFile(sql, "create table deploy_flag (id varchar(9), v varchar(9));\n"
                + "insert into deploy_flag values ('a', '7');\nselect v from deploy_flag where id = 'a';\n"
                + "update deploy_flag set v = '$-ok' where id = 'a';\n", "UTF-8");
        String url = "jdbc:h2:mem:ncdeploy;DB_CLOSE_DELAY=-1";
        SQLRunExe.main(new String[] {url, "sa", "", new File(conf, "init_").getPath()});
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("select v from deploy_flag")) {
            assertTrue(rs.next());
            assertEquals("7-ok", rs.getString(1));
        }
    }

    @Test
    public void deploymentSqlStopsWhereNoQueryGaveTheValue() throws Exception {
        String url = "jdbc:h2:mem:ncdeploy2;DB_CLOSE_DELAY=-1";
        try {
            new OracleRun().exec(url, "sa", "", Arrays.asList("create table t (v varchar(9))", "insert into t values ('$')"));
            fail();
        } catch (SQLException e) {
            assertEquals("请检查是否有查询结果", e.getMessage());
        }
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("select count(*) from t")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
