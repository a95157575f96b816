// Stand-in for the host platform's portal's view of a pending item's process.
package com.rentedex.ctp.portal.portlet.bo;

public class CollaborationInfo {
}
