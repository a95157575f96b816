// Stand-in for the host platform's file utilities: copies a local file into the file service (here: a file).
package com.rentedex.ctp.common.file;

import com.rentedex.ctp.common.file.model.CtpFile;
import com.rentedex.ctp.common.file.model.CtpLocalFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GlobalFileUtils {

    public static void copyToCtpFile(CtpLocalFile source, CtpFile target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
