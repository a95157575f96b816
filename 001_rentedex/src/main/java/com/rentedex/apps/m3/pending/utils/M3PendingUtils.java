package com.rentedex.apps.m3.pending.utils;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How the mobile client opens a third-party pending item.
 */
public final class M3PendingUtils {

    private M3PendingUtils() {
    }

    /**
     * The goto parameters (JSON) of the item: its system's app code, the item's task id, its
     * addresses, and whether the mobile client can open it.
     */
    public static String getPendingGotoParams(ThirdPendingPO pending) throws BusinessException {
        CipApi cipApi = (CipApi) AppContext.getBean("cipApi");
        RegisterPO register = cipApi.getRegisterByCache(pending.getRegisterId());
        if (register == null) {
            throw new BusinessException("no registered system " + pending.getRegisterId());
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appId", String.valueOf(register.getAppCode()));
        params.put("registerId", String.valueOf(register.getId()));
        params.put("taskId", pending.getTaskId());
        params.put("h5url", pending.getH5url());
        params.put("appParam", pending.getAppParam());
        params.put("url", pending.getUrl());
        params.put("accessMethod", register.getAccessMethod());
        params.put("linkEnable", CIPUtil.isCanM3Open(pending, register));
        return JSONUtil.toJSONString(params);
    }
}
