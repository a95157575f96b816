package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.vo.DocSearchModel;

import java.util.List;

/** The metadata of documents (DocMetadataPO, under the documents' ids). */
public interface DocMetadataDao {

    /** The ids of the documents whose metadata property matches the search (as DocSearchModel tells). */
    List<Long> findDocIds(DocSearchModel search);
}
