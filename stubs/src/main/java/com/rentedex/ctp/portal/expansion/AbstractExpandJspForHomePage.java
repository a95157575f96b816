// Stand-in for the host platform's contributor of pages to the home page: the home page includes the pages listed.
package com.rentedex.ctp.portal.expansion;

import java.util.List;
import java.util.Map;

public abstract class AbstractExpandJspForHomePage {

    @SuppressWarnings("rawtypes")
    public abstract List<String> expandJspForHomePage(Map params);
}
