/*
 * Declares the handlers used for OA forms that FormApi4Cap3 does not find. transFormFlow turns
 * pushed formtalk data for one mapping into an OA flow. The other methods act on a collaboration
 * summary or on flowless form data, for the transfer and QR-code cases, and return FlowLog
 * entries.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface FormtalkEvent4CAPManager {

    /**
     * ftInterVer is v0 or v1 as set by the caller, and po is the mapping record matched for this
     * push.
     */
    void transFormFlow(String ftInterVer, ConnectFormtalkMapperPO po, String formtalkFormId,
                              String fromtalkDataId, Map<String, Object> dataMap);

    List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String jsonParams) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

    List<FlowLog> writeTransFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

}
