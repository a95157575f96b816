// Stand-in for the host platform's file encryption: the host's cipher is not here, so a file is stored as it is.
package com.rentedex.ctp.common.encrypt;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CoderFactory {

    private static final CoderFactory INSTANCE = new CoderFactory();

    private CoderFactory() {
    }

    public static CoderFactory getInstance() {
        return INSTANCE;
    }

    public void encryptFile(String source, String target) throws IOException {
        File to = new File(target);
        to.getParentFile().mkdirs();
        Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The file decrypted into the temporary folder (here: copied there as it is). */
    public File decryptFileToTemp(File source) throws IOException {
        File temp = new File(SystemEnvironment.getSystemTempFolder(), source.getName() + "_" + System.nanoTime());
        temp.getParentFile().mkdirs();
        Files.copy(source.toPath(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return temp;
    }

    /** The path of the file decrypted into the temporary folder. */
    public String decryptFileToTemp(String source) throws IOException {
        return decryptFileToTemp(new File(source)).getAbsolutePath();
    }

    /** Writes the stored file to the download: files are stored as they are, so it is copied unchanged. */
    public void download(java.io.InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1;) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** The version of the cipher that stores files: "no", files are stored as they are. */
    public String getEncryptVersion() {
        return "no";
    }

    /** Stores an upload with the cipher of this version (here: copied unchanged). */
    public void upload(java.io.InputStream in, java.io.OutputStream out, String encryptVersion) throws IOException {
        download(in, out);
    }

    /** The text of the file (UTF-8). */
    public String getFileToString(String path) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), java.nio.charset.StandardCharsets.UTF_8);
    }
}
