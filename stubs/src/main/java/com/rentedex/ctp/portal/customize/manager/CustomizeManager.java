// Stand-in for the host platform's personal settings under the portal's name: the same service (one bean,
// customizeManager) as com.rentedex.ctp.common.customize.manager.CustomizeManager.
package com.rentedex.ctp.portal.customize.manager;

import java.io.IOException;

public class CustomizeManager extends com.rentedex.ctp.common.customize.manager.CustomizeManager {

    public CustomizeManager() throws IOException {
    }
}
