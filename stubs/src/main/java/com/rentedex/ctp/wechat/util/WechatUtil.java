// Stand-in for the host platform's WeChat helpers: they hand on to the WeChat integration's own settings (017's
// WeixinUtil): its server's address and whether it is switched on.
package com.rentedex.ctp.wechat.util;

import com.rentedex.apps.weixin.util.WeixinUtil;

public final class WechatUtil {

    private WechatUtil() {
    }

    /** The address of the WeChat integration's server. */
    public static String getIp() {
        return WeixinUtil.getIp();
    }

    /** "1" where the integration is switched on (plug-in weixin started, item wechat_enable 1), else "0". */
    public static String getEnable() {
        return WeixinUtil.isEnable() ? "1" : "0";
    }
}
