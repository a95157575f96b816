// Stand-in for the host platform's file service: file records are kept in the database (table V3XFile), the files
// themselves in the upload folder (setting ctp.base.folder)/upload/yyyy/MM/dd/<id>.
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileManager {

    public void save(V3XFile file) {
        DBAgent.saveOrUpdate(file);
    }

    public V3XFile getV3XFile(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(V3XFile.class, id);
    }

    /** The stored file of this record, null where there is none. */
    public File getFile(Long id) throws BusinessException {
        V3XFile record = getV3XFile(id);
        if (record == null || record.getCreateDate() == null) {
            return null;
        }
        File file = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(record.getCreateDate()) + "/" + id);
        return file.exists() ? file : null;
    }

    /** The stored file of this id uploaded on that day, null where there is none. */
    public File getFile(Long id, java.util.Date createDate) throws BusinessException {
        if (id == null || createDate == null) {
            return null;
        }
        File file = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(createDate) + "/" + id);
        return file.exists() ? file : null;
    }

    /** The office file as it is: the host's converter to the standard format is not here. */
    public File getStandardOffice(String path) throws BusinessException {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** The office file of this id uploaded on that day, as it is (the converter is not here); null where there is none. */
    public File getStandardOffice(Long id, java.util.Date createDate) throws BusinessException {
        return getFile(id, createDate);
    }
}
