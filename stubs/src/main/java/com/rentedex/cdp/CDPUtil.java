// Stand-in for the host platform's utility that sends one record to the CDP: its kind, time, the signed-in member and data.
package com.rentedex.cdp;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

public final class CDPUtil {

    private CDPUtil() {
    }

    public static void sendCDP(int actionType, Map<String, Object> data) throws BusinessException {
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("type", actionType);
        record.put("createDate", System.currentTimeMillis());
        record.put("operator", AppContext.currentUserId());
        record.put("data", data);
        new DataSender(actionType).send(record);
    }
}
