// Stand-in for the host platform's form engine model of an InfoPath form template (.xsn): loading it stores the
// template's pictures as files, the logo map naming each picture's file.
package com.rentedex.ctp.form.util.infopath;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InfoPathObject {

    private FileManager fileManager;
    private IFormResoureProvider resourceProvider;
    private final Map<String, Long> logo = new HashMap<String, Long>();

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setResourceProvider(IFormResoureProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    /** Stores each picture (gif, jpg, jpeg, png, bmp) of the template as a file. */
    public void loadFormXSNFile() throws BusinessException {
        for (String name : resourceProvider.getResourceNames()) {
            if (!name.matches("(?i).*\\.(gif|jpe?g|png|bmp)")) {
                continue;
            }
            try {
                File picture = File.createTempFile("infopath", null);
                try {
                    Files.write(picture.toPath(), resourceProvider.loadResourceBytes(name));
                    V3XFile file = fileManager.save(picture, ApplicationCategoryEnum.info, name, new Date(), true);
                    logo.put(name, file.getId());
                } finally {
                    picture.delete();
                }
            } catch (IOException e) {
                throw new BusinessException("infopath: " + name, e);
            }
        }
    }

    /** The template's pictures: name (lower case) to the id of its file. */
    public Map<String, Long> getLogo() {
        return logo;
    }
}
