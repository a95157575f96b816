// Stand-in for the host platform's portal's portlet provider.
package com.rentedex.ctp.portal.portlet;

public interface BasePortlet {
}
