// Stand-in for the host platform's source of the items a business (form app) can link to, which an app registers.
package com.rentedex.ctp.form.modules.business;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract class BusinessSourceType {

    public abstract String getId();

    public abstract String getName();

    public abstract String getSupportedTypeCode();

    public abstract String getSupportedSearchType();

    public abstract String getIcon();

    /** Whether the source is offered. */
    public abstract boolean canUse();

    /** The items the member may link to, those that match the condition (all: not only his own). */
    public abstract List<FormAppBO> getFormAppBOList(User user, String conditionType, String conditionValue, boolean isAll)
            throws BusinessException;
}
