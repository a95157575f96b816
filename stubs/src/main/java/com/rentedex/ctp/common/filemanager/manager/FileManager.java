// Stand-in for the host platform's file service: file records are kept in memory, the files themselves in the
// upload folder (setting ctp.base.folder)/upload/yyyy/MM/dd/<id>.
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileManager {

    private final Map<Long, V3XFile> files = new ConcurrentHashMap<Long, V3XFile>();

    public void save(V3XFile file) {
        files.put(file.getId(), file);
    }

    public V3XFile getV3XFile(Long id) throws BusinessException {
        return files.get(id);
    }

    /** The stored file of this record, null where there is none. */
    public File getFile(Long id) throws BusinessException {
        V3XFile record = files.get(id);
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
