package com.rentedex.apps.taskmanage.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A task together with the item it came from.
 */
public class TaskInfo4SourceBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
