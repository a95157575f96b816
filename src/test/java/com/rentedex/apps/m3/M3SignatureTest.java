package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kg.service.HtmlSignature;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3SignatureTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aMembersKeyIsSavedReplacedAndDeleted() throws Exception {
        launcher.call("m3IsignatureManager", "createUserKey", "{\"key\":\"K-1\",\"userID\":1004}");
        MIsignatureKeyVo saved = (MIsignatureKeyVo) launcher.call("m3IsignatureManager", "viewOne", "1004");
        assertEquals("K-1", saved.getKey());
        assertEquals("Wang Wu", saved.getUserName());
        launcher.call("m3IsignatureManager", "createUserKey", "{\"id\":" + saved.getId() + ",\"key\":\"K-2\",\"userID\":1004}");
        assertEquals("K-2", ((MIsignatureKeyVo) launcher.call("m3IsignatureManager", "viewOne", "1004")).getKey());
        launcher.call("m3IsignatureManager", "deleteUserkeys", "[\"1004\",\"x\"]");
        assertNull(launcher.call("m3IsignatureManager", "viewOne", "1004"));
    }

    @Test
    public void aSignatureIsFoundUnderItsDocumentAndTypeOnceItIsPlaced() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from CtpIsignatureHtml");
        launcher.call("phoneSignatureServer", "save", "{\"documentId\":\"77|2\",\"signature\":\"sig-A\"}", "null", "null");
        Long id = jdbc.queryForObject("select id from CtpIsignatureHtml where documentId = -1", Long.class);
        launcher.call("phoneSignatureServer", "update", "{\"documentId\":\"77|2\",\"signatureId\":\"" + id + "\",\"signature\":\"sig-B\"}",
                "null", "null");
        List<?> found = (List<?>) launcher.call("phoneSignatureServer", "getSignatures", "77|2", "null", "null");
        assertEquals("sig-B", ((HtmlSignature) found.get(0)).getSignature());
        assertTrue(((List<?>) launcher.call("phoneSignatureServer", "getSignatures", "77|1", "null", "null")).isEmpty());
        launcher.call("phoneSignatureServer", "removeAllSignatureByDocumentId", "77", "null", "null");
        assertTrue(((List<?>) launcher.call("phoneSignatureServer", "getSignatures", "77|2", "null", "null")).isEmpty());
    }

    @Test
    public void anUnreachableSignatureServerIsNotSaved() throws Exception {
        String page = String.valueOf(launcher.call("/m3/isignatureConfigController.do", "isignatureConfig",
                "address=http://localhost:1/iSignatureServer"));
        assertTrue(page, page.contains("message=m3.isignature.server.checkUrlFailed") && page.contains("success=false"));
    }
}
