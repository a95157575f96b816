// Stand-in for the host platform's application log: an entry is written to the log of the start.
package com.rentedex.ctp.common.appLog.manager;

import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppLogManager {

    private static final Log log = LogFactory.getLog(AppLogManager.class);

    /** An entry of the kind with this number. */
    public void insertLog(User user, Integer actionId, String... params) {
        log.info("app log: " + actionId + " by " + (user == null ? null : user.getLoginName()) + " " + Arrays.toString(params));
    }

    /** One entry of the kind for each set of values. */
    public void insertLogs(User user, AppLogAction action, java.util.List<String[]> paramsList) {
        for (String[] params : paramsList) {
            insertLog(user, action, params);
        }
    }

    /** One entry of the kind with this number for each set of values. */
    public void insertLogs(User user, Integer actionId, java.util.List<String[]> paramsList) {
        for (String[] params : paramsList) {
            insertLog(user, actionId, params);
        }
    }

    public void insertLog(User user, AppLogAction action, String... params) {
        log.info("app log: " + action + " by " + (user == null ? null : user.getLoginName()) + " " + Arrays.toString(params));
    }
}
