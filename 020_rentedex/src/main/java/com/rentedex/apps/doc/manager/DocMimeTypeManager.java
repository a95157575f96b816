package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMimeTypePO;

import java.util.List;

/** The content types of documents. */
public interface DocMimeTypeManager {

    DocMimeTypePO getDocMimeTypeById(Long id);

    /** The content type of an uploaded file with this extension (doc, xls, pdf, png ...): the plain upload for others. */
    DocMimeTypePO getDocMimeTypeByFilePostix(String postfix);

    List<DocMimeTypePO> getAllDocMimeTypes();
}
