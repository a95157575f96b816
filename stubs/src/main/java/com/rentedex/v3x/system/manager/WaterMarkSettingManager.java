// Stand-in for the host platform's watermark settings: what a page or an application shows as its watermark. The host
// keeps them in its system settings; here they are the settings watermark.<app>.show, .name, .acc, .time (true or false,
// not set: false).
package com.rentedex.v3x.system.manager;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.HashMap;
import java.util.Map;

public class WaterMarkSettingManager {

    /** The application's watermark: show, name (the member's name), acc (the unit's name), time; each true or false. */
    public Map<String, Object> waterMarkInfo(String app, boolean a, boolean b, boolean c) {
        Map<String, Object> info = new HashMap<String, Object>();
        for (String key : new String[] { "show", "name", "acc", "time" }) {
            info.put(key, Boolean.parseBoolean(SystemProperties.getInstance().getProperty("watermark." + app + "." + key)));
        }
        return info;
    }

    /** The messaging plug-in's (zx) watermark for the member (the second value, a time, is not looked at). */
    public Map<String, Object> waterMarkInfo_zx(Long memberId, Object time) {
        return waterMarkInfo("zx", false, false, false);
    }
}
