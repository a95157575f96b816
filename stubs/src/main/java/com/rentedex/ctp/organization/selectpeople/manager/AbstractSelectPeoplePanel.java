// Stand-in for the host platform's base of a panel of the people chooser: its kind, when its entities last changed, and
// the entities as JSON.
package com.rentedex.ctp.organization.selectpeople.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;

public abstract class AbstractSelectPeoplePanel {

    public abstract String getType();

    public abstract Date getLastModifyTimestamp(Long accountId) throws BusinessException;

    public abstract String getJsonString(long memberId, long accountId, String extParameters) throws BusinessException;
}
