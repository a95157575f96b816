// Stand-in for the host platform's office plug-in: the office plug-in's handwriting (the document body being edited). The plug-in is not here.
package com.rentedex.ctp.common.office;


public interface HandWriteManager {

    /** Frees the body being edited (its edit lock). */
    void deleteUpdateObj(String contentId);
}
