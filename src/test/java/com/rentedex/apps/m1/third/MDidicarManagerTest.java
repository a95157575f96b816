package com.rentedex.apps.m1.third;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/** The car-hire rules a mobile client is given for its member. */
public class MDidicarManagerTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    private JSONObject config(String memberId) throws Exception {
        return new JSONObject(((MString) launcher.call("mDidicarManager", "getdidiCarConfig", memberId)).getValue());
    }

    @Test
    public void aMembersCarHireRulesReachTheClientAndOthersAreNotAuthorised() throws Exception {
        launcher.call("didicarManager", "saveAuthInformation", "{\"authorize\":\"Department|101\",\"carRole\":\"dept\",\"mon_quota\":\"1\",\"limitmoney\":\"300\","
                + "\"period2\":\"1\",\"weekday\":\"0\",\"start_h\":\"08\",\"start_m\":\"00\",\"to_h\":\"20\",\"to_m\":\"30\",\"mode1\":\"201\",\"models1\":\"500\"}");
        JSONObject rules = config("1004");
        assertEquals("true", rules.getString("isAuth"));
        assertEquals(300, rules.getInt("monlimit"));
        assertEquals("100", rules.getString("accountId"));
        assertEquals("false", config("99999").getString("isAuth"));
    }
}
