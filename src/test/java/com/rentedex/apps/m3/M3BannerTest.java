package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3BannerTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from Banner");
    }

    private long save(String name) throws Exception {
        launcher.call("bannerManager", "save", "{\"bannerName\":\"" + name + "\",\"imageUrl\":\"/img/" + name
                + ".png\",\"uploadDate\":\"2026-12-01 10:00\"}");
        return jdbc.queryForObject("select id from Banner where bannerName = ?", Long.class, name);
    }

    @Test
    public void shownBannersOfTheAccountAreListedForTheClient() throws Exception {
        long spring = save("Spring");
        save("Summer");
        launcher.call("bannerManager", "setView", String.valueOf(spring), "true");
        String written = launcher.call("/m3/bannerController.do", "bannerList").toString();
        assertTrue(written, written.contains("Spring") && !written.contains("Summer"));
        assertEquals("100", jdbc.queryForObject("select ext1 from Banner where id = ?", String.class, spring));
    }

    @Test
    public void noMoreThanFourBannersAreShown() throws Exception {
        for (String name : new String[] { "A", "B", "C", "D" }) {
            launcher.call("bannerManager", "setView", String.valueOf(save(name)), "true");
        }
        try {
            launcher.call("bannerManager", "setView", String.valueOf(save("E")), "true");
            fail();
        } catch (BusinessException e) {
            List<Integer> views = jdbc.queryForList("select view from Banner where bannerName = 'E'", Integer.class);
            assertEquals(0, views.get(0).intValue());
        }
    }

    @Test
    public void coreAppsAreListedWithTheirMd5AndOnlyFromTheirFolder() throws Exception {
        File folder = new File(SystemEnvironment.getBaseFolder(), "upload/apps/m3");
        folder.mkdirs();
        Files.write(new File(folder, "cmp.zip").toPath(), "core app cmp".getBytes("UTF-8"));
        String written = launcher.call("/m3/coreController.do", "checkVersion").toString();
        assertTrue(written, written.contains("m3_cmp") && written.contains("387247450cfce7a2aa31276f08f57a82"));
        try {
            launcher.call("/m3/coreController.do", "download", "name=../cmp");
            fail();
        } catch (BusinessException e) {
            assertEquals("Invalid file name", e.getMessage());
        }
    }

    @Test
    public void skinSettingsAnswerOnlyKnownImageTypes() throws Exception {
        String good = launcher.call("/m3/homeSkinController.do", "getSkinImageUrl", "imageType=bg", "companyId=100")
                .toString();
        assertTrue(good, good.contains("bgImage") && !good.contains("1002"));
        String bad = launcher.call("/m3/homeSkinController.do", "getSkinImageUrl", "imageType=xx", "companyId=100")
                .toString();
        assertTrue(bad, bad.contains("1002"));
    }
}
