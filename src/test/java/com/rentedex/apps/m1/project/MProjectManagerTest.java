package com.rentedex.apps.m1.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class MProjectManagerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private void save(String name) throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String phase = String.valueOf(System.nanoTime());
        launcher.call("/project/project.do", "saveProject", "_json_params={\"projectName\":\"" + name + "\",\"projectNum\":\"P-" + name
                + "\",\"projectType\":\"7\",\"projectTypeName\":\"Building\",\"begintime\":\"" + day + "\",\"closetime\":\"" + day
                + "\",\"publicGroup\":\"0\",\"currentPhaseId\":\"" + phase + "\",\"managers\":\"Member|1001\",\"members\":\"Member|1002\","
                + "\"phaseAddList\":\"[{\\\"phaseId\\\":\\\"" + phase + "\\\",\\\"phaseName\\\":\\\"Build\\\",\\\"phaseBegintime\\\":\\\"" + day
                + "\\\",\\\"phaseClosetime\\\":\\\"" + day + "\\\"}]\"}");
    }

    @SuppressWarnings("unchecked")
    private MPageData<MProjectListItem> search(String method, String text, String start, String size) throws Exception {
        return (MPageData<MProjectListItem>) launcher.call("mProjectManager", "searchProjectList", method, text, start, size);
    }

    @Test
    public void searchByNameFindsTheMembersProjectsPageByPage() throws Exception {
        String name = "M1P" + System.nanoTime();
        save(name + "-a");
        save(name + "-b");
        MPageData<MProjectListItem> page = search("3", name, "0", "1");
        assertEquals(2, page.getTotal());
        assertEquals(1, page.getDataList().size());
        MProjectListItem item = page.getDataList().get(0);
        assertEquals("Wang Fang", item.getOwner());
        assertEquals("Building", item.getProjectTypeName());
        MPageData<MProjectListItem> second = search("3", name, "1", "1");
        assertEquals(1, second.getDataList().size());
        assertFalse(item.getProjectName().equals(second.getDataList().get(0).getProjectName()));
    }

    @Test
    public void searchByManagerFindsTheProjectsHeManages() throws Exception {
        String name = "M1M" + System.nanoTime();
        save(name);
        assertTrue(holds(search("1", "Wang Fang", "0", "1000"), name));
    }

    private static boolean holds(MPageData<MProjectListItem> page, String name) {
        for (MProjectListItem item : page.getDataList()) {
            if (name.equals(item.getProjectName())) {
                return true;
            }
        }
        return false;
    }
}
