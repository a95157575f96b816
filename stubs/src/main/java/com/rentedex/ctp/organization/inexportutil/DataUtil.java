// Stand-in for the host platform's helpers of the organisation's import and export: copying an uploaded file.
package com.rentedex.ctp.organization.inexportutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DataUtil {

    private DataUtil() {
    }

    /** Copies the file to the target (replaced where it exists; nothing to do where both are the same file). */
    public static void CopyFile(File source, File target) throws IOException {
        if (!source.getCanonicalFile().equals(target.getCanonicalFile())) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
