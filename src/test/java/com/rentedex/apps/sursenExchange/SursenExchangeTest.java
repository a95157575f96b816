package com.rentedex.apps.sursenExchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.sursenExchange.util.SursenDateUtil;
import com.rentedex.apps.sursenExchange.util.SursenExchangeToXml;
import com.rentedex.apps.sursenExchange.util.SursenExchangeUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class SursenExchangeTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmls><xml><docid>77</docid>"
            + "<doctitle>Annual budget</doctitle><docNoPre>East</docNoPre><yearNo>2024</yearNo><waterNo>12</waterNo>"
            + "<creator>Zhang San</creator><cc>Rentedex West</cc><publishperson>Li Si</publishperson></xml></xmls>";

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from MidReceiveSummary");
        jdbc.update("delete from MidReceiveFile");
        jdbc.update("delete from tab_content_send");
        jdbc.update("delete from tab_content_file_send");
    }

    private void receive(int id, String unit) throws Exception {
        launcher.call("sursenReceiveDao", "saveReceiveSummary",
                "{\"id\":" + id + ",\"content\":\"" + XML.replace("\"", "\\\"") + "\",\"flag\":0,\"unitName\":\"" + unit + "\"}");
    }

    private int flag(int id) {
        return jdbc.queryForObject("select flag from MidReceiveSummary where id = ?", Integer.class, id);
    }

    @Test
    public void receiveJobTurnsAnUnfetchedRowIntoAReceivedDocument() throws Exception {
        receive(1, "Rentedex East");
        launcher.call("sursenExchangeQuartz", "execute", "{}");
        assertEquals(1, flag(1));
        EdocSummary received = null;
        for (EdocSummary summary : ((EdocSummaryManager) launcher.getContext().getBean("edocSummaryManager")).getEdocSummaries()) {
            if ("Annual budget".equals(summary.getSubject())) {
                received = summary;
            }
        }
        assertEquals("East〔2024〕12号", received.getDocMark());
        assertEquals("Rentedex East", received.getSendUnit());
        assertEquals("Account|100", received.getSendToId());
        assertEquals("Account|200", received.getCopyToId());
        assertEquals(Long.valueOf(100), received.getOrgAccountId());
    }

    @Test
    public void receivedDocumentGetsTheFilesOfItsOwnRow() throws Exception {
        receive(3, "Rentedex East");
        jdbc.update("insert into MidReceiveFile (id, receiveSummaryId, fileName, fileBody, fileType)"
                + " values (3, 9, 'Unrelated annex.txt', X'6869', 1), (4, 3, 'Budget annex.txt', X'6869', 1)");
        launcher.call("sursenExchangeQuartz", "execute", "{}");
        assertEquals("[Budget annex.txt]", jdbc.queryForList(
                "select filename from Attachment where filename like '% annex.txt'", String.class).toString());
    }

    @Test
    public void rowOfAnUnknownUnitStaysUnfetched() throws Exception {
        receive(2, "No Such Unit");
        launcher.call("sursenExchangeQuartz", "execute", "{}");
        assertEquals(0, flag(2));
    }

    @Test
    public void sendJobWritesOneRowAUnitWithItsBodyFile() throws Exception {
        assertEquals(Boolean.TRUE, launcher.call("sursenSendManager", "sendToSursen",
                "{\"id\":501,\"subject\":\"Budget\",\"sendUnit\":\"Rentedex East、、Rentedex West\",\"docMark\":\"East〔2024〕12号\","
                        + "\"identifier\":\"00000000000000000000\",\"createTime\":\"2024-05-06 10:00:00\","
                        + "\"edocBodies\":[{\"contentType\":\"HTML\",\"content\":\"<p>text</p>\",\"contentNo\":0}]}",
                "{\"id\":601}", "Rentedex West"));
        List<Map<String, Object>> rows = jdbc.queryForList("select id, unitName, content from tab_content_send order by id");
        assertEquals(2, rows.size());
        assertEquals("Rentedex East", rows.get(0).get("unitName"));
        assertEquals("Rentedex West", rows.get(1).get("unitName"));
        String xml = (String) rows.get(0).get("content");
        assertTrue(xml.contains("<docid des=\"编号\">601</docid>") && xml.contains("<yearNo des=\"年号\">2024</yearNo>")
                && xml.contains("<waterNo des=\"流水号\">12</waterNo>"));
        List<Map<String, Object>> files = jdbc.queryForList("select fileid, sendSumaryId, fileName from tab_content_file_send order by fileid");
        assertEquals(2, files.size());
        assertEquals(2, ((Number) files.get(1).get("fileid")).intValue());
        assertEquals(rows.get(1).get("id"), files.get(1).get("sendSumaryId"));
        assertEquals("正文.txt", files.get(0).get("fileName"));
    }

    @Test
    public void sentTitleWithMarkupCharactersReadsBackAsText() throws Exception {
        launcher.call("sursenSendManager", "sendToSursen", "{\"id\":503,\"subject\":\"R&D <draft>\",\"sendUnit\":\"Rentedex East\",\"docMark\":\"East\","
                + "\"identifier\":\"00000000000000000000\",\"createTime\":\"2024-05-06 10:00:00\"}", "{\"id\":603}", "Rentedex West");
        String xml = jdbc.queryForObject("select content from tab_content_send", String.class);
        assertEquals("R&D <draft>", SursenExchangeToXml.readXML(xml).getDoctitle());
    }

    @Test
    public void utilSplitsAccountIdsAndNamesMimeTypes() {
        String[] ids = SursenExchangeUtil.splitStr("Accou|123,Accoutn|456", ",", "|");
        assertEquals(2, ids.length);
        assertEquals("456", ids[1]);
        assertEquals("application/msword", SursenExchangeUtil.getMimeType("a.doc"));
        assertEquals(".wps", SursenExchangeUtil.getSuffix("WpsWord"));
    }

    @Test
    public void sendJobKeepsTheBodyRowWhenTheBodyFileIsMissing() throws Exception {
        assertEquals(Boolean.TRUE, launcher.call("sursenSendManager", "sendToSursen",
                "{\"id\":502,\"subject\":\"Budget\",\"sendUnit\":\"Rentedex East\",\"docMark\":\"East〔2024〕12号\","
                        + "\"identifier\":\"00000000000000000000\",\"createTime\":\"2024-05-06 10:00:00\","
                        + "\"edocBodies\":[{\"contentType\":\"OfficeWord\",\"content\":\"99999\",\"contentNo\":0}]}",
                "{\"id\":602}", "Rentedex West"));
        assertEquals(1, jdbc.queryForObject("select count(*) from tab_content_file_send", Integer.class).intValue());
    }

    @Test
    public void utilReadsBytesInTheGivenEncoding() throws Exception {
        assertEquals("正文", SursenExchangeUtil.byteTOString("正文".getBytes("UTF-8"), "UTF-8"));
    }

    @Test
    public void utilSplitsOnAPlainSecondSeparatorAndARegexFirstOne() {
        assertEquals("[123, 456]", Arrays.toString(SursenExchangeUtil.splitStr("Accou:123,Accoutn:456", ",", ":")));
        assertEquals("[123, 456]", Arrays.toString(SursenExchangeUtil.splitStr("Accou,123|Accoutn,456", "|", ",")));
    }

    @Test
    public void localeStampKeepsTheTime() {
        Timestamp time = Timestamp.valueOf("2024-05-06 15:04:05");
        assertEquals(time.getTime(), SursenDateUtil.toLocaleStamp(time).getTime());
    }
}
