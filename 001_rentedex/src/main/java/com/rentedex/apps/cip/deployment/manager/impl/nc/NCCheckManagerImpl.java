/*
 * Serves the check-tool list over Ajax. It loads the check items registered under a package chosen
 * by the request, lets each one produce its sub-items, sorts them and turns each into a display
 * row. The "item" parameter picks the package suffix and defaults to nc. Rows are plain maps keyed
 * by the column names the page reads, numbered from 1.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.dao.CheckToolClassDataSource;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;
import com.rentedex.apps.cip.deployment.manager.NCCheckManager;
import com.rentedex.apps.cip.deployment.util.CheckEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * NC插件检测
 */
public class NCCheckManagerImpl implements NCCheckManager {

    private static final Log logger = CtpLogFactory.getLog(NCCheckManagerImpl.class);

    @AjaxAccess
    @Override
    public FlipInfo listCheckItem(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        String type = (String) param.get("item");
        if(StringUtils.isEmpty(type))
            type = "nc";
        // On failure the error is logged and reported to the caller as a BusinessException.
        try {
            fi.setData(getListDisplay(type));
        }catch (Exception e){
            logger.error("获取列表出错",e);
            throw new BusinessException("获取列表出错");
        }
        return fi;
    }

    private List<Map<String, Object>> getListDisplay(String type){
        // Items come from the package com.rentedex.apps.cip.deployment.manager.impl plus the type,
        // so type "nc" reads the items of this package.
        List<CheckItemInterface> checkItem = CheckToolClassDataSource.readClassDataSource("com.rentedex.apps.cip.deployment.manager.impl." + type);
        List<CheckItemInterface> realDisplay = new ArrayList<>();

        for (CheckItemInterface item : checkItem){
            // Only for nc are the loaded items themselves listed; for other types, only what they
            // produce is listed. A null list from produce() is skipped.
            if("nc".equals(type)) realDisplay.add(item);
            List<CheckItemInterface> list = item.produce();
            if(list!=null) realDisplay.addAll(list);
        }
        // Order comes from the items' own comparison, since Collections.sort needs
        // CheckItemInterface to be Comparable.
        Collections.sort(realDisplay);
        return objectFactory(realDisplay);
    }

    private List<Map<String, Object>> objectFactory(List<CheckItemInterface> itemList){
        List<Map<String, Object>> systemData = new ArrayList<>(0);
        int code = 1;
        for(CheckItemInterface item : itemList){
            // Null items are skipped before code is incremented, so row numbers have no gaps.
            if(item == null) continue;
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("IntegratedType", item.getIntegratedType());
            map.put("checkType", item.checkType());
            map.put("ItemName", item.getItemName());
            map.put("ErrorDescription", item.getErrorDescription());
            map.put("Result", CheckEnum.CheckResultInfo.valueOfBoolean(item.getResult()).getInfo());
            map.put("Correct", item.getCorrect());
            map.put("CheckDate",item.getCheckDate());
            systemData.add(map);
            code ++;
        }
        return systemData;
    }
}
