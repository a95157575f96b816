package com.rentedex.apps.econtract.cloud.manager;

import com.rentedex.apps.econtract.cloud.vo.FixedSignAuth;
import java.util.List;
import java.util.Map;

public class EcontractAppManager {

    /** The fixed signing places of each node (by node id) that the flow's form sets: none are set without the cloud app. */
    public Map<String, List<FixedSignAuth>> handleFixedSignCtrl(Map<String, Object> params) {
        return new java.util.HashMap<String, List<FixedSignAuth>>();
    }
}
