package com.rentedex.apps.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.archive.api.ArchiveApi;
import com.rentedex.apps.archive.appsinitializer.ArchiveDocInitializer;
import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.apps.archive.manager.ArchiveApiImpl;
import com.rentedex.apps.archive.manager.IArchiveSync;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.stubs.FtpServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ArchiveApiTest {

    /** The document library's archiving, as the host would give it (the tests register it): two bodies, a note, the id and an attachment. */
    public static class DocArchiveSync implements IArchiveSync {
        final Set<Long> archived = new HashSet<Long>();
        Attachment attachment;

        public ApplicationCategoryEnum getAppCategory() {
            return ApplicationCategoryEnum.doc;
        }

        public String getTempFileFolderName() {
            return "temp";
        }

        public String getHtmlTempletePath() {
            return "archive/opinion-template.html";
        }

        public void syncBefore(ArchiveDocBO doc) {
            doc.addBody("Body", MainbodyType.HTML, "<p>body of " + doc.getId() + "</p>");
            doc.addBody("Opinion", "<p>agreed " + doc.getId() + "</p>");
            doc.addTempFile("note.txt", "note of " + doc.getId());
            doc.addExtDesc("docId", String.valueOf(doc.getId()));
            doc.addAttachment(attachment);
        }

        public void syncAfter(ArchiveDocBO doc) {
            archived.add(doc.getId());
        }

        public void checkRules(Collection<Long> dataIds, CheckMessage msg) {
            for (Long id : dataIds) {
                if (archived.contains(id)) {
                    msg.addErrorMessage("archived already: " + id);
                }
            }
        }
    }

    private static FtpServer ftp;

    private Launcher launcher;
    private ArchiveApi api;
    private DocArchiveSync sync;
    private JdbcTemplate jdbc;

    private static int ftpPort() {
        return Integer.parseInt(AppContext.getSystemProperty("archive.integration.ftp.port"));
    }

    private static FtpServer startFtp() throws IOException {
        return FtpServer.start(ftpPort(), AppContext.getSystemProperty("archive.integration.ftp.userName"),
                AppContext.getSystemProperty("archive.integration.ftp.passWord"), new File("target/ftp-test"));
    }

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (ftp == null) {
            ftp = startFtp();
            FileUtils.copyFile(new File("src/test/resources/archive/opinion-template.html"),
                    new File(SystemEnvironment.getApplicationFolder(), "archive/opinion-template.html"));
        }
        FileUtils.cleanDirectory(ftp.getFolder());
        api = (ArchiveApi) launcher.getContext().getBean("archiveApi");
        if (!launcher.getContext().containsBean("docArchiveSync")) {
            launcher.getContext().getBeanFactory().registerSingleton("docArchiveSync", new DocArchiveSync());
        }
        sync = (DocArchiveSync) launcher.getContext().getBean("docArchiveSync");
        sync.archived.clear();
        sync.attachment = null;
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ArchiveDocPO");
    }

    private static Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> docs(IArchiveSync.ArchiveVO... docs) {
        return Collections.singletonMap(ApplicationCategoryEnum.doc, Arrays.asList(docs));
    }

    /** Archives in one transaction, as the start runs a call. */
    private List<IArchiveSync.ArchiveVO> archive(final IArchiveSync.ArchiveVO... docs) {
        return new TransactionTemplate((PlatformTransactionManager) launcher.getContext().getBean("transactionManager"))
                .execute(new TransactionCallback<List<IArchiveSync.ArchiveVO>>() {
                    public List<IArchiveSync.ArchiveVO> doInTransaction(TransactionStatus status) {
                        return api.updatePigeonholeArchive(docs(docs));
                    }
                });
    }

    /** An attachment whose file the file manager holds. */
    private Attachment storedAttachment(long id, String name, String text) throws Exception {
        V3XFile record = new V3XFile();
        record.setId(id);
        record.setFilename(name);
        record.setCreateDate(new Date());
        record.setMimeType("text/plain");
        record.setSize(text.length());
        ((FileManager) launcher.getContext().getBean("fileManager")).save(record);
        FileUtils.writeStringToFile(new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"), "upload/" + new SimpleDateFormat("yyyy/MM/dd").format(record.getCreateDate()) + "/" + id), text, "utf-8");
        Attachment attachment = new Attachment();
        attachment.setId(id + 1);
        attachment.setFileUrl(id);
        attachment.setType(0);
        return attachment;
    }

    /** The entries of an uploaded zip, once the FTP stand-in has it whole (the uploader does not wait for the server's reply). */
    private static Map<String, String> entries(File zip) throws Exception {
        for (int i = 0; i < 50; i++) {
            try {
                return readEntries(zip);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        return readEntries(zip);
    }

    private static Map<String, String> readEntries(File zip) throws IOException {
        Map<String, String> entries = new TreeMap<String, String>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                entries.put(entry.getName(), entry.isDirectory() ? "" : IOUtils.toString(file.getInputStream(entry), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void archivePlugInStartsOnlyWhereEnabled() {
        assertEquals("started", launcher.getPlugins().get("archive"));
        Properties off = new Properties();
        off.setProperty("archive.integration.enable", "yes");
        assertFalse(new ArchiveDocInitializer().isAllowStartup(new PluginDefinition("archive", off), null));
    }

    @Test
    public void archivingPacksUploadsAndRecordsTheDocument() throws Exception {
        sync.attachment = storedAttachment(77001L, "minutes.txt", "minutes");
        IArchiveSync.ArchiveVO plan = new IArchiveSync.ArchiveVO(5001L, 1L, "Plan", null);
        assertEquals(Arrays.asList(plan), archive(plan));
        assertEquals(Collections.singleton(5001L), sync.archived);

        Map<String, Object> row = jdbc.queryForMap("select * from ArchiveDocPO");
        assertEquals(5001L, ((Number) row.get("archiveId")).longValue());
        assertEquals("doc", row.get("appCode"));
        String xml = (String) row.get("docXml");
        assertTrue(xml, xml.contains("<archiveId>5001</archiveId>") && xml.contains("<docId><![CDATA[5001]]></docId>")
                && xml.contains("<attachment url=\"77001\" size=\"7\" mimeType=\"text/plain\"><![CDATA[minutes.txt]]></attachment>"));

        String id = String.valueOf(row.get("id"));
        Map<String, String> zip = entries(new File(ftp.getFolder(), id + ".zip"));
        assertEquals(new HashSet<String>(Arrays.asList(id + ".xml", "attachment/", "attachment/77001", "body/", "body/Body",
                "body/Opinion", "body/temp/", "body/temp/note.txt")), zip.keySet());
        assertEquals(xml, zip.get(id + ".xml"));
        assertEquals("minutes", zip.get("attachment/77001"));
        assertEquals("<p>body of 5001</p>", zip.get("body/Body"));
        assertTrue(zip.get("body/Opinion"), zip.get("body/Opinion").startsWith("<html><body><div class=\"opinion\"><p>agreed 5001</p></div><img src=\"temp/seal.png\"/>"));
    }

    @Test
    public void checkConfirmsTheTitlesThenReportsWhatIsArchivedAlready() {
        IArchiveSync.ArchiveVO plan = new IArchiveSync.ArchiveVO(5002L, 1L, "Plan", null);
        IArchiveSync.ArchiveVO report = new IArchiveSync.ArchiveVO(5003L, 1L, "Report", null);
        Map<String, Object> check = api.isPigeonholeArchive(docs(plan, report), Arrays.asList(plan, report));
        assertEquals(IArchiveSync.CheckMessage.Type.confirm, check.get("type"));
        assertEquals("doc.pigeonholed.confirm 《Plan》、《Report》", check.get("message"));

        archive(plan);
        check = api.isPigeonholeArchive(docs(plan, report), Arrays.asList(plan, report));
        assertEquals(IArchiveSync.CheckMessage.Type.error, check.get("type"));
        assertTrue((String) check.get("message"), ((String) check.get("message")).endsWith("》、\r\n\r\narchived already: 5002"));
    }

    @Test
    public void documentWhoseAttachmentIsMissingIsNotRecorded() throws Exception {
        Attachment lost = new Attachment();
        lost.setFileUrl(99999L);
        lost.setType(0);
        sync.attachment = lost;
        IArchiveSync.ArchiveVO plan = new IArchiveSync.ArchiveVO(5004L, 1L, "Plan", null);
        assertTrue(archive(plan).isEmpty());
        assertTrue(sync.archived.isEmpty());
        assertEquals(0, jdbc.queryForObject("select count(*) from ArchiveDocPO", Integer.class).intValue());
    }

    @Test
    public void ftpServerUnreachableAtStartIsReportedUntilItAnswers() throws Exception {
        ftp.stop();
        ArchiveApiImpl started = new ArchiveApiImpl();
        try {
            started.initArchive();
            Map<String, Object> check = started.isPigeonholeArchive(docs(), Collections.<IArchiveSync.ArchiveVO>emptyList());
            assertEquals(IArchiveSync.CheckMessage.Type.error, check.get("type"));
            assertEquals("ftp链接错误,请查看配置信息是否正确！", check.get("message"));
        } finally {
            ftp = startFtp();
        }
        assertEquals(IArchiveSync.CheckMessage.Type.normal, started.isPigeonholeArchive(docs(), Collections.<IArchiveSync.ArchiveVO>emptyList()).get("type"));
    }
}
