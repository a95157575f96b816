/*
 * Declares the NC pending-item and message operations, keyed by local user id and provider. They
 * cover user-mapping lookup, pending counts and lists, message checks, and a method that takes a
 * client path, bridge string, login times and token.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.multi.NCMultiManager;

import java.util.List;
import java.util.Map;

public interface ScheduleSectionManager {
    public List<String> getNCUserPK(long a8UserId,String providerId);

    public void queryNCMessage();

    public Integer getPendingTotal(long a8UserId,String providerId);

    /**
     * Takes the whole Provider, while the mobile and count variants take only its id.
     */
    public List<NCPendingOrMsg> getNCPending(long a8UserId,boolean isMoreList, NCMultiManager.Provider provider);
    
    public List<NCPendingOrMsg> getNCPending4Mobile(long a8UserId, String providerId) ;

    public String checkHistoryNCMessage(Map<String, String> params);
    
    public String openUCliten(String uClientPath,String ncBridgeStr,String bcBase64,String user,String lastLogin,String lastLogout,String token);

}
