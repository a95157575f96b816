// Stand-in for the host platform's data magic engine (the form engine's service broker): the names it gives what it generates.
package com.rentedex.datamagic.engine.utils;

public final class GenerateUtils {

    private GenerateUtils() {
    }

    /** A name made of the prefix and the MD5 digest of the value. */
    public static String generateRandomMD5(String prefix, String value) {
        return prefix + PrivateUtils.generateMD5(value);
    }

    /** The name of the class generated for an attribute of a service. */
    public static String generateServiceImplName(String businessId, String version, String name) {
        return "Impl" + PrivateUtils.generateMD5(businessId + "_" + version + "_" + name);
    }
}
