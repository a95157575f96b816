// Stand-in for the host platform's base of properties-file helpers.
package com.rentedex.ctp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertiesUtil {

    private static final Log log = LogFactory.getLog(PropertiesUtil.class);

    /** Writes the properties to the file at this path, its folder made where missing, with the comment at its top;
     *  a failure is logged. */
    public static void saveToAbsolutePath(Properties properties, String path, String comment) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, comment);
        } catch (IOException e) {
            log.error("the properties can't be written to " + path, e);
        }
    }

    /** The properties of the file at this path (none where it can't be read; the failure is logged). */
    public static Properties getFromAbsolutepath(String path) {
        Properties properties = new Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            properties.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error("the properties can't be read from " + path, e);
        }
        return properties;
    }

    /** The properties of this file (none where it can't be read; the failure is logged). */
    public static Properties getFromFile(java.io.File file) {
        return getFromAbsolutepath(file.getPath());
    }
}
