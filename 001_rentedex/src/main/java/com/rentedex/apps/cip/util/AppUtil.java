package com.rentedex.apps.cip.util;

import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;

/**
 * Helpers for the application packages (M3 apps) that third-party systems register.
 */
public final class AppUtil {

    private static final Log LOG = CtpLogFactory.getLog(AppUtil.class);

    private AppUtil() {
    }

    /** A version of the app from its manifest; a null manifest gives an empty version. */
    public static M3AppVersion convertAppVersionBean(ManifestVo mv) {
        M3AppVersion m = new M3AppVersion();
        if (mv != null) {
            m.setAppId(mv.getAppId());
            m.setBuildVersion(mv.getBuildVersion());
            m.setBundleIdentifier(mv.getBundleIdentifier());
            m.setBundleName(mv.getBundleName());
            m.setCmpShellVersion(mv.getCmpShellVersion());
            m.setCompatibleVersion(mv.getCompatibleVersion());
            m.setEntry(mv.getEntry());
            m.setIconFile(mv.getIconFile());
            m.setSplashscreen(mv.getSplashscreen());
            m.setSupportedPlatforms(mv.getSupportedPlatforms());
            m.setTeam(mv.getTeam());
            m.setUpdateUrl(mv.getUpdate());
            m.setUrlSchemes(mv.getUrlSchemes());
            m.setVersion(mv.getVersion());
            m.setAppDesc(mv.getDesc());
        }
        return m;
    }

    /** The file's MD5 as 32 lowercase hex characters, or null when it cannot be read. */
    public static String getMD5(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            return DigestUtils.md5Hex(IOUtils.toByteArray(in));
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Whether the newest version is later than the one the client has: the dotted numbers are
     * compared one by one (a missing number counts as 0).
     */
    public static boolean validateVersion(String clientVersion, String newestVersion) {
        if (newestVersion == null || newestVersion.trim().isEmpty()) {
            return false;
        }
        if (clientVersion == null || clientVersion.trim().isEmpty()) {
            return true;
        }
        String[] c = clientVersion.trim().split("\\.");
        String[] n = newestVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(c.length, n.length); i++) {
            long cv = i < c.length ? toNumber(c[i]) : 0;
            long nv = i < n.length ? toNumber(n[i]) : 0;
            if (nv != cv) {
                return nv > cv;
            }
        }
        return false;
    }

    private static long toNumber(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
