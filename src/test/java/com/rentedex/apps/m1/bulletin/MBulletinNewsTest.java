package com.rentedex.apps.m1.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Before;
import org.junit.Test;

/** The mobile client's bulletins and news. The host's bulletin and news apps are not here: they hold no type or item. */
public class MBulletinNewsTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void withoutTypesTheBulletinListIsEmptyAndAnUnknownBulletinCountsAsDeleted() throws Exception {
        assertEquals(0, ((MPageData<?>) launcher.call("mBulletinManager", "getBulletinTypeList", "1")).getTotal());
        try {
            launcher.call("mBulletinManager", "getBulletin", "42");
            fail();
        } catch (BusinessException e) {
            assertEquals(ResourceUtil.getString("m1.bulletin.delete"), e.getMessage());
        }
    }

    @Test
    public void withoutTypesTheNewsListIsEmptyAndAnUnknownNewsItemCountsAsDeleted() throws Exception {
        assertEquals(0, ((MPageData<?>) launcher.call("mNewsManager", "getNewsTypeList", "10")).getTotal());
        try {
            launcher.call("mNewsManager", "getNews", "42");
            fail();
        } catch (BusinessException e) {
            assertEquals(ResourceUtil.getString("m1.news.delete"), e.getMessage());
        }
    }
}
