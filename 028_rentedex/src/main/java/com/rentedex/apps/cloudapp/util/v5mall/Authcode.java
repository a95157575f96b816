package com.rentedex.apps.cloudapp.util.v5mall;

import com.rentedex.apps.cloudapp.util.UCAuthcode;

/**
 * 商城接口参数的编码：以注册应用的安全码（client secret）为密钥，不过期
 */
public final class Authcode {

    private Authcode() {
    }

    public static String encode(String text) {
        return UCAuthcode.authcode(text, "ENCODE", MallUtil.CLIENT_SECRET);
    }
}
