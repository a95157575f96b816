// Stand-in for the host platform's document exchange: the documents sent out. The exchange is not here.
package com.rentedex.v3x.exchange.manager;


public interface SendEdocManager {

    com.rentedex.v3x.exchange.domain.EdocSendRecord getEdocSendRecordByEdocId(Long edocId);
}
