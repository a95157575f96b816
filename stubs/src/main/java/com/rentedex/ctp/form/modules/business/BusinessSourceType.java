// Stand-in for the host platform's source of the items a business (form app) can link to, which an app registers.
package com.rentedex.ctp.form.modules.business;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract class BusinessSourceType {

    public abstract String getId();

    public abstract String getName();

    public abstract String getSupportedTypeCode();

    /** The kinds of search the source's items support; none by default. */
    public String getSupportedSearchType() {
        return null;
    }

    public abstract String getIcon();

    /** Whether the source is offered; it is by default. */
    public boolean canUse() {
        return true;
    }

    /**
     * The items the member may link to, those that match the condition (all: not only his own); a source that offers
     * its own choosing page (getURL) lists none here.
     */
    public List<FormAppBO> getFormAppBOList(User user, String conditionType, String conditionValue, boolean isAll)
            throws BusinessException {
        return new java.util.ArrayList<FormAppBO>();
    }

    /** The page where the member chooses the source's items; none by default. */
    public String getURL() {
        return null;
    }

    /** Whether the member may use the configuration's item of this source; he may by default. */
    public boolean checkRight(User user, CtpBizConfigItem bizConfigItem, com.rentedex.ctp.form.po.CtpBizConfig bizConfig)
            throws BusinessException {
        return true;
    }
}
