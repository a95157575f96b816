package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class M3SearchTest {

    @Test
    public void peopleAreFoundByAnyCaseOfAPartOfTheirName() throws Exception {
        Launcher launcher = Started.launcher();
        Map<?, ?> found = (Map<?, ?>) launcher.call("m3SearchManager", "searchPerson", "100", "WANG", "Name", "{\"page\":1,\"size\":1}");
        assertEquals(2, found.get("total"));
        List<?> page = (List<?>) found.get("children");
        assertEquals(1, page.size());
        assertTrue(((AddressBookMember) page.get(0)).getN().startsWith("Wang"));
        Map<?, ?> none = (Map<?, ?>) launcher.call("m3SearchManager", "searchPerson", "100", "wang", "Email", "{\"page\":1,\"size\":5}");
        assertEquals(0, none.get("total"));
    }

    @Test
    public void globalSearchListsTheAddressBookFirstAndNoTrailingComma() throws Exception {
        String apps = (String) Started.launcher().call("m3SearchManager", "getAllIndexApp");
        assertTrue(apps, apps.startsWith("61,"));
        assertTrue(apps, !apps.endsWith(","));
    }

    @Test
    public void theSearchResourceFindsPeopleOnlyWithTheAddressBookRightAndAKeyword() throws Exception {
        Launcher launcher = Started.launcher();
        String body = "{\"keyword\":\"Wang\",\"appId\":\"61\"}";
        System.setProperty("resourceCodes.admin", "addressbook");
        try {
            String found = (String) ((Response) launcher.call("m3SearchResource", "search", "1", "1", body)).getEntity();
            assertTrue(found, found.contains("\"61\":{") && found.contains("\"total\":2") && found.contains("\"n\":\"Wang"));
            Map<?, ?> empty = (Map<?, ?>) ((Response) launcher.call("m3SearchResource", "search", "1", "1",
                    "{\"keyword\":\"\",\"appId\":\"61\"}")).getEntity();
            assertEquals(0, ((Map<?, ?>) empty.get("data")).size());
        } finally {
            System.clearProperty("resourceCodes.admin");
        }
        String denied = (String) ((Response) launcher.call("m3SearchResource", "search", "1", "1", body)).getEntity();
        assertTrue(denied, denied.contains("\"data\":{}"));
    }
}
