package com.rentedex.apps.m1.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Collections;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

public class MCmpAppInfoManagerTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        // the mobile client's request: its session cookie and the server address it came by
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie("JSESSIONID", "s42"));
        request.addParameter("ClientRequestPath", "http://m1.example:8082");
        AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", request);
    }

    @After
    public void unbind() {
        AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", null);
    }

    private long app(String name, int appType, String icon) {
        long id = System.nanoTime();
        jdbc.update("insert into cmp_app_info (id, fullname, app_type, createdate, invoke_addr_for_web, ext4, invoke_addr_for_android_phone,"
                + " invoke_addr_for_ios_phone, download_addr_for_ios_phone, icon) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, name, appType,
                new Date(), "http://web/" + name, "http://pad/" + name, "android://" + name, "ios://" + name, "http://store/" + name, icon);
        return id;
    }

    @SuppressWarnings("unchecked")
    private MCmpAppInfoListItem find(String clientType, long id) throws Exception {
        MPageData<MCmpAppInfoListItem> page = (MPageData<MCmpAppInfoListItem>) launcher.call("mCmpAppInfoManager", "getAppInfoList",
                "{\"clientType\":\"" + clientType + "\"}");
        assertEquals(page.getTotal(), page.getDataList().size());
        for (MCmpAppInfoListItem item : page.getDataList()) {
            if (item.getAppID() == id) {
                return item;
            }
        }
        throw new AssertionError("app " + id + " not listed");
    }

    @Test
    public void aNativeAppGivesTheAddressesOfTheClientsKind() throws Exception {
        long id = app("Expenses", 1, null);
        MCmpAppInfoListItem ios = find("iphone", id);
        assertEquals("ios://Expenses", ios.getInvokeAddrForPhone());
        assertEquals("http://store/Expenses", ios.getDownloadAddrForPhone());
        assertTrue(ios.getIconList().isEmpty());
        assertEquals("android://Expenses", find("android", id).getInvokeAddrForPhone());
    }

    @Test
    public void anHtml5AppOpensItsWebAddressWithItsIconsAsDownloads() throws Exception {
        long fileUrl = System.nanoTime();
        Attachment icon = new Attachment();
        icon.setId(fileUrl + 1);
        icon.setFileUrl(fileUrl);
        icon.setType(0);
        icon.setFilename("logo.png");
        icon.setMimeType("image/png");
        icon.setCreatedate(new Date());
        ((AttachmentManager) launcher.getContext().getBean("attachmentManager")).create(Collections.singletonList(icon));
        long id = app("Visits", 2, "/fileUpload.do?method=showRTE&fileId=" + fileUrl + "&createDate=2026-12-15&type=image|fileId=4242&createDate=2026-12-15");
        MCmpAppInfoListItem item = find("android", id);
        assertEquals("http://web/Visits", item.getInvokeAddrForPhone());
        assertEquals("http://pad/Visits", item.getInvokeAddrForPad());
        // the unknown file 4242 is left out
        assertEquals(1, item.getIconList().size());
        assertTrue(item.getIconList().get(0), item.getIconList().get(0).startsWith(
                "http://m1.example:8082/servlet/RentedexMobileBrokerServlet;jsessionid=s42?serviceProcess=A6A8_File&method=download&fileId=" + fileUrl));
        assertEquals("logo", item.getAttrdata().get(0).getName());
    }
}
