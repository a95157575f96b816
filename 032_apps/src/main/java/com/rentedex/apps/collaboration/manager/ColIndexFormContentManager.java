/*
 * Declares one lookup that turns a collaboration summary into form content text.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 协同 - 表单全文索引
 */
public interface ColIndexFormContentManager {
    String getFormContent(ColSummary summary) throws BusinessException;

}
