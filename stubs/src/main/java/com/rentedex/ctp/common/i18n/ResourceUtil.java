// Stand-in for the host platform's message resources: the host's bundles are not here, so a key is its own text, but
// for the keys that the parts' own resources (i18n/*.properties on the class path) give a text.
package com.rentedex.ctp.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class ResourceUtil {

    private static Properties texts;

    private ResourceUtil() {
    }

    private static synchronized Properties texts() {
        if (texts == null) {
            Properties read = new Properties();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:i18n/*.properties")) {
                    try (InputStream in = resource.getInputStream()) {
                        read.load(in);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("the parts' message resources can't be read", e);
            }
            texts = read;
        }
        return texts;
    }

    public static String getString(String key) {
        return key == null ? null : texts().getProperty(key, key);
    }

    /** The key, then the values that the message would hold. */
    public static String getString(String key, Object... values) {
        StringBuilder text = new StringBuilder(key);
        for (Object value : values) {
            text.append(' ').append(value);
        }
        return text.toString();
    }

    /** The text of the key in this language (the parts' resources hold one text a key), then the values it holds. */
    public static String getStringByParams(java.util.Locale locale, String key, Object... values) {
        return values.length == 0 ? getString(key) : getString(key, values);
    }

    /** The text of the key in this language (the parts' resources hold one text a key), then the values it holds. */
    public static String getStringByLocaleAndParams(String key, java.util.Locale locale, Object... values) {
        return getStringByParams(locale, key, values);
    }

    /** The text of the key, then the values it holds. */
    public static String getStringByParams(String key, Object... values) {
        return values.length == 0 ? getString(key) : getString(key, values);
    }
}
