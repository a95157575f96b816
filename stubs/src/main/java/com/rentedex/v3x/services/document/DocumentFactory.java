// Stand-in for the host platform's document export service.
package com.rentedex.v3x.services.document;

import com.rentedex.v3x.services.ServiceException;

public interface DocumentFactory {

    /** The document's form as offline data: its XML and its XSL. */
    String[] exportOfflineEdocModel(Long edocId) throws ServiceException;
}
