// Stand-in for the host platform's storage partitions: one partition, the upload folder (setting ctp.base.folder)/upload,
// by day yyyy/MM/dd, where the file service (FileManager) looks for stored files.
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Partition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PartitionManager {

    /** The folder of the files stored on that day, made where it is missing and createWhenNoExist. */
    public String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {
        File folder = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(createDate));
        if (createWhenNoExist && !folder.isDirectory() && !folder.mkdirs()) {
            throw new BusinessException("the folder " + folder + " can't be made");
        }
        return folder.getPath();
    }

    /** The one partition: the upload folder, id 1, shared under its own path. */
    public Partition getPartition(Date createDate, boolean createWhenNoExist) throws BusinessException {
        Partition partition = new Partition();
        partition.setId(1L);
        partition.setSharePath(new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload").getAbsolutePath());
        return partition;
    }

    /** The folder of the cloud messaging client's files stored on that day (the day's folder). */
    public String getFolderForUC(Date createDate, boolean createWhenNoExist) throws BusinessException {
        return getFolder(createDate, createWhenNoExist);
    }

    /** The partition's folder of that day. */
    public String getPartitionPath(Date createDate, boolean createWhenNoExist) {
        try {
            return getFolder(createDate, createWhenNoExist);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }
}
