package com.rentedex.apps.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.archive.appsinitializer.ArchiveDocInitializer;
import com.rentedex.apps.archive.manager.ArchiveApiImpl;
import com.rentedex.apps.archive.manager.IArchiveSync;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.stubs.FtpServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The archive (archiveApi) over the document library's archive sync: documents uploaded into a folder, packed and sent. */
public class ArchiveApiTest {

    private static FtpServer ftp;

    private Launcher launcher;
    private DocResourcePO folder;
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
        }
        FileUtils.cleanDirectory(ftp.getFolder());
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ArchiveDocPO");
        if (launcher.call("docSpaceApi", "getDocSpaceByUserId", "1001") == null) {
            launcher.call("docSpaceApi", "addDocSpace", "1001", "104857600", "0");
        }
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        folder = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Archive " + System.nanoTime(),
                "31", String.valueOf(mine.getDocLibId()), String.valueOf(mine.getId()), "1001");
    }

    /** A file of the file service with this text. */
    private V3XFile stored(String name, String text) throws Exception {
        File source = File.createTempFile("archive", ".txt");
        FileUtils.writeStringToFile(source, text, "utf-8");
        return ((FileManager) launcher.getContext().getBean("fileManager")).save(source, ApplicationCategoryEnum.doc, name, null, true);
    }

    /** A file uploaded into the folder (docsResource uploadDocFile): the document. */
    @SuppressWarnings("unchecked")
    private DocResourcePO upload(String name, String text) throws Exception {
        launcher.call("docsResource", "uploadDocFile", "{\"fileId\":\"" + stored(name, text).getId() + "\",\"docLibId\":\""
                + folder.getDocLibId() + "\",\"docLibType\":\"1\",\"docResourceId\":\"" + folder.getId() + "\"}");
        return ((List<DocResourcePO>) launcher.call("docHierarchyManager", "findSameNameAndSameTypeDr", String.valueOf(folder.getId()), name, "21")).get(0);
    }

    /** The documents as the page gives them: a list of archive items. */
    private static String items(DocResourcePO... docs) {
        StringBuilder json = new StringBuilder("[");
        for (DocResourcePO doc : docs) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(doc.getId()).append(",\"frType\":").append(doc.getFrType())
                    .append(",\"frName\":\"").append(doc.getFrName()).append("\"}");
        }
        return json.append("]").toString();
    }

    private static Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> noDocs() {
        return Collections.singletonMap(ApplicationCategoryEnum.doc, Collections.<IArchiveSync.ArchiveVO>emptyList());
    }

    private List<?> archive(String items) throws Exception {
        return (List<?>) launcher.call("archiveApi", "updatePigeonholeArchive", "{\"doc\":" + items + "}");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> check(String items) throws Exception {
        return (Map<String, Object>) launcher.call("archiveApi", "isPigeonholeArchive", "{\"doc\":" + items + "}", items);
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
    public void archivingPacksUploadsAndRecordsTheDocuments() throws Exception {
        DocResourcePO budget = upload("budget.txt", "Budget 2027");
        launcher.call("docResource", "saveReply", "{\"body\":\"Agreed <b>\",\"docId\":\"" + budget.getId() + "\",\"parentForumId\":\"0\"}");
        DocResourcePO minutes = upload("minutes.txt", "Minutes");
        V3XFile agenda = stored("agenda.txt", "Agenda");
        launcher.call("attachmentManager", "create", "[" + agenda.getId() + "]", "doc", String.valueOf(minutes.getId()), "null");
        assertEquals(2, archive(items(budget, minutes)).size());

        Map<Long, Map<String, Object>> rows = new HashMap<Long, Map<String, Object>>();
        for (Map<String, Object> row : jdbc.queryForList("select * from ArchiveDocPO where appCode = 'doc'")) {
            rows.put(((Number) row.get("archiveId")).longValue(), row);
        }
        assertEquals(new HashSet<Long>(Arrays.asList(budget.getId(), minutes.getId())), rows.keySet());
        Map<String, String> zip = entries(new File(ftp.getFolder(), rows.get(budget.getId()).get("id") + ".zip"));
        assertEquals("Budget 2027", zip.get("body/" + budget.getSourceId()));
        String opinion = zip.get("body/opinion"); // the shipped template with the comment: who, when, what
        assertTrue(opinion, opinion.matches("<html><head><meta charset=\"utf-8\"/></head><body><p>Wang Fang "
                + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d: Agreed &lt;b&gt;</p></body></html>\n"));
        assertTrue(zip.toString(), zip.keySet().containsAll(Arrays.asList("attachment/", "body/temp/")));
        zip = entries(new File(ftp.getFolder(), rows.get(minutes.getId()).get("id") + ".zip"));
        assertEquals("Minutes", zip.get("body/" + minutes.getSourceId()));
        assertEquals("Agenda", zip.get("attachment/" + agenda.getId()));
        assertFalse(zip.containsKey("body/opinion"));
        String xml = zip.get(rows.get(minutes.getId()).get("id") + ".xml");
        assertEquals(xml, rows.get(minutes.getId()).get("docXml"));
        assertTrue(xml, xml.contains("<body url=\"" + minutes.getSourceId() + "\" type=\"txt\" extName=\"txt\">")
                && xml.contains("><![CDATA[agenda.txt]]></attachment>") && xml.contains("<title><![CDATA[minutes.txt]]></title>")
                && xml.contains("<author><![CDATA[Wang Fang]]></author>"));
    }

    @Test
    public void checkConfirmsTheTitlesThenRefusesWhatIsArchivedAlready() throws Exception {
        DocResourcePO plan = upload("plan.txt", "Plan");
        DocResourcePO report = upload("report.txt", "Report");
        Map<String, Object> check = check(items(plan, report));
        assertEquals("confirm", check.get("type").toString());
        assertEquals("doc.pigeonholed.confirm 《plan.txt》、《report.txt》", check.get("message"));

        archive(items(plan));
        check = check(items(plan, report));
        assertEquals("error", check.get("type").toString());
        assertEquals("doc.pigeonholed.confirm 《plan.txt》、《report.txt》、\r\n\r\ndoc.pigeonholed.already 《plan.txt》", check.get("message"));
    }

    @Test
    public void aDocumentThatIsGoneIsRefusedAndNotArchived() throws Exception {
        String gone = "[{\"id\":42,\"frType\":21,\"frName\":\"gone.txt\"}]";
        assertTrue((String) check(gone).get("message"), ((String) check(gone).get("message")).endsWith("》、\r\n\r\ndoc.jsp.knowledge.sourceDoc.deleted 42"));
        assertTrue(archive(gone).isEmpty());
        assertEquals(0, ftp.getFolder().list().length);
    }

    @Test
    public void documentWhoseAttachmentIsMissingIsNotRecorded() throws Exception {
        DocResourcePO plan = upload("plan.txt", "Plan");
        launcher.call("attachmentManager", "create", "[{\"id\":" + System.nanoTime() + ",\"reference\":" + plan.getId()
                + ",\"fileUrl\":99999,\"type\":0,\"filename\":\"lost.txt\"}]");
        assertTrue(archive(items(plan)).isEmpty());
        assertEquals(0, jdbc.queryForObject("select count(*) from ArchiveDocPO", Integer.class).intValue());
        assertEquals("confirm", check(items(plan)).get("type").toString());
    }

    @Test
    public void documentAfterOneWhoseAttachmentIsMissingIsStillRecorded() throws Exception {
        DocResourcePO plan = upload("plan.txt", "Plan");
        launcher.call("attachmentManager", "create", "[{\"id\":" + System.nanoTime() + ",\"reference\":" + plan.getId()
                + ",\"fileUrl\":99999,\"type\":0,\"filename\":\"lost.txt\"}]");
        DocResourcePO report = upload("report.txt", "Report");
        assertEquals(1, archive(items(plan, report)).size());
        assertEquals(Collections.singletonList(report.getId()), jdbc.queryForList("select archiveId from ArchiveDocPO", Long.class));
    }

    @Test
    public void documentIsNotRecordedWhenItsPackageCannotBeUploaded() throws Exception {
        DocResourcePO plan = upload("plan.txt", "Plan");
        ftp.stop();
        try {
            assertTrue(archive(items(plan)).isEmpty());
        } finally {
            ftp = startFtp();
        }
        assertEquals(0, jdbc.queryForObject("select count(*) from ArchiveDocPO", Integer.class).intValue());
    }

    @Test
    public void ftpServerUnreachableAtStartIsReportedUntilItAnswers() throws Exception {
        ftp.stop();
        ArchiveApiImpl started = new ArchiveApiImpl();
        try {
            started.initArchive();
            Map<String, Object> check = started.isPigeonholeArchive(noDocs(), Collections.<IArchiveSync.ArchiveVO>emptyList());
            assertEquals(IArchiveSync.CheckMessage.Type.error, check.get("type"));
            assertEquals("ftp链接错误,请查看配置信息是否正确！", check.get("message"));
        } finally {
            ftp = startFtp();
        }
        assertEquals(IArchiveSync.CheckMessage.Type.normal, started.isPigeonholeArchive(noDocs(), Collections.<IArchiveSync.ArchiveVO>emptyList()).get("type"));
    }
}
