// Stand-in for the host platform's watermark helper: adds the messaging client's watermark settings (see
// WaterMarkSettingManager, application "uc") to an answer.
package com.rentedex.v3x.system.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.system.manager.WaterMarkSettingManager;

import java.util.Map;

public final class WaterMarkUtil {

    private WaterMarkUtil() {
    }

    public static void getWaterMarkSetings(Map map) {
        WaterMarkSettingManager manager = (WaterMarkSettingManager) AppContext.getBean("waterMarkSettingManager");
        map.put("waterMark", manager.waterMarkInfo("uc", false, false, false));
    }
}
