package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.contacts.concern.vo.M3ConcernMemberVo;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookFieldSetVO;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookSet;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class M3ContactsTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private M3AddressBookFieldSetVO field(String code) throws Exception {
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/contactsController.do", "addressInfo");
        assertEquals("cip/m3/contacts/addressBookSet", page.get("view"));
        M3AddressBookSet set = (M3AddressBookSet) ((Map<?, ?>) page.get("model")).get("addressBookSet");
        for (M3AddressBookFieldSetVO vo : set.getPresetFieldSetList()) {
            if (vo.getFieldCode().equals(code)) {
                return vo;
            }
        }
        throw new AssertionError(code + " is not among the preset fields");
    }

    private void save(M3AddressBookFieldSetVO vo, int status) throws Exception {
        String p = "presetFieldSetList[0].";
        launcher.call("/m3/contactsController.do", "saveAddressBookSet", p + "id=" + vo.getId(), p + "fieldCode=" + vo.getFieldCode(),
                p + "fieldName=" + vo.getFieldName(), p + "fieldType=" + vo.getFieldType(), p + "accountId=100", p + "status=" + status);
    }

    @Test
    public void anAccountsFieldSettingIsSavedAndShownToTheClients() throws Exception {
        M3AddressBookFieldSetVO weibo = field("memberWB");
        int before = weibo.getStatus();
        save(weibo, 1 - before);
        try {
            M3AddressBookFieldSetVO saved = field("memberWB");
            assertEquals(1 - before, (int) saved.getStatus());
            assertTrue(saved.getId() != -1L);
            assertEquals(before == 0, launcher.call("m3AddressBookSetManager", "checkAddressBookFieldIsView", "100", "memberWB"));
            Map<?, ?> views = (Map<?, ?>) launcher.call("m3AddressBookSetManager", "getFieldViewSettings", "100");
            assertEquals(before == 0, views.get("weibo"));
            assertEquals(true, launcher.call("m3AddressBookSetManager", "checkAddressBookFieldIsView", "100", "noSuchField"));
        } finally {
            save(field("memberWB"), before);
        }
    }

    @Test
    public void theDepartmentOrderIsStoredForTheAccount() throws Exception {
        launcher.call("/m3/contactsController.do", "saveOrgSort", "firstShow=dept");
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/contactsController.do", "orgSort");
        assertEquals("dept", ((Map<?, ?>) page.get("model")).get("firstShow"));
        launcher.call("/m3/contactsController.do", "saveOrgSort", "firstShow=member");
        assertEquals("member", launcher.call("m3AddressBookSetManager", "getOrgSortVal", "100"));
    }

    @Test
    public void aMemberFollowsOthersOnceEachInTheOrderGiven() throws Exception {
        launcher.call("m3ConcernManager", "saveConcernMember", "[{\"id\":\"1004\"},{\"id\":\"2002\"}]");
        try {
            launcher.call("m3ConcernManager", "saveConcernMember", "[{\"id\":\"1004\"}]");
            List<?> followed = (List<?>) launcher.call("m3ConcernManager", "getAllConcernMember");
            assertEquals(2, followed.size());
            M3ConcernMemberVo first = (M3ConcernMemberVo) followed.get(0);
            assertEquals("1004", first.getId());
            assertEquals("Wang Wu", first.getName());
            M3ConcernMemberVo other = (M3ConcernMemberVo) followed.get(1);
            assertTrue(other.getName(), other.getName().startsWith("Sun Qi("));
            assertEquals("200", other.getAccountId());
            assertEquals(true, launcher.call("m3ConcernManager", "isConcernedMember", "1004"));
        } finally {
            launcher.call("m3ConcernManager", "removeConcernMember", "1004");
            launcher.call("m3ConcernManager", "removeConcernMember", "2002");
        }
        assertEquals(false, launcher.call("m3ConcernManager", "isConcernedMember", "1004"));
        assertNull(((Map<?, ?>) launcher.call("m3ConcernManager", "getUserConcernMember4Msg", "1001")).get("1004"));
    }
}
