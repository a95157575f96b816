// Stand-in for the host platform's document export service: the host's forms are not here, so nothing can be exported.
package com.rentedex.v3x.services.document.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.document.DocumentFactory;

public final class DocumentManager implements DocumentFactory {

    private static final DocumentManager INSTANCE = new DocumentManager();

    private DocumentManager() {
    }

    public static DocumentFactory getInstance() {
        return INSTANCE;
    }

    public String[] exportOfflineEdocModel(Long edocId) throws ServiceException {
        throw new ServiceException("the form of document " + edocId + " can't be exported here");
    }
}
