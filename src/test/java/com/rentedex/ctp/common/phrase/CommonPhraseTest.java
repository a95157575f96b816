package com.rentedex.ctp.common.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.ctp.common.phrase.manager.CommonPhraseManager;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class CommonPhraseTest {

    private Launcher launcher;
    private CommonPhraseManager manager;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        manager = (CommonPhraseManager) launcher.getContext().getBean("phraseManager");
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from CommonPhrase");
    }

    private CommonPhrase personal(String content) throws Exception {
        List<?> phrases = (List<?>) launcher.call("phraseManager", "addorupdatePersonPhrase", "{\"content\":\"" + content + "\"}");
        return (CommonPhrase) phrases.get(0);
    }

    private void system(long id, long accountId, String content) throws Exception {
        CommonPhrase phrase = new CommonPhrase(id);
        phrase.setAccountId(accountId);
        phrase.setType(1);
        phrase.setContent(content);
        phrase.setUpdateDate(new Date(id));
        manager.save(phrase);
    }

    @Test
    public void savedPhraseOpensInItsDetail() throws Exception {
        CommonPhrase saved = personal("Agreed, please go on");
        Map<?, ?> result = (Map<?, ?>) launcher.call("/phrase/phrase.do", "openPersonalPhraseDetail", "objId=" + saved.getId());
        assertEquals("common/phrase/personalPhraseDetail", result.get("view"));
        assertEquals("Agreed, please go on", ((Map<?, ?>) result.get("model")).get("objContent"));
    }

    @Test
    public void phrasesAreListedEscapedButStoredAsWritten() throws Exception {
        CommonPhrase saved = personal("Back to <b>sender</b>\\nnow");
        assertEquals("Back to &lt;b&gt;sender&lt;/b&gt;<br/>now", saved.getContent());
        assertEquals("Back to <b>sender</b>\nnow", manager.get(saved.getId()).getContent());
    }

    @Test
    public void aMemberChangesOnlyHisOwnPhrases() throws Exception {
        CommonPhrase mine = personal("mine");
        launcher.signIn("zhangsan");
        launcher.call("phraseManager", "addorupdatePersonPhrase", "{\"id\":" + mine.getId() + ",\"content\":\"taken over\"}");
        assertEquals("mine", manager.get(mine.getId()).getContent());
        launcher.signIn("admin");
        launcher.call("phraseManager", "addorupdatePersonPhrase", "{\"id\":" + mine.getId() + ",\"content\":\"changed\"}");
        assertEquals("changed", manager.get(mine.getId()).getContent());
    }

    @Test
    public void systemPhraseIsAddedChangedAndDeletedFromItsPage() throws Exception {
        launcher.call("/phrase/phrase.do", "updateOrAddSysPhrase", "txtPhrase=Please review today");
        launcher.call("/phrase/phrase.do", "updateOrAddSysPhrase", "txtPhrase=");
        FlipInfo page = manager.getAll(new FlipInfo(), new HashMap<String, Object>());
        assertEquals(1, page.getTotal());
        CommonPhrase added = (CommonPhrase) page.getData().get(0);
        assertEquals(Integer.valueOf(1), added.getType());
        assertEquals(Long.valueOf(100), added.getAccountId());

        launcher.call("/phrase/phrase.do", "updateOrAddSysPhrase", "_json_params={\"s\":\"" + added.getId() + "\",\"txtPhrase\":\"By Friday\"}");
        assertEquals("By Friday", manager.get(added.getId()).getContent());
        launcher.call("/phrase/phrase.do", "deleteSysPhrase", "s=" + added.getId());
        assertNull(manager.get(added.getId()));
    }

    @Test
    public void systemPhrasesAreThoseOfTheAccountAndAreDeletedTogether() throws Exception {
        system(11, 100, "first");
        system(12, 100, "second");
        system(13, 200, "other account");
        FlipInfo page = manager.getAll(new FlipInfo(), new HashMap<String, Object>());
        assertEquals(2, page.getTotal());
        assertEquals("first", ((CommonPhrase) page.getData().get(0)).getContent());
        launcher.call("/phrase/phrase.do", "systemFrame");

        manager.deleteAll("11*13");
        assertNull(manager.get(11L));
        assertNull(manager.get(13L));
        assertEquals("second", manager.get(12L).getContent());
    }
}
