// Stand-in for the host platform's desk portlet's quick processing of a pending item.
package com.rentedex.ctp.portal.portlet.manager;

public interface DeskCollaborationProcessManager {
}
