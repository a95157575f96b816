package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A type of projects.
 */
public class ProjectTypeBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
