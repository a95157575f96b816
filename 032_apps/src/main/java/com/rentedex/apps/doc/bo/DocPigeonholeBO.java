package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A document to be filed (pigeonholed) in the document library.
 */
public class DocPigeonholeBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
