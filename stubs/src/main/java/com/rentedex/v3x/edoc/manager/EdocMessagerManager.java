// Stand-in for the host platform's official-document app: the messages of the document flow. The app is not here.
package com.rentedex.v3x.edoc.manager;


public interface EdocMessagerManager {

    /** Sends the messages (JSON: whom, which) of the operation done on the document by the affair's member. */
    void sendOperationTypeMessage(String messageDataList, com.rentedex.v3x.edoc.domain.EdocSummary summary,
            com.rentedex.ctp.common.po.affair.CtpAffair affair);
}
