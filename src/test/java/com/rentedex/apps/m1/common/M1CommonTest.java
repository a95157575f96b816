package com.rentedex.apps.m1.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.vo.attachment.MAttachmentText;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Test;

public class M1CommonTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void savedPhraseIsListedForTheMobileClient() throws Exception {
        String text = "Agreed " + System.nanoTime();
        launcher.call("phraseManager", "addorupdatePersonPhrase", "{\"content\":\"" + text + "\"}");
        boolean listed = false;
        for (Object phrase : ((MList<?>) launcher.call("mCommonPhraseManager", "getCommonPhraseList")).getValue()) {
            listed |= text.equals(((MCommonPhrase) phrase).getContent());
        }
        assertTrue(listed);
    }

    @Test
    public void sheetOfAStoredWorkbookIsReadAsATableAndAnUnknownFileGivesNoText() throws Exception {
        File xls = File.createTempFile("stock", ".xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Stock", 0);
        sheet.addCell(new Label(0, 0, "Item"));
        sheet.addCell(new Label(0, 1, "Paper"));
        book.write();
        book.close();
        V3XFile file = ((FileManager) launcher.getContext().getBean("fileManager"))
                .save(xls, ApplicationCategoryEnum.collaboration, "stock.xls", null, true);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(file.getCreateDate());

        MAttachmentText text = (MAttachmentText) launcher.call("mAttachmentManager", "getAttachmentContent",
                String.valueOf(file.getId()), date, "", "xls", "0", "0", "0");
        assertEquals("<SyJsonFormContentEscape><table border=1><tr><td>Item</td></tr><tr><td>Paper</td></tr></table>",
                text.getContent().split("<br />")[0]);
        assertEquals(1, text.getTotalPage());

        text = (MAttachmentText) launcher.call("mAttachmentManager", "getAttachmentContent", "42", date, "", "xls", "0", "0", "0");
        assertNull(text.getContent());
    }

    @Test
    public void ownContactIsListedAmongTheContacts() throws Exception {
        String name = "Zhao " + System.nanoTime();
        MBoolean saved = (MBoolean) launcher.call("mChoosePersonManager", "saveAddressBookMember",
                "{\"name\":\"" + name + "\",\"mobilePhone\":\"13900001111\"}");
        assertTrue(saved.getValue());
        MMobileContact own = null;
        for (Object item : ((MPageData<?>) launcher.call("mChoosePersonManager", "getContactPageData",
                "{\"startIndex\":-1,\"size\":-1}")).getDataList()) {
            MMobileContact contact = (MMobileContact) item;
            own = name.equals(contact.getContactName()) ? contact : own;
        }
        assertEquals("13900001111", own.getPhoneNumber());
        assertTrue(own.isPrivateContact());
    }

    @Test
    public void recentChoicesComeBackNewestFirst() throws Exception {
        launcher.call("mChoosePersonManager", "saveCustomOrgRecent", "Member|1004,Member|1001");
        launcher.call("mChoosePersonManager", "saveCustomOrgRecent", "Member|1004");
        List<?> recent = ((MPageData<?>) launcher.call("mChoosePersonManager", "getRecentDataList", "{}")).getDataList();
        assertEquals(1004L, ((MChooseOrg) recent.get(0)).getPersonInfo().getMemberID());
        assertEquals(1001L, ((MChooseOrg) recent.get(1)).getPersonInfo().getMemberID());
    }

    @Test
    public void accountIsOpenWhenItHasFewMembers() throws Exception {
        MChooseUnit unit = (MChooseUnit) launcher.call("mChoosePersonManager", "checkAccountAccessable", "{\"accountID\":100}");
        assertTrue(unit.isAccessable());
        assertTrue(unit.getAmount() > 0);
    }
}
