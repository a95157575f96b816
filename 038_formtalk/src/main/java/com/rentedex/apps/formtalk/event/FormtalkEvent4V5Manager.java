/*
 * Declares the same handler set as the CAP-side interface. FormtalkEventManagerImpl uses it for
 * forms that FormApi4Cap3 finds, and the queue receiver uses it for messages keyed cap3.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface FormtalkEvent4V5Manager {

    /**
     * On each caller's path, calls run one at a time: a single-thread executor serialises one path
     * and a class-wide lock serialises the other.
     */
    void transFormFlow(String ftInterVer, ConnectFormtalkMapperPO po, String formtalkFormId,
                              String fromtalkDataId, Map<String, Object> dataMap);

    List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String jsonParams) throws BusinessException;

    List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

    List<FlowLog> writeTransFormtalk4UNFlowForm(long affairId, long formAppId) throws BusinessException;

}
