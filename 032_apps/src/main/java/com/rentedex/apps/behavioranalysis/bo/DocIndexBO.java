package com.rentedex.apps.behavioranalysis.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The document indexes of a behaviour analysis.
 */
public class DocIndexBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
