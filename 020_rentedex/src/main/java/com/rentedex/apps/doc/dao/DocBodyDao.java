package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocBodyPO;

/** The bodies of documents, under the documents' ids. */
public interface DocBodyDao {

    DocBodyPO get(Long docResourceId);

    void saveOrUpdate(DocBodyPO body);

    void delete(Long docResourceId);
}
