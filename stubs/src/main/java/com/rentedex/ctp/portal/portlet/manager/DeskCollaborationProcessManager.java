// Stand-in for the host platform's quick handling of an app's pending item from the desk portlet.
package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;

import java.util.Map;

public interface DeskCollaborationProcessManager {

    String getApp();

    void finishWorkitemQuick(Map<String, String> params) throws BusinessException;

    CollaborationInfo getCollaboration(Map<String, String> params) throws BusinessException;
}
