// Stand-in for the host platform's store of file records (V3XFile).
package com.rentedex.ctp.common.filemanager.dao;

public interface V3XFileDAO {

    /** Deletes the record of the file (the file itself stays). */
    void delete(Long fileId);
}
