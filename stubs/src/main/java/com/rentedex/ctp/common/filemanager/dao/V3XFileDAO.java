// Stand-in for the host platform's store of file records (V3XFile, table ctp_file).
package com.rentedex.ctp.common.filemanager.dao;

import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;

public class V3XFileDAO {

    /** Deletes the record of the file, if there is one (the file itself stays). */
    public void delete(Long fileId) {
        V3XFile file = DBAgent.get(V3XFile.class, fileId);
        if (file != null) {
            DBAgent.delete(file);
        }
    }
}
