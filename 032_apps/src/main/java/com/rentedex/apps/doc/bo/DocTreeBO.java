package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A folder of the document library's tree.
 */
public class DocTreeBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
