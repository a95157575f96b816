package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMimeTypePO;

import java.util.List;

/** The content types of documents. */
public interface DocMimeTypeManager {

    DocMimeTypePO getDocMimeTypeById(Long id);

    /** The id of the content type of an uploaded file with this extension (doc, xls, pdf, png ...): the plain upload for others. */
    Long getDocMimeTypeByFilePostix(String postfix);

    List<DocMimeTypePO> getAllDocMimeTypes();
}
