package com.rentedex.apps.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

public class UcTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** The token the UC client sends: "login,password,time" DES-encrypted with the shared key, in Base64. */
    private static String token(String plain) throws Exception {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        data = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("changeme".getBytes("UTF-8"))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }

    @Test
    public void handshakeSignsInTheMemberOfTheTokenOnce() throws Exception {
        assertTrue(AppContext.hasPlugin("uc"));
        System.setProperty("password.wangwu", "uc-pass");
        long now = System.currentTimeMillis();
        String token = token("wangwu,uc-pass," + now);
        assertEquals("wangwu", launcher.call("ucPCA8SSOLoginImp", "handshake", token));
        assertEquals("Request is invalid! Same request is forbiddened!", launcher.call("ucPCA8SSOLoginImp", "handshake", token));
        assertEquals("", launcher.call("ucPCA8SSOLoginImp", "handshake", token("wangwu,wrong," + (now + 1))));
        assertEquals("Request is invalid! Please check server time! ",
                launcher.call("ucPCA8SSOLoginImp", "handshake", token("wangwu,uc-pass," + (now - 3 * 3600000L))));
        assertEquals("Data error! Please upgrade your client program! ", launcher.call("ucPCA8SSOLoginImp", "handshake", token("wangwu")));
        assertEquals("Data is null! ", launcher.call("ucPCA8SSOLoginImp", "handshake", ""));
    }

    private JSONObject check(String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/ucVersionCheck.do";
        args[1] = "checkVersion";
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return JSONObject.fromObject(((String) launcher.call(args)).trim());
    }

    @Test
    public void versionCheckComparesTheClientWithTheInstalledOne() throws Exception {
        File version = new File(SystemEnvironment.getApplicationFolder(), "autoinstall/zhixin/version.txt");
        version.getParentFile().mkdirs();
        Files.write(version.toPath(), "6.1.2\n".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("2", check("serverVersion=1.0.0.0", "Clientversion=6.1.2").getString("msgcode"));
            JSONObject older = check("serverVersion=1.0.0.0", "Clientversion=6.0");
            assertEquals("4", older.getString("msgcode"));
            assertEquals("6.1.2", older.getString("lastversion"));
            assertEquals("recommend", older.getString("updatestratege"));
            assertEquals("unknown", check("serverVersion=2.0", "Clientversion=6.0").getString("usable"));
            assertEquals("1", check("serverVersion=1.0.0.0").getString("msgcode"));
        } finally {
            version.delete();
        }
        assertEquals("1", check("serverVersion=1.0.0.0", "Clientversion=6.1.2").getString("msgcode"));
    }

    @Test
    public void aRestUserThatUcDoesNotTakeIsKeptInTheS2SLog() throws Exception {
        String code = "rest-" + System.nanoTime();
        Object port = launcher.call("configManager", "getConfigItem", "uc_switch", "uc_s2s_port");
        String before = port == null ? null : ((ConfigItem) port).getConfigValue();
        setUcPort("1"); // no UC listens there: the link is down
        try {
            launcher.call("ucRestPasswordChangeListener", "send", code, "pw-1");
        } finally {
            setUcPort(before);
        }
        boolean kept = false;
        for (Object log : (List<?>) launcher.call("s2sManager", "getS2SLogAll")) {
            kept |= ((S2SLog) log).getContent().contains(code);
        }
        assertTrue(kept);
    }

    private void setUcPort(String port) throws Exception {
        launcher.call("configManager", "deleteConfigItem", "uc_switch", "uc_s2s_port");
        if (port != null) {
            launcher.call("configManager", "addConfigItem", "uc_switch", "uc_s2s_port", port);
        }
        launcher.call("s2sManager", "Reconnect");
    }
}
