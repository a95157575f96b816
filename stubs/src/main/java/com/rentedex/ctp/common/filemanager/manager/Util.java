// Stand-in for the host platform's file helpers: the converter of office files is not here, so a file is copied as it is.
package com.rentedex.ctp.common.filemanager.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class Util {

    private Util() {
    }

    public static boolean jinge2StandardOffice(String source, String target) {
        try {
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
