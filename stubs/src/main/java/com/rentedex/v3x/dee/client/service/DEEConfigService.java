// Stand-in for the data exchange engine (DEE) that the host platform embeds: its configuration; no flow kind is deployed
// in the engine here.
package com.rentedex.v3x.dee.client.service;

import com.rentedex.v3x.dee.common.db.code.model.FlowTypeBean;

import java.util.ArrayList;
import java.util.List;

public class DEEConfigService {

    private static final DEEConfigService INSTANCE = new DEEConfigService();

    public static DEEConfigService getInstance() {
        return INSTANCE;
    }

    /** The kinds of flow deployed (none). */
    public List<FlowTypeBean> getFlowTypeList() {
        return new ArrayList<FlowTypeBean>();
    }
}
