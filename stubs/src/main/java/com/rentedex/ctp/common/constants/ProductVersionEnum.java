// Stand-in for the host platform's product versions: the current one is the setting product.release.version.
package com.rentedex.ctp.common.constants;

public enum ProductVersionEnum {
    V7_0("7.0"), V7_1("7.1"), V8_0("8.0"), V8_1("8.1");

    private final String canonicalVersion;

    ProductVersionEnum(String canonicalVersion) {
        this.canonicalVersion = canonicalVersion;
    }

    public String getCanonicalVersion() {
        return canonicalVersion;
    }

    /** The version of the setting product.release.version; a version not listed is an IllegalStateException. */
    public static ProductVersionEnum getCurrentVersion() {
        String version = SystemProperties.getInstance().getProperty("product.release.version");
        for (ProductVersionEnum v : values()) {
            if (v.canonicalVersion.equals(version)) {
                return v;
            }
        }
        throw new IllegalStateException("no product version " + version);
    }
}
