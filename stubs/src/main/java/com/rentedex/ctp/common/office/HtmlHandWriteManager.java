// Stand-in for the host's store of handwritten signatures on HTML bodies: keeps the saved signature messages and their history.
package com.rentedex.ctp.common.office;

import DBstep.iMsgServer2000;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HtmlHandWriteManager {

    /** The signature in force per record and field. */
    private final Map<String, iMsgServer2000> signatures = new LinkedHashMap<String, iMsgServer2000>();

    private final List<iMsgServer2000> history = new ArrayList<iMsgServer2000>();

    public synchronized void saveSignature(iMsgServer2000 msg) throws BusinessException {
        signatures.put(msg.GetMsgByName("RECORDID") + "/" + msg.GetMsgByName("FIELDNAME"), msg);
    }

    public synchronized void saveSignatureHistory(iMsgServer2000 msg) throws BusinessException {
        history.add(msg);
    }

    public synchronized iMsgServer2000 getSignature(String recordId, String fieldName) {
        return signatures.get(recordId + "/" + fieldName);
    }
}
