// Stand-in for the host platform's office plug-in: the office plug-in's handwriting (the document body being edited).
// The plug-in is not here; its locks are those of OfficeLockManagerImpl (bean officeLockManager, also handWriteManager).
package com.rentedex.ctp.common.office;

public interface HandWriteManager {

    /** Frees the body being edited (its edit lock); whether it is free now. */
    boolean deleteUpdateObj(String contentId);
}
