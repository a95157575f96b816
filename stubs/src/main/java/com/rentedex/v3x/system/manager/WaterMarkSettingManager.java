// Stand-in for the host platform's watermark settings: what a page or an application shows as its watermark.
package com.rentedex.v3x.system.manager;

import java.util.Map;

public interface WaterMarkSettingManager {

    /** The application's watermark: show, name, acc (the unit's name), time, each true or false. */
    Map<String, Object> waterMarkInfo(String app, boolean a, boolean b, boolean c);
}
