package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.apps.m3.contacts.offline.manager.M3OfflineManager;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.springframework.util.StreamUtils;

public class M3OfflineContactsTest {

    @Test
    public void theAccountsPostsAreWrittenZippedAndServedToTheClients() throws Exception {
        Launcher launcher = Started.launcher();
        String name = "posts-" + System.nanoTime();
        assertEquals(name, launcher.call("m3OfflineManager", "initPosts", name, "{}", "100"));
        assertTrue(((String) launcher.call("/m3/offlineController.do", "index", "file=" + name)).startsWith("PK"));
        ZipInputStream in = new ZipInputStream(new FileInputStream(new File(M3FileUtils.getOfflineZipDirectory(), name + ".zip")));
        assertEquals(name + ".txt", in.getNextEntry().getName());
        String lines = new String(StreamUtils.copyToByteArray(in), StandardCharsets.UTF_8);
        assertTrue(lines, lines.contains("{\"handle\":\"I\",\"type\":\"P\",\"entity\":{\"oId\":301,\"n\":\"Clerk\""));
        assertTrue(lines, lines.contains("\"n\":\"Archivist\""));
    }

    @Test
    public void aFileNameWithAPathIsNotServed() throws Exception {
        assertEquals("", Started.launcher().call("/m3/offlineController.do", "index", "file=../posts"));
    }

    @Test
    public void anUpdateWhosePostIsGoneIsNotZippedAsDone() throws Exception {
        M3OfflineManager manager = (M3OfflineManager) Started.launcher().getContext().getBean("m3OfflineManager");
        V3xOrgPost gone = new V3xOrgPost();
        gone.setId(987654321L);
        String name = "posts-gone-" + System.nanoTime();
        Map<String, Object> changed = Collections.<String, Object>singletonMap("list", Collections.singletonList(gone));
        assertEquals(name, manager.updatePost(name, changed, 100L));
        assertFalse(new File(M3FileUtils.getOfflineZipDirectory(), name + ".zip").exists());
    }
}
