// Stand-in for the host platform's operation log (bean operationlogManager): writes each entry to the server log.
package com.rentedex.ctp.common.operationlog.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OperationlogManager {

    private static final Log log = LogFactory.getLog(OperationlogManager.class);

    /** Logs an operation on an object (under its parent) of the app: its i18n action and description keys and values. */
    public void insertOplog(Long objectId, Long parentId, ApplicationCategoryEnum app, String actionKey, String descKey,
            Object... values) {
        log.info(app + " " + actionKey + " " + objectId + " (" + parentId + "): " + descKey + " "
                + (values == null ? "[]" : Arrays.toString(values)));
    }
}
