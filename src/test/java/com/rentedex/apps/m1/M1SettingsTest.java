package com.rentedex.apps.m1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rentedex.apps.m1.mobileOffice.authorization.bo.MMobileOfficeOrgAuthVO;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;
import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class M1SettingsTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private Map<?, ?> model(String controller, String method, String... params) throws Exception {
        String[] args = new String[params.length + 2];
        args[0] = controller;
        args[1] = method;
        System.arraycopy(params, 0, args, 2, params.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    @Test
    public void connectionSettingIsStoredAndBothProtocolsClearIt() throws Exception {
        assertEquals(2, model("/m1/connectSetController.do", "update", "https=2").get("set"));
        assertEquals(2, model("/m1/connectSetController.do", "index").get("set"));
        assertEquals(0, model("/m1/connectSetController.do", "update", "http=1", "https=2").get("set"));
        assertEquals(0, model("/m1/connectSetController.do", "index").get("set"));
    }

    @Test
    public void imageScreenFollowsTheClientType() throws Exception {
        Map<?, ?> result = (Map<?, ?>) launcher.call("/m1/changeImgController.do", "toShowImgManage", "isSys=true", "fromw=android");
        assertEquals("apps/m1/pageCustom_android", result.get("view"));
        assertEquals("/apps_res/m1/images/m1Manage/back-ground/androidv.png",
                ((String) ((Map<?, ?>) result.get("model")).get("bgvpath")).split("\\?")[0]);
        assertEquals("true", model("/m1/changeImgController.do", "sysChangeImg").get("isSys"));
    }

    @Test
    public void signatureKeyIsCreatedListedWithTheNameAndDeletedByMember() throws Exception {
        launcher.call("mIsignatureManager", "createUserKey", "{\"key\":\"KG-1004\",\"userID\":1004}");
        MIsignatureKeyVo key = (MIsignatureKeyVo) launcher.call("mIsignatureManager", "viewOne", "1004");
        assertEquals("KG-1004", key.getKey());
        assertEquals("Wang Wu", key.getUserName());
        FlipInfo page = (FlipInfo) launcher.call("mIsignatureManager", "getPageInfo", "{\"page\":1,\"size\":20}", "{}");
        assertEquals(1, page.getData().size());
        launcher.call("mIsignatureManager", "deleteUserkeys", "[\"1004\",\"x\"]");
        assertNull(launcher.call("mIsignatureManager", "viewOne", "1004"));
    }

    @Test
    public void signatureServerAddressThatDoesNotAnswerIsNotSaved() throws Exception {
        assertEquals("apps/m1/isignature/indexPage", ((Map<?, ?>) launcher.call("/m1/isignatuerConfigController.do", "index")).get("view"));
        Map<?, ?> model = model("/m1/isignatuerConfigController.do", "isignatureConfig", "address=http://127.0.0.1:9/sign");
        assertFalse((Boolean) model.get("success"));
        assertEquals("m1.isignature.server.checkUrlFailed", model.get("message"));
        assertEquals("", model.get("iSignatureServerurl"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountGrantsAndMemberGrantsAreCountedButThePageStaysBehindTheMissingLicenceFile() throws Exception {
        List<MMobileOfficeOrgAuthVO> accounts = (List<MMobileOfficeOrgAuthVO>) model("/m1/mobileOfficeAuthController.do",
                "saveOrgAuthList", "100=5", "200=x").get("voList");
        assertEquals(5, (int) accounts.get(0).getNumber());
        assertEquals(0, (int) accounts.get(1).getNumber());
        Map<?, ?> model = model("/m1/mobileOfficeAuthController.do", "saveUserAuthList", "entityIDs=Member|1003,Member|1004");
        assertEquals(2, ((String) model.get("entityNameList")).split(",").length);
        assertEquals("3", model.get("remainAuthNumber"));
        assertEquals("m1.mobileOfficeAuth.initFailed", model.get("error"));
        assertFalse((Boolean) model.get("success"));
    }

    @Test
    public void anAccountWithoutConcurrentMembersHasNoConcurrentGrants() throws Exception {
        assertEquals(0, ((List<?>) launcher.call("mmobileOfficeAuthManager", "getConcurentMemberAuthInfo", "[]")).size());
    }

    /** Zhao Liu of Rentedex West holds a concurrent post in Rentedex East: East sees the grant his own account gave him. */
    @Test
    @SuppressWarnings("unchecked")
    public void aConcurrentMembersGrantIsFoundByTheMember() throws Exception {
        launcher.call("orgManagerDirect", "addOrgRelationships", "[{\"id\":9201,\"key\":\"Member_Post\",\"sourceId\":2001,"
                + "\"objective1Id\":301,\"objective5Id\":\"Concurrent\",\"orgAccountId\":100,\"sortId\":1}]");
        try {
            launcher.call("mmobileOfficeAuthManager", "saveAuthInfo", "Member|2001", "1700000000000", "200");
            List<MMobileOfficeUserAuth> grants = (List<MMobileOfficeUserAuth>) launcher.call("mmobileOfficeAuthManager",
                    "getConcurentMemberAuthInfo", "[]");
            assertEquals(1, grants.size());
            assertEquals(Long.valueOf(2001), grants.get(0).getEntityID());
        } finally {
            launcher.call("orgManagerDirect", "deleteRelationById", "9201");
        }
    }

    @Test
    public void clientWithoutOwnImagesGetsNoSkinDownload() throws Exception {
        MSkinDownloadInfo info = (MSkinDownloadInfo) launcher.call("mSkinManager", "getCilentImgDownloadInfo", "200", "4");
        assertEquals("", info.getDownloadPath());
        assertEquals("2010-01-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(info.getUpdateDate()));
    }
}
