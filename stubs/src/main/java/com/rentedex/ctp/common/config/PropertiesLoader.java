// Stand-in for the host platform's loader of configuration files.
package com.rentedex.ctp.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class PropertiesLoader {

    private PropertiesLoader() {
    }

    /** The properties of the file (UTF-8); none where it can't be read. */
    public static Properties load(File file) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            org.apache.commons.logging.LogFactory.getLog(PropertiesLoader.class).warn("can't read " + file, e);
        }
        return properties;
    }
}
