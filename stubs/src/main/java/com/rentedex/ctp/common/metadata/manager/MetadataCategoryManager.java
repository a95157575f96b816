// Stand-in for the host platform's categories of custom properties: no category is defined here.
package com.rentedex.ctp.common.metadata.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataCategoryBO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Map;

public class MetadataCategoryManager {

    /** The categories of the module (moduleType): none. */
    @SuppressWarnings("rawtypes")
    public FlipInfo findMetadataCategoryList(FlipInfo fi, Map params) throws BusinessException {
        fi.setTotal(0);
        fi.setData(new ArrayList<MetadataCategoryBO>());
        return fi;
    }
}
