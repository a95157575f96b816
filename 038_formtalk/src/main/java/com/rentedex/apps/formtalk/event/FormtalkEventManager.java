/*
 * Entry points for the formtalk link. transFormFlow takes the raw pushed JSON text, and the write
 * methods take an OA collaboration summary or a flowless form record; all return FlowLog entries.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface FormtalkEventManager {
    List<FlowLog> transFormFlow(String formtalkData) throws BusinessException;

    List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String jsonParams) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

    List<FlowLog> writeTransFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

}
