package com.rentedex.apps.ncbusiness.tool.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FileUtil {

    public Properties loadFile(String fileName) {
        Properties props = new Properties();
        File file = new File(fileName+".properties");
        if (null == file || !file.exists()) {
            try {
                System.out.println(file.getAbsolutePath());
            } catch (Exception e) {

            }
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            props.load(new InputStreamReader(is,"UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return props;
    }
}
